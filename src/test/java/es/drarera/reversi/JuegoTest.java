/*
 * Unit tests of the Juego model with no Android framework involved. Each test builds a board with
 * new Juego() (the standard four-disc start) or with vacio(), then sets cells one by one with
 * setBoardPiece. It then checks the result of mover and the score counts, which player can still
 * move, the level bounds, and that the move search leaves the board as it found it. copia takes a
 * snapshot so a test can show that a call changed nothing.
 */
package es.drarera.reversi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JuegoTest {

	/**
	 * The eight steps (row, column) from a cell: down, up, right, left and the four diagonals.
	 */
	private static final int[][] DIRECCIONES = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {-1, 1}, {1, -1}, {-1, -1}};

	/**
	 * recontar follows setBoard so the scores come from the new empty board;
	 * lasCuentasSiguenAlTablero relies on the same pair of calls.
	 */
	private static Juego vacio() {
		Juego juego = new Juego();
		juego.setBoard(new int[8][8]);
		juego.recontar();
		return juego;
	}

	private static int[][] copia(int[][] tablero) {
		// Each row is cloned separately so later moves on the live board cannot alter the
		// snapshot; the outer array assumes exactly 8 rows.
		int[][] copia = new int[8][];
		for (int i = 0; i < 8; i++)
			copia[i] = tablero[i].clone();
		return copia;
	}

	@Test
	public void volteaLosTramosCerradosEnLasOchoDirecciones() {
		Juego juego = vacio();
		for (int[] d : DIRECCIONES) {
			// Every direction gets an opponent disc next to (3,3) and an own disc one step
			// further, so each of the eight lines is closed.
			juego.setBoardPiece(3 + d[0], 3 + d[1], 2);
			juego.setBoardPiece(3 + 2 * d[0], 3 + 2 * d[1], 1);
		}
		assertEquals(8, juego.mover(new Movimiento(3, 3), 1));
		for (int[] d : DIRECCIONES)
			assertEquals(1, juego.getBoardPiece(3 + d[0], 3 + d[1]));
		// 17 is the 8 enclosing own discs plus the 8 flipped discs plus the disc placed at (3,3).
		assertEquals(17, juego.getPuntuacion(juego.JUGADOR1));
		assertEquals(0, juego.getPuntuacion(juego.JUGADOR2));
	}

	@Test
	public void losTramosAbiertosNoVoltean() {
		Juego juego = vacio();
		// None of these lines is closed: the row runs to the edge, the column stops at the empty
		// cell (2,0), and the diagonal has no opponent between.
		for (int j = 1; j < 8; j++)
			juego.setBoardPiece(0, j, 2);	// hasta el borde
		juego.setBoardPiece(1, 0, 2);		// acaba en una casilla vacia
		juego.setBoardPiece(1, 1, 1);		// ficha propia al lado
		int[][] antes = copia(juego.getBoard());

		// With nothing to flip, mover returns 0 and does not even place the disc, so the board and
		// the 1-8 count stay as they were.
		assertEquals(0, juego.mover(new Movimiento(0, 0), 1));
		assertArrayEquals(antes, juego.getBoard());
		assertEquals(1, juego.getPuntuacion(juego.JUGADOR1));
		assertEquals(8, juego.getPuntuacion(juego.JUGADOR2));
	}

	@Test
	public void lasCuentasSiguenAlTablero() {
		Juego juego = new Juego();
		// (3,3) starts as player 2's disc, so overwriting it moves one point from player 2 (down
		// to 1) to player 1 (up to 3).
		juego.setBoardPiece(3, 3, 1);
		assertEquals(3, juego.getPuntuacion(juego.JUGADOR1));
		assertEquals(1, juego.getPuntuacion(juego.JUGADOR2));
		juego.setBoardPiece(3, 3, 0);
		assertEquals(2, juego.getPuntuacion(juego.JUGADOR1));
		juego.setBoardPiece(0, 0, 2);
		assertEquals(2, juego.getPuntuacion(juego.JUGADOR2));

		int[][] otro = new int[8][8];
		otro[7][7] = 1;
		// setBoard alone does not redo the counts here; the 1-0 result only follows the call to
		// recontar.
		juego.setBoard(otro);
		juego.recontar();
		assertEquals(1, juego.getPuntuacion(juego.JUGADOR1));
		assertEquals(0, juego.getPuntuacion(juego.JUGADOR2));
	}

	@Test
	public void quienPuedeMoverYCuandoTermina() {
		Juego inicio = new Juego();
		assertTrue(inicio.jugadorPuedeMover(1));
		assertTrue(inicio.jugadorPuedeMover(2));
		assertFalse(inicio.gameEnd());

		// el jugador 2 no puede encerrar la ficha de la esquina; el 1 si
		Juego bloqueado = vacio();
		// Player 1 can take (0,2) to enclose (0,1), so the game goes on while one side still has a
		// move.
		bloqueado.setBoardPiece(0, 0, 1);
		bloqueado.setBoardPiece(0, 1, 2);
		assertTrue(bloqueado.jugadorPuedeMover(1));
		assertFalse(bloqueado.jugadorPuedeMover(2));
		assertFalse(bloqueado.gameEnd());

		Juego solo = vacio();
		// A single disc leaves nobody anything to enclose, so the game is over.
		solo.setBoardPiece(3, 3, 1);
		assertFalse(solo.jugadorPuedeMover(1));
		assertTrue(solo.gameEnd());
	}

	@Test
	public void elNivelQuedaEntreCeroYCinco() {
		Juego juego = new Juego();
		juego.setLevel(5);
		// 6 leaves the level at 5 and -1 gives 0.
		juego.setLevel(6);
		assertEquals(5, juego.getLevel());
		juego.setLevel(-1);
		assertEquals(0, juego.getLevel());
	}

	@Test
	public void laBusquedaDaUnMovimientoValidoYDejaElTablero() {
		Juego juego = new Juego();
		// Player 1 at (2,3) flips (3,3), leaving 4-1, and the turn is then handed to player 2 for
		// the search.
		juego.mover(new Movimiento(2, 3), 1);
		juego.setTurnoJugador1(false);
		int[][] antes = copia(juego.getBoard());
		Movimiento movimiento = new Movimiento(-1, -1);
		assertTrue(juego.findMovimiento(2, 4, movimiento));
		// The search tries moves on the shared board, so these asserts show that it restores both
		// the cells and the counts.
		assertArrayEquals(antes, juego.getBoard());
		assertEquals(4, juego.getPuntuacion(juego.JUGADOR1));
		assertEquals(1, juego.getPuntuacion(juego.JUGADOR2));
		assertTrue(juego.mover(movimiento, 2) > 0);

		Juego solo = vacio();
		solo.setBoardPiece(3, 3, 1);
		Movimiento ninguno = new Movimiento(-1, -1);
		assertFalse(solo.findMovimiento(2, 4, ninguno));
		// When there is no move, findMovimiento returns false and leaves the given Movimiento
		// untouched.
		assertEquals(-1, ninguno.getFila());
	}

	/**
	 * The timeout turns a search that never ends into a failure rather than a hung build.
	 */
	@Test(timeout = 10000)
	public void laPistaDelNivelUnoTerminaYDejaElDeshacer() {
		Juego juego = new Juego();
		int[][] inicio = copia(juego.getBoard());
		juego.mover(new Movimiento(2, 3), 1);
		juego.cambiarTurno();
		juego.mover(new Movimiento(2, 2), 2);
		juego.cambiarTurno();

		Movimiento pista = juego.getPista();
		// After the hint is computed, getBackupBoard still holds the starting position, the board
		// before both moves.
		assertArrayEquals(inicio, juego.getBackupBoard());
		assertTrue(juego.mover(pista, 1) > 0);
	}
}
