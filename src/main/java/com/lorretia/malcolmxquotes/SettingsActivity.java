/*
 * Shows the preferences inflated from R.xml.preferences; its first list item toggles
 * key_notifications, the daily quote switch.
 */
package com.lorretia.malcolmxquotes;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);
    }
}
