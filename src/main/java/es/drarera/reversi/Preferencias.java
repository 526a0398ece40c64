package es.drarera.reversi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Settings screen: keeps the two piece colours different and restarts the app when the language
 * changes.
 */
public class Preferencias extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		addPreferencesFromResource(R.xml.preferencias);
		
		//cargar el fondo que usan los dialogos
		getWindow().setBackgroundDrawableResource(R.drawable.fondoboton);
		
		//obtener referencias
		final ImageListPreference colorPlayer1 = (ImageListPreference) findPreference("opcColorPlayer1");
		final ImageListPreference colorPlayer2 = (ImageListPreference) findPreference("opcColorPlayer2");

		//comprobar que no se elige el mismo color de ficha para jugadores diferentes
		colorPlayer1.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Returning false rejects the change, so the previous colour stays when it equals
				// player 2's.
				if (newValue.toString().equals(colorPlayer2.getValue()))
					return false;
				else
					return true;
			}
		});
		
		//comprobar que no se elige el mismo color de ficha para jugadores diferentes
		colorPlayer2.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if (newValue.toString().equals(colorPlayer1.getValue()))
					return false;
				else
					return true;
			}
		});
		
		//comprobar que si se elige cambiar el idioma de juego hay que reiniciar
		final ImageListPreference idioma = (ImageListPreference) findPreference("opcIdiomaJuego");
		idioma.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {		
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The new value is stored first, as configurarIdioma reads it from the preferences.
				idioma.setValue(newValue.toString());
				configurarIdioma();
				return true;
			}
		});	
		
		//cargar las animaciones
		this.overridePendingTransition(R.anim.overshoot, R.anim.salida_izquierda);
	}
	
	@Override
	//SOBREESCRIBIR EL PULSADO DE BOTON ATRAS
	public void onBackPressed() {
		super.onBackPressed();
		// Must follow super.onBackPressed(), which finishes the activity, for the transition to
		// apply.
		this.overridePendingTransition(R.anim.overshoot, R.anim.salida_izquierda);
	}
	
	//cambiar el idioma del juego en base a la preferencia
	private void configurarIdioma() {
		String languageToLoad = "";
		Locale locale;
		int idioma;

		SharedPreferences preferencias = PreferenceManager
				.getDefaultSharedPreferences(this);
		
		try {
			// The value is stored as a string. Anything that does not parse throws and is ignored,
			// with no locale change and no restart.
			idioma = Integer.parseInt(preferencias.getString("opcIdiomaJuego", "0"));
			Configuration config = new Configuration(getResources().getConfiguration());
			// 1 selects Spanish (Spain); any other number selects English.
			switch (idioma) {
			case 1:
				languageToLoad = "es";
				locale = new Locale(languageToLoad, "ES");
				break;
			default:
				languageToLoad = "en";
				locale = Locale.ENGLISH;
				break;
			}
			config.locale = locale;			
	        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
	        restartApplication();
		} catch (NumberFormatException nfe) {}
	}
	
	//reiniciar la aplicacion
	void restartApplication() {
        Intent i = new Intent(this, MagicAppRestart.class);
        // Clears the current task so every screen is built again with the new locale.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }
}
