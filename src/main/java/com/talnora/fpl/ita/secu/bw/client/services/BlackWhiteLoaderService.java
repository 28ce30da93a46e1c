/*
 * Brings the library up when the service is started: it loads the library unless it is already
 * loaded, initializes it, and then stops. The job service calls the same static routine, so both
 * entry points share one path.
 */
package com.talnora.fpl.ita.secu.bw.client.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talnora.fpl.ita.secu.bw.client.BWLogger;
import com.talnora.fpl.ita.secu.bw.client.BlackWhiteAPI;
import com.talnora.fpl.ita.secu.bw.client.exceptions.BlackWhiteException;

/**
 * Loads and initializes the library when started.
 */
public class BlackWhiteLoaderService extends Service {

    private static final BWLogger logger = BWLogger.getLogger(BlackWhiteLoaderService.class);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        loadAndInit(this);
        // Passing the start id stops the service only if no newer start has arrived;
        // START_NOT_STICKY keeps the system from restarting the service after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Loads the library unless it is loaded, then initializes it. */
    static void loadAndInit(Service service) {
        try {
            if (!BlackWhiteAPI.isLoaded()) {
                BlackWhiteAPI.load(service.getApplicationContext());
            }
            // init runs even when the library was already loaded, and its result is only logged; a
            // library exception from either step is logged and swallowed.
            logger.debug("BW_API, loader: init returned " + BlackWhiteAPI.init(service.getApplicationContext()));
        } catch (BlackWhiteException e) {
            logger.error("BW_API, loader: load or init failed", e);
        }
    }
}
