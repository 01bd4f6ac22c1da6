/*
 * Opens a call screen for a phone number, first asking for microphone permission if it is not
 * granted. The target tag, number and name are kept in fields so a granted permission can repeat
 * the call. saveState and onCreate carry these fields across recreation under the same three keys.
 */
package dorronia.app.android.mainscreen.contractor;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v13.app.FragmentCompat;

import dorronia.app.android.R;
import dorronia.app.android.activities.fragments.CallFragment;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.utils.Helper;
import dorronia.app.android.utils.PermissionUtils;

public class CallDelegate {
    /** The microphone request's code, checked again in onRequestPermissionsResult. */
    private static final int REQUEST_CODE = 99;
    private SignedFragment fragment;
    private String fragmentTag;
    private String phone;
    private String callerName;

    /**
     * Must run before call, since call uses the fragment; with no saved state the fields stay
     * null.
     */
    public void onCreate(final SignedFragment fragment, final Bundle savedInstanceState){
        this.fragment = fragment;
        if(savedInstanceState != null) {
            this.fragmentTag = savedInstanceState.getString("fragmentTag");
            this.phone = savedInstanceState.getString("phone");
            this.callerName = savedInstanceState.getString("callerName");
        }
    }

    public void saveState(final Bundle bundle){
        bundle.putString("fragmentTag", this.fragmentTag);
        bundle.putString("phone", this.phone);
        bundle.putString("callerName", this.callerName);
    }

    public void call(final String fragmentTag, final String phone, final String callerName){
        // Stored before any branch so that onRequestPermissionsResult can replay the same call.
        this.fragmentTag = fragmentTag;
        this.phone = phone;
        this.callerName = callerName;

        if (phone == null) {
            fragment.showText(R.string.driver_no_phone_txt);
        } else if (PermissionUtils.isMicrophoneGranted(fragment.getActivity())) {
            // This local shadows the field, which is why the fragment manager below comes from
            // this.fragment.
            Fragment fragment = new CallFragment();

            Bundle arguments = new Bundle();
            arguments.putString("phoneNumber", phone);
            arguments.putString("calleeName", callerName);
            fragment.setArguments(arguments);

            Helper.replaceFragment(this.fragment.getFragmentManager(), fragment, fragmentTag);
        }else{
            final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, };
            // The outcome is delivered to the fragment; passing it on to
            // onRequestPermissionsResult here completes the call.
            FragmentCompat.requestPermissions(fragment, PERMISSIONS, REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults){
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An empty result, as when the request is cancelled, or a denial leaves the call undone
        // with no message.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        call(fragmentTag, phone, callerName);
    }

}
