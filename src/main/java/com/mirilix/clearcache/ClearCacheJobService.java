/*
 * Prunes the app's cache directory in a scheduled background job. launch schedules the job under a
 * fixed id once any network is available. onStartJob hands the work to an AsyncTask and returns
 * true, so that task must call jobFinished. The task walks the cache tree depth-first, deleting
 * entries older than the day limit, and asks for a retry when an exception occurs or the context
 * is gone. onStopJob cancels the task and declines rescheduling.
 */
package com.mirilix.clearcache;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;

public class ClearCacheJobService extends JobService {

    private final static String TAG = "ClearCacheJobService";

    /**
     * Scheduling again with this id replaces a pending job instead of adding a second one.
     */
    public static final int CLEAR_CACHE_JOB_ID = 21;

    public static void launch(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.schedule(
                new JobInfo.Builder(
                    CLEAR_CACHE_JOB_ID,
                    new ComponentName(context, ClearCacheJobService.class)
                )
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build()
            );
        }
    }

    private ClearCacheTask clearCacheTask;

    /**
     * Zero makes the cutoff the current time, so every entry modified before the check is
     * eligible.
     */
    private static final int DEFAULT_NUMBER_OF_DAYS = 0;

    private class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<Context> mWeakContextReference;
        private JobParameters params;

        ClearCacheTask(Context context, JobParameters params) {
            mWeakContextReference = new WeakReference<>(context);
            this.params = params;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Context context = mWeakContextReference.get();
            if (context != null) {
                // The second argument requests rescheduling, so a failed prune is retried.
                jobFinished(params, !clearCache(context, DEFAULT_NUMBER_OF_DAYS));
            } else {
                jobFinished(params, true);
            }
            return null;
        }

        private boolean clearCache(Context context, int days) {
            Log.i(TAG, String.format("Starting cache prune, deleting files older than %d days", days));
            int numDeletedFiles = clearCacheFolder(context.getCacheDir(), days);
            Log.i(TAG, String.format("Cache pruning completed, %d files deleted", numDeletedFiles));
            // Only an exception, reported as -1, counts as failure; zero deletions is still
            // success.
            return numDeletedFiles >= 0;
        }

        /**
         * Returns the number of deleted entries, or -1 if anything throws here or in a
         * subdirectory, including when a directory listing comes back null.
         */
        private int clearCacheFolder(final File dir, final int numDays) {
            int deletedFiles = 0;
            if (dir != null && dir.isDirectory()) {
                try {
                    for (File child : dir.listFiles()) {
                        // first delete subdirectories recursively
                        if (child.isDirectory()) {
                            int deletedInChild = clearCacheFolder(child, numDays);
                            // A failure deep in the tree abandons the remaining entries here and
                            // propagates -1 up to the root.
                            if (deletedInChild < 0) return -1;
                            deletedFiles += deletedInChild;
                        }
                        // then delete the files and subdirectories in this dir
                        // only empty directories can be deleted, so subdirs have to be done first
                        if (child.lastModified() < new Date().getTime() - numDays * DateUtils.DAY_IN_MILLIS) {
                            if (child.delete()) {
                                deletedFiles++;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, String.format("Failed to clean the cache, error %s", e.getMessage()));
                    return -1;
                }
            }
            return deletedFiles;
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        clearCacheTask = new ClearCacheTask(this, params);
        clearCacheTask.execute();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (clearCacheTask != null)
            clearCacheTask.cancel(true);
        // A stopped job is not rescheduled.
        return false;
    }
}
