/*
 * Shows the customer's saved cards in a list view with a footer holding the add-card form, and
 * runs card fetching, adding and deleting through ServicesApi calls whose results come back as bus
 * events. init posts doInit, which attaches the adapter and starts a fetch when no cards are held
 * yet. onCustomerResponse rebuilds the shared cardElements list that the adapter renders. A
 * successful add or delete triggers a fresh customer fetch, so the list refreshes through that
 * same path. Static helpers launch the card.io scanner and pass its result back into the form
 * through onScanCardComplete, and cardElements is carried across saved instance state.
 */
package dorronia.app.android.components;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.squareup.otto.Subscribe;
import com.stripe.model.Card;
import com.stripe.model.ExternalAccount;

import io.card.payment.CardIOActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dorronia.app.android.R;
import dorronia.app.android.activities.InvalidInputException;
import dorronia.app.android.activities.Progressable;
import dorronia.app.android.activities.fragments.FragmentCreditCards;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.services.events.OnCustomer;
import dorronia.app.android.services.events.OnDeleteCard;
import dorronia.app.android.services.events.OnSource;
import dorronia.app.android.services.otto.BusProvider;
import dorronia.app.android.utils.Helper;

/**
 * List of the customer's saved cards, with the add-card form in a footer. It registers on the
 * event bus when attached to the window and unregisters when detached from the window.
 */
public class CardHelper extends ListView {

    /**
     * Maps a card brand string to its icon. getView falls back to the "Unknown" entry for any
     * brand not listed here, so an unlisted brand shows the generic icon.
     */
    public static final Map<String, Integer> BRAND_RESOURCE_MAP = new HashMap<String, Integer>() {
        {
            put("American Express", R.drawable.ic_amex);
            put("Diners Club", R.drawable.ic_diners);
            put("Discover", R.drawable.ic_discover);
            put("JCB", R.drawable.ic_jcb);
            put("MasterCard", R.drawable.ic_mastercard);
            put("Visa", R.drawable.ic_visa);
            put("Unknown", R.drawable.ic_unknown);
        }
    };
    /**
     * Request code that both handleCardClick overloads pass to startActivityForResult;
     * handleCardResponse ignores results carrying any other code.
     */
    private static final int SCAN_CARD_REQUEST_CODE = 1001;

    /**
     * Called when the scan button is pressed, after the form has been shown; the host can start
     * the scanner from here, for example with handleCardClick.
     */
    public interface CardHelperListener {
        void onScanCardClick();
    }

    private CardHelperListener listener;

    @BindView(R.id.credit_card)
    CreditCard creditCard;

    @BindView(R.id.save_card)
    Button saveCard;

    @BindView(R.id.btnScanCard)
    Button btnScanCard;

    @BindView(R.id.add_card_text)
    TextView addCardTxt;

    /**
     * Null until doInit runs. The response handlers, saveCard and deleteCard all call it, so they
     * depend on init's posted runnable having run first.
     */
    private Progressable progressable;
    /**
     * Shared by reference with the adapter. Each map holds the card's last4, brand, country,
     * funding and id, plus an isSelected flag of "true" or "false". onCustomerResponse clears and
     * refills this list in place, so the adapter keeps seeing the same list.
     */
    private List<HashMap<String, String>> cardElements = new ArrayList<>();
    private String[] from = new String[]{
            "icon", "last4", "brand",
            "country", "funding", "id"
    };
    private int[] to = new int[]{
            R.id.iv_card_icon, R.id.card_4_ditits, R.id.card_brand,
            R.id.card_country, R.id.card_funding, 0
    };
    private cardAdapter creditCardListAdapter;
    /**
     * The row last tapped in the list, or null after a customer response. It is the same map
     * instance held in cardElements, not a copy.
     */
    private HashMap<String,String> selectedCardInfo;

    public HashMap<String, String> getSelectedCardInfo() {
        return selectedCardInfo;
    }

    public CardHelper(Context context) {
        this(context, null);
    }

