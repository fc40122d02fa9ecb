// Stand-in for the simple-storage library (com.sromku.simple.storage), which no registry here serves:
// only the call the app makes; files live under the app's internal storage.
package com.sromku.simple.storage;

import android.content.Context;

public class SimpleStorage {
    public static Storage getInternalStorage(Context context) {
        return new Storage(context.getFilesDir());
    }
}
