/*
 * Base for text-only screens: mostrar sets the shared layout, titles the toolbar and joins the
 * named intent extras into one text view.
 */
package es.garvodex.lemur.principal;

import android.widget.TextView;

import es.garvodex.lemur.informa.R;
import es.garvodex.lemur.ui.InnerAppCompatActivity;

/**
 * Pantalla sencilla: su titulo en la barra y debajo los textos que le pasan en el intent.
 */
public class pantalla_simple extends InnerAppCompatActivity {

	protected void mostrar(String titulo, String... extras) {
		setContentView(R.layout.pantalla_simple);
		// This must follow setContentView, because initToolbar looks up the title view in this
		// layout.
		initToolbar(titulo);
		StringBuilder texto = new StringBuilder();
		for (String extra : extras) {
			String valor = getIntent().getStringExtra(extra);
			if (valor != null) {
				// Absent extras are skipped, and the trim at the end drops the trailing separator:
				// extras "a" and "b" become "a\n\nb". An empty-string extra still adds a
				// separator, which trim removes only at the ends.
				texto.append(valor).append("\n\n");
			}
		}
		((TextView) findViewById(R.id.texto)).setText(texto.toString().trim());
	}
}
