package com.talratia.taz.service;

import android.app.Service;
import android.app.job.JobParameters;

/**
 * A service that receives the job start and stop events of a JobServiceBridge.
 */
public abstract class JobCallbackService extends Service {

    /** @return whether the job goes on after this call, as JobService.onStartJob */
    public abstract boolean onStartJob(JobParameters jobParameters);

    /** @return whether the job is to be rescheduled, as JobService.onStopJob */
    public abstract boolean onStopJob(JobParameters jobParameters);
}
