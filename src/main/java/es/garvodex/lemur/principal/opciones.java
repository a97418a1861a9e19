/*
 * Screen titled "Opciones" that shows the title, section and notice-text extras, in that order.
 */
package es.garvodex.lemur.principal;

import android.os.Bundle;

public class opciones extends pantalla_simple {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostrar("Opciones", "param_titulo", "param_seccion", "param_bando");
	}
}
