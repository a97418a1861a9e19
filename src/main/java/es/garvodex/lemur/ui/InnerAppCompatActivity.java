/*
 * Base activity for inner screens. On every creation it hands the application context to
 * GarvodexVibrator, and initToolbar writes a title into the layout's title view.
 */
package es.garvodex.lemur.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import es.garvodex.lemur.device.GarvodexVibrator;
import es.garvodex.lemur.informa.R;

/**
 * Base de las pantallas interiores: la barra superior de su layout lleva el titulo en la vista title.
 */
public class InnerAppCompatActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// GarvodexVibrator no recibe contexto en sus llamadas, se le da aqui el de la aplicacion
		GarvodexVibrator.init(getApplicationContext());
	}

	protected void initToolbar(String titulo) {
		// This is only valid after setContentView with a layout that holds R.id.title; otherwise
		// findViewById returns null and setText throws NullPointerException.
		TextView titulo_txt = (TextView) findViewById(R.id.title);
		titulo_txt.setText(titulo);
	}
}
