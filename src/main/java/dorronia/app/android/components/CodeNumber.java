/*
 * Four single-digit ZanyEditText boxes that act as one code entry. Focus moves forward as digits
 * are typed and back as boxes are cleared. When the last box is filled and all four digits are
 * present, the joined string goes to the OnFinish listener. The boxes are linked by next and prev
 * references and share one text watcher, key listener and focus listener, which coordinate through
 * currentKey, the box treated as active.
 */
package dorronia.app.android.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import dorronia.app.android.R;

public class CodeNumber extends LinearLayout {
    /**
     * The box treated as active. The key listener, text watcher and focus listener all change it,
     * and the text watcher acts on it as the box whose text changed.
     */
    private ZanyEditText currentKey;

    @BindView(R.id.char_1)
    ZanyEditText code1;
    @BindView(R.id.char_2)
    ZanyEditText code2;
    @BindView(R.id.char_3)
    ZanyEditText code3;
    @BindView(R.id.char_4)
    ZanyEditText code4;

    private OnFinish onFinishListener;
    public interface OnFinish {
        void onFinish(String serialNumber);
    }

    public void setOnFinishListener(OnFinish onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public CodeNumber(final Context context) {
        this(context, null);
    }

    public CodeNumber(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The links stop at the ends: code1 has no prev and code4 no next, so the listeners check for
     * code1 and code4 before following them. At the start the first box gets focus and the
     * white-border highlight.
     */
    public CodeNumber(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.comp_char_spacing, this, true);
        ButterKnife.bind(this);
        currentKey = code1;
        code1.setNext(code2);
        code2.setNext(code3);
        code3.setNext(code4);
        code4.setPrev(code3);
        code3.setPrev(code2);
        code2.setPrev(code1);
        code1.addTextChangedListener(generalTextWatcher);
        code2.addTextChangedListener(generalTextWatcher);
        code3.addTextChangedListener(generalTextWatcher);
        code4.addTextChangedListener(generalTextWatcher);
        code1.setOnKeyListener(onKeyListener);
        code2.setOnKeyListener(onKeyListener);
        code3.setOnKeyListener(onKeyListener);
        code4.setOnKeyListener(onKeyListener);
        code1.setOnFocusChangeListener(onFocusChangeListener);
        code2.setOnFocusChangeListener(onFocusChangeListener);
        code3.setOnFocusChangeListener(onFocusChangeListener);
        code4.setOnFocusChangeListener(onFocusChangeListener);
        currentKey.requestFocus();
        currentKey.setBackgroundResource(R.drawable.circle_white_border);
    }

    /**
     * Acts on the release of a digit key 0–9 in a box that already holds text. It replaces that
     * text with the new digit, with the watcher removed around setText so it does not fire, then
     * moves to the next box unless this is code4. Empty boxes are left to normal input and the
     * watcher. Returning false lets the edit text handle the key as well.
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Log.e("Key Listen","pressed");

            if (event.getAction() == KeyEvent.ACTION_UP){
                // Digit keys only
                if (event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9) {

                    char pressedKey = (char) event.getUnicodeChar();
                    String pressedKeyChar=Character.toString(pressedKey);


                    if(!isCurrentBlank()) {
                        currentKey.removeTextChangedListener(generalTextWatcher);
                        currentKey.setText(pressedKeyChar);
                        currentKey.setSelection(currentKey.getText().length());
                        currentKey.addTextChangedListener(generalTextWatcher);

                        if(currentKey!=code4){
                            currentKey=currentKey.getNext();
                            currentKey.requestFocus();
                            currentKey.setBackgroundResource(R.drawable.circle_white_border);

                        }

                    }
                }

            }
            return false;
        }
    };

    /**
     * s is the text of the box that changed. One character in a box other than code4 moves focus
     * forward. A non-empty code4 fires onFinish only when the joined text has four characters. Any
     * other change, such as deleting a digit, turns the box blue and steps back, except at code1.
     * For example, typing 5 into code2 moves focus to code3 and highlights it.
     */
    private TextWatcher generalTextWatcher = new TextWatcher(){
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if(s.length() == 1 && currentKey != code4){
                currentKey=currentKey.getNext();
                currentKey.requestFocus();
                currentKey.setBackgroundResource(R.drawable.circle_white_border);
            } else if(currentKey==code4 && !isCurrentBlank()){
                if (currentKey == code4 && onFinishListener != null && CodeNumber.this.getText().length()==4) {
                    onFinishListener.onFinish(CodeNumber.this.getText());
                }
            }else if(currentKey != code1){
                currentKey.setBackgroundResource(R.drawable.circle_blue);
                currentKey=currentKey.getPrev();
                currentKey.requestFocus();
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            currentKey.requestFocus();

        }

        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Runs both when a box gains focus and when it loses it, so currentKey ends at whichever box
     * changed last. On gaining focus, the cursor is placed at the end of the text.
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            currentKey=(ZanyEditText)v;

            if(hasFocus){
                currentKey.setSelection(currentKey.getText().length());
            }
        }
    };

    /**
     * Joins the four boxes in order. For example, boxes holding 1, 2, empty and 4 give "124",
     * length 3, which is why onFinish also checks for length 4.
     */
    public String getText(){
        return ""+code1.getText()+code2.getText()+code3.getText()+code4.getText();
    }
    private boolean isCurrentBlank(){
        return currentKey.getText().toString().isEmpty();
    }

}
