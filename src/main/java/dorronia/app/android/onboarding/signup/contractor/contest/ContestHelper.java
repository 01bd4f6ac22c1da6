/*
 * Keeps a contest flag as an int in the default shared preferences; a null value is written as -1,
 * and hasContest is true only for a stored 1, so an unset or -1 value gives false.
 */
package dorronia.app.android.onboarding.signup.contractor.contest;

import android.content.Context;
import android.preference.PreferenceManager;

public class ContestHelper {

    private static final String KEY_CONTEST = "CONTEST";

    public static void setContest(Context context, Integer value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(KEY_CONTEST, value != null ? value : -1)
                .apply();
    }

    public static boolean hasContest(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_CONTEST, -1) == 1;
    }

}
