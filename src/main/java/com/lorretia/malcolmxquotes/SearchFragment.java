/*
 * Downloads the same quote JSON and, once it arrives, attaches a text watcher that filters the
 * quotes as the user types. Each change scans the full list for quotes whose author or text
 * contains the query, ignoring case. It shows the matches in a ListView through MyAdapter and
 * records each match's index in the full list. Tapping a row sends that full-list index to
 * MainActivity.gotoQuote and hides the keyboard. A failed request is only logged, so the filter
 * never becomes active.
 */
package com.lorretia.malcolmxquotes;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lorretia.malcolmxquotes.pojos.QDatabase;
import com.lorretia.malcolmxquotes.pojos.Quotes;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchFragment extends Fragment {
    Integer position = 0;
    int fav;
    Integer limit;
    /**
     * The full downloaded list; each filter pass scans this list rather than the previous result.
     */
    QDatabase qDatabase;
    View vw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_quote, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.setUserAgent("MalcolmXQuotes/v4-Android");
        // The filter is wired only after this request succeeds; until then typing in the field has
        // no effect.
        client.get("https://www.quotes-api.example/quotes/malcolm.json", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                Log.e("Error",statusCode+" | "+responseString);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                Gson gson = new Gson();
                qDatabase = gson.fromJson(responseString, QDatabase.class);


                Log.e("Got","SS");
                EditText editText = view.findViewById(R.id.filterText);
                final ListView listView = view.findViewById(R.id.search_listview);

                // Gson yields null for an empty body, and in that case no watcher is attached.
                if(qDatabase != null) {

                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            Log.e("before",s.toString());
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Rebuilt from the full list on every text change.
                            QDatabase fQuotes = new QDatabase();
                            Log.e("on",s.toString());

                            int n = 0;
                            // Maps each filtered row to its full-list index: if quotes 2 and 7
                            // match, posOfItem is [2, 7], and tapping row 1 goes to quote 7.
                            final List<Integer> posOfItem=new ArrayList<Integer>(); //keeping track of positions

                            for(int i = 0; i< qDatabase.getQuotes().size();i++){
                                Quotes q = qDatabase.getQuotes().get(i);
                                // Both sides are lower-cased, so "MALCOLM" matches "Malcolm". An
                                // empty query is contained in every string, so clearing the field
                                // lists all quotes.
                                if(q.getAuthor().toLowerCase().contains(s.toString().toLowerCase())|| q.getQuote_full().toLowerCase().contains(s.toString().toLowerCase())) {
                                    fQuotes.getQuotes().add(q);
                                    posOfItem.add(i);
                                    n++;
                                }


                                // Adapter and click listener are rebuilt from fQuotes and
                                // posOfItem as the matches accumulate, so row positions and the
                                // index map stay in step.
                                MyAdapter adapter = new MyAdapter(getContext(), fQuotes);
                                listView.setAdapter(adapter);
                                Log.e("got quotes",fQuotes.getQuotes().size()+" | "+n);

                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        ((MainActivity) getActivity()).gotoQuote(posOfItem.get(position));
                                        // Hides the soft keyboard opened by the filter field so
                                        // the chosen quote is visible.
                                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                                    }
                                });
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            Log.e("after",s.toString());
                        }
                    });

                }
                else {
                    Log.e("Got","Null");
                }

            }
        });
    }

    /**
     * Uniform pick in [min, max] inclusive, computed as nextInt(max - min + 1) + min.
     */
    public static int randInt(int min, int max) {

        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

    }
}
