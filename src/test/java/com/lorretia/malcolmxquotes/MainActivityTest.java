/*
 * Tests the cookie dialog and the drawer rows that leave the app. Whether the dialog appears
 * depends on the default time zone and the SIM and network country codes. TimeZone.setDefault
 * changes the whole JVM, so each test restores the previous zone in finally and keeps other tests
 * unaffected. termsAccepted reads the flag that closing the dialog stores.
 */
package com.lorretia.malcolmxquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.TimeZone;

public class MainActivityTest extends AppTestBase {
    private boolean termsAccepted() {
        // The private localPreferences file; the flag reads false until something writes it.
        return context.getSharedPreferences("localPreferences", Context.MODE_PRIVATE)
                .getBoolean("termsAccepted", false);
    }

    @Test
    public void cookieHintShowsUntilClosed() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // With this zone, the dialog appears on first launch.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            launch(null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Cookies", shadowOf(dialog).getTitle().toString());
            // The neutral button closes the dialog and stores termsAccepted as true.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(termsAccepted());

            // Clears the remembered latest dialog, so a null afterwards proves the second launch
            // showed none.
            ShadowAlertDialog.reset();
            launch(null);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void cookieHintByCountryAndTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        ShadowTelephonyManager telephony =
                shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        try {
            // US zone, SIM and network together: no dialog.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            telephony.setSimCountryIso("us");
            telephony.setNetworkCountryIso("us");
            launch(null);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            // Only the SIM country changes to fr, and that alone makes the dialog appear.
            telephony.setSimCountryIso("fr");
            launch(null);
            assertEquals("Cookies", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void drawerLinksAndAbout() throws Exception {
        MainActivity activity = launch(null).get();
        drawer(activity, 3);
        // Row 3 opens the developer page and row 4 the app's market page, both as ACTION_VIEW. Row
        // 5 shows the credits in a dialog.
        Intent moreApps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals("market://developer?id=SampleStudio", moreApps.getDataString());
        drawer(activity, 4);
        assertEquals("market://details?id=com.lorretia.malcolmxquotes",
                shadowOf(activity).getNextStartedActivity().getDataString());

        drawer(activity, 5);
        assertEquals(context.getString(R.string.credits),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void rateFallsBackToTheWebLinkWithoutMarketApp() throws Exception {
        String web = "http://play.google.com/store/apps/details?id=com.lorretia.malcolmxquotes";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web link resolves to an activity; the market link resolves to none.
        shadowOf(context.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        MainActivity activity = launch(null).get();
        // With checkActivities(true), starting an intent that no activity resolves throws
        // ActivityNotFoundException. The rate row therefore has to fall back to the web link.
        shadowOf(activity.getApplication()).checkActivities(true);
        drawer(activity, 4);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
