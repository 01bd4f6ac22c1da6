/*
 * Card entry widget that inflates its layout, binds the number, expiry and CVC views, and masks
 * the number as the user types. The binding's text watcher calls onCardNumberTextChanged, which
 * rewrites the same Editable and uses notRewriting to ignore the change events its own edits
 * cause. Fewer than 16 digits get 4-6-5 grouping and a CVC of up to 4 characters. 16 digits get
 * four groups of four and a CVC of up to 3 characters. Expiry comes from a date picker or from
 * scanned data and is stored as month and two-digit year next to the shown text.
 */
package dorronia.app.android.components;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import dorronia.app.android.R;

public class CreditCard extends LinearLayout {
    private static final int CARD_NUMBER_TOTAL_DIGITS = 16;
    private static final int CARD_NUMBER_DIVIDER_MODULO = 5;
    /**
     * Zero-based index inside each five-character block where the divider goes (4), i.e. right
     * after every four digits.
     */
    private static final int CARD_NUMBER_DIVIDER_POSITION = CARD_NUMBER_DIVIDER_MODULO - 1;
    private static final char CARD_NUMBER_DIVIDER = '-';
    /**
     * False only while the handler is rewriting the text, so the change event fired by its own
     * replace returns at once.
     */
    private boolean notRewriting = true;
    @BindView(R.id.card_date_edit)
    TextView date;
    @BindView(R.id.cardNumberEditText)
    EditText cardNumber;
    @BindView(R.id.card_cvc_edit)
    EditText cardCvc;
    /**
     * Full masked length: 16 + 16/4 - 1 = 19, as in "1234-5678-9012-3456".
     */
    private static final int CARD_NUMBER_TOTAL_SYMBOLS = CARD_NUMBER_TOTAL_DIGITS + (CARD_NUMBER_TOTAL_DIGITS
            / (CARD_NUMBER_DIVIDER_MODULO - 1)) - 1;

    private static final int AE_CARD_NUMBER_TOTAL_SYMBOLS = 17;
    private int cardMonth;
    private int cardYear;

    public int getCardMonth() {
        return cardMonth;
    }

    public int getCardYear() {
        return cardYear;
    }

    public CreditCard(Context context) {
        this(context, null, 0);
    }

    public CreditCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Drops dividers only; any other character in the field is returned as typed.
     */
    public String getCardNumber() {
        return cardNumber.getText().toString().replace("-", "");
    }

    public String getCardCvc() {
        return cardCvc.getText().toString();
    }

    @OnTextChanged(value = R.id.cardNumberEditText, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void onCardNumberTextChanged(Editable s) {
        if (!notRewriting) {
            return;
        }
        // Keeps only digits, e.g. "4111-1111 1111" gives "41111111111".
        Editable removeMask = new SpannableStringBuilder(s.toString().replaceAll("[^0-9]", ""));
        // Below 16 digits the short layout is used: "378282246310005" becomes "3782-822463-10005".
        if (removeMask.length() < CARD_NUMBER_TOTAL_DIGITS) {
            notRewriting = false;
            setCVCMaxLength(4);
            s.replace(0, s.length(), removeMask);
            formatAECardNumber(s);
            notRewriting = true;
        } else {
            // Text already shaped like "1234-5678-9012-3456" is left untouched. Anything else is
            // rebuilt from its first 16 digits.
            if (isInputCorrect(s, CARD_NUMBER_TOTAL_SYMBOLS, CARD_NUMBER_DIVIDER_MODULO, CARD_NUMBER_DIVIDER)) return;
            notRewriting = false;
            setCVCMaxLength(3);
            s.replace(0, s.length(), concatString(getDigitArray(s, CARD_NUMBER_TOTAL_DIGITS), CARD_NUMBER_DIVIDER_POSITION, CARD_NUMBER_DIVIDER));
            notRewriting = true;
        }
    }

    /**
     * Replaces every filter on the CVC field with one length limit. A filter does not shorten text
     * already present, so longer text is cut here, e.g. "1234" becomes "123" when the limit drops
     * to 3.
     */
    public void setCVCMaxLength(int maxLength) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        cardCvc.setFilters(FilterArray);
        String CVCMax = cardCvc.getText().toString();
        if (CVCMax.length() > maxLength) {
            CVCMax = CVCMax.substring(0, maxLength);
            cardCvc.setText(CVCMax);
        }
    }

