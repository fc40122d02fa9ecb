/*
 * Checks what the launcher opens: a seven-row drawer ending in Settings, QuotesFragment under tag
 * "tag", the ad view and the notifications channel. Once the quotes load, it shows quote 0 by Ada
 * Stone at 1/5.
 */
package com.lorretia.malcolmxquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.widget.ListView;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void launcherOpensDrawerAndQuotesScreen() throws Exception {
        MainActivity activity = launch(null).get();

        ListView drawer = activity.findViewById(R.id.left_drawer);
        assertEquals(7, drawer.getAdapter().getCount());
        assertEquals("Settings", drawer.getAdapter().getItem(6));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tag") instanceof QuotesFragment);
        assertNotNull(activity.findViewById(R.id.adview));
        assertNotNull(context.getSystemService(NotificationManager.class)
                .getNotificationChannel("com.lorretia.malcolmxquotes.notifications"));

        waitVisible(activity, R.id.success_view);
        // The quote container must have been laid out with a positive height next to the banner.
        assertTrue("the banner leaves the quote room", activity.findViewById(R.id.container).getHeight() > 0);
        assertEquals(QuotesTest.QUOTES.get(0), text(activity, R.id.textView1));
        assertEquals("Ada Stone", text(activity, R.id.textView2));
        assertEquals("1/5", text(activity, R.id.textViewProgress));
    }
}
