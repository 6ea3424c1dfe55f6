// Stand-in for io.vov.vitamio.Vitamio, the Vitamio decoder library's setup class, which no registry serves.
// Written from its callers (TApplication, VitamioApplication). The stand-in player decodes nothing
// and needs no native libraries, so there is nothing to unpack and it is always initialized.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
