/*
 * Base for the Robolectric tests: each test gets its own QuotesServer, started before it and
 * stopped after it, plus helpers that drive MainActivity. launch resolves the package's launcher
 * intent to a MainActivity class and takes it through setup, so the activity is created, started,
 * resumed and visible. Quotes arrive from the network off the main thread. idleUntil and
 * waitVisible therefore poll, running queued main-looper work between polls. text and drawer read
 * a view or click a drawer row.
 */
package com.lorretia.malcolmxquotes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import quotesapi.QuotesServer;

/** Starts the quotes API stand-in, and the app as its launcher does, and waits on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The Robolectric application, used by subclasses for preferences, files, the package manager
     * and system services.
     */
    protected final Context context = RuntimeEnvironment.getApplication();
    protected QuotesServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server for every test. Tests may stop it, or put a new one in this field, before
        // the test ends.
        server = QuotesServer.start();
    }

    @After
    public void stopServer() {
        // Stops whatever server the field holds at the end, so a replacement a test assigned is
        // the one shut down.
        server.stop();
    }

    /**
     * Null extras adds nothing to the intent. asSubclass throws ClassCastException if the launcher
     * component is not a MainActivity. setup() runs create, start, postCreate, resume and visible
     * in that order.
     */
    protected ActivityController<? extends MainActivity> launch(Bundle extras) throws Exception {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        Class<? extends MainActivity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(MainActivity.class);
        return Robolectric.buildActivity(activity, intent).setup();
    }

    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Gives the condition 20 seconds of wall time before the final assertion fails the test.
        long end = System.currentTimeMillis() + 20000;
        // Each round runs the looper work posted so far, then sleeps 20 ms so background loads can
        // finish and post their results. A condition that is already true skips the loop entirely.
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more, so a result that arrives exactly at the deadline
        // still passes.
        assertTrue("timed out", condition.call());
    }

    protected static void waitVisible(final Activity activity, final int id) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View view = activity.findViewById(id);
                // isShown is false unless the view and every ancestor are visible and attached, so
                // a view inside a GONE container does not count.
                return view != null && view.isShown();
            }
        });
    }

    protected static String text(Activity activity, int id) {
        // Throws NullPointerException if no view has the id, and ClassCastException if the view is
        // not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void drawer(Activity activity, int position) {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // The row view is null, and the position doubles as the id. Idling afterwards runs the
        // posted work the click queues, such as a fragment switch, before the caller asserts.
        drawer.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
