/*
 * Periodic job that keeps CoreService alive. Each start command schedules a job for this class.
 * Each job run, at most once per minute of uptime, starts CoreService if it is not running and a
 * login is stored. When the system stops a job, a fresh one is scheduled in its place.
 */
package com.dravivan.sdklib.yueyunsdk.android;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.widget.Toast;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.ServiceHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class YueyunService extends JobService {

    /**
     * Minimum gap between two effective runs, measured with SystemClock.uptimeMillis, which does
     * not advance during deep sleep.
     */
    private static final long JOB_INTERVAL_MILLIS = 60 * 1000;

    /**
     * Incremented on every getJobInfo call, so each scheduled job gets a new id, counting from 0
     * for this service instance.
     */
    private int jobId = 0;

    /**
     * Zero until the first effective run, so the first run proceeds once uptime reaches one
     * minute.
     */
    private long lastTime;

    public JobInfo getJobInfo() {

        JobInfo.Builder builder = new JobInfo.Builder(jobId++,
                new ComponentName(this, YueyunService.class));
        //网络条件：任意网络
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        //设置设备重启后，执行该任务
        builder.setPersisted(true);
        //不需要充电
        builder.setRequiresCharging(false);

        builder.setRequiresDeviceIdle(false);

        builder.setPeriodic(1000);

        return builder.build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        YLog.d("onCreate()");
    }

    @Override
    public void onDestroy() {
        YLog.d("onDestroy()");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        YLog.d("onStartCommand() intent:" + intent.toString() + " flags:" + flags + " startId:" + startId);
        // Each start schedules a further job under the next id.
        scheduleJob(getJobInfo());
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        long now = SystemClock.uptimeMillis();
        boolean isExcute = false;
        // Example: with lastTime 0, a run at now 45,000 is skipped; one at 130,000 proceeds and
        // sets lastTime; one at 150,000 is then skipped because 20,000 is under 60,000.
        if (now - lastTime >= JOB_INTERVAL_MILLIS) {
            isExcute = true;
            lastTime = now;
            boolean isCoreServiceWork = ServiceHelper.isCoreServiceRunning(this);
            YLog.d("onStartJob() isCoreServiceWork:" + isCoreServiceWork);
            if (!isCoreServiceWork && YueyunClient.isLoginStatus(this)) {
                ServiceHelper.startCoreService(this);
                if(YueyunConfigs.IS_DEBUG){
                    Toast.makeText(this, "CoreService start", Toast.LENGTH_SHORT).show();
                    YLog.d("onStartJob() -- CoreService start");
                }
            }

        }
        // Per the JobService contract, true means the job is still in progress and false means it
        // is finished. The work above is done synchronously, so every run returns false.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        //再次唤醒
        scheduleJob(getJobInfo());
        // Returning false means the stopped job is not retried; the new job scheduled above
        // takes its place.
        return false;
    }

    public void scheduleJob(JobInfo jobInfo) {
        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo);
    }

}
