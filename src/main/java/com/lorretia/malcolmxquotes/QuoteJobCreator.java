/*
 * Builds a new QuoteJob each time the job library requests the QuoteJob tag.
 */
package com.lorretia.malcolmxquotes;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class QuoteJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        switch (tag) {
            case QuoteJob.TAG:
                return new QuoteJob();
            // Any other tag gets null, so this creator supplies no job for it.
            default:
                return null;
        }
    }
}
