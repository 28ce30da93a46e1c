/*
 * A receiver that does no work itself and, on any broadcast, hands off to the job scheduler so the
 * loading runs as a scheduled job.
 */
package com.talnora.fpl.ita.secu.bw.client.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnora.fpl.ita.secu.bw.client.BWLogger;
import com.talnora.fpl.ita.secu.bw.client.services.BlackWhiteLoaderService;

/**
 * Used to start services
 */
public class BlackWhiteBroadcastReceiver extends BroadcastReceiver {
     private static final BWLogger logger = BWLogger.getLogger(BlackWhiteLoaderService.class);
	@Override
	public void onReceive(Context context, Intent intent) {
        logger.debug("BW_API, BroadcastReceiver: Use of BlackWhiteJobScheduler");
        // The intent is ignored, so every broadcast that reaches this receiver schedules the same
        // job.
        BlackWhiteJobScheduler.scheduleJob(context);
	}
}
