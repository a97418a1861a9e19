/*
 * Extracts an attachment URL for one extension from a notice's text. The actual argument lets
 * calls for several extensions be chained, with each call keeping or replacing the previous
 * result.
 */
package es.garvodex.lemur.principal;

/**
 * Saca del texto de un bando la URL de su archivo adjunto.
 */
public class adjuntos {

	//La URL va desde el inicio más cercano antes de la extensión hasta el final de esta. La extensión se busca tras el primer
	//inicio y solo sustituye a la URL ya hallada si empieza antes de que esta acabe, asi gana la primera del texto y ".docx" a ".doc".
	public static String url(String texto, String inicio, String extension, String actual) {
		// The search starts at the first inicio, so a ".png" written before the link is never
		// matched. If the extension appears only before that point, the result is -1 and actual is
		// returned unchanged.
		int posicion = texto.indexOf(extension, texto.indexOf(inicio));
		if (posicion == -1 || (actual != null && posicion >= texto.indexOf(actual) + actual.length())) {
			return actual;
		}
		return texto.substring(texto.lastIndexOf(inicio, posicion), posicion + extension.length());
	}
}