    /**
     * Inserts a divider at index 4 and, once the text is longer than 11, at index 11 unless one is
     * already there. Trace: "378282246310005" gives "3782-82246310005", then "3782-822463-10005".
     */
    private void formatAECardNumber(Editable s) {
        if (s.length() > 4) {
            if (s.charAt(4) != CARD_NUMBER_DIVIDER) {
                s.insert(4, Character.toString(CARD_NUMBER_DIVIDER));
            }
            if (s.length() > 11 && s.charAt(11) != CARD_NUMBER_DIVIDER) {
                s.insert(11, Character.toString(CARD_NUMBER_DIVIDER));
            }
        }
    }

    /**
     * Unlike clear, this also resets the stored month and year to 0.
     */
    public void clearFields() {
        cardNumber.setText("");
        cardYear = 0;
        cardMonth = 0;
        date.setText("");
        cardCvc.setText("");
    }

    @OnClick(R.id.card_date_edit)
    protected void onCardDateTextChanged(View editable) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.show(((Activity) editable.getContext()).getFragmentManager(), "timePicker");

        newFragment.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Stores the year as years past 2000, so picking January 2027 gives cardYear 27
                // and shows "01/27".
                int mYear = year - 2000;
                cardYear = mYear;
                // DatePicker months are zero-based
                cardMonth = monthOfYear + 1;
                date.setText(String.format("%02d/%02d", cardMonth, mYear));
            }
        });
    }

    /**
     * @param s                       - editable c исходными данными
     * @param charToCorrectInput      - максимальное количество символов в инпуте
     * @param indexOfDividedCharacter - каждый символ, номер которого кратен этому значению, должен быть разделителем
     * @param correctCharacter        - знак который должен стоять на месте разделительного знака. Иначе - отказ
     * @return - возращаем правдивость ввода (false, если исходная строка больше, чем необходимое кол-во символов)
     */
    private boolean isInputCorrect(Editable s, int charToCorrectInput, int indexOfDividedCharacter, char correctCharacter) {
        // Starts from the length check (at most 19). Every character must then fit its slot: with
        // modulo 5, indices 4, 9 and 14 must be the divider and the rest digits. One miss makes
        // the result false.
        boolean isCorrect = s.length() <= charToCorrectInput;
        for (int i = 0; i < s.length(); i++) {
            if (i > 0 && (i + 1) % indexOfDividedCharacter == 0) {
                isCorrect &= correctCharacter == s.charAt(i);
            } else {
                isCorrect &= Character.isDigit(s.charAt(i));
            }
        }
        return isCorrect;
    }

    /**
     * Appends each digit, skipping slots still holding char 0 (left by getDigitArray when fewer
     * digits were found). A divider follows each group of charToInsert digits but never the last
     * digit, so 16 digits with groups of 4 get dividers after indices 3, 7 and 11.
     */
    private String concatString(char[] digits, int charToInsert, char divider) {
        StringBuilder groupedDigits = new StringBuilder();
        for (int i = 0; i < digits.length; i++) {
            if (digits[i] == 0) {
                continue;
            }
            groupedDigits.append(digits[i]);
            if ((i > 0) && (i < (digits.length - 1)) && (((i + 1) % charToInsert) == 0)) {
                groupedDigits.append(divider);
            }
        }
        return groupedDigits.toString();
    }

    /**
     * Copies up to len digits in order and ignores all other characters. Slots not filled stay
     * char 0.
     */
    private char[] getDigitArray(final Editable s, final int len) {
        char[] digits = new char[len];
        int index = 0;
        for (int i = 0; i < s.length() && index < len; i++) {
            char current = s.charAt(i);
            if (Character.isDigit(current)) {
                digits[index] = current;
                index++;
            }
        }
        return digits;
    }

    public CreditCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attach true returns this widget, so the binding looks up the children
        // inside it.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.comp_credit_card, this, true));
    }

    /**
     * Setting the number text fires the watcher, so the scanned number is masked like typed input.
     * Month and two-digit year are stored even for an invalid expiry (2027 % 100 = 27); only the
     * shown date depends on isExpiryValid.
     */
    public void setFieldsWithData(io.card.payment.CreditCard data) {
        cardNumber.setText(data.cardNumber);
        cardMonth = data.expiryMonth;
        cardYear = data.expiryYear % 100;

        if (data.isExpiryValid()) {
            date.setText(String.format("%02d/%02d", data.expiryMonth, data.expiryYear % 100));
        }
        // Without a cvv the CVC field keeps its current text.
        if (data.cvv != null) {
            cardCvc.setText(data.cvv);
        }
    }

    /**
     * Clears the three fields' text only; cardMonth and cardYear keep their values.
     */
    public void clear() {
        cardNumber.setText("");
        date.setText("");
        cardCvc.setText("");
    }
}
