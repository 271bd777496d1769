/*
 * Stand-in for Vitamio's LibsChecker. Vitamio is a native media player that no registry here
 * serves; this stand-in plays through android.media.MediaPlayer and needs no native libraries.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity context) {
		return true;
	}
}
