/*
 * Builds share intents for three networks and starts them from the given activity. WhatsApp gets
 * an ACTION_SEND plain-text intent tied to its package. Facebook and Twitter get ACTION_VIEW
 * intents on their web share pages, with the text and link added as encoded query parameters.
 */
package es.garvodex.lemur.device;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Compartir un comunicado en las redes sociales.
 */
public class ShareUtils {

	//WhatsApp recibe solo el texto: el bando pasa null como imagen
	public static void shareWhatsapp(Activity actividad, String texto, Uri imagen) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Because the package is fixed, no other app can take the intent; when WhatsApp is not
		// installed nothing matches and startActivity throws ActivityNotFoundException.
		intent.setPackage("com.whatsapp");
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, texto);
		actividad.startActivity(intent);
	}

	//Facebook abre su pagina para compartir el enlace
	public static void shareFacebook(Activity actividad, String texto, String url) {
		Uri uri = Uri.parse("https://www.facebook.com/sharer/sharer.php").buildUpon()
				.appendQueryParameter("u", url)
				.appendQueryParameter("quote", texto)
				.build();
		actividad.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	//Twitter abre la pagina del tweet; los hashtags van sin '#'
	public static void shareTwitter(Activity actividad, String texto, String url, String via, String hashtags) {
		Uri uri = Uri.parse("https://twitter.com/intent/tweet").buildUpon()
				.appendQueryParameter("text", texto)
				.appendQueryParameter("url", url)
				.appendQueryParameter("via", via)
				.appendQueryParameter("hashtags", hashtags.replace("#", ""))
				.build();
		actividad.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
