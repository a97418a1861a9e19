/*
 * Keeps one process-wide context, set by init, and uses it to make the device vibrate for 100 ms;
 * calling vibrate before any init throws NullPointerException.
 */
package es.garvodex.lemur.device;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibracion corta para los botones. No recibe contexto al vibrar: se lo da antes init.
 */
public class GarvodexVibrator {

	private static Context contexto;

	public static void init(Context context) {
		// A later call replaces the stored context; InnerAppCompatActivity passes the application
		// context here on every screen creation.
		contexto = context;
	}

	public static void vibrate() {
		Vibrator vibrador = (Vibrator) contexto.getSystemService(Context.VIBRATOR_SERVICE);
		vibrador.vibrate(100);
	}
}
