package dorronia.app.android.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A utility class to postpone some run commands until some point of time
 * Adapted for Activity lifecycle
 *
 */
public class PostCalls {

    private List<Runnable> mRunnables = new ArrayList<>();
    private boolean mActive;

    /**
     * Call from activity's onResume
     */
    public void onResume() {
        mActive = true;
        // The queue is copied and cleared before the tasks run, so a task that calls call() cannot
        // change the list being iterated. mActive is already true, so such a call runs at once.
        List<Runnable> oldTasks = new ArrayList<>(mRunnables);
        mRunnables.clear();
        for (Runnable t : oldTasks) {
            t.run();
        }
    }

    /**
     * Call from activity's onPause
     */
    public void onPause() {
        mActive = false;
    }

    /**
     * Call from activity's onDestroy
     */
    public void onDestroy() {
        // Queued tasks are dropped without running.
        mRunnables.clear();
    }

    /**
     * Put command to run on onResume. If activity is already on onResume run it immediately
     */
    public void call(Runnable runnable) {
        // While paused, tasks queue up and run in insertion order at the next onResume.
        if (mActive) {
            runnable.run();
        } else {
            mRunnables.add(runnable);
        }
    }
}
