/*
 * Shows and edits the signed-in user's settings: name and email edit toggles, two notification
 * switches, a notification distance picker for drivers, and links to payment, card and profile
 * screens. Each edit is built as a SettingsData snapshot copied from the current User with one or
 * two values replaced. sendToServer keeps that snapshot in mLastSettingsData and calls
 * ServicesApi.changeSettings. The reply arrives later as an OnChangeSettings event, and only on
 * success does the handler write the snapshot into UserManager and refresh the labels.
 * DistanceItem models a "min - max miles" range, used both for the label and for the picker's
 * rows.
 */
package dorronia.app.android.activities.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.components.fonts.Button;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.onboarding.signup.contractor.BankAccountActivity;
import dorronia.app.android.realm.User;
import dorronia.app.android.services.events.OnChangeSettings;
import dorronia.app.android.services.events.OnTestNotificationSent;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.Helper;

public class FragmentsSettings extends SignedFragment {

    public static final int TAG_NAME = R.id.nav_settings;

    /**
     * Both this switch and switchNotifs start from the one ServicesApi notification flag, and a
     * click on either writes that switch's own checked state back to the flag.
     */
    @BindView(R.id.sound_notifications_switch)
    Switch soundNotifications;

    @BindView(R.id.etName)
    EditText etName;

    @BindView(R.id.etPhone)
    EditText etPhone;

    @BindView(R.id.etEmail)
    EditText etEmail;

    /**
     * Shows a fixed payment label set in onResume, not account data.
     */
    @BindView(R.id.etBankAccount)
    EditText etBankAccount;

    @BindView(R.id.etNotifs)
    EditText etNotifs;

    @BindView(R.id.imgvEditName)
    ImageView imgvEditName;

    @BindView(R.id.imgvEditEmail)
    ImageView imgvEditEmail;

    @BindView(R.id.switchNotifs)
    SwitchCompat switchNotifs;

    @BindView(R.id.btnSaveSettings)
    Button btnSaveSettings;

    @BindView(R.id.txt_distance_value)
    TextView txtDistanceValue;

    @BindView(R.id.distance_container)
    View distanceContainer;

    /**
     * Snapshot from the latest sendToServer call, applied locally by onChangeSettings on success.
     * A second send before the first reply replaces it, so that reply applies the newer snapshot.
     */
    private SettingsData mLastSettingsData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        // Fills every @BindView field from root, so it must run before the fields are used below.
        ButterKnife.bind(this, root);

        soundNotifications.setChecked(ServicesApi.getInstance().isNotificationOn());
        switchNotifs.setChecked(ServicesApi.getInstance().isNotificationOn());

        // Save stays off until an edit toggle turns on editing of the name or email field.
        btnSaveSettings.setEnabled(false);

        User user = UserManager.getInstance().getCurrentUser(getActivity());
        // A null driver flag counts as non-driver, so the distance row shows only when the flag is
        // Boolean true.
        if (user.getIsDriver() == null || !user.getIsDriver()){
            distanceContainer.setVisibility(View.GONE);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment returns to the front, so unsaved text in the fields is
        // replaced with the stored user values.
        User user = UserManager.getInstance().getCurrentUser(getActivity());

        etName.setText(user.getName());
        etPhone.setText(user.getLogin());
        etEmail.setText(user.getEmail());
        // With a stored distance of 25 the label reads "0 - 25 miles".
        txtDistanceValue.setText(new DistanceItem(getMinDistance(), user.getNotificationsDistance()).toString());
        Log.e("USER : ", String.valueOf(UserManager.getInstance().getCurrentUser(getActivity())));
        etBankAccount.setText(getString(R.string.payment));

        boolean isDriver = Boolean.TRUE.equals(UserManager.getInstance().getCurrentUser(getActivity()).getIsDriver());
    }

