/*
 * Runs as the periodic background job. When key_notifications is on, it fetches a JSON quote list
 * synchronously over HTTP, picks one at random and posts a notification. Tapping it opens
 * MainActivity with that index and hasPosition=true. The notification_day preference gates
 * posting: any value other than 5 allows a post, and each successful post writes 5, the only value
 * this class stores. A failed request posts nothing and changes no state.
 */
package com.lorretia.malcolmxquotes;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import br.com.goncalves.pugnotification.notification.PugNotification;

import com.lorretia.malcolmxquotes.pojos.QDatabase;
import com.lorretia.malcolmxquotes.pojos.Quotes;
import com.evernote.android.job.Job;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.util.Random;

public class QuoteJob extends Job
{
    public static final String TAG = "quotes_tag";

    /**
     * Set at the start of every onRunJob; the request callback uses it to build the notification
     * intent.
     */
    Context context;

    /**
     * Created in onRunJob before the request is made, so the success callback can store
     * notification_day.
     */
    SharedPreferences.Editor editor;

    int freq;

    boolean error = false;
    @Override
    protected Result onRunJob(Params params) {
        Log.d(TAG, "Running Job " + params.getId() + " On Thread: " + Thread.currentThread().getName());

        context = getContext();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext());

        editor = prefs.edit();

        // Defaults to true, matching MainActivity and MyReceiver, so a missing preference still
        // allows notifications.
        boolean enabled = prefs.getBoolean("key_notifications", true);

        // Defaults to 0, so a first run with no stored value is allowed to post.
        final int whichDay = prefs.getInt("notification_day", 0);

        if(enabled)
        {
            // SyncHttpClient blocks until the response handler has run, so any notification is
            // posted before onRunJob returns. SUCCESS is returned whatever the HTTP result.
            getQuotes(whichDay);

            Log.e("notifications enabled", "enabled " + enabled + " | " + whichDay);

        } else {

            Log.e("notifications disabled", "disabled " + enabled + " | " + whichDay);
        }

        return Result.SUCCESS;
    }

    public void getQuotes(final int whichDay) {
        SyncHttpClient client = new SyncHttpClient();

        client.setUserAgent("MalcolmXQuotes/v4-Android");

        client.get("https://quotes.example/quotes/malcolm.json",
                new AsyncHttpResponseHandler(true) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response)
                    {
                        Log.e("onSuccess", "YAY");

                        String str = new String(response);

                        QDatabase db = new Gson().fromJson(str, QDatabase.class);

                        Log.e(TAG, "Size: " + db.getQuotes().size());

                        if (whichDay != 5) {
                            // quote's position in the json document
                            int cPos = randInt(0, db.getQuotes().size() - 1);

                            String quote = db.getQuotes().get(cPos)
                                    .getQuote_full();

                            Intent resultIntent = new Intent(getContext(),
                                                            MainActivity.class);

                            // MainActivity.onCreate reads these two extras and passes the index to
                            // QuotesFragment as pos.
                            resultIntent.putExtra("position", cPos);

                            resultIntent.putExtra("hasPosition", true);

                            // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                            // refreshes its extras on each post.
                            PendingIntent resultPendingIntent = PendingIntent.getActivity(
                                    getContext(), 1,
                                    resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            PugNotification.with(getContext())
                                    .load()
                                    .notificationChannelId("com.lorretia.malcolmxquotes.notifications")
                                    .title("Malcolm X Quotes Quote")
                                    .message(quote)
                                    .click(resultPendingIntent)
                                    .bigTextStyle(db.getQuotes().get(cPos).getQuote_full())
                                    .smallIcon(R.mipmap.ic_launcher)
                                    .largeIcon(R.mipmap.ic_launcher)
                                    .flags(Notification.DEFAULT_ALL)
                                    .ongoing(false)
                                    .simple()
                                    .build();

                            // Writing 5 makes later runs skip posting. commit writes
                            // synchronously, which is acceptable on the job's background thread.
                            editor.putInt("notification_day", 5);

                            editor.commit();
                        }
                    }

                    // A failed request leaves notification_day unchanged, so the next scheduled
                    // run tries again.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable error) {
                    }
                });
    }

    /**
     * Same inclusive range as MainActivity.randInt: randInt(0, 9) calls nextInt(10), which gives 0
     * to 9.
     */
    public static int randInt(int min, int max) {
        Random rand = new Random();
        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        return rand.nextInt((max - min) + 1) + min;
    }
}
