/*
 * Process-wide store of job notifications keyed by Long id, created lazily on the first
 * getInstance call. The other methods pass straight through to one HashMap. values, keySet and
 * entrySet return views backed by that map, so changes made through them, or later puts, show up
 * in them.
 */
package dorronia.app.android.mainscreen.contractor;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CurrentJobs {
    private static volatile CurrentJobs instance;
    private Map<Long, DriverMainScreen.JobsNotification> currentDisplayedJobs = new HashMap<>();

    private CurrentJobs() {
    }

    public static CurrentJobs getInstance() {
        // Double-checked locking; the volatile field makes a fully built instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (CurrentJobs.class) {
                if (instance == null)
                    instance = new CurrentJobs();
            }
        }
        return instance;
    }

    public DriverMainScreen.JobsNotification get(Long id) {
        return currentDisplayedJobs.get(id);
    }

    public void put(Long id, DriverMainScreen.JobsNotification notification) {
        currentDisplayedJobs.put(id, notification);
    }

    public Collection<DriverMainScreen.JobsNotification> values() {
        return currentDisplayedJobs.values();
    }

    public boolean containsKey(Long id) {
        return currentDisplayedJobs.containsKey(id);
    }

    public void remove(Long id) {
        currentDisplayedJobs.remove(id);
    }

    public Set<Map.Entry<Long, DriverMainScreen.JobsNotification>> entrySet() {
        return currentDisplayedJobs.entrySet();
    }

    public int size() {
        return currentDisplayedJobs.size();
    }

    public Set<Long> keySet() {
        return currentDisplayedJobs.keySet();
    }

    public void clear() {
        currentDisplayedJobs.clear();
    }

    @NonNull
    public Long[] getNotIds() {
        // Copies the keys into an array sized to the map. Order follows the hash map rather than
        // insertion, and an empty store gives an empty array.
        return CurrentJobs.getInstance().keySet().toArray(new Long[CurrentJobs.getInstance().size()]);
    }
}
