package com.talnora.fpl.ita.secu.bw.client.services;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * The job that BlackWhiteJobScheduler schedules: loads and initializes the library, then finishes.
 */
public class BlackWhiteLoaderJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        BlackWhiteLoaderService.loadAndInit(this);
        jobFinished(params, false);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
