/*
 * Screen titled "Condiciones del servicio" with an empty body, since it requests no extras.
 */
package es.garvodex.lemur.principal;

import android.os.Bundle;

public class condiciones_servicio extends pantalla_simple {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostrar("Condiciones del servicio");
	}
}
