/*
 * Registers the quote job creator with the job library once per process start, in the
 * application's own startup.
 */
package com.lorretia.malcolmxquotes;

import android.app.Application;

import com.evernote.android.job.JobManager;

public class QuotesApplication extends Application
{
    @Override
    public void onCreate() {
        super.onCreate();

        JobManager.create(this).addJobCreator(new QuoteJobCreator());
    }
}
