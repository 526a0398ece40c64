/*
 * Carries one minimax search result: the best score and both players' piece counts.
 */
package es.drarera.reversi;

public class MinMax {
	int max;
	int numPlayer1;
	int numPlayer2;
}
