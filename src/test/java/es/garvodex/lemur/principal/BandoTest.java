/*
 * Robolectric tests for the notice screens bando2, bando_comercios and evento, each built directly
 * from an intent of string extras, with no webservice involved. They check how the attachment link
 * is cut out of the notice text and which web view shows an image or a document. They also cover
 * the share menu and its intents, back handling, and the actions opened from a notice.
 */
package es.garvodex.lemur.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import es.garvodex.lemur.Pantallas;
import es.garvodex.lemur.informa.R;

/** Las pantallas de un bando, un bando de comercios y un evento. */
@RunWith(RobolectricTestRunner.class)
public class BandoTest {

	/**
	 * Its .pdf ending makes the screens treat it as a document, shown in the second web view
	 * rather than as an image.
	 */
	private static final String PDF = "http://www.pregonero.example/archivos/bando.pdf";

	/**
	 * Extras come as name/value pairs: abrir(X, "a", "1", "b", "2") puts a=1 and b=2. An odd count
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static <T extends Activity> T abrir(Class<T> pantalla, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), pantalla);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// setup drives the activity to the resumed state, so onCreate has already read the extras
		// and filled the views when this returns.
		return Robolectric.buildActivity(pantalla, intent).setup().get();
	}

	private static bando2 bando(String texto) {
		// These fixed extras are shared by the bando2 tests; param_id 7 reappears as id=7 in the
		// shared link.
		return abrir(bando2.class, "param_bando", texto, "param_titulo", "Corte de agua", "param_seccion", "Avisos",
				"param_fecha", "14/12/2026", "param_id", "7");
	}

	private static String texto(Activity pantalla, int id) {
		return ((TextView) pantalla.findViewById(id)).getText().toString();
	}

	private static String html(Activity pantalla, int id) {
		WebView web = pantalla.findViewById(id);
		// Visibility is asserted first, so a hidden web view fails here. When nothing was ever
		// loaded, getLastLoadDataWithBaseURL returns null and reading .data throws.
		assertEquals(View.VISIBLE, web.getVisibility());
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void bandoConDocumentoLoMuestraYQuitaSuLinea() {
		bando2 pantalla = bando("Mañana no habrá agua.\nArchivo adjunto: " + PDF);

		// The attachment line is removed from the text, but the newline before it stays, hence the
		// trailing "\n".
		assertEquals("Mañana no habrá agua.\n", texto(pantalla, R.id.bando));
		assertEquals("Corte de agua", texto(pantalla, R.id.title));
		assertEquals("Avisos", texto(pantalla, R.id.seccion));
		assertEquals("14/12/2026", texto(pantalla, R.id.fecha));
		// A PDF goes to webView2 as a link plus an embedded viewer iframe, while webView stays
		// gone.
		String documento = html(pantalla, R.id.webView2);
		assertTrue(documento.contains("href='" + PDF + "'> Visualizar el archivo completo</a>"));
		// Inside the HTML attribute, the & of the viewer address is escaped as &amp;.
		assertTrue(documento.contains("<iframe src='http://docs.google.com/gview?embedded=true&amp;url=" + PDF + "'"));
		assertEquals(View.GONE, pantalla.findViewById(R.id.webView).getVisibility());
	}

	@Test
	public void bandoHtmlConImagen() {
		String imagen = "http://www.pregonero.example/archivos/corte.jpg";
		bando2 pantalla = bando("<p>Calle <b>Mayor</b> sin agua</p>Archivo adjunto: " + imagen);

		// The expected text has its tags stripped; trim makes the check ignore any leading or
		// trailing whitespace.
		assertEquals("Calle Mayor sin agua", texto(pantalla, R.id.bando).trim());
		// An image attachment goes to webView with an open-in-browser link and an img tag, while
		// webView2 stays gone.
		String foto = html(pantalla, R.id.webView);
		assertTrue(foto.contains("href='" + imagen + "'> Abrir imagen en explorador</a>"));
		assertTrue(foto.contains("<img src='" + imagen + "'"));
		assertEquals(View.GONE, pantalla.findViewById(R.id.webView2).getVisibility());
	}

	@Test
	public void elAdjuntoAcabaEnSuPrimeraExtensionTrasElEnlaceYAdmiteAcentos() {
		String imagen = "http://www.pregonero.example/archivos/calle_peñón.jpg";
		// The ".png" before the link and the ".gif" after it must not be taken: the URL ends at
		// its own ".jpg", and its accented character must survive.
		bando2 pantalla = bando("Ver foto.png en el tablón.\nArchivo adjunto: " + imagen + "\nMás fotos en plano.gif");

		// Only "Archivo adjunto: " plus the URL is removed, leaving the newlines on both sides of
		// it as "\n\n".
		assertEquals("Ver foto.png en el tablón.\n\nMás fotos en plano.gif", texto(pantalla, R.id.bando));
		assertTrue(html(pantalla, R.id.webView).contains("<img src='" + imagen + "'"));
	}

	@Test
	public void compartirEnviaElEnlaceDelComunicadoYPliegaElMenu() {
		bando2 pantalla = bando("Sin adjuntos");
		FloatingActionsMenu menu = pantalla.findViewById(R.id.menu_fab);
		// The menu is visible because modulos.social_btn is "si" by default.
		assertEquals(View.VISIBLE, menu.getVisibility());

		// Each share button is pressed with the menu expanded and must leave the menu collapsed.
		menu.expand();
		pantalla.findViewById(R.id.fabWhatsapp).performClick();
		Intent whatsapp = shadowOf(pantalla).getNextStartedActivity();
		assertEquals("com.whatsapp", whatsapp.getPackage());
		// The WhatsApp text is "Te puede interesar: " followed by the notice link, built from
		// param_id 7 and cod_municipio=lemur.
		assertEquals("Te puede interesar: http://www.pregonero.example/comunicado.php?id=7&cod_municipio=lemur",
				whatsapp.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(menu.isExpanded());

		menu.expand();
		pantalla.findViewById(R.id.fabFacebook).performClick();
		Uri facebook = shadowOf(pantalla).getNextStartedActivity().getData();
		assertEquals("www.facebook.com", facebook.getHost());
		assertEquals("http://www.pregonero.example/comunicado.php?id=7&cod_municipio=lemur", facebook.getQueryParameter("u"));
		// This is the application's vibrator service, the one GarvodexVibrator reaches through the
		// context stored during onCreate.
		Vibrator vibrador = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrador).isVibrating());
		assertFalse(menu.isExpanded());

		menu.expand();
		pantalla.findViewById(R.id.fabTwitter).performClick();
		Uri twitter = shadowOf(pantalla).getNextStartedActivity().getData();
		// Twitter gets the same link with its query parameters in the other order, plus a fixed
		// text and a via value as separate parameters.
		assertEquals("http://www.pregonero.example/comunicado.php?cod_municipio=lemur&id=7", twitter.getQueryParameter("url"));
		assertEquals("Lemur Informa:", twitter.getQueryParameter("text"));
		assertEquals("Pregonero", twitter.getQueryParameter("via"));
		assertFalse(menu.isExpanded());
	}

	@Test
	public void atrasPliegaElMenuAntesDeSalir() {
		bando2 pantalla = bando("Sin adjuntos");
		FloatingActionsMenu menu = pantalla.findViewById(R.id.menu_fab);
		menu.expand();

		// The first back press only collapses the expanded menu; the second finishes the screen.
		pantalla.onBackPressed();
		assertFalse(menu.isExpanded());
		assertFalse(pantalla.isFinishing());
		pantalla.onBackPressed();
		assertTrue(pantalla.isFinishing());
	}

	@Test
	public void sinModuloSocialNoHayMenuDeCompartir() {
		// modulos.social_btn is a shared static, so the finally block restores "si" for the tests
		// that run afterwards, even when the assertion fails.
		modulos.social_btn = "no";
		try {
			assertEquals(View.GONE, bando("Sin adjuntos").findViewById(R.id.menu_fab).getVisibility());
		} finally {
			modulos.social_btn = "si";
		}
	}

	@Test
	public void accionesDelBando() {
		bando2 pantalla = bando("Mañana no habrá agua.\nArchivo adjunto: " + PDF);

		opciones opciones = Pantallas.abrir(pantalla, "Opciones", opciones.class, "Opciones");
		// Opciones receives the title, the section and the notice text with the attachment line
		// already removed; pantalla_simple joins them with blank lines, and trim drops the
		// trailing newlines.
		assertEquals("Corte de agua\n\nAvisos\n\nMañana no habrá agua.", texto(opciones, R.id.texto));

		// Ver archivo opens the attachment URL itself in an ACTION_VIEW intent.
		Pantallas.pulsar(pantalla, "Ver archivo");
		Intent ver = shadowOf(pantalla).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, ver.getAction());
		assertEquals(PDF, ver.getDataString());

		Pantallas.pulsar(pantalla, "Bloquear scroll");
		assertEquals("Click en webview2", ShadowToast.getTextOfLatestToast());

		// The toolbar's Atrás finishes bando2 at once.
		Pantallas.pulsar(pantalla, "Atrás");
		assertTrue(pantalla.isFinishing());
	}

	@Test
	public void bandoDeComerciosSinBotonesYConDocumento() {
		String documento = "http://www.avisos-municipio.example/archivos/ofertas.docx";
		bando_comercios pantalla = abrir(bando_comercios.class, "param_bando", "Rebajas.\nArchivo adjunto: " + documento,
				"param_titulo", "Rebajas", "param_seccion", "Comercios", "param_fecha", "14/12/2026");

		// The share-button container is gone on this screen even though modulos.social_btn is
		// "si".
		assertEquals(View.GONE, pantalla.findViewById(R.id.bandosFabsContainer).getVisibility());
		assertEquals("Rebajas", texto(pantalla, R.id.title));
		assertEquals("Rebajas.\n", texto(pantalla, R.id.bando));
		// ".docx" is matched whole, so the URL keeps its final x and goes to the document view.
		assertTrue(html(pantalla, R.id.webView2).contains("url=" + documento + "'"));
	}

	@Test
	public void eventoConImagenYFechaSinPara() {
		String cartel = "http://www.avisos-municipio.example/archivos_eventos/cartel.jpg";
		evento pantalla = abrir(evento.class, "param_titulo", "Fiestas", "param_mititulo", "Concierto",
				"param_descripcion", "En la plaza. Archivo adjunto: " + cartel, "param_seccion", "Cultura", "param_mes", "PARA: sábado 20");

		assertEquals("Fiestas", texto(pantalla, R.id.title));
		assertEquals("Concierto", texto(pantalla, R.id.mititulo));
		// The leading "PARA:" is removed, but the space after it is kept.
		assertEquals(" sábado 20", texto(pantalla, R.id.fecha));
		// The description keeps the text before the attachment, including the trailing space.
		assertEquals("En la plaza. ", texto(pantalla, R.id.bando));
		assertTrue(html(pantalla, R.id.webView).contains("href='" + cartel + "'> Abrir imagen en explorador</a>"));
		// linea is shown because the event has a description.
		assertEquals(View.VISIBLE, pantalla.findViewById(R.id.linea).getVisibility());
	}

	@Test
	public void comercioConExtensionAntesDelEnlaceYAcentos() {
		String imagen = "http://www.avisos-municipio.example/archivos/oferta_año.png";
		bando_comercios pantalla = abrir(bando_comercios.class, "param_bando", "Ver cartel.JPG en tienda.\nArchivo adjunto: " + imagen,
				"param_titulo", "Rebajas", "param_seccion", "Comercios", "param_fecha", "14/12/2026");

		// The uppercase ".JPG" before the link is ignored, and the link's own ".png" with its ñ is
		// used.
		assertEquals("Ver cartel.JPG en tienda.\n", texto(pantalla, R.id.bando));
		assertTrue(html(pantalla, R.id.webView).contains("<img src='" + imagen + "'"));
	}

	@Test
	public void eventoConDocumentoAntesDeLaImagen() {
		String programa = "http://www.avisos-municipio.example/archivos_eventos/programa.pdf";
		String cartel = "http://www.avisos-municipio.example/archivos_eventos/cartel_música.jpg";
		evento pantalla = abrir(evento.class, "param_titulo", "Fiestas", "param_mititulo", "Concierto", "param_descripcion",
				"Programa.\nArchivo adjunto: " + programa + "\nArchivo adjunto: " + cartel, "param_seccion", "Cultura", "param_mes", "sábado");

		// Both "Archivo adjunto" lines are removed, leaving "Programa." followed by the two
		// newlines that surrounded the first one.
		assertEquals("Programa.\n\n", texto(pantalla, R.id.bando));
		assertTrue(html(pantalla, R.id.webView).contains("<img src='" + cartel + "'"));
		// With two attachments in one description, the .jpg goes to webView and the .pdf to
		// webView2.
		assertTrue(html(pantalla, R.id.webView2).contains("url=" + programa + "'"));
	}

	@Test
	public void eventoSinDescripcionOcultaLaLinea() {
		evento pantalla = abrir(evento.class, "param_titulo", "Fiestas", "param_mititulo", "",
				"param_descripcion", "", "param_seccion", "Cultura", "param_mes", "para diciembre");

		// An empty subtitle and description hide linea.
		assertEquals(View.GONE, pantalla.findViewById(R.id.linea).getVisibility());
		// The lowercase "para" prefix is removed too, so the prefix match ignores case.
		assertEquals(" diciembre", texto(pantalla, R.id.fecha));
	}
}
