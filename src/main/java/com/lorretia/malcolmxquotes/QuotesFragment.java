/*
 * Downloads the quote list as JSON, parses it with Gson into a QDatabase, and lets the user step
 * through it with next, previous and random buttons. onCreate reads the starting index from the
 * arguments, and onViewCreated shows the progress state and starts the request. The response
 * handler then fills the text views, wires the buttons, and reports the database and current index
 * to MainActivity. The shared position field is the index every button reads and updates, and
 * limit is the list size it wraps against. onPause and onResume toggle viewActive, so a response
 * that arrives while paused is dropped and the error view is shown instead.
 */
package com.lorretia.malcolmxquotes;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorretia.malcolmxquotes.pojos.QDatabase;
import com.lorretia.malcolmxquotes.pojos.Quotes;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuotesFragment extends Fragment {
	/**
	 * Index of the shown quote; each button handler changes it and passes it to
	 * MainActivity.changeQuote.
	 */
	private Integer position = 0;
	private int fav;
	/**
	 * Number of quotes in the downloaded list, used as the wrap bound for navigation.
	 */
	private int limit;

	private ProgressBar progressBar;
	private View errorView;
	private View successView;
	/**
	 * -11 marks that no starting index was read; onSuccess then treats it as index 0.
	 */
	private int fromPosition = -11;
	private QDatabase qDatabase;
	/**
	 * Cleared in onPause and set in onResume; onSuccess ignores the response unless it is true.
	 */
	private boolean viewActive = true;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
		// getArguments() returns null when the fragment was created without a bundle, and the
		// catch then keeps fromPosition at -11; a bundle without "pos" yields 0 from getInt
		// instead.
		this.fromPosition = getArguments().getInt("pos");
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_quote, container, false);
	}



	/**
	 * Starts an asynchronous GET. The view passed in is the fragment's root, used to look up the
	 * quote widgets once the response arrives. Each successful call, including each retry,
	 * registers the button listeners again.
	 */
	public void getQuotes(final View view){
		AsyncHttpClient client = new AsyncHttpClient();
		client.setUserAgent("MalcolmXQuotes/v4-Android");

		client.get("https://www.quotes-api.example/quotes/malcolm.json", new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A non-2xx status or a network error lands here and switches from the progress
				// state to the error view.
				progressBar.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				successView.setVisibility(View.GONE);
				Log.e("Error",statusCode+" | "+responseString);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Both a JSON object and a JSON array pass isJSONValid; anything else, or a
				// response arriving while paused, falls through to the error view.
				if(viewActive && isJSONValid(responseString)) {

					Gson gson = new Gson();
					qDatabase = gson.fromJson(responseString, QDatabase.class);

					final TextView quotes = view.findViewById(R.id.textView1);
					final TextView author = view.findViewById(R.id.textView2);
					ImageButton nextButton = view.findViewById(R.id.imageButton2);
					ImageButton previousButton = view.findViewById(R.id.imageButton1);
					Button randomButton = view.findViewById(R.id.button1);
					final TextView progress = view.findViewById(R.id.textViewProgress);

					if(fromPosition == -11){
						fromPosition = 0;
					}
					// Navigation starts at the index passed in the arguments, or at 0 when none
					// was given.
					position = fromPosition;


					if (qDatabase != null) {
						progressBar.setVisibility(View.GONE);
						errorView.setVisibility(View.GONE);
						successView.setVisibility(View.VISIBLE);
						limit = qDatabase.getQuotes().size();

						// The displayed counter is one-based: index 0 of 12 shows "1/12".
						progress.setText((position+1)+"/"+String.valueOf(limit));
						((MainActivity) getActivity()).syncDatabase(qDatabase, position);
						((MainActivity) getActivity()).changeQuote(position, false);

						nextButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Pre-increment, then wrap: with limit 5, position 4 becomes 5,
								// equals limit and resets to 0.
								if (++position == limit) {
									position = 0;
								}
								try {
									quotes.setText(qDatabase.getQuotes().get(position).getQuote_full());
									author.setText(qDatabase.getQuotes().get(position).getAuthor());

									progress.setText((position + 1) + "/" + String.valueOf(limit));
								}
								catch (Exception e){
									// If the lookup throws, for example when the starting index
									// lay beyond the list, the view falls back to the first quote.
									position = 0;
									quotes.setText(qDatabase.getQuotes().get(position).getQuote_full());
									author.setText(qDatabase.getQuotes().get(position).getAuthor());
									progress.setText((position + 1) + "/" + String.valueOf(limit));
								}


								((MainActivity) getActivity()).changeQuote(position, false);
							}
						});
						previousButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								// Stepping back from 0 gives -1, which wraps to limit - 1, the
								// last quote.
								if (--position < 0) {
									position = limit - 1;
								}
								quotes.setText(qDatabase.getQuotes().get(position).getQuote_full());
								author.setText(qDatabase.getQuotes().get(position).getAuthor());
								progress.setText((position + 1) + "/" + String.valueOf(limit));
								((MainActivity) getActivity()).changeQuote(position, false);
							}
						});

						randomButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// randInt is inclusive at both ends, so this picks any index from
								// 0 to limit - 1.
								position = randInt(0, limit - 1);
								quotes.setText(qDatabase.getQuotes().get(position).getQuote_full());
								author.setText(qDatabase.getQuotes().get(position).getAuthor());
								progress.setText((position + 1) + "/" + String.valueOf(limit));
								((MainActivity) getActivity()).changeQuote(position, false);
							}
						});

						// Shows the starting quote; the listeners above only update the text on
						// later clicks.
						quotes.setText(qDatabase.getQuotes().get(position).getQuote_full());
						author.setText(qDatabase.getQuotes().get(position).getAuthor());
					}
					else{
						progressBar.setVisibility(View.GONE);
						errorView.setVisibility(View.VISIBLE);
						successView.setVisibility(View.GONE);
					}
				}
				else{
					progressBar.setVisibility(View.GONE);
					errorView.setVisibility(View.VISIBLE);
					successView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		progressBar = view.findViewById(R.id.progressBar);
		errorView = view.findViewById(R.id.error_view);
		successView = view.findViewById(R.id.success_view);
		progressBar.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		successView.setVisibility(View.GONE);
		// The request is asynchronous, so the progress state set above stays until one of its
		// callbacks replaces it.
		getQuotes(view);

		final Button retryBtn = view.findViewById(R.id.buttonRetry);
		retryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View entry) {
				// Restarts the download and puts the screen back into the progress state until the
				// new response is handled.
				getQuotes(view);
				progressBar.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				successView.setVisibility(View.GONE);
			}
		});





	}

	/**
	 * Returns a uniform value in [min, max]: min 0 and max 4 call nextInt(5), which gives 0 to 4.
	 * max must be at least min, since nextInt throws IllegalArgumentException for a bound of 0 or
	 * less.
	 */
	public static int randInt(int min, int max) {

		Random rand = new Random();
		return rand.nextInt((max - min) + 1) + min;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

	}


	@Override
	public void onResume() {
		viewActive = true;
		super.onResume();
	}

	/**
	 * Returns true when the text parses as a JSON object or, failing that, as a JSON array; only a
	 * string that is neither returns false.
	 */
	public boolean isJSONValid(String test) {
		try {
			new JSONObject(test);
		} catch (JSONException ex) {
			// not an object, accept a JSON array as well
			try {
				new JSONArray(test);
			} catch (JSONException ex1) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onPause() {
		viewActive = false;
		super.onPause();
	}
}
