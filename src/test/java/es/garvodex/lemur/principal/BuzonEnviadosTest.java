/*
 * Robolectric tests for buzon_enviados, the list of notices this device sent to the mailbox. Each
 * test gets a ServidorWebservice on the default stub data, started before the screen and stopped
 * after. abrir writes ANDROID_ID first, so the device id decides which notices come back, then
 * waits for loading. The tests cover the rows, opening one notice in buzon_enviado, the empty
 * view, the exit confirmation and the side menu.
 */
package es.garvodex.lemur.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import es.garvodex.lemur.Arranque;
import es.garvodex.lemur.Pantallas;
import es.garvodex.lemur.informa.R;
import es.garvodex.lemur.ui.settings.GarvodexPreferencesActivity;
import servidor.ServidorWebservice;

/** Los avisos que este dispositivo envio al buzon, y su menu. */
@RunWith(RobolectricTestRunner.class)
public class BuzonEnviadosTest {

	private ServidorWebservice servidor;

	@Before
	public void arrancarServidor() throws Exception {
		servidor = new ServidorWebservice(ServidorWebservice.DATOS);
		servidor.usarComoProxy();
	}

	@After
	public void parar() {
		servidor.parar();
	}

	private static buzon_enviados abrir(String androidId) throws Exception {
		// The id must be written before the activity is built, since the screen sends it while
		// loading.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		buzon_enviados pantalla = Robolectric.buildActivity(buzon_enviados.class).setup().get();
		// Without this wait, the adapter could still be empty when the test reads it.
		Arranque.esperarCarga();
		return pantalla;
	}

	private static String fila(ListView lista, int posicion) {
		// Builds the row fresh from the adapter with a null convertView, then reads its four text
		// fields, each followed by ";"; a row layout missing one of these ids throws
		// NullPointerException.
		View fila = lista.getAdapter().getView(posicion, null, lista);
		String texto = "";
		for (int id : new int[] {R.id.title, R.id.fecha, R.id.estado, R.id.fecha_estado}) {
			texto += ((TextView) fila.findViewById(id)).getText() + ";";
		}
		return texto;
	}

	@Test
	public void listaLosAvisosDelDispositivoYAbreUno() throws Exception {
		buzon_enviados pantalla = abrir(Arranque.ANDROID_ID);

		// Loading the list also leaves a garvodex folder on external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "garvodex").isDirectory());
		ListView lista = pantalla.getListView();
		// Two notices come back for the default id, in the order the stubs list them.
		assertEquals(2, lista.getAdapter().getCount());
		assertEquals("Farola fundida;02/12/2026;Resuelto;05/12/2026;", fila(lista, 0));
		assertEquals("Bache en la calzada;10/12/2026;En trámite;11/12/2026;", fila(lista, 1));

		// Clicking row 0 starts buzon_enviado with every field of that notice as a string extra.
		lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
		Intent aviso = shadowOf(pantalla).getNextStartedActivity();
		assertEquals(buzon_enviado.class.getName(), aviso.getComponent().getClassName());
		assertEquals("La farola frente al número 12 no se enciende.", aviso.getStringExtra("param_bando"));
		assertEquals("http://www.avisos-municipio.example/buzon/farola.jpg", aviso.getStringExtra("param_imagen"));
		assertEquals("Calle Mayor 12", aviso.getStringExtra("param_lugar"));
		assertEquals("Resuelto", aviso.getStringExtra("param_estado"));
		assertEquals("El servicio de alumbrado cambió la bombilla.", aviso.getStringExtra("param_seguimiento"));
		assertEquals("Farola fundida", aviso.getStringExtra("param_titulo"));
		assertEquals("02/12/2026", aviso.getStringExtra("param_fecha"));
		buzon_enviado abierto = Robolectric.buildActivity(buzon_enviado.class, aviso).setup().get();
		// Opened with the same intent, the detail screen starts with the title and then the date,
		// following the key order in buzon_enviado's mostrar call.
		assertTrue(((TextView) abierto.findViewById(R.id.texto)).getText().toString().startsWith("Farola fundida\n\n02/12/2026\n\nLa farola"));
	}

	@Test
	public void sinAvisosMuestraLaVistaVacia() throws Exception {
		buzon_enviados pantalla = abrir("dispositivo-sin-avisos");

		// An id with no notices gives an empty adapter, and emptyListView becomes visible instead.
		assertEquals(0, pantalla.getListView().getAdapter().getCount());
		assertEquals(View.VISIBLE, pantalla.findViewById(R.id.emptyListView).getVisibility());
	}

	@Test
	public void atrasPreguntaAntesDeSalir() throws Exception {
		buzon_enviados pantalla = abrir(Arranque.ANDROID_ID);

		// Back does not finish at once. It shows a confirmation dialog, and only the positive
		// button, once the looper has run, finishes the screen.
		pantalla.onBackPressed();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Salir", shadowOf(dialogo).getTitle());
		assertEquals("¿Está seguro de que desea salir?", shadowOf(dialogo).getMessage());
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pantalla.isFinishing());
	}

	@Test
	public void menu() throws Exception {
		buzon_enviados pantalla = abrir(Arranque.ANDROID_ID);

		Pantallas.pulsar(pantalla, "Menú");
		// semaforo records the side menu's state and reads "abierto" once Menú has been pressed.
		assertEquals("abierto", pantalla.semaforo);
		Pantallas.pulsar(pantalla, "Secciones");
		Intent secciones = shadowOf(pantalla).getNextStartedActivity();
		assertEquals(categorias_a_recibir.class.getName(), secciones.getComponent().getClassName());
		Pantallas.abrir(pantalla, "Preferencias", GarvodexPreferencesActivity.class, "Preferencias");
		Pantallas.abrir(pantalla, "Teléfonos", telefonos.class, "Teléfonos");
		Pantallas.abrir(pantalla, "Información", informacion.class, "Información");
		Pantallas.abrir(pantalla, "Acerca de", about.class, "Acerca de");
		// Nuevo aviso leads to the service conditions screen rather than straight to a form.
		Pantallas.abrir(pantalla, "Nuevo aviso", condiciones_servicio.class, "Condiciones del servicio");
		Pantallas.abrir(pantalla, "Buzón", buzon_intro.class, "Buzón del ciudadano");
		Pantallas.abrir(pantalla, "Agenda", descubre.class, "Agenda");

		// Valorar opens the app's store page, addressed by its package name.
		Pantallas.pulsar(pantalla, "Valorar");
		assertEquals("https://play.google.com/store/apps/details?id=es.garvodex.lemur.informa",
				shadowOf(pantalla).getNextStartedActivity().getDataString());
		Pantallas.pulsar(pantalla, "Compartir");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(pantalla).getNextStartedActivity().getAction());

		// Mis avisos relaunches buzon_enviados with seccion "Enviados" and finishes the current
		// instance.
		Pantallas.pulsar(pantalla, "Mis avisos");
		Intent todos = shadowOf(pantalla).getNextStartedActivity();
		assertEquals(buzon_enviados.class.getName(), todos.getComponent().getClassName());
		assertEquals("Enviados", todos.getStringExtra("seccion"));
		assertTrue(pantalla.isFinishing());
	}
}
