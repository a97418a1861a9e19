/*
 * Screen titled "Teléfonos" with an empty body, since it requests no extras.
 */
package es.garvodex.lemur.principal;

import android.os.Bundle;

public class telefonos extends pantalla_simple {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostrar("Teléfonos");
	}
}
