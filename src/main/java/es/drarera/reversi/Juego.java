package es.drarera.reversi;

import java.util.ArrayList;
import java.util.Random;

/**
 * Holds the 8x8 board, the two piece counts and the game options, and searches moves for the
 * machine. Board cells hold Pieza values: 0 empty, 1 and 2 for the players.
 */
public class Juego {
	
	public int FILAS = 8;
	public int COLUMNAS = 8;
	/**
	 * JUGADOR1 and JUGADOR2 index the puntuaciones array (0 and 1). They are not the piece values
	 * of Pieza (1 and 2).
	 */
	public int JUGADOR1 = 0;
	public int JUGADOR2 = 1;
	
	//Este tablero es el principal, el otro es uno de usar y tirar
	private int board[][] = new int[FILAS][COLUMNAS];
	private int backupBoard[][];
	private int puntuaciones[] = new int[2];
	private boolean turnoJugador1 = true;
	private boolean deshacer = false;
	private boolean sonido = true;
	private int level = 1;
	private boolean ayuda = true;
	private boolean vsandroid = true;
	
	//Constructor predeterminado.
	public Juego() {
		inicializarTablero();
	}

	//metodos para el acceso a las variables del juego
	//getter y setter del tablero
	public int[][] getBoard() {
		return board;
	}
	
	public void setBoard(int[][] board) {
		this.board = board;
	}
	
	public int getBoardPiece(int fila, int columna)	{
		return board[fila][columna];
	}
	
	/**
	 * Keeps puntuaciones in step with the board: the old owner of the cell loses one and the new
	 * owner gains one, and writing 0 only removes. Direct writes to board skip this and need
	 * recontar or a restored count.
	 */
	public void setBoardPiece(int fila, int columna, int pieza)	{
		switch (board[fila][columna]) {
		case Pieza.JUGADOR1:
			this.puntuaciones[this.JUGADOR1]--;
			break;
		case Pieza.JUGADOR2:
			this.puntuaciones[this.JUGADOR2]--;
			break;
		default:					//empty
			break;
		}
		board[fila][columna] = pieza;
		switch (pieza) {
		case Pieza.JUGADOR1:
			this.puntuaciones[this.JUGADOR1]++;
			break;
		case Pieza.JUGADOR2:
			this.puntuaciones[this.JUGADOR2]++;
			break;
		default:					//empty
			break;
		}
	}
	
	public void setBoardPiece(Movimiento movimiento, int pieza)	{
		this.setBoardPiece(movimiento.getFila(), movimiento.getColumna(), pieza);
	}
	
	//getter y setter del backup del tablero
	public int[][] getBackupBoard() {
		return backupBoard;
	}

	public void setBackupBoard(int[][] backupBoard) {
		this.backupBoard = backupBoard;
	}
	
	public int getBackupBoardPiece(int fila, int columna) {
		return backupBoard[fila][columna];
	}
	
	public void setBackupBoardPiece(int fila, int columna, int pieza) {
		backupBoard[fila][columna] = pieza;
	}
	
	//getter y setter de las demas variables del juego
	public boolean turnoJugador1() {
		return turnoJugador1;
	}

	public void setTurnoJugador1(boolean turnoJugador1) {
		this.turnoJugador1 = turnoJugador1;
	}
	
	public boolean deshacer() {
		return deshacer;
	}

	public void setDeshacer(boolean deshacer) {
		this.deshacer = deshacer;
	}
	
	public boolean sonido() {
		return sonido;
	}

	public void setSonido(boolean sonido) {
		this.sonido = sonido;
	}
	
	public int getPuntuacion(int jugador) {
		return puntuaciones[jugador];
	}

	public void setPuntuacion(int jugador, int puntuacion) {
		this.puntuaciones[jugador] = puntuacion;
	}
	
	public int getLevel() {
		return level;
	}
	
	/**
	 * Negative levels become 0. Values above 5 are ignored and the previous level stays.
	 */
	public void setLevel(int level) {
		if(level < 0) {
			this.level = 0;
		} else if (level <=5) {
			this.level = level;
		}
	}
	
