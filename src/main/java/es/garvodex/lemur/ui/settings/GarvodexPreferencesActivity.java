/*
 * Shows the title "Preferencias" through pantalla_simple and nothing else; it requests no extras
 * and holds no settings logic of its own.
 */
package es.garvodex.lemur.ui.settings;

import android.os.Bundle;

import es.garvodex.lemur.principal.pantalla_simple;

public class GarvodexPreferencesActivity extends pantalla_simple {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostrar("Preferencias");
	}
}
