/*
 * Runs an outgoing call screen. When the view is created, it binds the views and shows the callee
 * name from the arguments. It then takes the shared TwilioCall object for the main activity,
 * registers itself as that object's callback and dials the number from the arguments. Call events
 * come back through the CallActivity methods. A status change updates the status text, while a
 * finished call or an error shows a message and navigates back. The hang-up button finishes the
 * call and navigates back, and onDestroy unregisters the callback.
 */
package dorronia.app.android.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import dorronia.app.android.R;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.utils.CallActivity;
import dorronia.app.android.utils.ICall;
import dorronia.app.android.utils.TwilioCall;

public class CallFragment extends SignedFragment implements CallActivity{

    /**
     * Argument key for the name shown in calleeName; it is read once, in onCreateView.
     */
    public static final String CALLEE_NAME = "calleeName";

    /**
     * Argument key for the number handed to dial in onCreateView.
     */
    public static final String PHONE_NUMBER = "phoneNumber";

    @BindView(R.id.call_status)
    TextView callStatus;

    @BindView(R.id.call_callee_picture)
    ImageView callePicture;

    @BindView(R.id.call_callee_name)
    TextView calleeName;

    /**
     * Call object assigned in onCreateView; hangUp and onDestroy both use it.
     */
    private ICall instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call, container, false);
        ButterKnife.bind(this, view);
        calleeName.setText(getArguments().getString(CALLEE_NAME));
        instance = TwilioCall.getInstance(getMainActivity());
        // Registering before dialing means any callback raised while dialing already reaches this
        // fragment.
        instance.registerCallback(this);
        instance.dial(getArguments().getString(PHONE_NUMBER));
        return view;
    }

    @OnClick(R.id.finish_call)
    public void hangUp(View source) {
        instance.finish();
        getMainActivity().onBackPressed();
    }

    @Override
    public void connectionStatusChange(String status) {
        callStatus.setText(status);
        callStatus.requestLayout();
    }

    @Override
    public void finishCall(String message) {
        // The message is shown before navigating back, so the user still sees it after the call
        // screen closes.
        showText(R.string.call_is_finished, message);
        getMainActivity().onBackPressed();
    }

    @Override
    public void setError(String message) {
        showError(R.string.error_during_call, message);
        getMainActivity().onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the shared call object from calling back into a fragment that is
        // being destroyed.
        instance.unregisterCallback(this);
    }
}
