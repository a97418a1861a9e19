/*
 * Robolectric tests for categorias_a_recibir, the launcher screen that lists the municipality's
 * categories. abrir starts a ServidorWebservice on a given data file and waits for the load. The
 * tests cover the launcher entry, the list and opening its bandos, a malformed category, a missing
 * server, the sliding side menu, dialogs across lifecycle changes and the back button.
 */
package es.garvodex.lemur.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import es.garvodex.lemur.Arranque;
import es.garvodex.lemur.Pantallas;
import es.garvodex.lemur.informa.R;
import es.garvodex.lemur.ui.settings.GarvodexPreferencesActivity;
import servidor.ServidorWebservice;

/** La pantalla de categorias, su menu lateral y el arranque de la app. */
@RunWith(RobolectricTestRunner.class)
public class CategoriasTest {

	/**
	 * This stays null in tests that start no server, so parar checks for null before stopping it.
	 */
	private ServidorWebservice servidor;

	/**
	 * Accepts any data file, so a test can serve its own JSON instead of DATOS.
	 */
	private categorias_a_recibir abrir(Path datos) throws Exception {
		servidor = new ServidorWebservice(datos);
		servidor.usarComoProxy();
		categorias_a_recibir pantalla = Robolectric.buildActivity(categorias_a_recibir.class).setup().get();
		Arranque.esperarCarga();
		return pantalla;
	}

