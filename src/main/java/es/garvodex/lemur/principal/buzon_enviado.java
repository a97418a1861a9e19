/*
 * Shows the sent-notice extras as plain text in the order they are listed, from param_titulo to
 * param_imagen, skipping any that are absent.
 */
package es.garvodex.lemur.principal;

import android.os.Bundle;

public class buzon_enviado extends pantalla_simple {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostrar("Aviso enviado", "param_titulo", "param_fecha", "param_bando", "param_lugar", "param_estado", "param_seguimiento", "param_imagen");
	}
}
