/*
 * Checks the pieces around the engine that run on Android and Cordova. The boot broadcast
 * schedules the loader job, and the loader job and the loader service each load and init the
 * library. A JobCallbackService subclass hands out a job-service binder through JobServiceBridge,
 * whose periodic job is scheduled and cancelled. The Cordova WebviewCleaner plugin answers cache
 * and cookie requests on the main looper. The tests that start the library first call dispose, so
 * their isInitialized checks see the loader's work rather than an earlier test's.
 */
package com.talnora.fpl.ita.secu.bw.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.talnora.fpl.ita.secu.bw.client.receivers.BlackWhiteBroadcastReceiver;
import com.talnora.fpl.ita.secu.bw.client.services.BlackWhiteLoaderJobService;
import com.talnora.fpl.ita.secu.bw.client.services.BlackWhiteLoaderService;
import com.talratia.taz.service.JobCallbackService;
import com.talratia.taz.service.JobServiceBridge;

import fr.mivaro.disf.mutualise.cordova.plugins.webviewcleaner.WebviewCleaner;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoaderAndHelpersTest {

    /** An app's callback service, as JobServiceBridge serves it. */
    public static class CallbackService extends JobCallbackService {
        @Override
        public boolean onStartJob(JobParameters jobParameters) {
            return false;
        }

        @Override
        public boolean onStopJob(JobParameters jobParameters) {
            return false;
        }

        /**
         * The binder comes from JobServiceBridge; the test expects it to speak the platform
         * IJobService interface, while both job callbacks simply return false.
         */
        @Override
        public IBinder onBind(Intent intent) {
            return new JobServiceBridge(this).getBinder();
        }
    }

    private final Application context = RuntimeEnvironment.getApplication();

    private JobScheduler jobScheduler() {
        return context.getSystemService(JobScheduler.class);
    }

    @Test
    public void theBroadcastSchedulesTheLoaderJobWhichLoadsAndInitsTheLibrary() {
        // Dispose first, so isInitialized below can only turn true through the job service.
        BlackWhiteAPI.dispose();
        new BlackWhiteBroadcastReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The receiver is expected to schedule the loader job under id 0.
        JobInfo job = jobScheduler().getPendingJob(0);
        assertEquals(BlackWhiteLoaderJobService.class.getName(), job.getService().getClassName());

        BlackWhiteLoaderJobService service = Robolectric.buildService(BlackWhiteLoaderJobService.class).create().get();
        // Null job parameters suffice; the test then requires the service to have finished its job
        // itself.
        service.onStartJob(null);
        assertTrue(BlackWhiteAPI.isInitialized());
        assertTrue(shadowOf(service).getIsJobFinished());
    }

    @Test
    public void theLoaderServiceLoadsAndInitsTheLibraryWhenStarted() {
        BlackWhiteAPI.dispose();
        // Robolectric's startCommand(0, 1) passes flags 0 and start id 1, driving onStartCommand
        // like a real start.
        Robolectric.buildService(BlackWhiteLoaderService.class).create().startCommand(0, 1);
        assertTrue(BlackWhiteAPI.isLoaded());
        assertTrue(BlackWhiteAPI.isInitialized());
    }

    @Test
    public void theJobBridgeServesTheEngineBinderAndSchedulesAndCancelsItsJob() throws Exception {
        IBinder binder = Robolectric.buildService(CallbackService.class).create().get().onBind(new Intent());
        assertEquals("android.app.job.IJobService", binder.getInterfaceDescriptor());

        // Fifteen minutes in milliseconds; the pending job is then looked up by the id the bridge
        // uses.
        JobServiceBridge.schedulePeriodic(context, CallbackService.class, 15 * 60 * 1000L);
        JobInfo job = jobScheduler().getPendingJob(9841230);
        assertTrue(job.isPeriodic());
        assertEquals(CallbackService.class.getName(), job.getService().getClassName());
        // cancelJob takes only the context, so it removes the bridge's job without naming the
        // service.
        JobServiceBridge.cancelJob(context);
        assertNull(jobScheduler().getPendingJob(9841230));
    }

    /**
     * Collects each result in the list instead of sending it to a web view; a callback id and a
     * null web view are enough for that.
     */
    private static CallbackContext collectingInto(List<PluginResult> results) {
        return new CallbackContext("1", null) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                results.add(pluginResult);
            }
        };
    }

    @Test
    public void theWebviewCleanerClearsCacheAndCookiesInsideCordova() throws Exception {
        // Left unattached: attaching an AppCompatActivity needs the app's compiled resources.
        AppCompatActivity activity = new AppCompatActivity();
        CordovaPreferences preferences = new CordovaPreferences();
        WebviewCleaner cleaner = new WebviewCleaner();
        // privateInitialize wires the plugin to a Cordova interface and web view built on
        // Robolectric, with the activity never started.
        cleaner.privateInitialize("WebviewCleaner", new CordovaInterfaceImpl(activity),
                new CordovaWebViewImpl(new SystemWebViewEngine(context, preferences)), preferences);
        List<PluginResult> results = new ArrayList<>();
        List<PluginResult> secondResults = new ArrayList<>();
        CallbackContext callback = collectingInto(results);

        assertTrue(cleaner.execute("clearCache", new JSONArray(), callback));
        // A second request queued before the first one runs gets its own answer.
        assertTrue(cleaner.execute("clearCache", new JSONArray(), collectingInto(secondResults)));
        // Both clearCache calls returned true yet no result exists, so the work is posted to the
        // main looper and answered only when it idles.
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(1, secondResults.size());
        assertTrue(cleaner.execute("clearCookies", new JSONArray(), callback));
        // clearCookies is accepted, but clearAll is not, so execute returns false and adds no
        // result.
        assertFalse(cleaner.execute("clearAll", new JSONArray(), callback));
        shadowOf(Looper.getMainLooper()).idle();
        // One clearCache and one clearCookies answer on the shared callback, each with OK status.
        assertEquals(2, results.size());
        for (PluginResult result : results) {
            assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        }
    }
}