    @OnClick(R.id.imgvEditName)
    public void onClickEditName(View v){
        // The icon works as a toggle. The first tap enables the field, puts the cursor at the end,
        // forces the keyboard up, shows the selected icon and enables Save. The next tap disables
        // the field, hides the keyboard and restores the edit icon, but leaves Save enabled.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!etName.isEnabled()) {
            etName.setEnabled(true);
            etName.requestFocus();
            etName.setSelection(etName.getText().length());
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            imgvEditName.setImageResource(R.drawable.selected);
            imgvEditName.setColorFilter(getActivity().getResources().getColor(android.R.color.black));
            btnSaveSettings.setEnabled(true);
        } else {
            etName.setEnabled(false);
            etName.clearFocus();
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            imgvEditName.setImageResource(R.drawable.ic_edit_black_18dp);
        }
    }

    @OnClick(R.id.imgvEditEmail)
    public void onClickEditEmail(View v){
        // Same toggle as onClickEditName, applied to the email field and its icon.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!etEmail.isEnabled()) {
            etEmail.setEnabled(true);
            etEmail.requestFocus();
            etEmail.setSelection(etEmail.getText().length());
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            imgvEditEmail.setImageResource(R.drawable.selected);
            imgvEditEmail.setColorFilter(getActivity().getResources().getColor(android.R.color.black));
            btnSaveSettings.setEnabled(true);
        } else {
            etEmail.setEnabled(false);
            etEmail.clearFocus();
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            imgvEditEmail.setImageResource(R.drawable.ic_edit_black_18dp);
        }
    }

    @OnClick(R.id.rlBankAccount)
    public void onClickBankAccount(View v){
        // Only a driver flag of exactly true opens BankAccountActivity, with "from" set to
        // "SettingsPage". False or null opens the credit card list instead.
        if (Boolean.TRUE.equals(UserManager.getInstance().getCurrentUser(getActivity()).getIsDriver())){
            Log.e("jay", "onClickBankAccount111");
            Intent intent = new Intent(getActivity(), BankAccountActivity.class);
            intent.putExtra("from", "SettingsPage");
            startActivity(intent);
        } else {
            Helper.replaceFragment(getFragmentManager(),
                    new FragmentCreditCards(), getCurrentFlowName());
        }
    }

    @OnClick(R.id.btnSaveSettings)
    public void onClickSaveSettings(View v){
        // Trimming is used only for the empty check; the untrimmed text is sent. For " Ann ",
        // setName yields first name "" and last name "Ann ", and getName rebuilds " Ann ".
        if (etName.getText().toString().trim().length() == 0){
            showError(R.string.empty_name);
            return;
        }
        if (etEmail.getText().toString().trim().length() == 0){
            showError(R.string.empty_email);
            return;
        }

        User user = UserManager.getInstance().getCurrentUser(getActivity());
        // Starting from the stored user keeps login and distance unchanged and replaces only name
        // and email.
        SettingsData data = new SettingsData(user)
                .setName(etName.getText().toString())
                .setEmail(etEmail.getText().toString());
        sendToServer(data);
    }

    @OnClick(R.id.btn_test_notification)
    public void onTestNotificationClicked() {
        // The progress shown here is stopped by onTestNotificationResponse.
        startAnimation(R.string.requesting_notification);
        ServicesApi.getInstance().requestTestNotification();
    }

    @OnClick(R.id.distance_container)
    public void onDistanceClicked() {
        // Range for the user's stored distance, matched against the presets so the dialog can
        // preselect it.
        final DistanceItem currentItem = new DistanceItem(getMinDistance(), getMaxDistance());

        List<DistanceItem> items = DistanceItem.ITEMS;
        // For a stored distance not among the presets, for example 30, a copy of the list with "0
        // - 30 miles" appended is used and that last row is checked. ITEMS comes from
        // Arrays.asList, which is fixed size, so the row is added to a copy and not to ITEMS.
        int checkedIndex = items.indexOf(currentItem);
        if (checkedIndex == -1) {
            items = new ArrayList<>(items.size() + 1);
            items.addAll(DistanceItem.ITEMS);
            items.add(currentItem);
            checkedIndex = items.size() - 1;
        }
        // Each row shows DistanceItem.toString through the item_radio layout.
        final ArrayAdapter<DistanceItem> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_radio, items);

        new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(R.string.choose_distance)
                .setSingleChoiceItems(adapter, checkedIndex, new DialogInterface.OnClickListener() {
                    // Tapping a row only moves the check mark. The choice is read when OK is
                    // pressed, so Cancel sends nothing.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //ON CHECK CHANGED
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ListView list = ((AlertDialog) dialog).getListView();
                        // checkedIndex is always a valid row, so a row is checked when OK is
                        // pressed.
                        int position = list.getCheckedItemPosition();
                        DistanceItem item = adapter.getItem(position);
                        setCurrentDistance(item);
                    }
                })
                .create()
                .show();
    }

    /**
     * The lower bound is fixed at 0, the same as every preset.
     */
    private int getMinDistance() {
        return 0;
    }

    private int getMaxDistance() {
        return UserManager.getInstance().getCurrentUser(getActivity()).getNotificationsDistance();
    }

    /**
     * Name and email come from the stored user here, not from the text fields, so unsaved edits in
     * those fields are not sent with the distance.
     */
    private void setCurrentDistance(DistanceItem item) {
        User user = UserManager.getInstance().getCurrentUser(getActivity());
        SettingsData data = new SettingsData(user)
                .setNotificationsDistance(item.getMax());
        sendToServer(data);
    }

    private void sendToServer(SettingsData data) {
        // Stored before the request goes out so the reply handler can find what was sent.
        mLastSettingsData = data;
        startAnimation(R.string.updating_settings);
        ServicesApi.getInstance()
                .changeSettings(data.mLogin, data.mEmail, data.mFirstName, data.mLastName,
                        data.mNotificationsDistance);
    }

    @Subscribe
    public void onChangeSettings(OnChangeSettings event) {

        // Ends the progress started in sendToServer, whether the call succeeded or failed.
        stopAnimation();
        if (event.isSuccess()) {
            // Null only while this fragment instance has not yet sent a request.
            if (mLastSettingsData!=null) {
                // getName rebuilds the name from the split parts.
                UserManager.getInstance().updateName(getActivity(), mLastSettingsData.getName());
                UserManager.getInstance().updateEmail(getActivity(), mLastSettingsData.mEmail);
                UserManager.getInstance().updateNotificationsDistance(getActivity(), mLastSettingsData.mNotificationsDistance);
                // The label is rebuilt from the saved value, for example 50 gives "0 - 50 miles".
                txtDistanceValue.setText(new DistanceItem(getMinDistance(), mLastSettingsData.mNotificationsDistance).toString());
            }
            showText(R.string.change_settings_success);
            getMainActivity().setName();
            // Save is turned off only after a successful save; after a failure it stays as it was,
            // so the user can try again.
            btnSaveSettings.setEnabled(false);
        } else {
            showError(R.string.err_saving_preferences, event.getErrorMessage());
        }
    }

    @Subscribe
    public void onTestNotificationResponse(OnTestNotificationSent event) {
        stopAnimation();
        // A successful test request shows nothing here; only a failure shows an error.
        if (!event.isSuccess()) {
            showError(R.string.requesting_notification_error);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus can be null when no view has focus, and then the keyboard is left alone.
        View v = getActivity().getCurrentFocus();
        if (v != null){
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

    }

    @OnClick(R.id.settings_credit_cards)
    public void showCreditCards(View view) {
        Helper.replaceFragment(getFragmentManager(),
                new FragmentCreditCards(), getCurrentFlowName());
    }

    @OnClick(R.id.settings_profile)
    public void showUserProfile(View view) {
        Helper.replaceFragment(getFragmentManager(),
                new FragmentPreferences(), getCurrentFlowName());
    }

    @OnClick(R.id.sound_notifications_switch)
    public void onSwitchChange(View view) {
        // A Switch toggles its state before the click callback runs, so isChecked gives the new
        // state.
        Switch switchView = (Switch) view;
        ServicesApi.getInstance().setNotificationOn(switchView.isChecked());
    }

    @OnClick(R.id.switchNotifs)
    public void onSwitchChangeNew(View view){
        ServicesApi.getInstance().setNotificationOn(((SwitchCompat)view).isChecked());
    }


    /**
     * An inclusive miles range. equals compares both bounds so indexOf in onDistanceClicked finds
     * a preset with the same values.
     */
    static class DistanceItem {

        static final List<DistanceItem> ITEMS = Arrays.asList(
                new DistanceItem(0, 5),
                new DistanceItem(0, 25),
                new DistanceItem(0, 50),
                new DistanceItem(0, 75),
                new DistanceItem(0, 100)
        );

        int mMin;
        int mMax;

        DistanceItem(int min, int max) {
            mMin = min;
            mMax = max;
        }

        int getMax() {
            return mMax;
        }

        @Override
        public String toString() {
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale, for example (0,
            // 75) gives "0 - 75 miles".
            return String.format(Locale.ENGLISH, "%d - %d miles", mMin, mMax);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DistanceItem that = (DistanceItem) o;
            //noinspection SimplifiableIfStatement
            if (mMin != that.mMin) return false;
            return mMax == that.mMax;

        }

        @Override
        public int hashCode() {
            // Built from the same two fields as equals, so equal items hash the same.
            int result = mMin;
            result = 31 * result + mMax;
            return result;
        }
    }

    /**
     * Mutable request snapshot. The setters return this so calls chain, and sendToServer and
     * onChangeSettings read the fields directly.
     */
    static class SettingsData {

        String mLogin;
        String mEmail;
        String mFirstName;
        String mLastName;
        int mNotificationsDistance;

        /**
         * The name goes through setName, so the stored full name is split into first and last
         * parts here.
         */
        public SettingsData(User user) {
            mLogin = user.getLogin();
            mEmail = user.getEmail();
            setName(user.getName());
            setNotificationsDistance(user.getNotificationsDistance());
        }

        public SettingsData setLogin(String login) {
            mLogin = login;
            return this;
        }

        public SettingsData setEmail(String email) {
            mEmail = email;
            return this;
        }

        public SettingsData setName(String name) {
            // Splits on single whitespace characters. For "Ann Lee Roe", mFirstName is "Ann" and
            // mLastName is "Lee Roe". A leading space makes the first name empty. A null name
            // throws.
            String[] split = name.split("\\s");
            // An empty array comes only from a name made of whitespace alone, for example " ",
            // which yields first name "Unknown". An empty string gives one empty part, so both
            // names become "".
            if (split.length == 0) split = new String[] { "Unknown" };
            String firstName = split[0];
            // The limit of 2 keeps everything after the first whitespace, with its inner spaces,
            // as the last name.
            String lastName = split.length > 1 ? name.split("\\s", 2)[1] : "";

            mFirstName = firstName;
            mLastName = lastName;
            return this;
        }

        /**
         * First "Ann" with empty last gives "Ann". When both are empty, or the joined result is
         * only spaces, the result is "Unknown".
         */
        public String getName() {
            String result = mFirstName;
            if (!TextUtils.isEmpty(mLastName))
                result = mFirstName + " " + mLastName;
            if (result == null || result.trim().length() == 0)
                result = "Unknown";

            return result;
        }

        public SettingsData setNotificationsDistance(int distance) {
            mNotificationsDistance = distance;
            return this;
        }
    }

}
