/*
 * Tests the quotes screen against the five quotes the server serves from stubs/quotes.json. It
 * covers wrap-around next and previous, random, a failed load with retry, a body that is not JSON,
 * a start position passed in the extras, and the search fragment at drawer position 1. Tests that
 * swap servers assign the new one to the field, so AppTestBase stops it afterwards.
 */
package com.lorretia.malcolmxquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import quotesapi.QuotesServer;

public class QuotesTest extends AppTestBase {
    /**
     * Must list the served quotes in file order: index i is shown as progress (i+1)/5, and other
     * tests use this list too.
     */
    static final List<String> QUOTES = Arrays.asList(
            "A lamp carried by one lights the road for many.",
            "Tomorrow is built from the bricks we lay today.",
            "Nobody climbs a mountain by staring at it.",
            "Speak plainly, and the truth will carry itself.",
            "A river keeps its course by moving.");

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // The idle runs work posted by the click before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nextAndPreviousWrapAroundAndRandomShowsAQuoteOfTheFile() throws Exception {
        MainActivity activity = launch(null).get();
        waitVisible(activity, R.id.success_view);

        // imageButton1 is previous. From the first quote it wraps to the last, quote 4 by Ben
        // Rivers, at 5/5.
        click(activity, R.id.imageButton1);
        assertEquals(QUOTES.get(4), text(activity, R.id.textView1));
        assertEquals("Ben Rivers", text(activity, R.id.textView2));
        assertEquals("5/5", text(activity, R.id.textViewProgress));
        // imageButton2 is next, and from 5/5 it wraps to 1/5.
        click(activity, R.id.imageButton2);
        assertEquals(QUOTES.get(0), text(activity, R.id.textView1));
        assertEquals("1/5", text(activity, R.id.textViewProgress));
        click(activity, R.id.imageButton2);
        assertEquals(QUOTES.get(1), text(activity, R.id.textView1));
        assertEquals("2/5", text(activity, R.id.textViewProgress));

        // button1 picks a random quote, so the test checks only that the quote is one of QUOTES
        // and that the progress matches its index.
        click(activity, R.id.button1);
        int shown = QUOTES.indexOf(text(activity, R.id.textView1));
        assertTrue(shown >= 0);
        assertEquals((shown + 1) + "/5", text(activity, R.id.textViewProgress));
    }

    @Test
    public void failedLoadShowsErrorAndRetryLoadsAgain() throws Exception {
        // Stopped before launch so the first load fails.
        server.stop();
        MainActivity activity = launch(null).get();
        waitVisible(activity, R.id.error_view);

        // A new server on the same port. It is stored in the field so the @After hook stops it.
        server = QuotesServer.start();
        activity.findViewById(R.id.buttonRetry).performClick();
        // Retry shows the progress bar at once, before any idle lets the load run.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        waitVisible(activity, R.id.success_view);
        assertEquals(QUOTES.get(0), text(activity, R.id.textView1));
    }

    @Test
    public void bodyThatIsNotJsonShowsError() throws Exception {
        Path body = Files.createTempFile("quotes", ".json");
        Files.write(body, "<html>Service unavailable</html>".getBytes());
        server.stop();
        // Serves the HTML file as the quotes body. Parsing it as JSON fails, which must lead to
        // the error view.
        server = new QuotesServer(body);
        MainActivity activity = launch(null).get();
        waitVisible(activity, R.id.error_view);
        assertEquals(View.GONE, activity.findViewById(R.id.success_view).getVisibility());
    }

    @Test
    public void startedWithPositionOpensThatQuote() throws Exception {
        Bundle extras = new Bundle();
        // The position is used only with hasPosition true, as in the notification tap intent.
        // Position 3 opens quote 3 at 4/5.
        extras.putBoolean("hasPosition", true);
        extras.putInt("position", 3);
        MainActivity activity = launch(extras).get();
        waitVisible(activity, R.id.success_view);
        assertEquals(QUOTES.get(3), text(activity, R.id.textView1));
        assertEquals("4/5", text(activity, R.id.textViewProgress));
    }

    private static void waitLoaded(final SearchFragment search) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-null qDatabase is how these tests tell that the search fragment has its
                // quotes.
                return search.qDatabase != null;
            }
        });
    }

    @Test
    public void searchFiltersByAuthorOrTextAndOpensTheTappedQuote() throws Exception {
        final MainActivity activity = launch(null).get();
        drawer(activity, 1);
        // The search fragment is added under the tag "tag1".
        final SearchFragment search =
                (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("tag1");
        waitLoaded(search);
        EditText filter = activity.findViewById(R.id.filterText);
        ListView list = activity.findViewById(R.id.search_listview);

        // The filter ignores case and matches the author as well as the quote. "ben RIVERS" gives
        // two rows, and row 1 is quote 4.
        filter.setText("ben RIVERS");
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(QUOTES.get(4), ((TextView) row.findViewById(R.id.tv_quote)).getText().toString());
        assertEquals("Ben Rivers", ((TextView) row.findViewById(R.id.tv_author)).getText().toString());

        // "TOMORROW" matches only quote 1. Tapping it opens the quotes screen at that quote, 2/5.
        filter.setText("TOMORROW");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        waitVisible(activity, R.id.success_view);
        assertEquals(QUOTES.get(1), text(activity, R.id.textView1));
        assertEquals("2/5", text(activity, R.id.textViewProgress));
    }

    @Test
    public void leavingSearchBeforeTheQuotesArriveKeepsTheAppRunning() throws Exception {
        MainActivity activity = launch(null).get();
        // the drawer is clicked without drawer(), which would idle the looper and let the quotes arrive
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // executePendingTransactions commits each fragment switch at once without running other
        // queued work, so the search fragment is gone before its load returns.
        drawer.performItemClick(null, 1, 1);
        activity.getSupportFragmentManager().executePendingTransactions();
        final SearchFragment search =
                (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("tag1");
        drawer.performItemClick(null, 0, 0);
        activity.getSupportFragmentManager().executePendingTransactions();
        // Its load still completes into the removed fragment. The quotes screen must then load
        // normally and show quote 0.
        waitLoaded(search);
        waitVisible(activity, R.id.success_view);
        assertEquals(QUOTES.get(0), text(activity, R.id.textView1));
    }
}
