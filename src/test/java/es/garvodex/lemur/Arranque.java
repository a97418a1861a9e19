/*
 * Runs one app screen inside Robolectric against a local stub webservice and prints what it shows.
 * arrancar starts ServidorWebservice and calls usarComoProxy, sets the device ANDROID_ID, builds
 * the launch intent from system properties, drives the activity through setup, then waits with
 * esperarCarga before printing through mostrar. The other tests reuse esperarCarga and mostrar;
 * mostrar walks the view tree recursively through vista and textos.
 */
package es.garvodex.lemur;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import servidor.ServidorWebservice;

/**
 * Arranca la app como lo haria Android, con Robolectric de anfitrion: el webservice de stubs/ en un
 * puerto libre, un ANDROID_ID para el dispositivo, y la pantalla de inicio del manifiesto o la que se
 * nombre, con sus extras (como am start --es). Espera a que cargue e imprime lo que muestra.
 *
 *   mvn -q test -Dtest=Arranque [-Dactividad=evento -Dextra.param_titulo=... -Dandroid_id=...]
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

	/**
	 * This is the default device id. BuzonEnviadosTest opens the sent list with it and expects two
	 * notices from the stub data, so changing it changes what those tests see.
	 */
	public static final String ANDROID_ID = "a1b2c3d4e5f60718";

	@Test
	public void arrancar() throws Exception {
		// The server is started before the activity is built, so any request the screen makes
		// while it is created already reaches the stubs.
		ServidorWebservice servidor = new ServidorWebservice(ServidorWebservice.DATOS);
		servidor.usarComoProxy();
		Application app = RuntimeEnvironment.getApplication();
		// The id is written before the activity exists, so the screen reads this value;
		// -Dandroid_id overrides the default.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("android_id", ANDROID_ID));

		String actividad = System.getProperty("actividad");
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Without -Dactividad, the manifest's launcher intent is used. A bare name such as
		// "evento" is resolved in the principal package, while a name containing a dot is taken as
		// fully qualified.
		if (actividad != null) {
			intent = new Intent().setClassName(app, actividad.contains(".") ? actividad : "es.garvodex.lemur.principal." + actividad);
		}
		for (String nombre : System.getProperties().stringPropertyNames()) {
			// Every property named extra.X becomes a string extra X: -Dextra.param_titulo=Fiestas
			// puts "Fiestas" under param_titulo. Values are always strings, never ints.
			if (nombre.startsWith("extra.")) {
				intent.putExtra(nombre.substring("extra.".length()), System.getProperty(nombre));
			}
		}
		// Robolectric needs the class object, so it is loaded from the intent's component; a class
		// that is not an Activity fails asSubclass with ClassCastException.
		Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the activity through create, start, postCreate, resume and visible, so any
		// loading begun in onCreate is already under way.
		Activity pantalla = Robolectric.buildActivity(clase, intent).setup().get();
		esperarCarga();
		System.out.println(mostrar(pantalla));
		// The server is stopped only when everything above completes without throwing.
		servidor.parar();
	}

	/** Espera a que la tarea de fondo acabe y a que su resultado llegue a la pantalla. */
	public static void esperarCarga() throws InterruptedException {
		// Polls up to 300 times with 50 ms sleeps, about fifteen seconds plus the idling time. It
		// then returns without failing, even if the dialog is still showing.
		for (int i = 0; i < 300; i++) {
			// Idling delivers the queued main-thread messages, including results posted back by a
			// background task, which lets the screen dismiss its progress dialog.
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialogo = ShadowDialog.getLatestDialog();
			// Loading counts as finished when the latest dialog is not a ProgressDialog or is no
			// longer showing. With no dialog at all, the first pass returns.
			if (!(dialogo instanceof ProgressDialog) || !dialogo.isShowing()) {
				return;
			}
			Thread.sleep(50);
		}
	}

	/** Lo que la pantalla muestra: textos, filas de las listas, HTML de las WebView, dialogo, aviso y pantalla abierta. */
	public static String mostrar(Activity pantalla) {
		// The output starts with the simple class name, then lists the visible views in tree
		// order, then the showing dialog, the latest toast and the next started intent, each on
		// its own line.
		StringBuilder salida = new StringBuilder("Pantalla: " + pantalla.getClass().getSimpleName() + "\n");
		vista(pantalla.getWindow().getDecorView(), salida);
		Dialog dialogo = ShadowDialog.getLatestDialog();
		// An AlertDialog prints its title and message; any other showing dialog, such as a
		// ProgressDialog, prints only its title.
		if (dialogo instanceof AlertDialog && dialogo.isShowing()) {
			ShadowAlertDialog sombra = shadowOf((AlertDialog) dialogo);
			salida.append("Diálogo: ").append(sombra.getTitle()).append(" - ").append(sombra.getMessage()).append("\n");
		} else if (dialogo != null && dialogo.isShowing()) {
			salida.append("Diálogo: ").append(shadowOf(dialogo).getTitle()).append("\n");
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			salida.append("Aviso: ").append(ShadowToast.getTextOfLatestToast()).append("\n");
		}
		// peekNextStartedActivity leaves the intent queued, so a caller can still take it
		// afterwards with getNextStartedActivity.
		Intent abierta = shadowOf(pantalla).peekNextStartedActivity();
		if (abierta != null) {
			salida.append("Abre: ").append(abierta).append("\n");
		}
		return salida.toString();
	}

	private static void vista(View v, StringBuilder salida) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views with a positive id are prefixed by their resource entry name; views without an id
		// (View.NO_ID is -1) get no prefix.
		String nombre = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) + ": " : "";
		// Lists are rendered from their adapter, not from their children, so rows that are not
		// laid out still print. Each row view is created fresh with a null convertView and
		// labelled "fila 0", "fila 1" and so on.
		if (v instanceof AdapterView) {
			AdapterView<?> lista = (AdapterView<?>) v;
			for (int i = 0; lista.getAdapter() != null && i < lista.getAdapter().getCount(); i++) {
				StringBuilder fila = new StringBuilder();
				textos(lista.getAdapter().getView(i, null, lista), fila);
				salida.append("  fila ").append(i).append(":").append(fila).append("\n");
			}
		} else if (v instanceof WebView) {
			// A WebView prints the data from its last loadDataWithBaseURL call, or just its name
			// and an empty line when nothing was loaded.
			ShadowWebView.LoadDataWithBaseURL datos = shadowOf((WebView) v).getLastLoadDataWithBaseURL();
			salida.append(nombre).append(datos == null ? "" : datos.data).append("\n");
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String texto = ((TextView) v).getText().toString();
			salida.append(nombre).append(v instanceof Button ? "[" + texto + "]" : texto).append("\n");
		} else if (v instanceof ViewGroup) {
			// Any other container recurses into every child, in order.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				vista(((ViewGroup) v).getChildAt(i), salida);
			}
		}
	}

	/**
	 * Flattens a row into its TextView texts, each preceded by a space and regardless of
	 * visibility; a row holding "Obras" and "Cultura" gives " Obras Cultura".
	 */
	private static void textos(View v, StringBuilder fila) {
		if (v instanceof TextView) {
			fila.append(" ").append(((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				textos(((ViewGroup) v).getChildAt(i), fila);
			}
		}
	}
}
