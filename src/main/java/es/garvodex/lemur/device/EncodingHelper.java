/*
 * Static UTF-8 round trip for a string; a null argument fails with NullPointerException at
 * getBytes.
 */
package es.garvodex.lemur.device;

import java.nio.charset.StandardCharsets;

public class EncodingHelper {

	//Pasa el texto a bytes UTF-8 y lo vuelve a leer como UTF-8
	public static String toUtf8(String texto) {
		return new String(texto.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
	}
}
