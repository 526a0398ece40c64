package es.drarera.reversi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by Preferencias after a language change: opens the main menu afresh and finishes. The
 * process stays alive, since the new locale lives in its resources.
 */
public class MagicAppRestart extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//volver al menu principal con el idioma nuevo
		startActivity(new Intent(this, MenuPrincipal.class));
		finish();
	}
}
