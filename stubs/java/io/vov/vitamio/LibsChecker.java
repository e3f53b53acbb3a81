// Stand-in for the Vitamio player's LibsChecker (io.vov.vitamio), not the real library: the
// stand-in player plays through the platform's own media player and needs no native libraries.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

    /**
     * True: nothing has to be unpacked or loaded before the stand-in player runs.
     */
    public static boolean checkVitamioLibs(Activity activity) {
        return true;
    }
}
