/*
 * Checks that destroying MainActivity schedules the cache job with id 21 on any network. Running
 * ClearCacheJobService must then empty the cache directory, nested folder included, and mark the
 * job finished.
 */
package com.mirilix.clearcache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import com.google.common.util.concurrent.MoreExecutors;
import com.mirilix.leocasino.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ClearCacheTest {

    @Test
    public void destroyedAppSchedulesTheJobThatEmptiesTheCache() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        JobInfo job = scheduler.getPendingJob(21);
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
        assertEquals(ClearCacheJobService.class.getName(), job.getService().getClassName());

        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File folder = new File(cache, "http");
        assertTrue(folder.mkdirs());
        File file = new File(folder, "page.html");
        assertTrue(file.createNewFile());
        // Both entries are a minute old when the job runs, and the cache is expected to be empty
        // afterwards.
        file.setLastModified(System.currentTimeMillis() - 60_000);
        folder.setLastModified(System.currentTimeMillis() - 60_000);

        // AsyncTask work then runs on the calling thread, so the cache is already empty when
        // onStartJob returns.
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
        ClearCacheJobService service = Robolectric.setupService(ClearCacheJobService.class);
        // Returning true means the work goes on after the call; the finished flag shows
        // jobFinished was called when it ended.
        assertTrue(service.onStartJob(null));
        assertArrayEquals(new String[0], cache.list());
        assertTrue(shadowOf(service).getIsJobFinished());
    }
}
