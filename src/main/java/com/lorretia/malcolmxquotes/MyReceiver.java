/*
 * Reapplies the key_notifications preference on each broadcast it receives. It schedules the daily
 * QuoteJob when the value is true or absent, and otherwise cancels every job. Its scheduleJob
 * builds the same periodic request as MainActivity.scheduleJob.
 */
package com.lorretia.malcolmxquotes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

public class MyReceiver extends BroadcastReceiver {
    public static void scheduleJob(long interval) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putLong("timeStarted", System.currentTimeMillis());

        new JobRequest.Builder(QuoteJob.TAG)
                .setPeriodic(interval)
                .setRequirementsEnforced(true)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequiresCharging(false)
                .setUpdateCurrent(true)
                .setRequiresDeviceIdle(false)
                .setExtras(extras)
                .build()
                .schedule();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                        .getBoolean("key_notifications", true))
        {
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, a one-day period, the same interval
            // MainActivity uses.
            scheduleJob(24 * 60 * 60 * 1000);

        } else {
            JobManager.instance().cancelAll();
        }
    }
}
