/*
 * Test helpers that act like a user. pulsar finds a view by text or content description, clicks it
 * and drains the main looper. abrir builds on pulsar: it takes the started intent, checks its
 * target, starts that activity from the intent and checks its toolbar title.
 */
package es.garvodex.lemur;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.robolectric.Robolectric;

import es.garvodex.lemur.informa.R;

/** Lo que hace el usuario en las pruebas: pulsar lo que ve y abrir la pantalla que eso lanza. */
public class Pantallas {

	/** Pulsa la vista visible con ese texto o descripcion, o la primera de sus madres que atienda pulsaciones. */
	public static void pulsar(Activity pantalla, String texto) {
		ArrayList<View> vistas = new ArrayList<>();
		// findViewsWithText matches when the text contains the search string, ignoring case, so a
		// longer label containing it also counts.
		pantalla.getWindow().getDecorView().findViewsWithText(vistas, texto,
				View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		// Takes the first match in tree order; when there is no match, get(0) throws
		// IndexOutOfBoundsException and the test fails.
		View vista = vistas.get(0);
		// Climbs to the nearest ancestor with a click listener, such as a label inside a clickable
		// layout. Reaching the root without one fails the test.
		while (!vista.hasOnClickListeners()) {
			vista = (View) vista.getParent();
		}
		vista.performClick();
		// Idling runs the work posted by the click handler before the caller checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulsa, comprueba que se lanza la pantalla destino y la abre con ese intent; debe mostrar su titulo. */
	public static <T extends Activity> T abrir(Activity pantalla, String texto, Class<T> destino, String titulo) {
		pulsar(pantalla, texto);
		// getNextStartedActivity removes the intent from the queue. When the click started nothing
		// it returns null, and the next line fails with NullPointerException.
		Intent lanzado = shadowOf(pantalla).getNextStartedActivity();
		assertEquals(destino.getName(), lanzado.getComponent().getClassName());
		// Building the activity from the launched intent gives the target the same extras it would
		// receive at runtime.
		T abierta = Robolectric.buildActivity(destino, lanzado).setup().get();
		assertEquals(titulo, ((TextView) abierta.findViewById(R.id.title)).getText().toString());
		return abierta;
	}
}
