/*
 * Holds one quote's text and author, readable through getters only, since nothing here assigns the
 * fields.
 */
package com.lorretia.malcolmxquotes.pojos;

public class Quotes {
    private String quote_full;
    private String author;

    public String getQuote_full() {
        return quote_full;
    }

    public String getAuthor() {
        return author;
    }
}