	private static String categorias(categorias_a_recibir pantalla) {
		ListView lista = pantalla.getListView();
		StringBuilder nombres = new StringBuilder();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			// Each row view is itself a TextView; a row layout of any other kind would fail this
			// cast.
			nombres.append(((TextView) lista.getAdapter().getView(i, null, lista)).getText()).append(";");
		}
		return nombres.toString();
	}

	@After
	public void parar() {
		if (servidor != null) {
			servidor.parar();
		}
	}

	@Test
	public void laAppArrancaEnCategorias() {
		Application app = RuntimeEnvironment.getApplication();
		Intent inicio = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(categorias_a_recibir.class.getName(), inicio.getComponent().getClassName());
	}

	@Test
	public void listaLasCategoriasDelMunicipioYAbreSusBandos() throws Exception {
		categorias_a_recibir pantalla = abrir(ServidorWebservice.DATOS);

		// The latest dialog is the loading ProgressDialog with message "Cargando", already
		// dismissed once esperarCarga returns.
		assertEquals("Cargando", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Fiestas;Medio ambiente;Obras;Cultura;", categorias(pantalla));

		ListView lista = pantalla.getListView();
		// Row 1 is "Medio ambiente". The extra carries it with the space replaced by "_", together
		// with page 1 and an empty search.
		lista.performItemClick(lista.getAdapter().getView(1, null, lista), 1, 1);
		Intent bandos = shadowOf(pantalla).getNextStartedActivity();
		assertEquals(bandos.class.getName(), bandos.getComponent().getClassName());
		assertEquals(1, bandos.getIntExtra("pag", 0));
		assertEquals("Medio_ambiente", bandos.getStringExtra("seccion"));
		assertEquals("", bandos.getStringExtra("busqueda"));
		bandos abierta = Robolectric.buildActivity(bandos.class, bandos).setup().get();
		// busqueda is "" rather than absent, so "Medio_ambiente\n\n\n\n" is built, and trim leaves
		// "Medio_ambiente".
		assertEquals("Medio_ambiente", ((TextView) abierta.findViewById(R.id.texto)).getText().toString());

		pantalla.findViewById(R.id.search).performClick();
		assertEquals("Posiciónese en Todos los Bandos para realizar una búsqueda.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unaCategoriaMalFormadaCortaLaLista() throws Exception {
		Path datos = Files.createTempFile("datos", ".json");
		// The second entry has "nombre" instead of "categoria". The list stops there, so the
		// well-formed "Cultura" after it is lost as well, leaving only "Obras".
		Files.write(datos, ("{\"categorias\": {\"lemur\": [{\"categoria\": \"Obras\"}, {\"nombre\": \"Fiestas\"}, {\"categoria\": \"Cultura\"}]},"
				+ " \"buzon_enviados\": {}}").getBytes("UTF-8"));

		assertEquals("Obras;", categorias(abrir(datos)));
	}

	@Test
	public void sinServidorLaListaQuedaVacia() throws Exception {
		// Binding port 0 yields a free port, which is closed again and used as the HTTP proxy.
		// Every request then fails to connect, and JSONParser returns an empty object.
		ServerSocket libre = new ServerSocket(0);
		int puerto = libre.getLocalPort();
		libre.close();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(puerto));

		categorias_a_recibir pantalla = Robolectric.buildActivity(categorias_a_recibir.class).setup().get();
		Arranque.esperarCarga();
		// The failed load leaves an empty list rather than an error dialog.
		assertEquals("", categorias(pantalla));
	}

	@Test
	public void menuLateral() throws Exception {
		categorias_a_recibir pantalla = abrir(ServidorWebservice.DATOS);

		Pantallas.pulsar(pantalla, "Menú");
		assertTrue(pantalla.getSlidingMenu().isMenuShowing());
		// Opening the menu marks Secciones as the current entry, with a grey background, the brand
		// text color and the selected icon.
		assertEquals(pantalla.getColor(R.color.gris), ((ColorDrawable) pantalla.findViewById(R.id.secciones).getBackground()).getColor());
		assertEquals(pantalla.getColor(R.color.color_garvodex), ((TextView) pantalla.findViewById(R.id.secciones_text)).getCurrentTextColor());
		assertEquals(R.drawable.secciones_seleccionado,
				shadowOf(((ImageView) pantalla.findViewById(R.id.secciones_img)).getDrawable()).getCreatedFromResId());

		Pantallas.pulsar(pantalla, "Secciones");
		assertEquals(categorias_a_recibir.class.getName(), shadowOf(pantalla).getNextStartedActivity().getComponent().getClassName());
		Pantallas.abrir(pantalla, "Preferencias", GarvodexPreferencesActivity.class, "Preferencias");
		Pantallas.abrir(pantalla, "Teléfonos", telefonos.class, "Teléfonos");
		Pantallas.abrir(pantalla, "Información", informacion.class, "Información");
		Pantallas.abrir(pantalla, "Acerca de", about.class, "Acerca de");

		Pantallas.pulsar(pantalla, "Valorar");
		assertEquals("https://play.google.com/store/apps/details?id=es.garvodex.lemur.informa",
				shadowOf(pantalla).getNextStartedActivity().getDataString());

		Pantallas.pulsar(pantalla, "Compartir");
		Intent compartir = shadowOf(pantalla).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, compartir.getAction());
		// Compartir wraps the promotional text in a chooser and shows a preparing dialog while it
		// does so.
		assertTrue(((Intent) compartir.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
				.startsWith("Descarga gratis desde Google Play la APP: Lemur Informa."));
		assertEquals("Preparando para compartir", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());

		bandos todos = Pantallas.abrir(pantalla, "Todos los bandos", bandos.class, "Bandos");
		assertEquals("Todos los bandos", ((TextView) todos.findViewById(R.id.texto)).getText().toString());
		assertTrue(pantalla.isFinishing());

		Pantallas.pulsar(pantalla, "Menú");
		// A second press of Menú closes the sliding menu.
		assertFalse(pantalla.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void cadaCargaYCompartirCierranSuDialogoAlVolver() throws Exception {
		servidor = new ServidorWebservice(ServidorWebservice.DATOS);
		servidor.usarComoProxy();
		ActivityController<categorias_a_recibir> controlador = Robolectric.buildActivity(categorias_a_recibir.class).setup();
		// A pause and resume right after setup must not leave any loading dialog showing once
		// loading ends.
		controlador.pause().resume();
		Arranque.esperarCarga();
		for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
			assertFalse(dialogo.isShowing());
		}

		Pantallas.pulsar(controlador.get(), "Menú");
		Pantallas.pulsar(controlador.get(), "Compartir");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Going through stop and restart while the share dialog is up must leave no dialog showing
		// after the reload.
		controlador.pause().stop().restart().start().resume();
		Arranque.esperarCarga();
		for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
			assertFalse(dialogo.isShowing());
		}
	}

	@Test
	public void atrasCierraLaPantalla() throws Exception {
		categorias_a_recibir pantalla = abrir(ServidorWebservice.DATOS);
		// Atrás finishes this screen immediately, with no confirmation step.
		Pantallas.pulsar(pantalla, "Atrás");
		assertTrue(pantalla.isFinishing());
	}
}
