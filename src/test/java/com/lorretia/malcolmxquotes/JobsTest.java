/*
 * Tests the daily notification job kept by android-job's JobManager under QuoteJob.TAG. Resuming
 * MainActivity schedules it. It is cancelled when key_notifications is false, through the settings
 * switch followed by a resume, or through a boot broadcast. Running the job posts at most one
 * notification. runQuoteJob executes the single scheduled request at once through JobProxy.Common,
 * without waiting for the system scheduler.
 */
package com.lorretia.malcolmxquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Set;

public class JobsTest extends AppTestBase {
    /**
     * The default shared preferences, the file PreferenceActivity writes key_notifications to.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    private static Set<JobRequest> quoteJobs() {
        // Reads JobManager's singleton, so it needs the app to have created that instance first.
        return JobManager.instance().getAllJobRequestsForTag(QuoteJob.TAG);
    }

    private Job.Result runQuoteJob() {
        // Takes the first scheduled request. With none, next() throws NoSuchElementException, so
        // callers launch or resume before running the job.
        JobProxy.Common common = new JobProxy.Common(context, new JobCat("test"),
                quoteJobs().iterator().next().getJobId());
        // executeJobRequest runs the job on this thread and returns its Result.
        return common.executeJobRequest(common.getPendingRequest(true, true), null);
    }

    @Test
    public void settingsSwitchTurnsNotificationsOffAndResumeCancelsTheJob() throws Exception {
        ActivityController<? extends MainActivity> main = launch(null);
        assertEquals(1, quoteJobs().size());

        // Drawer row 6 is Settings; it starts an intent that is then used to build
        // SettingsActivity here.
        drawer(main.get(), 6);
        Intent settings = shadowOf(main.get()).getNextStartedActivity();
        SettingsActivity activity =
                Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        // Clicking list item 0 flips the notifications switch from its default true to false.
        activity.getListView().performItemClick(null, 0, 0);
        assertFalse(prefs.getBoolean("key_notifications", true));

        // The job is cancelled only when the activity goes through resume again and sees the
        // switch off.
        main.pause().resume();
        assertTrue(quoteJobs().isEmpty());
    }

    @Test
    public void resumeSchedulesTheDailyJobAndBootWithNotificationsOffCancelsIt() throws Exception {
        launch(null);
        Set<JobRequest> jobs = quoteJobs();
        assertEquals(1, jobs.size());
        assertTrue(jobs.iterator().next().isPeriodic());
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
        assertEquals(24 * 60 * 60 * 1000L, jobs.iterator().next().getIntervalMs());

        prefs.edit().putBoolean("key_notifications", false).commit();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The idle lets the boot receiver run before the job set is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quoteJobs().isEmpty());
    }

    @Test
    public void dailyJobPostsAQuoteOnceAndNothingWithoutServer() throws Exception {
        ActivityController<? extends MainActivity> main = launch(null);
        assertEquals(Job.Result.SUCCESS, runQuoteJob());

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("com.lorretia.malcolmxquotes.notifications", notification.getChannelId());
        String quote = notification.extras.getString(Notification.EXTRA_TEXT);
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), click.getComponent().getClassName());
        assertTrue(click.getBooleanExtra("hasPosition", false));
        // The tap intent carries the index of the posted quote text in QUOTES, so opening it shows
        // that quote.
        assertEquals(QuotesTest.QUOTES.indexOf(quote), click.getIntExtra("position", -1));
        // After posting, the job stores 5 as notification_day.
        assertEquals(5, prefs.getInt("notification_day", 0));

        notifications.cancelAll();
        // Resuming schedules the job again so it can run a second time. With notification_day
        // unchanged, it succeeds but posts nothing.
        main.pause().resume();
        assertEquals(Job.Result.SUCCESS, runQuoteJob());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Resetting notification_day clears that reason not to post. With the server stopped, the
        // fetch fails, and the job still reports SUCCESS while posting nothing.
        prefs.edit().putInt("notification_day", 0).commit();
        server.stop();
        main.pause().resume();
        assertEquals(Job.Result.SUCCESS, runQuoteJob());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
