/*
 * Wraps a list of quote records, which starts empty rather than null.
 */
package com.lorretia.malcolmxquotes.pojos;

import java.util.ArrayList;
import java.util.List;

public class QDatabase {
    private List<Quotes> quotes = new ArrayList<>();

    public List<Quotes> getQuotes() {
        return quotes;
    }

    public void setQuotes(List<Quotes> quotes) {
        // Keeps the given reference as is, so null replaces the empty list.
        this.quotes = quotes;
    }
}