    public CardHelper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The footer is inflated and added before ButterKnife.bind because the form, buttons and
     * heading it binds are in the footer layout. The form and its heading start hidden.
     */
    public CardHelper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View empty = inflate(getContext(), R.layout.part_card_list_footer, null);
        addFooterView(empty);
        ButterKnife.bind(this);
        creditCard.setVisibility(GONE);
        addCardTxt.setVisibility(GONE);
    }


    /**
     * Defers setup through post, so doInit runs later from the UI thread's message queue rather
     * than inside this call. Until then progressable and the adapter are null.
     */
    public void init(final Progressable progressable) {
        post(new Runnable() {
            @Override
            public void run() {
                doInit(progressable);
            }
        });
    }

    /**
     * Rebuilds the list from a customer response, keeping only sources that are Card instances and
     * skipping other external account types. The selection is cleared because the old maps are
     * gone. On failure the list stays empty and an error is shown. In both cases the adapter is
     * refreshed and the progress animation stopped.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onCustomerResponse(OnCustomer response) {
        cardElements.clear();
        selectedCardInfo=null;
        if (response.isSuccess()) {
            List<ExternalAccount> cards = response.getBody().getSources().getData();
            for (ExternalAccount element : cards) {
                if (element instanceof Card) {
                    Log.e("Cards",element.toString());
                    cardElements.add(createCardMap((Card) element));
                }
            }
            creditCard.clearFields();
        } else {
            progressable.showError(R.string.err_fetch_cards, response.getErrorMessage());
        }
        creditCardListAdapter.notifyDataSetChanged();
        progressable.stopAnimation();
    }

    @NonNull
    private HashMap<String, String> createCardMap(Card element) {
        HashMap<String, String> newMap = new HashMap<>();
        newMap.put("isSelected", "false");
        newMap.put("last4", element.getLast4());
        newMap.put("brand", element.getBrand());
        newMap.put("country", element.getCountry());
        newMap.put("funding", element.getFunding());
        newMap.put("id", element.getId());
        return newMap;
    }

    @SuppressWarnings("unused")
    @OnItemClick(R.id.card_list)
    public void selectCard(AdapterView<?> parent, View view, int position, long id) {
        parent.requestFocusFromTouch();
        parent.setSelection(position);
        FragmentManager fm = ((FragmentActivity)getContext()).getSupportFragmentManager();
        fm.popBackStack();
        Log.e("selectCard", String.valueOf(position));
    }


    @SuppressWarnings("unused")
    @OnClick(R.id.btnScanCard)
    public void scanCard(View v) {
        showAddCardView();
        if (listener != null) {
            listener.onScanCardClick();
        }
    }

    public void setListener(CardHelperListener listener) {
        this.listener = listener;
    }

    /**
     * A null scan result leaves the form unchanged.
     */
    public void onScanCardComplete(io.card.payment.CreditCard scanResult) {
        if (scanResult != null) {
            creditCard.setFieldsWithData(scanResult);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.save_card)
    protected void saveCard(View view) {
        if (creditCard.getVisibility() == View.GONE) {
            showAddCardView();
        } else {
            try {
                final com.stripe.android.model.Card card = new com.stripe.android.model.Card(
                        creditCard.getCardNumber(),
                        Integer.valueOf(creditCard.getCardMonth()),
                        Integer.valueOf(creditCard.getCardYear()),
                        creditCard.getCardCvc());

                // Checks run in the order number, CVC, expiry, and only the first failure is
                // shown. Nothing is sent unless all three pass.
                if (!card.validateNumber()) {
                    throw new InvalidInputException(R.string.invalid_card);
                }
                if (!card.validateCVC()) {
                    throw new InvalidInputException(R.string.invalid_cvc);
                }
                if (!card.validateExpiryDate()) {
                    throw new InvalidInputException(R.string.invalid_expiry_date);
                }
                // On failure, onAddCard stops this animation. On success it keeps running through
                // the follow-up fetch until onCustomerResponse stops it.
                progressable.startAnimation(R.string.saving_card_txt);
                ServicesApi.getInstance().addCard(card);
            } catch (InvalidInputException e) {
                progressable.showError(e.getMessageId());
            }
        }
    }

    /**
     * A null map shows a select-card error instead of a prompt. Otherwise the user is asked to
     * confirm with the card's last four digits shown, and only a yes starts deletion by the map's
     * id. The context must be an Activity for the alert.
     */
    protected void deleteCard(final Map<String,String> selectedCard) {
        if (selectedCard == null) {
            progressable.showError(R.string.selec_card);
            return;
        }
        Helper.buildAlert(getContext().getString(R.string.confirm_card_delete_pattern, selectedCard.get("last4")), new Helper.TwoBtnListener() {
            @Override
            public void yesClick() {
                progressable.startAnimation(R.string.deleting_card_txt);
                ServicesApi.getInstance().deleteCard(selectedCard.get("id"));
            }
        }, (Activity) getContext());
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onDeleteCard(OnDeleteCard response) {
        if (response.isSuccess()) {
            progressable.setAnimationText(getContext().getString(R.string.fetching_cards));
            ServicesApi.getInstance().getCustomer();
            hideAddCardView();
        } else {
            progressable.stopAnimation();
            progressable.showError(R.string.err_delete_card, response.getErrorMessage());
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onAddCard(OnSource response) {
        if (response.isSuccess()) {
            progressable.setAnimationText(getContext().getString(R.string.fetching_cards));
            ServicesApi.getInstance().getCustomer();
            hideAddCardView();
        } else {
            progressable.stopAnimation();
            progressable.showError(R.string.err_add_card, response.getErrorMessage());
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.cardElements = cardElements;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any other state type goes straight to ListView, and cardElements is left as it was.
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            this.cardElements = ss.cardElements;
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * A non-empty list, such as one restored from saved state, is shown as is with the form
     * cleared. An empty list starts a customer fetch, whose answer arrives in onCustomerResponse.
     */
    private void doInit(final Progressable progressable) {
        this.progressable = progressable;
        creditCardListAdapter = new cardAdapter(getContext(), cardElements);
        if (cardElements.isEmpty()) {
            progressable.startAnimation(R.string.fetching_cards);
            ServicesApi.getInstance().getCustomer();
        } else {
            creditCard.clearFields();
            requestLayout();
        }
        setAdapter(creditCardListAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while attached, so the Subscribe handlers receive events only in
        // that window.
        BusProvider.get().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BusProvider.get().unregister(this);
    }

    /**
     * Shows the form and its heading and relabels the save button to OK. saveCard then sees the
     * visible form and submits instead of revealing.
     */
    private void showAddCardView() {
        creditCard.setVisibility(VISIBLE);
        saveCard.setText(R.string.ok);
        addCardTxt.setVisibility(VISIBLE);
    }

    private void hideAddCardView() {
        creditCard.setVisibility(GONE);
        saveCard.setText(R.string.add_card);
        addCardTxt.setVisibility(GONE);
    }

    /**
     * Starts card.io from a fragment so the result returns to that fragment's onActivityResult,
     * where it can be handed to handleCardResponse.
     */
    public static void handleCardClick(Fragment fragment) {
        fragment.startActivityForResult(createScanCardIntent(fragment.getActivity()), SCAN_CARD_REQUEST_CODE);
    }

    public static void handleCardClick(Activity activity) {
        activity.startActivityForResult(createScanCardIntent(activity), SCAN_CARD_REQUEST_CODE);
    }

    /**
     * The scanner is asked to collect expiry and CVV but not a postal code.
     */
    private static Intent createScanCardIntent(Activity activity) {
        Intent intent = new Intent(activity, CardIOActivity.class);
        intent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        intent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        intent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
        return intent;
    }

    /**
     * Acts only on results with the scan request code and a scan-result extra, and ignores
     * anything else. The summary text uses only the redacted number and the CVV length, never the
     * raw values.
     */
    public static void handleCardResponse(int requestCode, Intent data, CardHelper cardHelper) {
        if (requestCode == SCAN_CARD_REQUEST_CODE && data != null
                && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            io.card.payment.CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            // Never log a raw card number.
            String resultStr = "Card Number: " + scanResult.getRedactedCardNumber() + "\n";
            if (scanResult.isExpiryValid()) {
                resultStr += "Expiration Date: " + scanResult.expiryMonth + "/" + scanResult.expiryYear + "\n";
            }
            if (scanResult.cvv != null) {
                // Never log or display a CVV
                resultStr += "CVV has " + scanResult.cvv.length() + " digits.\n";
            }
            if (scanResult.postalCode != null) {
                resultStr += "Postal Code: " + scanResult.postalCode + "\n";
            }
            cardHelper.onScanCardComplete(scanResult);
        }
    }

    /**
     * Parcels the card list with writeList and readList. Parcel writes each map as a map value and
     * reads it back as a HashMap.
     */
    private static class SavedState extends BaseSavedState {
        private List<HashMap<String, String>> cardElements = new ArrayList<>();

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in the order writeToParcel wrote: the superclass state first, then the card list.
         */
        private SavedState(Parcel in) {
            super(in);
            this.cardElements = new ArrayList<>();
            in.readList(this.cardElements, null);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeList(this.cardElements);
        }

        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    /**
     * Renders the rows of cardList, which is the same list object as cardElements. Changes
     * CardHelper makes to that list appear after notifyDataSetChanged.
     */
    class cardAdapter extends BaseAdapter {
        List<HashMap<String, String>> cardList = new ArrayList<>();
        Context context;

        private LayoutInflater inflater ;
        public cardAdapter(Context context, List<HashMap<String, String>> cardList) {
            this.cardList = cardList;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return cardList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
         * lookups.
         */
        public class Holder
        {
            dorronia.app.android.components.fonts.TextView id;
            ImageView cardIcon;
            dorronia.app.android.components.fonts.TextView last4;
            dorronia.app.android.components.fonts.TextView brand;
            dorronia.app.android.components.fonts.TextView country;
            dorronia.app.android.components.fonts.TextView funding;
            ImageView selected;
            ImageView deleteButton;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            View row = convertView;
            // Only new rows are inflated and given a Holder; recycled rows reuse the Holder stored
            // in their tag.
            if (convertView == null) {
                // We need to create a new view.
                row = inflater.inflate(R.layout.comp_card_list_item, null);
                Holder holder = new Holder();

                holder.cardIcon = (ImageView) row.findViewById(R.id.iv_card_icon);
                holder.last4 = (dorronia.app.android.components.fonts.TextView) row.findViewById(R.id.card_4_ditits);
                holder.brand = (dorronia.app.android.components.fonts.TextView) row.findViewById(R.id.card_brand);
                holder.country = (dorronia.app.android.components.fonts.TextView) row.findViewById(R.id.card_country);
                holder.funding = (dorronia.app.android.components.fonts.TextView) row.findViewById(R.id.card_funding);
                holder.selected = (ImageView) row.findViewById(R.id.iv_card_selected);
                holder.deleteButton = (ImageView) row.findViewById(R.id.img_delete);
                row.setTag(holder);
            }
            final Holder holder = (Holder) row.getTag();
            // Looks up the icon by brand. For example, "Visa" gets ic_visa, while a brand missing
            // from the map, or a null brand, gets the Unknown icon.
            Integer iconRes = BRAND_RESOURCE_MAP.get(cardList.get(position).get("brand"));
            holder.cardIcon.setImageResource(iconRes != null ? iconRes : BRAND_RESOURCE_MAP.get("Unknown"));
            holder.last4.setText(cardList.get(position).get("last4"));
            holder.brand.setText(cardList.get(position).get("brand"));
            holder.country.setText(cardList.get(position).get("country"));
            holder.funding.setText(cardList.get(position).get("funding"));
            // The check mark shows only when isSelected is exactly "true"; any other value,
            // including a missing key, hides it.
            int visibility = "true".equals(cardList.get(position).get("isSelected")) ? VISIBLE : GONE;
            holder.selected.setVisibility(visibility);

            // Listeners are set on every bind, not only when a row is inflated, because a recycled
            // row must act on its new position.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteCard(cardList.get(position));
                }
            });
            // Tapping a row stores it as the selection and rewrites every map's isSelected so that
            // only this row is marked. For example, tapping position 2 of 4 leaves "true" only at
            // index 2. The following redraw moves the check mark to that row.
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("getView",String.valueOf(view));
                    selectedCardInfo=cardList.get(position);
                    for (int i = 0; i < cardList.size(); i++)
                    {
                        if(i==position)
                            cardList.get(i).put("isSelected","true");
                        else
                            cardList.get(i).put("isSelected","false");
                    }
                    creditCardListAdapter.notifyDataSetChanged();
                    FragmentCreditCards fragmentCreditCards=new FragmentCreditCards();
                    fragmentCreditCards.popBackCard();
                }
            });
            return row;
        }
    }
}
