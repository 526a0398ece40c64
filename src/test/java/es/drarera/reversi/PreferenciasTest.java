/*
 * Robolectric tests of the settings screen, reached from the main menu just as a user gets there.
 * A setting is picked by clicking its row in the preference list and, for a list setting, an entry
 * in the dialog that opens. The test then reads the value stored in the default SharedPreferences
 * and opens a Tablero to see that the board uses it. The language test follows the restart chain
 * from Preferencias through MagicAppRestart to a new MenuPrincipal.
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
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferenciasTest {

	/** Opens the activity that the option starts from the given menu. */
	private static Activity abrir(Activity menu, int opcion) throws Exception {
		MenuPrincipalTest.elegir(menu, opcion);
		// The intent the menu recorded is reused so that extras such as HumanovsHumano reach the
		// built activity. The option must start an activity, or this is null.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	/** Clicks the preference's row and, for a list, the entry at posicion in its dialog. */
	private static void elegir(Activity preferencias, String clave, int posicion) {
		// Rows are matched to the Preference object by identity, because row positions can include
		// items other than the preferences themselves.
		ListView lista = ((Preferencias) preferencias).getListView();
		ListAdapter filas = lista.getAdapter();
		for (int i = 0; i < filas.getCount(); i++)
			if (filas.getItem(i) == ((Preferencias) preferencias).findPreference(clave))
				lista.performItemClick(null, i, i);
		// The idle lets the clicked row open its dialog before the latest dialog is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// A negative posicion is for settings with no dialog (opcSonido, opcAyuda), where the row
		// click alone flips the value.
		if (posicion >= 0)
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(posicion);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String texto(Activity actividad) {
		return MenuPrincipalTest.texto(actividad, R.id.HumanVsAndroid);
	}

	@Test
	public void losColoresNoSeRepitenYElTableroLosUsa() throws Exception {
		Activity menu = MenuPrincipalTest.arrancar();
		Activity preferencias = abrir(menu, R.id.Preferences);
		// The settings window takes fondoboton as its background.
		assertEquals(R.drawable.fondoboton, shadowOf(preferencias.getWindow().getDecorView().getBackground()).getCreatedFromResId());
		SharedPreferences valores = PreferenceManager.getDefaultSharedPreferences(preferencias);

		elegir(preferencias, "opcColorPlayer1", 1);
		// The stored values are Spanish words even though the labels shown are English: entry 1
		// stores Negro and entry 2 stores Azul.
		assertEquals("Negro", valores.getString("opcColorPlayer1", null));
		elegir(preferencias, "opcColorPlayer1", 2);
		assertEquals("Azul", valores.getString("opcColorPlayer1", null));

		// Entry 2 is Azul, the colour player 1 now has; player 2's stored value is still Blanco
		// after this pick, so a colour already taken is not stored.
		elegir(preferencias, "opcColorPlayer2", 2);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		// Entry 5 is built through the adapter's getView, so the label and the image beside it are
		// the ones the dialog shows.
		TextView entrada = (TextView) dialogo.getListView().getAdapter().getView(5, null, dialogo.getListView());
		assertEquals("Red", entrada.getText().toString());
		// Index 0 of getCompoundDrawables is the left drawable, where the entry's image goes.
		assertNotNull(entrada.getCompoundDrawables()[0]);
		assertEquals("Blanco", valores.getString("opcColorPlayer2", null));
		elegir(preferencias, "opcColorPlayer2", 5);
		assertEquals("Rojo", valores.getString("opcColorPlayer2", null));

		Activity tablero = abrir(menu, R.id.HumanVsAndroid);
		// The cell id is row*10+column: 34 holds a starting disc of player 1, now blue, and 33 a
		// disc of player 2, now red.
		assertEquals(R.drawable.bluecirclebk, shadowOf(tablero.findViewById(34).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.redcirclebk, shadowOf(tablero.findViewById(33).getBackground()).getCreatedFromResId());
	}

	@Test
	public void nivelSonidoYAyudaElegidosAquiLosUsaElTablero() throws Exception {
		Activity menu = MenuPrincipalTest.arrancar();
		Activity preferencias = abrir(menu, R.id.Preferences);
		// Entry 4 is level 5 on the board's button, since the button's images count from 1.
		elegir(preferencias, "opcNivelJuego", 4);
		elegir(preferencias, "opcSonido", -1);
		elegir(preferencias, "opcAyuda", -1);

		Activity tablero = abrir(menu, R.id.HumanVsAndroid);
		TableRow opciones = (TableRow) ((TableLayout) tablero.findViewById(R.id.tblOpciones)).getChildAt(0);
		assertEquals(R.drawable.level5, shadowOf(opciones.getChildAt(2).getBackground()).getCreatedFromResId());
		// Option column 4 is the sound button and column 2, checked above, is the level button.
		assertEquals(R.drawable.soundoff, shadowOf(opciones.getChildAt(4).getBackground()).getCreatedFromResId());
		assertFalse(tablero.findViewById(23).isSoundEffectsEnabled());
		// At the start, cell 23 is a legal move for player 1; with help on it would be
		// highlighted, so plain green shows that help is off.
		assertEquals(Color.GREEN, ((ColorDrawable) tablero.findViewById(23).getBackground()).getColor());
	}

	@Test
	public void elIdiomaCambiaLaAppAlMomento() throws Exception {
		Activity menu = MenuPrincipalTest.arrancar();
		Activity preferencias = abrir(menu, R.id.Preferences);
		elegir(preferencias, "opcIdiomaJuego", 1);
		// Picking a language finishes the settings screen at once and starts MagicAppRestart.
		assertTrue(preferencias.isFinishing());

		Intent reinicio = shadowOf(preferencias).getNextStartedActivity();
		assertEquals(MagicAppRestart.class.getName(), reinicio.getComponent().getClassName());
		Activity magia = Robolectric.buildActivity(MagicAppRestart.class, reinicio).setup().get();
		assertTrue(magia.isFinishing());
		Intent nuevoMenu = shadowOf(magia).getNextStartedActivity();
		// The menu built from the restart's intent now shows the Spanish labels, and the help
		// title changes with them.
		menu = Robolectric.buildActivity(MenuPrincipal.class, nuevoMenu).setup().get();
		assertEquals("Jugar contra Android", texto(menu));
		MenuPrincipalTest.elegir(menu, R.id.Ayuda);
		assertEquals("Ayuda", shadowOf(ShadowDialog.getLatestDialog()).getTitle());

		preferencias = abrir(menu, R.id.Preferences);
		// Entry 0 switches back and the same chain yields English labels again.
		elegir(preferencias, "opcIdiomaJuego", 0);
		magia = Robolectric.buildActivity(MagicAppRestart.class, shadowOf(preferencias).getNextStartedActivity()).setup().get();
		menu = Robolectric.buildActivity(MenuPrincipal.class, shadowOf(magia).getNextStartedActivity()).setup().get();
		assertEquals("Play against Android", texto(menu));
		// The new menu starts nothing by itself.
		assertNull(shadowOf(menu).getNextStartedActivity());
	}
}
