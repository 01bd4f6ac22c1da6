/*
 * Tracks which screens are open so they can all be closed at once, even ones no longer alive in
 * this process. Live BusAppCompatActivity objects sit in an in-memory set, while their ids are
 * also written as strings to the default shared preferences. closeAllRegisteredActivities finishes
 * the live ones and moves every other registered id to a pending-close set. onCreate checks that
 * set first and finishes any activity whose id is in it, instead of registering it.
 */
package dorronia.app.android.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import dorronia.app.android.DorroNiaApplication;
import dorronia.app.android.mainscreen.common.BusAppCompatActivity;

public class ActivityStackManager {
    private static final String KEY_REGISTERED_ACTIVITIES = "REG_ACTIVITIES";
    private static final String KEY_PENDING_CLOSE = "PENDING_CLOSE";
    /**
     * Created lazily on the first getInstance call, using the application context, so it does not
     * hold on to any single activity.
     */
    private static ActivityStackManager instance;

    private SharedPreferences preferences;
    private Set<BusAppCompatActivity> activities;
    /**
     * -1 means no id has been issued yet; generateActivityId seeds it from the clock on first use.
     */
    private long sequenceId = -1;

    private ActivityStackManager(Context context) {
        activities = new HashSet<>();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager(DorroNiaApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Clears only the registered ids; the pending-close set and the in-memory set stay as they
     * are.
     */
    public void cleanUp(){
        preferences.edit().remove(KEY_REGISTERED_ACTIVITIES).apply();
    }

    public void onCreate(BusAppCompatActivity activity) {
        Set<String> pendingCloseActivities = getStringSet(KEY_PENDING_CLOSE);
        // A match removes the id, so the forced finish happens only once for each close request.
        if (pendingCloseActivities.remove(String.valueOf(activity.getActivityId()))) {
            saveStringSet(KEY_PENDING_CLOSE, pendingCloseActivities);
            activity.finish();
            return;
        }
        activities.add(activity);
        Set<String> registeredActivities = getStringSet(KEY_REGISTERED_ACTIVITIES);
        registeredActivities.add(String.valueOf(activity.getActivityId()));
        saveStringSet(KEY_REGISTERED_ACTIVITIES, registeredActivities);
    }

    public void onDestroy(BusAppCompatActivity activity) {
        // Only the object is dropped; its id stays in the registered set, so a later
        // closeAllRegisteredActivities moves it to pending-close.
        activities.remove(activity);
    }

    /**
     * Example: registered {"5","7"} with live activity 5 finishes 5, saves registered {"7"}, and
     * adds "7" to pending-close.
     */
    public void closeAllRegisteredActivities() {
        Set<String> registeredActivities = getStringSet(KEY_REGISTERED_ACTIVITIES);
        for (BusAppCompatActivity activity : activities) {
            registeredActivities.remove(String.valueOf(activity.getActivityId()));
            activity.finish();
        }
        saveStringSet(KEY_REGISTERED_ACTIVITIES, registeredActivities);
        Set<String> pendingCloseActivities = getStringSet(KEY_PENDING_CLOSE);
        pendingCloseActivities.addAll(registeredActivities);
        saveStringSet(KEY_PENDING_CLOSE, pendingCloseActivities);
        activities.clear();
    }

    @SuppressWarnings("all")
    private Set<String> getStringSet(String key) {
        // Copied into a new TreeSet because the set returned by SharedPreferences must not be
        // modified in place.
        Set<String> values = preferences.getStringSet(key, Collections.<String>emptySet());
        return new TreeSet<>(values);
    }

    private void saveStringSet(String key, Set<String> values) {
        preferences.edit().putStringSet(key, values).apply();
    }

    public long generateActivityId() {
        if (sequenceId < 0) {
            sequenceId = System.currentTimeMillis();
        }
        // Example: seeded at 1000, the first call returns 1001 and the next returns 1002.
        return ++sequenceId;
    }
}
