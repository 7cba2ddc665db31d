/*
 * The job that Notification.openNotice schedules from Android O on: when it runs, it shows the
 * notification whose texts its extras carry, with the job id as the tag.
 */
package com.zenbevio.csharp;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PersistableBundle;

public class AlarmService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        PersistableBundle extras = params.getExtras();
        NoticeReceiver.show(this, params.getJobId(), extras.getString("content"),
                extras.getString("btnText"), extras.getString("titleText"));
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
