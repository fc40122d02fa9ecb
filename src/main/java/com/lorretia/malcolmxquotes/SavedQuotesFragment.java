/*
 * Shows the quotes the user saved, read through SimpleStorage from favorites.json in the "data"
 * directory of internal storage, with the same next, previous and random navigation as the online
 * list. setupView does all the loading and wiring. It is called from onViewCreated, again on every
 * onResume, and from quoteDeleted, so the file is re-read each time while the shown index survives
 * in the position field. A missing file or an empty list shows "No favorites saved" and passes a
 * null database to MainActivity.syncDatabase. Otherwise the database and index go to syncDatabase,
 * and changeQuote is called with true.
 */
package com.lorretia.malcolmxquotes;

import android.os.Bundle;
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
import com.sromku.simple.storage.SimpleStorage;
import com.sromku.simple.storage.Storage;

import java.util.Random;

public class SavedQuotesFragment extends Fragment {
    /**
     * Current index into the saved list; it is set to 0 only in onCreate, so it carries over
     * across setupView calls.
     */
    Integer position;
    int fav;
    int limit;

    ProgressBar progressBar;
    View errorView;
    View successView;
    QDatabase qDatabase;
    /**
     * Root view kept from onCreateView and onViewCreated, so that onResume and quoteDeleted can
     * rerun setupView.
     */
    View vw;
    /**
     * Set by setupView; quoteDeleted reads through it, so setupView must have run first.
     */
    Storage storage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        position = 0;
        }

    @Override
    public void onResume()
    {

        super.onResume();


        // Reloads the favorites from disk so changes made while paused show up; on first display
        // this runs after onViewCreated has already called setupView.
        setupView(vw);
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * Called after a favorite is removed: it re-reads the file and pulls position back if it now
     * points past the end. For example, index 3 moves to 2 when the list shrank to 3 items, while
     * index 0 is left as it is even if the list became empty.
     */
    public void quoteDeleted(){

        String stringJSON = storage.readTextFile("data", "favorites.json");
        Gson gson = new Gson();
        qDatabase = gson.fromJson(stringJSON, QDatabase.class);

        if(position > 0 && position >= qDatabase.getQuotes().size())
            position-- ;

        setupView(vw);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quote, container, false);
        vw = view;

        return view;
    }

    public void setupView(View view){
        progressBar = view.findViewById(R.id.progressBar);
        errorView = view.findViewById(R.id.error_view);
        successView = view.findViewById(R.id.success_view);

        final TextView quotes = view.findViewById(R.id.textView1);
        final TextView author = view.findViewById(R.id.textView2);
        ImageButton nextButton = view.findViewById(R.id.imageButton2);
        ImageButton previousButton = view.findViewById(R.id.imageButton1);
        final TextView progress = view.findViewById(R.id.textViewProgress);
        final Button randomButton = view.findViewById(R.id.button1);

        // The saved list needs no network wait, so the progress and error views are hidden
        // straight away.
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        successView.setVisibility(View.VISIBLE);

        // The same "data"/"favorites.json" pair is read here and in quoteDeleted.
        storage = SimpleStorage.getInternalStorage(getActivity());


        if(storage.isFileExist("data", "favorites.json")) {

            String stringJSON = storage.readTextFile("data", "favorites.json");
            Gson gson = new Gson();
            qDatabase = gson.fromJson(stringJSON, QDatabase.class);

            // An existing file with zero quotes is treated like a missing file.
            if(qDatabase.getQuotes().size() < 1){
                quotes.setVisibility(View.VISIBLE);
                author.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                previousButton.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                randomButton.setVisibility(View.GONE);
                quotes.setText("No favorites saved");

                ((MainActivity) getActivity()).syncDatabase(null, 0);
            }
            else {
                // Visibility is reset here because setupView runs repeatedly, and an earlier call
                // may have hidden these widgets.
                quotes.setVisibility(View.VISIBLE);
                author.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                previousButton.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                randomButton.setVisibility(View.VISIBLE);
                limit = qDatabase.getQuotes().size();
                ((MainActivity) getActivity()).syncDatabase(qDatabase, position);
                // One-based counter, e.g. index 2 of 4 shows "3/4".
                progress.setText((position+1)+"/"+String.valueOf(limit));
                if(limit == 0) {
                    quotes.setText("You Don't Have Any Favorites");
                    author.setVisibility(View.INVISIBLE);
                    nextButton.setVisibility(View.INVISIBLE);
                    previousButton.setVisibility(View.INVISIBLE);
                    randomButton.setVisibility(View.INVISIBLE);
                    progress.setVisibility(View.INVISIBLE);
                }
                if(limit > 0) {
                    // Assumes position is below limit; quoteDeleted keeps it in range after a
                    // removal.
                    quotes.setText(qDatabase.getQuotes().get(position).getQuote_full());
                    author.setText(qDatabase.getQuotes().get(position).getAuthor());

                    ((MainActivity) getActivity()).changeQuote(position, true);

                    nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Wraps forward: with 4 saved quotes, index 3 advances to 4, equals
                            // limit and returns to 0.
                            if (++position == limit) {
                                position = 0;
                            }

                        quotes.setText(qDatabase.getQuotes().get(position).getQuote_full());

                        author.setText(qDatabase.getQuotes().get(position).getAuthor());

                        progress.setText((position+1)+"/"+limit);


                            ((MainActivity) getActivity()).changeQuote(position, true);
                    }
                    });
                    previousButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Wraps backward from the first saved quote to the last one.
                            if (--position < 0) {
                                position = limit - 1;
                            }

                        quotes.setText(qDatabase.getQuotes().get(position).getQuote_full());

                        author.setText(qDatabase.getQuotes().get(position).getAuthor());

                        progress.setText((position+1)+"/"+limit);



                            ((MainActivity) getActivity()).changeQuote(position, true);
                    }
                    });

                    randomButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The bounds are inclusive, so every saved index from 0 to limit - 1
                            // can be picked.
                            position = randInt(0,limit-1);

                        quotes.setText(qDatabase.getQuotes().get(position).getQuote_full());

                        author.setText(qDatabase.getQuotes().get(position).getAuthor());

                        progress.setText((position+1)+"/"+limit);


                            ((MainActivity) getActivity()).changeQuote(position, true);
                    }
                    });
                }
            }
        }
        else{
            quotes.setVisibility(View.VISIBLE);
            author.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            previousButton.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            randomButton.setVisibility(View.GONE);
            quotes.setText("No favorites saved");

            ((MainActivity) getActivity()).syncDatabase(null, 0);
        }

    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vw = view;

        setupView(view);



    }

    /**
     * Uniform pick in [min, max] inclusive; min 0 and max 2 call nextInt(3). max must not be below
     * min.
     */
    public static int randInt(int min, int max) {

        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }
}
