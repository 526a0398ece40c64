/*
 * Robolectric tests of the Tablero activity, driven only through its views. Cells are found by the
 * id row*10+column. The turn, level, undo, sound and help buttons sit at fixed columns of the
 * tblOpciones row, and the two scores at fixed columns of tblPuntuaciones. leer turns cell
 * backgrounds into a matrix, and respuesta rebuilds a Juego from the screen to work out which
 * reply Android made. Settings are written before abrir so the board reads them when it is
 * created. Each abrir replaces the board the helpers act on.
 */
package es.drarera.reversi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TableroTest {

	/**
	 * The starting position, with player 2 on the 33/44 diagonal and player 1 on 43/34.
	 */
	private static final int[][] INICIO = new int[8][8];
	static {
		INICIO[3][3] = 2; INICIO[4][3] = 1; INICIO[3][4] = 1; INICIO[4][4] = 2;
	}

	private Tablero tablero;

	/** Starts the board with the intent that MenuPrincipal builds for the option. */
	private Tablero abrir(boolean dosJugadores) {
		// Without the extra the board plays against Android, as the menu's intent does.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Tablero.class);
		if (dosJugadores)
			intent.putExtra("HumanovsHumano", true);
		tablero = Robolectric.buildActivity(Tablero.class, intent).setup().get();
		return tablero;
	}

	private static void guardar(String clave, String valor) {
		// commit writes at once, so the Tablero built next reads the value when it starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(clave, valor).commit();
	}

	/** Taps the cells given by their ids (row digit, column digit). */
	private void tocar(String casillas) {
		// Ids are separated by single spaces; a leading zero such as "05" parses to 5, that is,
		// row 0 and column 5.
		for (String casilla : casillas.trim().split(" "))
			tablero.findViewById(Integer.parseInt(casilla)).performClick();
	}

	private static int imagen(View vista) {
		return shadowOf(vista.getBackground()).getCreatedFromResId();
	}

	/** The board as shown: 0 empty, 1 and 2 the players' discs, 3 a highlighted legal move. */
	private int[][] leer() {
		int[][] celdas = new int[8][8];
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++) {
				View celda = tablero.findViewById(i * 10 + j);
				// Empty cells are plain GREEN and highlighted legal moves another colour
				// (rgb(0,192,0) in the help test). Discs are images, and anything other than
				// blackcirclebk counts as player 2, so this reading assumes player 1 has the
				// default black.
				if (celda.getBackground() instanceof ColorDrawable)
					celdas[i][j] = ((ColorDrawable) celda.getBackground()).getColor() == Color.GREEN ? 0 : 3;
				else
					celdas[i][j] = imagen(celda) == R.drawable.blackcirclebk ? 1 : 2;
			}
		return celdas;
	}

	private int[][] fichas() {
		int[][] celdas = leer();
		for (int[] fila : celdas)
			for (int j = 0; j < 8; j++)
				if (fila[j] == 3) fila[j] = 0;
		return celdas;
	}

	private View opcion(int columna) {
		TableRow fila = (TableRow) ((TableLayout) tablero.findViewById(R.id.tblOpciones)).getChildAt(0);
		// The tests use column 0 for the turn, 2 for the level, 3 for undo, 4 for sound and 5 for
		// help.
		return fila.getChildAt(columna);
	}

	private String puntos() {
		TableRow fila = (TableRow) ((TableLayout) tablero.findViewById(R.id.tblPuntuaciones)).getChildAt(0);
		// Children 2 and 6 hold the scores of player 1 and player 2, which gives a string such as
		// "2-2".
		return ((TextView) fila.getChildAt(2)).getText().toString().trim() + "-" + ((TextView) fila.getChildAt(6)).getText().toString().trim();
	}

	private int turno() {
		// The turn button shows blackcircle while it is player 1's turn.
		return imagen(opcion(0)) == R.drawable.blackcircle ? 1 : 2;
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.texto)).getText().toString();
	}

	private static int cuenta(int[][] celdas, int valor) {
		int n = 0;
		for (int[] fila : celdas)
			for (int celda : fila)
				if (celda == valor) n++;
		return n;
	}

	/**
	 * Taps player 1's first legal move and returns how many discs Android's reply flipped, with
	 * the flips of each of Android's legal replies in posibles.
	 */
	private int respuesta(ArrayList<Integer> posibles) {
		Juego antes = new Juego();
		antes.setBoard(fichas());
		antes.recontar();
		// The model plays player 1's first legal move and hands the turn to Android, so getAyuda
		// below lists Android's replies.
		Movimiento jugada = antes.getAyuda().get(0);
		antes.mover(jugada, 1);
		antes.setTurnoJugador1(false);
		// Tapping the same cell on screen also makes Android reply before performClick returns,
		// since the screen is read right after.
		tablero.findViewById(jugada.getFila() * 10 + jugada.getColumna()).performClick();
		int[][] despues = fichas();
		int volteadas = -1;
		for (Movimiento movimiento : antes.getAyuda()) {
			posibles.add(antes.check(movimiento));
			// Android's legal replies are empty cells in antes, so a player 2 disc there can only
			// be the one Android placed; if none matches, -1 is returned.
			if (despues[movimiento.getFila()][movimiento.getColumna()] == 2)
				volteadas = antes.check(movimiento);
		}
		return volteadas;
	}

	@Test
	public void contraAndroidElJugadorMueveYAndroidResponde() {
		abrir(false);
		// The board table has 8 rows of 8 cells.
		assertEquals(64, ((TableLayout) tablero.findViewById(R.id.tblTablero)).getChildCount() * 8);
		assertArrayEquals(INICIO, fichas());
		assertEquals("2-2", puntos());
		assertEquals(1, turno());

		tocar("23");
		int[][] celdas = fichas();
		assertEquals(1, celdas[2][3]);
		assertEquals(3, cuenta(celdas, 1));
		assertEquals(3, cuenta(celdas, 2));
		// Player 1's move at 23 flips 33 (4-1); Android's reply then flips one disc back, giving
		// 3-3, and the turn returns to player 1.
		assertEquals("3-3", puntos());
		assertEquals(1, turno());
	}

	@Test
	public void cadaNivelEligeSuRespuesta() {
		// 1: la que mas voltea, 2: la que menos, 0 y 3 a 5: alguna valida
		for (int nivel = 0; nivel <= 5; nivel++) {
			// Levels 0 to 5 are each checked over four rounds on a fresh board.
			guardar("opcNivelJuego", String.valueOf(nivel));
			abrir(false);
			for (int jugada = 0; jugada < 4; jugada++) {
				ArrayList<Integer> posibles = new ArrayList<Integer>();
				int volteadas = respuesta(posibles);
				assertTrue(posibles.contains(volteadas));
				if (nivel == 1) assertEquals(Collections.max(posibles).intValue(), volteadas);
				if (nivel == 2) assertEquals(Collections.min(posibles).intValue(), volteadas);
			}
		}
	}

	@Test
	public void dosJugadoresAlternanSinAndroid() {
		abrir(true);
		// With two players the level button is hidden.
		assertEquals(View.INVISIBLE, opcion(2).getVisibility());
		tocar("23");
		assertEquals(2, turno());
		assertEquals("4-1", puntos());
		tocar("22");
		assertEquals(1, turno());
		// Player 2 at 22 flips 33 back, turning 4-1 into 3-3.
		assertEquals(2, fichas()[3][3]);
		assertEquals("3-3", puntos());
	}

	@Test
	public void movimientoProhibidoAvisaYNoCambiaNada() {
		abrir(false);
		tocar("00");
		assertEquals("Forbidden move", toast());
		Vibrator vibrador = (Vibrator) tablero.getSystemService(Context.VIBRATOR_SERVICE);
		// A forbidden move shows a toast and vibrates for 500 ms.
		assertEquals(500, shadowOf(vibrador).getMilliseconds());
		// 33 is occupied, so it is refused too; two toasts, and neither board nor turn changes.
		tocar("33");
		assertEquals(2, ShadowToast.shownToastCount());
		assertArrayEquals(INICIO, fichas());
		assertEquals(1, turno());
	}

	@Test
	public void unJugadorBloqueadoPasaElTurno() {
		// Android no puede mover: vuelve a jugar la persona
		guardar("opcNivelJuego", "1");
		abrir(false);
		// After the last tap Android has no legal move, so the turn stays with player 1.
		tocar("23 21 32 00 10 30");
		assertEquals("Android cannot move", toast());
		assertEquals(1, turno());

		// La persona no puede mover: Android sigue moviendo
		guardar("opcNivelJuego", "2");
		abrir(false);
		tocar("23 45 03");
		int antes = cuenta(fichas(), 0);
		tocar("11");
		assertEquals("Player 1 cannot move", toast());
		// The count of empty cells falls by 3: player 1's move at 11 and two Android moves in a
		// row, since player 1 has to pass between them.
		assertEquals(antes - 3, cuenta(fichas(), 0));

		// Entre personas
		abrir(true);
		// The same passing applies between two people, in both directions.
		tocar("32 24 55 31 21 54 45 56 30 10 12");
		assertEquals("Player 2 cannot move", toast());
		assertEquals(1, turno());
		abrir(true);
		tocar("23 22 21 11 45 20 00 02");
		assertEquals("Player 1 cannot move", toast());
		assertEquals(2, turno());
	}

	@Test
	public void alTerminarSeMuestraElGanadorYNoSeJuegaMas() {
		abrir(true);
		tocar("23 22 21 13 04 53 63 24 35");
		assertEquals("Player 1 wins!", toast());
		assertEquals("13-0", puntos());
		// Index 3 of the end-of-game vibration pattern lasts 1000 ms.
		assertEquals(1000, shadowOf((Vibrator) tablero.getSystemService(Context.VIBRATOR_SERVICE)).getPattern()[3]);
		int[][] fin = leer();
		tocar("00 77");
		// Once the game is over, taps change no cell and show no further toast.
		assertArrayEquals(fin, leer());
		assertEquals(1, ShadowToast.shownToastCount());
		// At the end of a game back finishes at once, while atrasPideConfirmacion shows that
		// during play it asks first.
		tablero.onBackPressed();
		assertTrue(tablero.isFinishing());

		abrir(true);
		tocar("23 22 21 24 45 20 32 54 35 36");
		assertEquals("Player 2 wins!", toast());
		abrir(true);
		// These 58 taps plus the 4 starting discs make the 62 discs of 31-31; the game ends with
		// two cells empty.
		tocar("32 42 54 24 41 31 22 64 55 13 21 10 14 35 23 52 74 65 26 56 12 20 25 27 46 02 17 15 57 47"
				+ " 05 30 66 04 51 53 37 61 62 36 40 72 11 76 67 75 63 50 77 03 01 45 71 06 73 00 16 60");
		assertEquals("Draw", toast());
		assertEquals("31-31", puntos());

		guardar("opcNivelJuego", "1");
		abrir(false);
		tocar("54 23 45 24 25");
		// Against Android the result toast names Android or the person.
		assertEquals("Android wins!", toast());
		guardar("opcNivelJuego", "2");
		abrir(false);
		tocar("45 25 62 65 23 11");
		assertEquals("You win!", toast());
	}

	@Test
	public void elBotonDeNivelRecorreLosSeisNiveles() {
		abrir(false);
		opcion(2).performClick();
		assertEquals(R.drawable.level2, imagen(opcion(2)));
		// The first click stores "1" and shows level2, so the image number is the stored level
		// plus one.
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(tablero).getString("opcNivelJuego", null));
		for (int i = 0; i < 4; i++)
			opcion(2).performClick();
		assertEquals(R.drawable.level6, imagen(opcion(2)));
		opcion(2).performClick();
		// After level6, the next click wraps round to level1.
		assertEquals(R.drawable.level1, imagen(opcion(2)));
		opcion(2).performClick();
		opcion(2).performClick();

		abrir(false);
		// Two more clicks reach level3, and a new board shows it, so the level was stored.
		assertEquals(R.drawable.level3, imagen(opcion(2)));
	}

	@Test
	public void deshacerDevuelveElTableroDeAntesDelUltimoMovimiento() {
		abrir(false);
		tocar("23");
		opcion(3).performClick();
		// Against Android, one undo goes back to before both the person's move and Android's
		// reply.
		assertArrayEquals(INICIO, fichas());
		assertEquals("2-2", puntos());
		assertEquals(1, turno());
		opcion(3).performClick();
		// A second undo in a row has nothing left, so only one step is kept.
		assertEquals("Nothing to undo", toast());

		abrir(true);
		tocar("23 22");
		opcion(3).performClick();
		assertEquals(2, turno());
		// With two players, undo returns to the board after 23, with player 2 to move and 4-1.
		assertEquals("4-1", puntos());
	}

	@Test
	public void elBotonDeSonidoCambiaLosEfectosDeTodosLosBotones() {
		abrir(false);
		assertEquals(R.drawable.soundon, imagen(opcion(4)));
		opcion(4).performClick();
		assertEquals(R.drawable.soundoff, imagen(opcion(4)));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(tablero).getBoolean("opcSonido", true));
		assertFalse(opcion(0).isSoundEffectsEnabled());
		// Sound effects are switched off for the option buttons and for every cell, from 77 to 0
		// (cell 00).
		assertFalse(tablero.findViewById(77).isSoundEffectsEnabled());
		opcion(4).performClick();
		assertEquals(R.drawable.soundon, imagen(opcion(4)));
		assertTrue(tablero.findViewById(0).isSoundEffectsEnabled());
	}

	@Test
	public void elBotonDeAyudaMarcaLosMovimientosPosibles() {
		abrir(true);
		int[][] celdas = leer();
		// At the start four cells are highlighted as player 1's moves: 23, 32, 45 and 54.
		assertEquals(4, cuenta(celdas, 3));
		assertEquals(3, celdas[2][3]);
		assertEquals(3, celdas[5][4]);
		assertEquals(Color.rgb(0, 192, 0), ((ColorDrawable) tablero.findViewById(32).getBackground()).getColor());
		opcion(5).performClick();
		assertEquals(0, cuenta(leer(), 3));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(tablero).getBoolean("opcAyuda", true));
		opcion(5).performClick();
		tocar("23");
		// After 23 the highlights show player 2's three legal moves.
		assertEquals(3, cuenta(leer(), 3));
	}

	@Test
	public void nuevaPartidaEmpiezaDeNuevo() {
		abrir(false);
		tocar("23 45");
		// The menu item for a new game resets the cells, the scores and the turn.
		shadowOf(tablero).clickMenuItem(R.id.mnuNuevaPartida);
		assertArrayEquals(INICIO, fichas());
		assertEquals("2-2", puntos());
		assertEquals(1, turno());
	}

	@Test
	public void atrasPideConfirmacion() {
		abrir(false);
		tablero.onBackPressed();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Leave this game?", shadowOf(dialogo).getMessage());
		// The negative button closes the dialog and leaves the game running; the positive one
		// finishes the board.
		dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialogo.isShowing());
		assertFalse(tablero.isFinishing());
		tablero.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tablero.isFinishing());
	}
}