	public boolean ayuda() {
		return ayuda;
	}

	public void setAyuda(boolean ayuda) {
		this.ayuda = ayuda;
	}

	public boolean vsandroid() {
		return vsandroid;
	}

	public void setVsandroid(boolean vsandroid) {
		this.vsandroid = vsandroid;
	}

	//preparar el tablero con las piezas iniciales
	public void inicializarTablero() {
		setBoardPiece(3, 3, Pieza.JUGADOR2);
		setBoardPiece(4, 3, Pieza.JUGADOR1);
		setBoardPiece(3, 4, Pieza.JUGADOR1);
		setBoardPiece(4, 4, Pieza.JUGADOR2);
	}
	
	//cambiar el turno
	public void cambiarTurno() {
		this.turnoJugador1 = !this.turnoJugador1;
	}
	
	//recontar las puntuaciones
	public void recontar() {
		// A fresh array, so the result does not depend on the previous counts.
		this.puntuaciones = new int[2];
		for(int i=0; i<FILAS; i++) {
			for(int j=0; j<COLUMNAS; j++) {
				if(board[i][j]==Pieza.JUGADOR1)
					puntuaciones[JUGADOR1]++;
				else
					if(board[i][j]==Pieza.JUGADOR2)
						puntuaciones[JUGADOR2]++;
			}
					
		}
	}

	//hacer una copia del tablero en el backup.
	public void crearBackup() {
		// Allocated once and then filled cell by cell, so later changes to board do not reach the
		// backup.
		if (backupBoard == null) {
			backupBoard = new int[FILAS][COLUMNAS];
		}
		for (int i=0;i<FILAS;i++) {
			for(int j=0;j<COLUMNAS;j++) {
				backupBoard[i][j] = board[i][j];
			}
		}
	}

	//metodo para comprobar si ya se ha terminado el juego.
	public boolean gameEnd() {
		// A full board (64 pieces), or no move for either side, ends the game.
		return (puntuaciones[JUGADOR1] + puntuaciones[JUGADOR2] == 64 || !jugadorPuedeMover(Pieza.JUGADOR1) && !jugadorPuedeMover(Pieza.JUGADOR2));
	}

	//chequear desde una posicion en una direccion (incx, incy) para saber si el movimiento es valido
	//si a parece que se pasaba convertirlo en valido. Tambien se cambian las piezas en el tablero si
	//el parametro convertir lo indica.
	private int check(Movimiento movimiento, int incx, int incy, int pieza, boolean convertir)	{
		
		// Returns how many opponent pieces lie in a straight run that starts next to the move and
		// ends on a piece of the same colour. It returns 0 if the run is empty, leaves the board
		// or ends on an empty cell. Example: move (3,2), direction (0,1), opponent at (3,3) and
		// (3,4), own piece at (3,5): returns 2. The move cell itself is not checked.
		int opponent, i, x, y, change;
		
		if (pieza == Pieza.JUGADOR1)
			opponent = Pieza.JUGADOR2;
		else
			opponent = Pieza.JUGADOR1;

		x = movimiento.getFila(); y = movimiento.getColumna(); change = 0;
		x += incx; y += incy;

		while(x<FILAS && x>=0 && y<COLUMNAS && y>=0 && board[x][y]==opponent) {
			x += incx; y += incy;
			change++;
		}

		if(change==0 || x>=FILAS || x<0 || y>=COLUMNAS || y<0 || board[x][y]!=pieza)
			change=0;
		else
			if(convertir == true) {
				// Walks back from the closing piece and flips exactly the counted pieces through
				// setBoardPiece, so the counts follow.
				for(i=0; i<change; i++) {
					x -= incx; y -= incy;
					setBoardPiece(new Movimiento(x, y), pieza);
				}
			}
		return change;
	}

