package es.drarera.reversi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

public class Tablero extends Activity {

	private Juego partida; // La partida a la que se juega
	
	private static final int DARK_GREEN = Color.rgb(0, 192, 0);

	private TableLayout tablero;

	private ImageButton btnTurno;
	private ImageButton btnNivel;
	
	// Imagenes de las fichas de colores para mostrar el turno y la puntuación correspondiente a cada uno
	private Pair<Integer, Integer> jugador1; // Fichas del color del jugador 1
	private Pair<Integer, Integer> jugador2; // Fichas del color del jugador 2
	
	private boolean vibracion;

	private TextView lblPiezas1;
	private TextView lblPiezas2;

	/**
	 * Inicializa el tablero y configura la partida.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The interface is built from the Juego, so the game must exist and configurarPartida must
		// run before dibujarInterfaz. The player colour pairs are read while the option and score
		// rows are being built.
		super.onCreate(savedInstanceState);
		// Se fija la orientación vertical
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.tablero);
		
		this.vibracion = checkVibrate();
		this.partida = new Juego();
		configurarPartida();
		dibujarInterfaz();
		// This walks the option and board tables, so it must run after dibujarInterfaz has filled
		// them. Otherwise it finds empty tables and changes nothing.
		setSoundEffects();
		this.overridePendingTransition(R.anim.overshoot,R.anim.salida_izquierda);
	}

	/**
	 * Crea el menú de la activity
	 * @param menu Menu de la activity
	 * @return True para las acciones del menú
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_partida, menu);
		
		return true;
	}

	/**
	 * Acciones que se ejecutan cuando se selecciona del menú la opción correspondiente
	 * */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;

