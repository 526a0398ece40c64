/*
 * Board cell codes, where each player's code minus one is that player's score index.
 */
package es.drarera.reversi;

public class Pieza {
	
	final static public int VACIO = 0; //Empty       
	final static public int JUGADOR1 = 1; //Player 1     
	final static public int JUGADOR2 = 2; //Player 2
}
