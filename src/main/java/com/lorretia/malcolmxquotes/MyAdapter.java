/*
 * Adapts a QDatabase's quotes to rows of R.layout.search_item, showing author and full text.
 * getCount returns the size of filterDB's list instead of the ArrayAdapter's own string list, so
 * each row position indexes filterDB.getQuotes() directly. getView inflates a new row on every
 * call and ignores convertView.
 */
package com.lorretia.malcolmxquotes;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorretia.malcolmxquotes.pojos.QDatabase;
import com.lorretia.malcolmxquotes.pojos.Quotes;

public class MyAdapter extends ArrayAdapter<String> {

    private Context context;

    private QDatabase filterDB;

    public MyAdapter(Context c, QDatabase filteredDB) {

        super(c, R.layout.search_item);

        this.context = c;
        this.filterDB = filteredDB;
    }

    @Override
    public int getCount() {

        super.getCount();

        return filterDB.getQuotes().size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.search_item, parent, false);

        Log.e("in get view", "getView");

        TextView myAuthor = v.findViewById(R.id.tv_author);
        TextView myQuote = v.findViewById(R.id.tv_quote);

        Quotes quote = filterDB.getQuotes().get(position);

        myAuthor.setText(quote.getAuthor());
        myQuote.setText(quote.getQuote_full());

        return v;
    }
}