		switch (item.getItemId())
		{
		case R.id.mnuNuevaPartida:
			// A new game rereads the preferences and redraws the existing cells without rebuilding
			// the tables. Sound effects are applied again because configurarPartida may have
			// changed the sound setting.
			this.partida = new Juego();
			configurarPartida();
			dibujarPartida(); // Actualiza el dibujo del tablero
			setSoundEffects();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
	
	/**
	 * Muestra un cuadro de diálogo para confirmar la intención de abandonar si se está 
	 * pulsando el botón <Atrás> y la partida no ha terminado.
	 */
	@Override
	public void onBackPressed()
	{
		// Sólo se muestra confirmación si la partida no ha terminado
		if (!this.partida.gameEnd())
		{
			getConfirmDialog();
		}
		else
		{
			super.onBackPressed();
			this.overridePendingTransition(R.anim.overshoot,R.anim.salida_izquierda);
		}
	}

	/**
	 * Crea la barra de opciones de la partida (turno, nivel, deshacer, sonido y ayuda).
	 */
	private void crearOpciones()
	{
		TableLayout.LayoutParams parametrosFila = getParametrosFila(); // Márgenes de la tabla
		TableRow.LayoutParams parametrosBoton = getParametrosBoton(); // Márgenes del botón
		
		// Tabla de opciones
		TableLayout opciones = (TableLayout) findViewById(R.id.tblOpciones);

		// Fila de los botones
		TableRow botones = new TableRow(this);
		botones.setLayoutParams(parametrosFila);

		// Indicador de turno (necesario)
		this.btnTurno = new ImageButton(this);
		this.btnTurno.setLayoutParams(parametrosBoton);
		if (this.partida.turnoJugador1())
			this.btnTurno.setBackgroundResource(jugador1.first);
		else
			this.btnTurno.setBackgroundResource(jugador2.first);
		this.btnTurno.setClickable(false);
		botones.addView(this.btnTurno);

		// Nulo (relleno)
		TextView lblNulo = new TextView(this);
		lblNulo.setLayoutParams(parametrosBoton);
		botones.addView(lblNulo);

		// Indicador de nivel (opcional)
		this.btnNivel = new ImageButton(this);
		this.btnNivel.setLayoutParams(parametrosBoton);
		switch (this.partida.getLevel())
		{
		case 0: this.btnNivel.setBackgroundResource(R.drawable.level1); break;
		case 1: this.btnNivel.setBackgroundResource(R.drawable.level2); break;
		case 2: this.btnNivel.setBackgroundResource(R.drawable.level3); break;
		case 3: this.btnNivel.setBackgroundResource(R.drawable.level4); break;
		case 4: this.btnNivel.setBackgroundResource(R.drawable.level5); break;
		case 5: this.btnNivel.setBackgroundResource(R.drawable.level6); break;
		default: this.btnNivel.setBackgroundResource(R.drawable.level7); break;
		}
		// Clicking moves the level forward cyclically through 0..5, so the level7 image can only
		// appear from a stored level of 6 or more. The level is saved as a String because it is
		// read back with getString and parseInt.
		btnNivel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Animación de responder al click
				Animation animButton = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.from_middle);
				v.startAnimation(animButton);
				
				// Se pasa al siguiente nivel de forma cíclica
				partida.setLevel((partida.getLevel() + 1) % 6);
				switch (partida.getLevel())
				{
				case 0: btnNivel.setBackgroundResource(R.drawable.level1); break;
				case 1: btnNivel.setBackgroundResource(R.drawable.level2); break;
				case 2: btnNivel.setBackgroundResource(R.drawable.level3); break;
				case 3: btnNivel.setBackgroundResource(R.drawable.level4); break;
				case 4: btnNivel.setBackgroundResource(R.drawable.level5); break;
				default: btnNivel.setBackgroundResource(R.drawable.level6); break;
				}

				SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(v.getContext());
				SharedPreferences.Editor editor = preferencias.edit();
				editor.putString("opcNivelJuego", String.valueOf(partida.getLevel()));
				editor.commit();
			}
		});
		botones.addView(this.btnNivel);
		// INVISIBLE rather than GONE keeps the empty slot, so the buttons to its right do not
		// shift in two-player mode.
		if (!this.partida.vsandroid())
			this.btnNivel.setVisibility(View.INVISIBLE);

		// Botón deshacer (opcional)
		ImageButton btnDeshacer = new ImageButton(this);
		btnDeshacer.setLayoutParams(parametrosBoton);
		btnDeshacer.setBackgroundResource(R.drawable.deshacer);
		btnDeshacer.setClickable(this.partida.deshacer());
		btnDeshacer.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// Only one board is kept as a backup, and it is set to null after use. A second
				// undo in a row therefore shows the warning.
				if (!partida.gameEnd() && partida.getBackupBoard() != null)
				{
					partida.setBoard(partida.getBackupBoard());
					partida.setBackupBoard(null);
					partida.recontar();
					// Against Android the turn is left as it is. In two-player mode it is handed
					// back to the player whose move was undone.
					if (!partida.vsandroid()) partida.cambiarTurno();
					dibujarPartida();
				}
				else showToast(getString(R.string.noDeshacer),R.drawable.warning);

			}
		});

		botones.addView(btnDeshacer);

		// Botón sonido (opcional)
		ImageButton btnSonido = new ImageButton(this);
		btnSonido.setLayoutParams(parametrosBoton);
		if (this.partida.sonido())
			btnSonido.setBackgroundResource(R.drawable.soundon);
		else
			btnSonido.setBackgroundResource(R.drawable.soundoff);
		btnSonido.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
								
				// Animación de responder al click
				Animation animButton = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.from_middle);
				v.startAnimation(animButton);

				// The new setting is applied to every button at once through setSoundEffects, not
				// only to this one.
				partida.setSonido(!partida.sonido());

				if (partida.sonido())
					v.setBackgroundResource(R.drawable.soundon);
				else
					v.setBackgroundResource(R.drawable.soundoff);
				
				SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(v.getContext());
				SharedPreferences.Editor editor = preferencias.edit();
				editor.putBoolean("opcSonido", partida.sonido());
				editor.commit();
				
				setSoundEffects();
			}
		});
		botones.addView(btnSonido);

		// Botón ayuda (opcional)
		ImageButton btnAyuda = new ImageButton(this);
		btnAyuda.setLayoutParams(parametrosBoton);
		btnAyuda.setBackgroundResource(R.drawable.helpcircle);
		btnAyuda.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				partida.setAyuda(!partida.ayuda());
				// Turning help off redraws the plain cells, which clears the highlighted moves.
				// After the game ends the board is not redrawn.
				if (!partida.gameEnd())
				dibujarPartida();

				SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(v.getContext());
				SharedPreferences.Editor editor = preferencias.edit();
				editor.putBoolean("opcAyuda", partida.ayuda());
				editor.commit();
			}
		});
		
		botones.addView(btnAyuda);

		opciones.addView(botones);

		// Fila de las leyendas
		TableRow leyendas = new TableRow(this);
		leyendas.setLayoutParams(parametrosFila);

		// Leyenda de la ficha turno
		TextView lblTurno = new TextView(this);
		lblTurno.setText(R.string.Turno);
		lblTurno.setTextColor(Color.WHITE);
		// The label text size is a sixth of the cell side. With 80 px cells this gives 13.
		lblTurno.setTextSize(parametrosBoton.height / 6);
		lblTurno.setLayoutParams(parametrosBoton);
		lblTurno.setGravity(Gravity.CENTER_HORIZONTAL);

		leyendas.addView(lblTurno);

		opciones.addView(leyendas);

	}
	
	/**
	 * Crea las filas y columnas del tablero y les asigna los valores necesarios.
	 * Para cada casilla del tablero le pone un ID que corresponde con su 
	 * posición. El ID de una casilla se forma concatenando su fila y su
	 * columna. Por ejemplo, la fila 3, columna 5 tiene el id = 35
	 */
	private void crearTablero()
	{
		// Márgenes del tablero y sus casillas.
		TableLayout.LayoutParams parametrosFila = getParametrosFila();
		TableRow.LayoutParams parametrosBoton = getParametrosBoton();

		// El tablero
		this.tablero = (TableLayout) findViewById(R.id.tblTablero);

		// Cada fila
		for (int i = 0; i < partida.FILAS; i++)
		{
			TableRow row = new TableRow(this);
			row.setLayoutParams(parametrosFila);

			// Cada casilla
			for (int j = 0; j < partida.COLUMNAS; j++)
			{
				ImageButton img = new ImageButton(this);
				
				//Color por defecto
				img.setBackgroundColor(Color.GREEN);
				
				img.setLayoutParams(parametrosBoton);
				// The id is the row digits followed by the column digits. Row 3, column 5 gives
				// "35", so the id is 35. Row 0, column 5 gives "05", which parses to 5. Decoding
				// with /10 and %10 relies on columns 0..9 and rows below 10.
				img.setId(Integer.parseInt(String.valueOf(i) + String.valueOf(j)));
				img.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v)
					{
						if (!partida.gameEnd())
						{
							// For id 35, 35/10 = 3 and 35%10 = 5. For id 5, this gives row 0 and
							// column 5.
							int fila = v.getId() / 10;
							int columna = v.getId() % 10;
							setPiece(v, fila, columna);
						}
					}
				});
				row.addView(img);
			}
			this.tablero.addView(row);
		}
	}

	/** 
	 * Crea el marcador de puntuación. 
	 */
	private void crearPuntuaciones()
	{
		TableLayout.LayoutParams parametrosFila = getParametrosFila();
		TableRow.LayoutParams parametrosBoton = getParametrosBoton();

		// Se crean las puntuaciones de ambos bandos
		TableLayout puntuaciones = (TableLayout) findViewById(R.id.tblPuntuaciones);

		TableRow scores = new TableRow(this);
		scores.setLayoutParams(parametrosFila);

		// Nulo (relleno)
		TextView lblNulo2 = new TextView(this);
		lblNulo2.setLayoutParams(parametrosBoton);
		scores.addView(lblNulo2);

		// Imagen de las fichas del color del jugador 1
		ImageButton btnJugador1 = new ImageButton(this);
		btnJugador1.setLayoutParams(parametrosBoton);
		btnJugador1.setBackgroundResource(jugador1.first);
		btnJugador1.setClickable(false);
		scores.addView(btnJugador1);

		// Recuadro puntuación del jugador 1
		this.lblPiezas1 = new TextView(this);
		this.lblPiezas1.setText(String.valueOf(this.partida.getPuntuacion(this.partida.JUGADOR1)));
		lblPiezas1.setTextColor(Color.WHITE);
		// The score text is a third of the cell side. With 80 px cells this gives 26.
		lblPiezas1.setTextSize(parametrosBoton.height / 3);
		lblPiezas1.setLayoutParams(parametrosBoton);
		lblPiezas1.setGravity(Gravity.CENTER);
		scores.addView(lblPiezas1);

		// Nulo (relleno)
		TextView lblNulo3 = new TextView(this);
		lblNulo3.setLayoutParams(parametrosBoton);
		scores.addView(lblNulo3);

		// Nulo (relleno)
		TextView lblNulo4 = new TextView(this);
		lblNulo4.setLayoutParams(parametrosBoton);
		scores.addView(lblNulo4);

		// Imagen de las fichas del color del jugador 2
		ImageButton btnJugador2 = new ImageButton(this);
		btnJugador2.setLayoutParams(parametrosBoton);
		btnJugador2.setBackgroundResource(jugador2.first);
		btnJugador2.setClickable(false);
		scores.addView(btnJugador2);

		// Recuadro puntuación del jugador 2
		this.lblPiezas2 = new TextView(this);
		this.lblPiezas2.setText(String.valueOf(this.partida.getPuntuacion(this.partida.JUGADOR2)));
		lblPiezas2.setTextColor(Color.WHITE);
		lblPiezas2.setTextSize(parametrosBoton.height / 3);
		lblPiezas2.setLayoutParams(parametrosBoton);
		lblPiezas2.setGravity(Gravity.CENTER);
		scores.addView(lblPiezas2);

		puntuaciones.addView(scores);
		
	}

	/**
	 * Obtiene los parámetros correspondientes a los botones de la app.
	 * @return La información sobre las dimensiones y las representaciones
	 * de los botones (su tamaño, anchura, altura, márgenes, etc.).
	 * Primero se obtiene el ancho y el alto del dispositivo, y a partir
	 * de esos valores se calculan los márgenes, el tamaño de las fichas,
	 * etc.
	 */
	private TableRow.LayoutParams getParametrosBoton()
	{
		// Márgenes
		Display display = getWindowManager().getDefaultDisplay();
		int ancho = display.getWidth();
		int alto = display.getHeight();

		// The smaller screen side is used, so nine cells fit across the screen in either
		// orientation.
		alto = (ancho > alto) ? alto : ancho; // Se usa la menor dimensión

		// Cells are square, a ninth of the smaller side. For 720 px that is 80 px, with a margin
		// of 720/244 = 2 px on each side.
		TableRow.LayoutParams parametrosBoton = new TableRow.LayoutParams(
				alto / 9,	// Ancho
				alto / 9);	// Alto

		int margin =alto / 244;
		parametrosBoton.setMargins(margin, margin, margin, margin); // Izquierda, arriba, derecha, abajo
		return parametrosBoton;
	}

	/**
	 * Obtiene los parámetros de las filas, en particular el tamaño de los
	 * márgenes. Obtiene el ancho y el alto del dispositivo usado y a partir
	 * de esos valores calcula el valor de los márgenes.
	 * @return Parámetros de las filas.
	 */
	private TableLayout.LayoutParams getParametrosFila()
	{
		// Márgenes
		Display display = getWindowManager().getDefaultDisplay();
		
		int ancho = display.getWidth();
		int alto = display.getHeight();
		
		ancho = (ancho > alto) ? alto : ancho; // Se usa la menor dimensión
		
		TableLayout.LayoutParams parametrosFila = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT, 	// Ancho
				TableLayout.LayoutParams.WRAP_CONTENT); // Alto
		// The side margins are 1/36 of the smaller screen side. For 720 px that is 20 px on each
		// side.
		parametrosFila.setMargins(ancho / 36, 0, ancho / 36, 0); // Izquierda, arriba, derecha, abajo
		
		return parametrosFila;
	}

	/**
	 * Actualiza el dibujo del tablero según esté constituido el juego 
	 * (puntuación y colocación de las piezas).
	 */
	private synchronized void dibujarPartida()
	{
		for (int i = 0; i < partida.FILAS; i++)
			for (int j = 0; j < partida.COLUMNAS; j++)
			{
				// The id is built the same way as in crearTablero, so each lookup finds the button
				// for cell (i, j).
				int id = Integer.parseInt(String.valueOf(i)	+ String.valueOf(j));
				ImageButton imagen = (ImageButton) findViewById(id);

				// 0: vacía, 1: jugador 1, 2: jugador 2
				switch (this.partida.getBoardPiece(i, j))
				{
				case Pieza.VACIO: imagen.setBackgroundColor(Color.GREEN); break; 
				case Pieza.JUGADOR1: imagen.setBackgroundResource(this.jugador1.second); break;
				case Pieza.JUGADOR2: imagen.setBackgroundResource(this.jugador2.second); break;
				}
			}
		
		if (lblPiezas1 != null)
			lblPiezas1.setText(" " + this.partida.getPuntuacion(this.partida.JUGADOR1));

		if (lblPiezas2 != null)
			lblPiezas2.setText(" " + this.partida.getPuntuacion(this.partida.JUGADOR2));
		
		setIconoTurno();
		
		// Help runs last so that its darker highlights are painted over the cells just drawn.
		dibujarAyuda();
	}

	/**
	 * Establece la imagen y colocación adecuarda al indicador de turno
	 * (jugador 1 o jugador 2).
	 */
	private void setIconoTurno()
	{
		if (this.partida.turnoJugador1()) this.btnTurno.setBackgroundResource(this.jugador1.first);
		else this.btnTurno.setBackgroundResource(this.jugador2.first);
	}

	/**
	 * Crea el tablero, los iconos y las puntuaciones del juego y establece
	 * los datos correspondientes.
	 */
	private void dibujarInterfaz()
	{
		crearOpciones(); // Icono de opciones del juego
		crearTablero(); // El tablero de juego
		crearPuntuaciones(); // Imagen con las puntuaciones 
		dibujarPartida(); 
	}

	/**
	 * Muestra un mensaje indicando el ganador del juego o si hay tablas.
	 */
	private void mostrarGanador()
	{
		if (this.vibracion) vibracionCompleja();
		// The player with more pieces wins, and equal counts are shown as a draw. Against Android,
		// player 1 is the human and player 2 is Android.
		if (partida.getPuntuacion(partida.JUGADOR1) > partida.getPuntuacion(partida.JUGADOR2))
		{
			if (partida.vsandroid()) { showToast(getString(R.string.tuganas),jugador1.first); }
			else { showToast(getString(R.string.gana1),jugador1.first); }
		}
		else if (partida.getPuntuacion(partida.JUGADOR1) < partida.getPuntuacion(partida.JUGADOR2))
		{
			if (partida.vsandroid()) { showToast(getString(R.string.ganaAndroid),jugador2.first); }
			else { showToast(getString(R.string.gana2),jugador2.first); }
		}
		else { showToast(getString(R.string.tablas),R.drawable.handshake); }
	}

	/**
	 * Algoritmo de decisión de Android para jugar a partir de los datos
	 * generados por el motor de análisis. A partir de ellos, Android 
	 * decide cual es su mejor movimiento y lo lleva a cabo.
	 */
	private void androidAlgoritmo()
	{
		if (this.partida.gameEnd()) mostrarGanador();
		else
		{
			Movimiento movimiento = new Movimiento();
			// This passes player 2 and the level minus one. At level 3 the second argument is 2.
			// If no move is found, the method returns without changing the turn.
			if (partida.findMovimiento(Pieza.JUGADOR2, partida.getLevel() - 1, movimiento))
			{
				this.partida.mover(movimiento, Pieza.JUGADOR2);
				dibujarPartida();
				if (this.partida.gameEnd()) mostrarGanador();
				// Jugador humano no puede llevar a cabo ningún movimiento, es un bloqueo
				else if (!this.partida.jugadorPuedeMover(Pieza.JUGADOR1))
				{
					showToast(getString(R.string.bloqueado1),R.drawable.warning);
					androidAlgoritmo();
				}
				else
				{
					this.partida.cambiarTurno();
					dibujarPartida();
				}
			}
		}		
	}

	/**
	 * Método de decisión elegida cuando se ha seleccionado jugar 
	 * contra el nivel más sencillo de dificultad. En este caso,
	 * Android toma sus decisiones de forma aleatoria a la hora de
	 * elegir movimiento (no emplea ninguna lógica).
	 */
	private void androidAleatorio()
	{
		Random random = new Random();
		if (this.partida.gameEnd()) mostrarGanador();
		else
		{
			ArrayList<Movimiento> movimientos = this.partida.getAyuda();
			// If Android has no legal move, the method does nothing and the turn is left
			// unchanged.
			if (movimientos.size() > 0)
			{
				int posicion = random.nextInt(movimientos.size());
				this.partida.mover(movimientos.get(posicion), Pieza.JUGADOR2);
				dibujarPartida();

				if (this.partida.gameEnd()) mostrarGanador();
				else if (!this.partida.jugadorPuedeMover(Pieza.JUGADOR1))
				{
					showToast(getString(R.string.bloqueado1),R.drawable.warning);
					androidAleatorio();
				}
				else
				{
					this.partida.cambiarTurno();
					dibujarPartida();
				}
			}
		}		
	}

	/**
	 * Método elegido por Android para jugar contra el humano en caso de 
	 * que esté fijado que ha de priorizar los movimientos que le supongan
	 * mayor ganancia de fichas.
	 */
	private void androidMayorGanancia()
	{	
		if (this.partida.gameEnd()) mostrarGanador();
		else 
		{
			ArrayList<Movimiento> movimientos = this.partida.getAyuda();
			if (movimientos.size() > 0)
			{
				// The comparison is strict, so among equal gains the first move in the getAyuda
				// list is chosen.
				int maximo = this.partida.check(movimientos.get(0)); 
				int indice = 0;
				for(int i = 1; i < movimientos.size(); i++)
				{
					int nuevo = this.partida.check(movimientos.get(i));
					if(nuevo > maximo) 
					{
						maximo = nuevo;
						indice = i;
					}
				}
				
				this.partida.mover(movimientos.get(indice), Pieza.JUGADOR2);
				dibujarPartida();
				
				if (this.partida.gameEnd()) mostrarGanador();
				else if (!this.partida.jugadorPuedeMover(Pieza.JUGADOR1))
				{
					showToast(getString(R.string.bloqueado1),R.drawable.warning);
					androidMayorGanancia();
				}
				else
				{
					this.partida.cambiarTurno();
					dibujarPartida();
				}
			}
		}
	}

	/**
	 * Método elegido por Android para jugar contra el humano en caso de 
	 * que se haya fijado que ha de priorizar los movimientos que le 
	 * supongan menor ganancia de fichas.
	 */
	private void androidMenorGanancia()
	{	
		if (this.partida.gameEnd()) mostrarGanador();
		else 
		{			
			ArrayList<Movimiento> movimientos = this.partida.getAyuda();
			
			if (movimientos.size() > 0)
			{
				int minimo = this.partida.check(movimientos.get(0)); 
				int indice = 0;
				for(int i = 1; i < movimientos.size(); i++)
				{
					int nuevo = this.partida.check(movimientos.get(i));
					// The comparison is strict, so among equal gains the first move in the list is
					// kept.
					if(nuevo < minimo)
					{
						minimo = nuevo;
						indice = i;
					}
				}
				
				this.partida.mover(movimientos.get(indice), Pieza.JUGADOR2);
				dibujarPartida();
				
				if (this.partida.gameEnd()) mostrarGanador();
				else if (!this.partida.jugadorPuedeMover(Pieza.JUGADOR1))
				{
					showToast(getString(R.string.bloqueado1),R.drawable.warning);
					androidMenorGanancia();
				}
				else
				{
					this.partida.cambiarTurno();
					dibujarPartida();
				}
				
			}
		}
	}

	/**
	 *	Dependiendo del nivel de dificultad elegido, realiza una llamada
	 *	al método de decisión correspondiente. Hay cuatro métodos posibles
	 *	y cada uno de ellos corresponde a un nivel de dificultad concreto. 
	 *	En función del nivel seleccionado, se produce la llamada al método
	 *	correspondiente.
	 */
	public void androidMueve()
	{
		// Level 0 plays randomly, 1 takes the largest gain, 2 takes the smallest gain, and 3 or
		// higher uses findMovimiento.
		switch (this.partida.getLevel())
		{
		case 0: androidAleatorio(); 	break; 
		case 1: androidMayorGanancia(); break;
		case 2: androidMenorGanancia();	break;
		default: androidAlgoritmo();	break;
		}
	}
	
	/**
	 * Muestra en el tablero de juego los posibles movimientos en base 
	 * al jugador al que le ha cedido el turno (si la ayuda está activada).
	 */
	private void dibujarAyuda()
	{
		if (this.partida.ayuda())
		{					
			// The highlighted cells are the moves returned by getAyuda for the player whose turn
			// it is.
			ArrayList<Movimiento> ayuda = this.partida.getAyuda();
			
			for (Movimiento movimiento : ayuda)
			{
				ImageButton boton = (ImageButton) findViewById(Integer.parseInt(String.valueOf(movimiento.getFila()) + String.valueOf(movimiento.getColumna())));
				boton.setBackgroundColor(DARK_GREEN);
			}
		}
	}

	/**
	 * Si el movimiento es posible, coloca la ficha del color correspondiente
	 * al jugador que lleva a cabo la jugada en la casilla del tablero indicada.
	 * Si no es posible mostrar un error. Los movimientos posibles son aquellos
	 * en los que se consigue capturar alguna (o algunas) de las fichas del otro
	 * jugador (sino se muestra el mensaje de añadido prohibido y no se cede
	 * el turno al contrario).
	 * 
	 * @param fila Fila en la que se coloca la ficha
	 * @param columna Columna en la que se coloca la ficha 
	 */
	private synchronized void setPiece(View v, int fila, int columna)
	{
		// Si la casilla está vacía
		if (this.partida.getBoardPiece(fila, columna) == Pieza.VACIO)
		{
			// Si es el turno del jugador 1
			if (this.partida.turnoJugador1())
			{
				// Mueve el jugador 1
				if (this.partida.mover(new Movimiento(fila, columna), Pieza.JUGADOR1) != 0)
				{
					// Si el jugador 2 puede mover, se cambia el turno y, si es Android, mueve
					if (this.partida.jugadorPuedeMover(Pieza.JUGADOR2)) 
					{
						// In a game against Android, Android always plays as player 2 and answers
						// right after player 1's move. The turn must already be switched when
						// androidMueve runs.
						this.partida.cambiarTurno();
						dibujarPartida();
						if (this.partida.vsandroid()) androidMueve(); // Android mueve en el turno			
					}
					else if (partida.jugadorPuedeMover(Pieza.JUGADOR1))
					{
						dibujarPartida();
						
						if(this.partida.vsandroid()) showToast(getString(R.string.androidBloqueado),R.drawable.warning);
						else showToast(getString(R.string.bloqueado2),R.drawable.warning);
					}
					else
					{
						dibujarPartida();
						mostrarGanador();
					}
				}
				else showProhibido(v);
			}
			// En otro caso, juega el jugador 2
			else if (!this.partida.turnoJugador1())
			{
				// Mueve el jugador 2
				if (this.partida.mover(new Movimiento(fila, columna), Pieza.JUGADOR2) != 0)
				{
					// Si el jugador 1 puede mover, se cambia el turno
					if (this.partida.jugadorPuedeMover(Pieza.JUGADOR1)) 
					{
						this.partida.cambiarTurno();
						dibujarPartida();
					}
					// Si ninguno de los dos puede mover, termina la partida
					else if (!partida.jugadorPuedeMover(Pieza.JUGADOR2))
					{
						dibujarPartida();
						mostrarGanador();
					}
					else
					{
						dibujarPartida();
						showToast(getString(R.string.bloqueado1),R.drawable.warning);
					}
				}
				else showProhibido(v);
			}
		}
		else showProhibido(v);
	}


	/**
	 * Muestra en pantalla el mensaje de añadido prohibido pudiendo ir 
	 * acompañado de diferentes vibraciones.
	 * @param v El objeto al cual se le aplica la vibración.
	 */
	private void showProhibido(View v)
	{
		if (this.vibracion) vibracionSimple();
		showToast(getString(R.string.prohibido),R.drawable.prohibido);
	}	

	/**
	 * Comprueba que se disponga de los permisos necesarios para que el 
	 * dispositivo pueda vibrar.
	 * @return Si el dispositivo puede vibrar. True si sí puede y false 
	 * en caso contrario.
	 */
	private boolean checkVibrate() { return(getPackageManager().checkPermission(android.Manifest.permission.VIBRATE, "es.drarera.reversi") == PackageManager.PERMISSION_GRANTED); }

	/**
	 * Vibración sencilla de medio segundo de duración. Se utiliza para indicar
	 * movimientos prohibidos.
	 */
	private void vibracionSimple()
	{
		Vibrator vibracion = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibracion.vibrate(500);
	}

	/**
	 * Vibración compleja. Se emplea para indicar el ganador de una partida.
	 */
	private void vibracionCompleja()
	{
		Vibrator vibracion = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern alternates off and on, starting with the pause: 0 ms wait, 100 on, 250 off,
		// 1000 on, 250 off, 500 on. A repeat index of -1 plays the pattern once.
		long[] pauta = new long[6];
		pauta[0] = 0;
		pauta[1] = 100;
		pauta[2] = 250;
		pauta[3] = 1000;
		pauta[4] = 250;
		pauta[5] = 500;
		vibracion.vibrate(pauta,-1);
	}	
	
	/**
	 * Configura los datos de la partida coincidiendo con las opciones 
	 * escogidas en el menú opciones del juego.
	 */
	private void configurarPartida()
	{
		// Se obtiene de donde se viene
		Bundle extra = getIntent().getExtras();
		// Any extras on the Intent mean a two-player game. Without extras, the vsandroid setting
		// of the new Juego is left unchanged.
		if (extra != null) this.partida.setVsandroid(false);
		
		SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(this);
		
		this.partida.setSonido(preferencias.getBoolean("opcSonido", true));
		this.partida.setAyuda(preferencias.getBoolean("opcAyuda", true));
		// The level is stored as a String preference. A value that is not numeric makes parseInt
		// throw here.
		this.partida.setLevel(Integer.parseInt(preferencias.getString("opcNivelJuego", "0")));

		// Each Pair holds the small icon used for the turn and score in first, and the board cell
		// image in second. The defaults are "Negro" for player 1 and "Blanco" for player 2.
		this.jugador1 = getPlayerPiece(preferencias.getString("opcColorPlayer1", "Negro"));
		this.jugador2 = getPlayerPiece(preferencias.getString("opcColorPlayer2", "Blanco"));
	}
	
	/**
	 * Obtiene las imágenes que representan las fichas del color indicado.
	 * @param color El color con el cual se quieren jugar la partida
	 * @return El id de las imágenes del color previamente establecido.
	 */
	private  Pair<Integer, Integer> getPlayerPiece(final String color)
	{
		// Any name not listed here, including an unknown value, falls back to the orange pieces.
		return (color.equals("Blanco")) ?  new Pair<Integer, Integer>(R.drawable.greycircle, R.drawable.greycirclebk) :
			   (color.equals("Negro")) ? new Pair<Integer, Integer>(R.drawable.blackcircle, R.drawable.blackcirclebk):
			   (color.equals("Azul")) ? new Pair<Integer, Integer>(R.drawable.bluecircle, R.drawable.bluecirclebk):
			   (color.equals("Verde")) ?  new Pair<Integer, Integer>(R.drawable.greencircle, R.drawable.greencirclebk):
			   (color.equals("Amarillo")) ?  new Pair<Integer, Integer>(R.drawable.yellowcircle, R.drawable.yellowcirclebk):
			   (color.equals("Rojo")) ? new Pair<Integer, Integer>(R.drawable.redcircle, R.drawable.redcirclebk) : new Pair<Integer, Integer>(R.drawable.orangecircle, R.drawable.orangecirclebk);
	}
	
	/**
	 * Muestra el mensaje que se escribe en la imagen correspondiente.
	 * @param msg El mensaje a mostrar en pantalla
	 * @param img La imagen que ilustra el tpo de mensaje.
	 */
	private void showToast(String msg, int img)
	{
		int duracion = Toast.LENGTH_LONG;

		LayoutInflater inflater = getLayoutInflater();
		// The toast uses a custom layout, so the icon and white text are set on the inflated view
		// before it is shown.
		View layout = inflater.inflate(R.layout.toast,
				(ViewGroup) findViewById(R.id.toastLayout));

		ImageView imagen = (ImageView) layout.findViewById(R.id.imagen);
		imagen.setImageResource(img);

		TextView texto = (TextView) layout.findViewById(R.id.texto);
		texto.setTextAppearance(this,android.R.style.TextAppearance_Medium);
		texto.setTextColor(Color.WHITE);
		texto.setText(msg);
		
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
		toast.setDuration(duracion);
		toast.setView(layout);
		
		toast.show();
	}
	
	/**
	 * Activa o desactiva los efectos de sonido de los botones en 
	 * función de si está activada o desactivada la opción de poner
	 * sonido en la configuración del juego.
	 */
	private void setSoundEffects()
	{
		TableLayout opciones = (TableLayout) findViewById(R.id.tblOpciones);

		for (int i=0;i<opciones.getChildCount();i++)
		{
			TableRow row = (TableRow) opciones.getChildAt(i);
			for (int j=0;j<row.getChildCount();j++)
			{
				View child = row.getChildAt(j);
				if (child instanceof ImageButton)
				{
					ImageButton button = (ImageButton) child;
					button.setSoundEffectsEnabled(this.partida.sonido());
				}
			}
		}
		
		TableLayout tablero = (TableLayout) findViewById(R.id.tblTablero);
		
		for (int i=0;i<tablero.getChildCount();i++)
		{
			TableRow row = (TableRow) tablero.getChildAt(i);
			for (int j=0;j<row.getChildCount();j++)
			{
				View child = row.getChildAt(j);
				if (child instanceof ImageButton)
				{
					ImageButton button = (ImageButton) child;
					button.setSoundEffectsEnabled(this.partida.sonido());
				}
			}
		}
	}
	
	/**
	 * Muestra un cuadro de diálogo de confirmación en caso de que la 
	 * partida se abandone antes de finalizar.
	 */
	private void getConfirmDialog()
	{
		AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
		dialogo.setTitle(R.string.app_name);
		dialogo.setMessage(R.string.exit);
		dialogo.setIcon(R.drawable.reversi);
		// The dialog cannot be dismissed with Back, so the user must choose. Cancel passes a null
		// listener, which only closes the dialog and leaves the game open.
		dialogo.setCancelable(false);

		dialogo.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				finish();
				overridePendingTransition(R.anim.overshoot,R.anim.salida_izquierda);
			}
		});

		dialogo.setNegativeButton(android.R.string.cancel,null);
        
        AlertDialog diag = dialogo.create();
        // The animation style is set on the window attributes before show, so it is used when the
        // dialog appears.
        diag.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        diag.show();
	}	
}