	//chequear en todas las direcciones
	public int check(Movimiento movimiento)	{
		// Counts flips in all eight directions, always for Pieza.JUGADOR2, without changing the
		// board.
		int j;

		j = check(movimiento, 1, 0, Pieza.JUGADOR2, false);
		j += check(movimiento, -1, 0, Pieza.JUGADOR2, false);
		j += check(movimiento, 0, 1, Pieza.JUGADOR2, false);
		j += check(movimiento, 0, -1, Pieza.JUGADOR2, false);
		j += check(movimiento, 1, 1, Pieza.JUGADOR2, false);
		j += check(movimiento, -1, 1, Pieza.JUGADOR2, false);
		j += check(movimiento, 1, -1, Pieza.JUGADOR2, false);
		j += check(movimiento, -1, -1, Pieza.JUGADOR2, false);

		return(j);
	}
	
	/*
	 *  En caso de ser valido el movimiento se obtiene el tablero donde se realiza la comprobacion
	 */
	private int checkBoard(Movimiento movimiento, int pieza) {
		int j;
		// Snapshot of the board before any flip. It becomes the undo backup if the move is
		// accepted.
		int boardTemp[][] = new int[FILAS][COLUMNAS];
		for(int i=0;i<FILAS;i++) {
				System.arraycopy(board[i], 0, boardTemp[i], 0, FILAS);
		}

		// Each direction flips only its own run, so a total of 0 means the board was left as it
		// was.
		j = check(movimiento, 1, 0, pieza, true);
		j += check(movimiento, -1, 0, pieza, true);
		j += check(movimiento, 0, 1, pieza, true);
		j += check(movimiento, 0, -1, pieza, true);
		j += check(movimiento, 1, 1, pieza, true);
		j += check(movimiento, -1, 1, pieza, true);
		j += check(movimiento, 1, -1, pieza, true);
		j += check(movimiento, -1, -1, pieza, true);

		if(j != 0) {
			// The placed piece is added only after the flips, once the move is known to be valid.
			setBoardPiece(movimiento, pieza);
			// The backup is taken only on player 1's turn, or on every move when two humans play.
			if (turnoJugador1() || this.vsandroid == false) {
				this.backupBoard=boardTemp;
			}
		}
		return j;
	}
	
	//mover una pieza
	public int mover(Movimiento movimiento, int pieza) {
		return checkBoard(movimiento, pieza);
	}
	
	//comprobar si un movimiento es valido
	private boolean isValid(Movimiento movimiento, int pieza) {

		// Same scan as checkBoard but read-only; true if any direction would flip at least one
		// piece.
		int j = check(movimiento, 1, 0, pieza, false);
		j += check(movimiento, -1, 0, pieza, false);
		j += check(movimiento, 0, 1, pieza, false);
		j += check(movimiento, 0, -1, pieza, false);
		j += check(movimiento, 1, 1, pieza, false);
		j += check(movimiento, -1, 1, pieza, false);
		j += check(movimiento, 1, -1, pieza, false);
		j += check(movimiento, -1, -1, pieza, false);

		if(j == 0)
			return false;
		else
			return true;
	}
	
	//metodo para la estrategia de juego utilizado cuando el algoritmo ha llegado a su nivel mas profundo
	//para valorar el desenlace de la partida
	private int estrategia(int player1, int player2) {
		// Edge score: +1 for each player2 piece on the outer rows and columns, -1 for each player1
		// piece. Corners lie in a row and a column, so each counts twice: a player2 corner adds 2.
		// Indexes 0 and 7 tie this to an 8x8 board.
		int tstrat = 0;

		for (int i=0; i<FILAS; i++) {
			if(board[i][0] == player2)
				tstrat++;
			else
				if(board[i][0] == player1)
					tstrat--;
		}

		for (int i=0; i<FILAS; i++) {
			if(board[i][7] == player2)
				tstrat++;
			else
				if(board[i][7] == player1)
					tstrat--;
		}

		for (int i=0;i<COLUMNAS;i++) {
			if(board[0][i] == player2)
				tstrat++;
			else
				if(board[0][i] == player1)
					tstrat--;
		}

		for (int i=0;i<COLUMNAS;i++) {
			if(board[7][i] == player2)
				tstrat++;
			else
				if(board[7][i] == player1)
					tstrat--;
		}

		return(tstrat);

	}
	
	//encontrar el numero maximo recursivamente despues de un movimiento (thread)
	class AlgoritmoMinMax extends Thread {
		
