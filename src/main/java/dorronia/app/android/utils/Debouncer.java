/*
 * Runs only the last task of a burst, on the main thread. Each call cancels the pending task and
 * schedules the new one after the period. With 300 ms, calls at 0 and 200 ms run only the second,
 * at 500 ms.
 */
package dorronia.app.android.utils;

import android.os.Handler;
import android.os.Looper;

public class Debouncer {

  private Handler handler = new Handler(Looper.getMainLooper());
  private Runnable lastCall;
  private long debouncePeriodInMillis;
  private boolean destroyed = false;

  public Debouncer(long debouncePeriodInMillis) {
    this.debouncePeriodInMillis = debouncePeriodInMillis;
  }

  public void call(final Runnable runnable) {
    if (destroyed)
      return;
    cancelCall();
    lastCall = new Runnable() {
      @Override
      public void run() {
        if (destroyed)
          return;
        runnable.run();
        lastCall = null;
      }
    };
    handler.postDelayed(
            lastCall,
            debouncePeriodInMillis
    );
  }

  public void forceCall() {
    if (destroyed || lastCall == null)
      return;
    // Kept in a local because cancelCall clears lastCall before the task runs.
    Runnable lastCallCopy = lastCall;
    cancelCall();
    lastCallCopy.run();
  }

  public void destroy() {
    cancelCall();
    destroyed = true;
  }

  private void cancelCall() {
    if (lastCall == null)
      return;
    handler.removeCallbacks(lastCall);
    lastCall = null;
  }

}
