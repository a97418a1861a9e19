/*
 * Screen titled "Buzón del ciudadano" with an empty body, since it passes no extra keys.
 */
package es.garvodex.lemur.principal;

import android.os.Bundle;

public class buzon_intro extends pantalla_simple {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostrar("Buzón del ciudadano");
	}
}