		/**
		 * Runs one search level on its own thread, but FindMax joins it at once, so levels run one
		 * after another. It plays moves on the shared board and puntuaciones and copies both back
		 * after each try.
		 */
		private MinMax resultado;
		private int level;
		private int actual;
		private int oponente;

		public AlgoritmoMinMax(int level, int player1, int player2) {
			this.level = level;
			this.actual = player1;
			this.oponente = player2;
		}


		public void run() {
			int boardTemp[][] = new int[FILAS][COLUMNAS];
			int puntuacionTemp[] = new int[2];
			// Above any reachable score. If no move exists it stays unchanged, and max comes back
			// as -10000.
			int min = 10000;

			resultado = new MinMax();

			//entrar en el siguiente nivel
			this.level = this.level - 1;

			// The current counts are the result if no move is found.
			resultado.numPlayer1 = puntuaciones[JUGADOR1];
			resultado.numPlayer2 = puntuaciones[JUGADOR2];

			//copia de los valores al tablero temporal
			for (int i=0;i<FILAS;i++)
				System.arraycopy(board[i], 0, boardTemp[i], 0, COLUMNAS);
			System.arraycopy(puntuaciones, 0, puntuacionTemp, 0, 2);

			//chequear todas las posiciones del tablero
			for (int i=0;i<FILAS;i++) {
				for (int j=0;j<COLUMNAS;j++) {

					//mover si la posicion esta vacia
					if((board[i][j]==Pieza.VACIO) && (checkBoard(new Movimiento(i, j), this.actual)!=0)) {
	
						int numPlayer1, numPlayer2, numMax;
						// At level 0 (or below, when the search starts at level 1 or 0) the position
						// is scored instead of searched deeper. Deeper levels swap the roles.
						if(this.level > 0) {
							MinMax resultadoLocal = FindMax(this.level, this.oponente, this.actual);
							numPlayer1 = resultadoLocal.numPlayer1;
							numPlayer2 = resultadoLocal.numPlayer2;
							numMax = resultadoLocal.max;
						} else {
							numPlayer1 = puntuaciones[JUGADOR1];
							numPlayer2 = puntuaciones[JUGADOR2];
							// Piece values 1 and 2, minus one, give the score index. Example:
							// oponente has 8 pieces, actual has 5, edge score 2: 8 - 5 + 2 = 5.
							numMax = puntuaciones[this.oponente - 1] - puntuaciones[this.actual - 1] + estrategia(this.actual, this.oponente);
						}
	
						//copiar los valores calculados en la variable resultado
						if(min > numMax) {
							min = numMax;
							resultado.numPlayer1 = numPlayer1;
							resultado.numPlayer2 = numPlayer2;
						}
	
						//copiar de vuelta el backup
						for (int k=0;k<FILAS;k++)
							System.arraycopy(boardTemp[k], 0, board[k], 0, FILAS);
						// Board and counts are copied back directly, without setBoardPiece, so
						// both must be restored together.
						System.arraycopy(puntuacionTemp, 0, puntuaciones, 0, 2);
					}

				}

			} // chequear todos las posiciones
			// Negated so the caller sees the value from the other side.
			this.resultado.max = (-min);
		}
		
		public MinMax getResultado()	{
			return resultado;
		}
	}
	
