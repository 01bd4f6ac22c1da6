/*
 * Shows and edits the signed-in user's account settings. The form is filled from the stored user
 * and the phone number held by ServicesApi. Apply sends the edited fields to the server. On a
 * successful OnChangeSettings event the locally stored name is updated and the host redraws it; on
 * failure an error is shown.
 */
package dorronia.app.android.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.components.fonts.TextView;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.realm.User;
import dorronia.app.android.services.events.OnChangeSettings;
import dorronia.app.android.user.UserManager;

public class FragmentPreferences extends SignedFragment {

    @BindView(R.id.edit_email)
    EditText email;
    @BindView(R.id.edit_login)
    EditText login;
    @BindView(R.id.edit_first_name)
    EditText firstName;
    @BindView(R.id.edit_last_name)
    EditText lastName;
    @BindView(R.id.tv_promo_code)
    TextView tvPromoCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_preferences, container, false);
        ButterKnife.bind(this, v);
        // The stored user is dereferenced directly, so a signed-in user is needed here.
        User user = UserManager.getInstance().getCurrentUser(getActivity());
        email.setText(user.getEmail());
        login.setText(ServicesApi.getInstance().getPhoneNumber());
        // The name is split on whitespace into first and last name. A two-word name fills both
        // fields. A one-word name leaves the last name empty. Words after the first all go into
        // the last name.
        String[] name = user.getName().split("\\s", 2);
        firstName.setText(name[0]);
        if (name.length > 1) {
            lastName.setText(name[1]);
        }
        // Without a promo code the line is blank rather than showing the pattern text.
        tvPromoCode.setText(user.getEquipementPromoCode() != null ?
                getString(R.string.equipment_promo_code, user.getEquipementPromoCode()):"");
        return v;
    }

    @Override
    protected String getCurrentFlowName() {
        // Reports the settings flow name instead of this class's own.
        return FragmentsSettings.class.getSimpleName();
    }

    @OnClick(R.id.apply_setting)
    public void apply(View view) {
        startAnimation(R.string.updating_settings);
        // Notification distance is not on this form, so the stored value is sent back unchanged.
        User user = UserManager.getInstance().getCurrentUser(getActivity());
        ServicesApi.getInstance().changeSettings(login.getText().toString(), email.getText().toString(),
                firstName.getText().toString(), lastName.getText().toString(),
                user.getNotificationsDistance());
    }

    @Subscribe
    public void onChangeSettings(OnChangeSettings event) {
        stopAnimation();
        if (event.isSuccess()) {
            // First and last name are joined with one space, e.g. "Anna" and "" store "Anna ";
            // splitting that in onCreateView gives ["Anna", ""], an empty last name again.
            UserManager.getInstance().updateName(getActivity(), firstName.getText().toString()
                    + " " + lastName.getText().toString());
            showText(R.string.change_settings_ok, event.getBody());
            // Redraws the name shown by the host after the stored name changes.
            getMainActivity().setName();
        } else {
            showError(R.string.err_saving_preferences, event.getErrorMessage());
        }
    }
}
