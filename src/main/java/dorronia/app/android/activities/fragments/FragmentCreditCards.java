/*
 * Shows the signed-in user's card list screen. onCreateView inflates the layout, binds the card
 * list view, registers this fragment as its listener and pops a confidentiality notice. The list
 * is initialised once the activity exists. Scan-card clicks and their activity results are passed
 * through the static CardHelper helpers.
 */
package dorronia.app.android.activities.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import dorronia.app.android.R;
import dorronia.app.android.components.CardHelper;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.utils.Helper;
import dorronia.app.android.utils.UiUtils;

public class FragmentCreditCards extends SignedFragment
    implements CardHelper.CardHelperListener {

  private final static int SCAN_CARD_REQUEST_CODE = 1001;

  @BindView(R.id.card_list)
  CardHelper             cardHelper;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.credit_card_settings, container, false);
    ButterKnife.bind(this, view);

    // Registering here routes the list's scan-card action back to onScanCardClick.
    cardHelper.setListener(this);
    showConfidentialDialog();


    return view;
  }

  @Override
  public void onPause() {
    // Hides the soft keyboard tied to the card list before the fragment leaves the foreground.
    UiUtils.forceHideKeyboard(cardHelper);
    super.onPause();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result goes to CardHelper with the list view, whatever its request code; resultCode
    // itself is not passed on.
    CardHelper.handleCardResponse(requestCode, data, cardHelper);
  }

  public void popBackCard() {
  }

  @Override
  public void onScanCardClick() {
    CardHelper.handleCardClick(this);
  }

  private void showConfidentialDialog() {
    // The OK listener does nothing, so the dialog only informs.
    Helper.buildAlertOk("", getString(R.string.all_credict_card_info_is_confidential),
        new Helper.TwoBtnListener() {
          @Override
          public void yesClick() {
          }
        },
        getActivity());
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs after onCreateView, so cardHelper is already bound when init receives this fragment.
    cardHelper.init(this);
  }

  @Override
  protected String getCurrentFlowName() {
    return getClass().getSimpleName();
  }

}