	//encontrar el numero maximo recursivamente despues de un movimiento
	private MinMax FindMax(int level, int actual, int oponente)	{

		AlgoritmoMinMax calculo = new AlgoritmoMinMax(level, actual, oponente);
		calculo.start();
		try {
			calculo.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return calculo.getResultado();
	}
	
	//metodo para determinar el siguiente movimiento que realizara la maquina
	public boolean findMovimiento(int player, int level, Movimiento movimiento) {
		boolean foundIt = false;
		int max;
		// Number of moves tied at the best value so far.
		int npos = 1;
		MinMax localMinMax = new MinMax();
		Random random = new Random();
		int boardTemp[][] = new int[FILAS][COLUMNAS];
		int puntuacionesTemp[] = new int[2];
		// The trial moves go through checkBoard, which may take them as the undo backup.
		int backupTemp[][] = this.backupBoard;

		max = 10000; //valor muy alto

		// Near the end the depth grows with the pieces on the board. With level 3 and 57 pieces,
		// 57 >= 55, so level becomes 5. It never exceeds 6.
		if((puntuaciones[JUGADOR1] + puntuaciones[JUGADOR2]) >= (level + 52)) {
			level = puntuaciones[JUGADOR1] + puntuaciones[JUGADOR2] - 52;
			if(level > 6)
				level = 6;
		}

		for(int i=0;i<FILAS;i++)
			System.arraycopy(board[i], 0, boardTemp[i], 0, FILAS);
		System.arraycopy(puntuaciones, 0, puntuacionesTemp, 0, 2);

		//chequear todas las posiciones del tablero
		for(int i=0;i<FILAS;i++) {
			for (int j=0;j<COLUMNAS;j++) {
				//mover si la posicion esta vacia
				if((board[i][j] == Pieza.VACIO) && (checkBoard(new Movimiento(i, j), player) != 0)) {

					// The search continues with the other side to move.
					if(player == Pieza.JUGADOR1)
						localMinMax = FindMax(level - 1, Pieza.JUGADOR2, player);
					else
						localMinMax = FindMax(level - 1, Pieza.JUGADOR1, player);

					// A lower max is better for player. A tie replaces the chosen move with
					// probability 1/npos.
					if(foundIt && max<=localMinMax.max) {
						if(max == localMinMax.max) {
							npos++;
							if (0 == random.nextInt(npos)) {
								movimiento.setFila(i);
								movimiento.setColumna(j);
							}
						}
					} else {
						max = localMinMax.max;
						npos = 1;
						movimiento.setFila(i);
						movimiento.setColumna(j);
						foundIt = true;
					}

					//copiar todo de vuelta
					for (int k=0;k<FILAS;k++)
						System.arraycopy(boardTemp[k], 0, this.board[k], 0, this.COLUMNAS);
					// checkBoard changed the board and the counts, so both are put back before the
					// next cell.
					System.arraycopy(puntuacionesTemp, 0, this.puntuaciones, 0, 2);
				}

			}
		} // chequear todas las posiciones
		this.backupBoard = backupTemp;
		// False when player has no valid move; movimiento is then left unchanged.
		return(foundIt);
	}
	
	//determinar si un jugador puede mover ficha
	public boolean jugadorPuedeMover(int jugador)	{
		for (int i=0;i<FILAS;i++) {
			for (int j=0;j<COLUMNAS;j++) {
				// Stops at the first empty cell that is a valid move.
				if((board[i][j] == Pieza.VACIO) && this.isValid(new Movimiento(i, j), jugador)) {
					return true;
				}
			}
		}
		return false;
	}
	
	//encontrar un movimiento correcto para el jugador y devolverlo
	public Movimiento getPista() {
		Movimiento movimiento = new Movimiento();

		if(this.turnoJugador1()) {
			// null when the current player has no move.
			if (!findMovimiento(Pieza.JUGADOR1, this.level, movimiento)) movimiento = null;
		} else {
			if (!findMovimiento(Pieza.JUGADOR2, this.level, movimiento)) movimiento = null;
		}
		return movimiento;
	}
	
	public ArrayList<Movimiento> getAyuda()	{
		ArrayList<Movimiento> movimientos;
		movimientos = new ArrayList<Movimiento>();
		for(int i=0;i<FILAS;i++)
		{
			for(int j=0;j<COLUMNAS;j++)
			{
				Movimiento movimiento = new Movimiento(i, j);
				// Empty list when the player to move has no move.
				if((turnoJugador1) && (board[i][j] == Pieza.VACIO) && (this.isValid(movimiento, Pieza.JUGADOR1)))
					movimientos.add(movimiento);
				else if((!turnoJugador1) && (board[i][j] == Pieza.VACIO) && (this.isValid(movimiento, Pieza.JUGADOR2) == true))
					movimientos.add(movimiento);
			}
		}
		return movimientos;
	}
}
