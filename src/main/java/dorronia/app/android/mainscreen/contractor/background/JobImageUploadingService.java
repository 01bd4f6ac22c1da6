/*
 * Runs one pass of the image upload queue as a JobScheduler job on API 21 and later. The work goes
 * to UploadingImagesImplementation on the AsyncTask thread pool so that onStartJob can return at
 * once. When the pass ends, with or without an exception, jobFinished is called without asking for
 * a retry. Retries come from the implementation's own alarm instead.
 */
package dorronia.app.android.mainscreen.contractor.background;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class JobImageUploadingService extends JobService {

    public static final String TAG = JobImageUploadingService.class.getSimpleName();

    private FutureTask<Void> mTask;
    private UploadingImagesImplementation mImplementation;

    @Override
    public boolean onStartJob(final JobParameters params) {
        mImplementation = new UploadingImagesImplementation(getApplicationContext());
        mTask = new FutureTask<>(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                try {
                    mImplementation.uploadOrSchedule();
                } catch (Exception e) {
                    Log.e(TAG, "Error!", e);
                }
                jobFinished(params, false);
                return null;
            }
        });
        AsyncTask.THREAD_POOL_EXECUTOR.execute(mTask);
        // True tells the system that the job continues on another thread until jobFinished is
        // called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (mTask != null) {
            mTask.cancel(true);
        }
        // Cancelling with true interrupts a running pass; returning false means the system does
        // not reschedule the job.
        return false;
    }
}
