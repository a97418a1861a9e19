/*
 * Screen titled "Bandos" that shows the "seccion" and "busqueda" extras, separated by a blank
 * line, when they are present.
 */
package es.garvodex.lemur.principal;

import android.os.Bundle;

public class bandos extends pantalla_simple {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostrar("Bandos", "seccion", "busqueda");
	}
}
