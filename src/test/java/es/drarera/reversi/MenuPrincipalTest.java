/*
 * Robolectric tests of the main menu, started through the manifest's launcher intent. They check
 * the five option labels, that a chosen option only acts once its click animation is over, and the
 * Help and About dialogs. The static helpers arrancar, elegir and texto are shared with Arranque
 * and PreferenciasTest. Those helpers depend on this order: start the menu, click an option, then
 * run the main looper so the pending action fires.
 */
package es.drarera.reversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuPrincipalTest {

	/** Starts the activity that the manifest names as launcher, with the launcher's intent. */
	static Activity arrancar() throws Exception {
		Context contexto = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage resolves the MAIN/LAUNCHER activity from the manifest, so this
		// test follows the manifest and names no class of its own.
		Intent inicio = contexto.getPackageManager().getLaunchIntentForPackage(contexto.getPackageName());
		Class<? extends Activity> clase = Class.forName(inicio.getComponent().getClassName()).asSubclass(Activity.class);
		// The launcher intent is handed to the activity, and setup runs it through create, start
		// and resume.
		return Robolectric.buildActivity(clase, inicio).setup().get();
	}

	/** Clicks a menu option and lets its animation end. */
	static void elegir(Activity menu, int opcion) {
		menu.findViewById(opcion).performClick();
		// Moving the looper's clock one second forward lets the option's animation end, and its
		// queued action runs only then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static String texto(Activity actividad, int opcion) {
		// Each option is a ViewGroup whose first child is the TextView with its label.
		return ((TextView) ((ViewGroup) actividad.findViewById(opcion)).getChildAt(0)).getText().toString();
	}

	@Test
	public void elLanzadorAbreElMenuConSusCincoOpciones() throws Exception {
		Activity menu = arrancar();
		assertTrue(menu instanceof MenuPrincipal);
		// The labels are the English strings, the locale Robolectric uses unless the app changes
		// it.
		assertEquals("Play against Android", texto(menu, R.id.HumanVsAndroid));
		assertEquals("Two players", texto(menu, R.id.HumanVsHuman));
		assertEquals("Settings", texto(menu, R.id.Preferences));
		assertEquals("Help", texto(menu, R.id.Ayuda));
		assertEquals("About Reversi", texto(menu, R.id.AcercaDe));
		for (int opcion : new int[] {R.id.HumanVsAndroid, R.id.HumanVsHuman, R.id.Preferences, R.id.Ayuda, R.id.AcercaDe})
			assertTrue(menu.findViewById(opcion).isShown());
	}

	@Test
	public void cadaOpcionAbreSuPantallaAlAcabarLaAnimacion() throws Exception {
		Activity menu = arrancar();
		menu.findViewById(R.id.HumanVsAndroid).performClick();
		// Right after the click nothing has started; the start waits for the animation.
		assertNull(shadowOf(menu).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent contraAndroid = shadowOf(menu).getNextStartedActivity();
		assertEquals(Tablero.class.getName(), contraAndroid.getComponent().getClassName());
		// Playing against Android carries no extras, while two players carry HumanovsHumano=true,
		// the flag TableroTest also sets to choose the game mode.
		assertNull(contraAndroid.getExtras());

		elegir(menu, R.id.HumanVsHuman);
		Intent dosJugadores = shadowOf(menu).getNextStartedActivity();
		assertEquals(Tablero.class.getName(), dosJugadores.getComponent().getClassName());
		assertTrue(dosJugadores.getBooleanExtra("HumanovsHumano", false));

		elegir(menu, R.id.Preferences);
		assertEquals(Preferencias.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		// La ultima opcion pulsada antes del final de la animacion decide
		menu.findViewById(R.id.HumanVsAndroid).performClick();
		// HumanVsAndroid is clicked without idling, then AcercaDe; after the second click and the
		// idle, no activity has started and the About dialog is showing.
		elegir(menu, R.id.AcercaDe);
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void ayudaMuestraIconoYTextoYAtrasLaCierra() throws Exception {
		Activity menu = arrancar();
		elegir(menu, R.id.Ayuda);
		Dialog ayuda = ShadowDialog.getLatestDialog();
		assertTrue(ayuda.isShowing());
		assertEquals("Help", shadowOf(ayuda).getTitle());
		assertNotNull(((ImageView) ayuda.findViewById(R.id.imgIcono)).getDrawable());
		// The help text is the sibling at index 1 of the icon's parent.
		assertTrue(((TextView) ((ViewGroup) ayuda.findViewById(R.id.imgIcono).getParent()).getChildAt(1))
				.getText().toString().startsWith("Tap an empty cell"));

		// Back dismisses the help dialog without extra handling.
		ayuda.onBackPressed();
		assertFalse(ayuda.isShowing());
	}

	@Test
	public void acercaDeMuestraTituloVersionAutorFechaEIcono() throws Exception {
		Activity menu = arrancar();
		elegir(menu, R.id.AcercaDe);
		AlertDialog acercaDe = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(acercaDe.isShowing());
		assertEquals("About Reversi", shadowOf(acercaDe).getTitle());
		// The whole About message is compared, line breaks included, and the icon is checked by
		// resource id.
		assertEquals("Version 1.0\n\nAuthor: the Reversi developers\nDecember 2026", shadowOf(acercaDe).getMessage());
		assertEquals(R.drawable.reversi, shadowOf(acercaDe).getIconId());
	}
}
