/*
 * Connects a JobCallbackService to the platform JobScheduler. The constructor wraps the callback
 * in a JobServiceEngine that forwards onStartJob and onStopJob to it, getBinder exposes that
 * engine's binder, and finishJob reports completion with no reschedule. The static
 * schedulePeriodic and cancelJob both use JOB_ID, so a new schedule replaces the earlier job and
 * cancel removes it.
 */
package com.talratia.taz.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobServiceEngine;
import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.talratia.taz.resources.StringResource;

public final class JobServiceBridge {
	static int JOB_ID = 9841230;
	private static final String tag = StringResource.tag_taz.value();
	private JobCallbackService callback;
	private JobServiceEngine engine;
	
	public JobServiceBridge(JobCallbackService callBack) {
		this.callback = callBack;
		// With a null callback the engine stays null, and getBinder and finishJob then throw
		// NullPointerException.
		if (callBack == null)
			return;
		engine = new JobServiceEngine(callback) {

			@Override
			public final boolean onStartJob(
					final JobParameters jobParameters) {
				return callback.onStartJob(jobParameters);

			}

			@Override
			public final boolean onStopJob(JobParameters jobParameters) {
				return callback.onStopJob(jobParameters);
			}
		};
	}

	public  final IBinder getBinder() {
		return engine.getBinder();
	}

	public static void schedulePeriodic(final Context context,
			final Class serviceClass, final long time) {
		// The component must name a job service that the app declares, or the scheduler rejects
		// the job.
		JobInfo.Builder builder = new JobInfo.Builder(JOB_ID,
				new ComponentName(context, serviceClass));
		// time is the repeat interval in milliseconds.
		builder.setPeriodic(time);
		JobInfo jobInfo = builder.build();
		JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		jobScheduler.schedule(jobInfo);	
	}
	public final void finishJob(JobParameters jobParameters) {
		// false tells the scheduler that this run needs no retry.
		engine.jobFinished(jobParameters, false);
	}
	public static void cancelJob(final Context context) {
		JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		jobScheduler.cancel(JOB_ID);	
	}
}
