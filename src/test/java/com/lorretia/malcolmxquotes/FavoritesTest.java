/*
 * Tests saving quotes through the star menu item, the favorites screen at drawer position 2, and
 * sharing. Each test starts on the quotes screen with quote 0 shown. The favorites file
 * data/favorites.json under the app's files directory is the saved state. favorites() parses it
 * with Gson into quote texts, which are compared against QuotesTest.QUOTES by position. star()
 * reads which star drawable the activity's menu would show right now.
 */
package com.lorretia.malcolmxquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.PopupMenu;

import com.google.gson.Gson;
import com.lorretia.malcolmxquotes.pojos.QDatabase;
import com.lorretia.malcolmxquotes.pojos.Quotes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class FavoritesTest extends AppTestBase {
    /**
     * Kept as a controller so a test can pause and resume this activity around a second one.
     */
    private ActivityController<? extends MainActivity> main;
    private MainActivity activity;

    @Before
    public void openQuotes() throws Exception {
        main = launch(null);
        activity = main.get();
        // Waits until the quotes have loaded, so quote 0 is on screen before any test touches the
        // menu.
        waitVisible(activity, R.id.success_view);
    }

    private void menu(int id) {
        // clickMenuItem calls the activity's onOptionsItemSelected. The idle then runs any work
        // that call posted.
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void next() {
        // imageButton2 is the next button; QuotesTest shows it moving from 1/5 to 2/5.
        activity.findViewById(R.id.imageButton2).performClick();
    }

    private int star() {
        // A new PopupMenu with no anchor serves only as an empty Menu. Running onCreateOptionsMenu
        // and then onPrepareOptionsMenu on it shows the icon the activity would set for the shown
        // quote.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        // getCreatedFromResId gives the drawable resource the icon was loaded from, which is
        // compared with ic_star_filled or ic_star_unfilled.
        return shadowOf(menu.findItem(R.id.save).getIcon()).getCreatedFromResId();
    }

    private File favoritesFile() {
        // The directory "data" and the file "favorites.json" under getFilesDir, the same
        // folder/file layout the app's internal storage uses.
        return new File(context.getFilesDir(), "data/favorites.json");
    }

    private List<String> favorites() throws Exception {
        List<String> quotes = new ArrayList<>();
        // Files.readAllBytes throws if the file does not exist, so this may only run after a save
        // has written it.
        for (Quotes quote : new Gson().fromJson(new String(Files.readAllBytes(favoritesFile().toPath())),
                QDatabase.class).getQuotes()) {
            quotes.add(quote.getQuote_full());
        }
        return quotes;
    }

    private List<String> quotes(int... positions) {
        List<String> quotes = new ArrayList<>();
        for (int position : positions) {
            // Positions index QUOTES. With no positions the list is empty, which is what a file
            // holding zero quotes parses to.
            quotes.add(QuotesTest.QUOTES.get(position));
        }
        return quotes;
    }

    @Test
    public void starSavesAndUnsavesTheShownQuote() throws Exception {
        // Saves quote 0, the quote shown at start.
        menu(R.id.save);
        assertEquals(quotes(0), favorites());
        assertEquals(R.drawable.ic_star_filled, star());

        // Saving the same quote again removes it; the file stays, holding an empty list.
        menu(R.id.save);
        assertEquals(quotes(), favorites());
        assertEquals(R.drawable.ic_star_unfilled, star());

        menu(R.id.save);
        next();
        // After moving to quote 1, the star shows unfilled even though quote 0 is saved, so the
        // icon follows the shown quote.
        assertEquals(R.drawable.ic_star_unfilled, star());
        menu(R.id.save);
        // Favorites keep the order they were saved in: quote 0, then quote 1.
        assertEquals(quotes(0, 1), favorites());
    }

    @Test
    public void favoritesScreenBrowsesAndDeletesSavedQuotes() throws Exception {
        drawer(activity, 2);
        // With nothing saved, the favorites screen shows this message in place of a quote.
        assertEquals("No favorites saved", text(activity, R.id.textView1));

        drawer(activity, 0);
        // Returning to the quotes screen reloads it, so the test must wait for the quotes again.
        waitVisible(activity, R.id.success_view);
        menu(R.id.save);
        next();
        menu(R.id.save);
        drawer(activity, 2);
        assertEquals(QuotesTest.QUOTES.get(0), text(activity, R.id.textView1));
        // Progress is shown as position/count; the screen opens on the first favorite.
        assertEquals("1/2", text(activity, R.id.textViewProgress));
        // imageButton1 goes back, and from the first favorite it wraps to the last, giving 2/2.
        // The following next wraps forward to the first.
        activity.findViewById(R.id.imageButton1).performClick();
        assertEquals("2/2", text(activity, R.id.textViewProgress));
        next();
        assertEquals(QuotesTest.QUOTES.get(0), text(activity, R.id.textView1));
        next();
        assertEquals(QuotesTest.QUOTES.get(1), text(activity, R.id.textView1));

        // Unsaving on this screen removes the shown quote 1. The screen then shows the remaining
        // quote 0 as 1/1.
        menu(R.id.save);
        assertEquals(quotes(0), favorites());
        assertEquals(QuotesTest.QUOTES.get(0), text(activity, R.id.textView1));
        assertEquals("1/1", text(activity, R.id.textViewProgress));
        menu(R.id.save);
        assertEquals(quotes(), favorites());
        // Removing the last favorite brings back the empty-list message.
        assertEquals("No favorites saved", text(activity, R.id.textView1));

        // a quote saved in another MainActivity shows here when this one resumes
        main.pause();
        // A second MainActivity saves quote 0 to the same file while the first is paused.
        MainActivity other = launch(null).get();
        waitVisible(other, R.id.success_view);
        shadowOf(other).clickMenuItem(R.id.save);
        // Resuming makes the favorites screen reread the file, so it picks up the other activity's
        // save.
        main.resume();
        assertEquals(QuotesTest.QUOTES.get(0), text(activity, R.id.textView1));
        assertEquals("1/1", text(activity, R.id.textViewProgress));
    }

    @Test
    public void nextWrapsAroundPastManyFavorites() throws Exception {
        // Writes 200 favorites straight to the file, each with only quote_full set, e.g. "q0"
        // through "q199".
        QDatabase saved = new QDatabase();
        for (int i = 0; i < 200; i++) {
            saved.getQuotes().add(new Gson().fromJson("{\"quote_full\":\"q" + i + "\"}", Quotes.class));
        }
        File file = favoritesFile();
        // The data folder may not exist yet because nothing has been saved in this test.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new Gson().toJson(saved).getBytes());
        drawer(activity, 2);
        // From the first of 200, previous wraps to 200/200. next then wraps from the last back to
        // q0 at 1/200.
        activity.findViewById(R.id.imageButton1).performClick();
        assertEquals("200/200", text(activity, R.id.textViewProgress));
        next();
        assertEquals("q0", text(activity, R.id.textView1));
        assertEquals("1/200", text(activity, R.id.textViewProgress));
    }

    @Test
    public void starOnQuotesScreenAfterFavoritesActsOnTheShownQuote() throws Exception {
        menu(R.id.save);
        drawer(activity, 2);
        // Going to favorites and back to quotes must still leave the star reflecting quote 0's
        // saved state.
        drawer(activity, 0);
        waitVisible(activity, R.id.success_view);
        assertEquals(R.drawable.ic_star_filled, star());

        // Unsaving here removes quote 0, the quote on screen, and leaves the file empty.
        menu(R.id.save);
        assertEquals(quotes(), favorites());
        assertEquals(R.drawable.ic_star_unfilled, star());
    }

    @Test
    public void shareSendsTheQuoteAndTheStoreLink() {
        // Moves to quote 1 first, so the shared text must start with the shown quote rather than
        // quote 0.
        next();
        menu(R.id.share);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(QuotesTest.QUOTES.get(1)));
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=com.lorretia.malcolmxquotes"));
    }
}
