// Stand-in for support-v13's FragmentCompat: the permission request goes to the framework Fragment,
// whose onRequestPermissionsResult gets the answer.
package android.support.v13.app;

import android.app.Fragment;

public class FragmentCompat {
    private FragmentCompat() {
    }

    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }
}
