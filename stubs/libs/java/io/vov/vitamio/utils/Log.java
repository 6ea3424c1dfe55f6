// Stand-in for io.vov.vitamio.utils.Log of the Vitamio library, which no registry serves.
// Written from its callers (MainActivity, WifiSettingsActivity): a debug line with a tag, sent to android.util.Log.
package io.vov.vitamio.utils;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
