package es.drarera.reversi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Main menu. Each option plays a click and an animation. The screen it leads to opens only in
 * onAnimationEnd, so targetActivity holds the choice between the two.
 */
public class MenuPrincipal extends Activity implements Animation.AnimationListener {
	
	final private int HUMANVSANDROID = 0;
	final private int HUMANVSHUMAN = 1;
	final private int PREFERENCIAS = 2;
	final private int AYUDA = 3;
	final private int ACERCADE = 4;
	/**
	 * Also what the default branch of onAnimationEnd falls back to.
	 */
	private int targetActivity = ACERCADE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.menu);
		
		//asignar las animaciones en cada nuevo activity
		final Animation animAlpha = AnimationUtils.loadAnimation(this, R.anim.resize);
		// One animation instance is shared by all options, with this activity as listener, so the
		// last click before the animation ends decides the target.
		animAlpha.setAnimationListener(this);
		
		//AL PRESIONAR EL BOTON CONTRA EL ANDROID		
		LinearLayout humanvsandroid = (LinearLayout)findViewById(R.id.HumanVsAndroid);
        humanvsandroid.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//posponer el evento hasta que la animacion haya terminado.	
				v.playSoundEffect(SoundEffectConstants.CLICK);
				targetActivity = HUMANVSANDROID;
				v.startAnimation(animAlpha);
			}
		});

		//AL PRESIONAR EL BOTON CONTRA HUMANO
        LinearLayout humanvshuman = (LinearLayout)findViewById(R.id.HumanVsHuman);
        humanvshuman.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//posponer el evento hasta que la animacion haya terminado.
				v.playSoundEffect(SoundEffectConstants.CLICK);
				targetActivity = HUMANVSHUMAN;
				v.startAnimation(animAlpha);
			}
		});
        
      //AL PRESIONAR EL BOTON DE PREFERENCIAS
        LinearLayout preferencias = (LinearLayout)findViewById(R.id.Preferences);
        preferencias.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//posponer el evento hasta que la animacion haya terminado.
				v.playSoundEffect(SoundEffectConstants.CLICK);
				targetActivity = PREFERENCIAS;
				v.startAnimation(animAlpha);
			}
		});
        
      //AL PRESIONAR EL BOTON DE AYUDA
        LinearLayout ayuda = (LinearLayout)findViewById(R.id.Ayuda);
        ayuda.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//posponer el evento hasta que la animacion haya terminado.
				v.playSoundEffect(SoundEffectConstants.CLICK);
				targetActivity = AYUDA;
				v.startAnimation(animAlpha);
			}
		});
        
      //AL PRESIONAR EL BOTON DE ACERCA DE
        LinearLayout acercaDe = (LinearLayout)findViewById(R.id.AcercaDe);
        acercaDe.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//posponer el evento hasta que la animacion haya terminado.
				v.playSoundEffect(SoundEffectConstants.CLICK);
				targetActivity = ACERCADE;
				v.startAnimation(animAlpha);
			}
		});
        
        
        // Transition for entering this screen.
        this.overridePendingTransition(R.anim.overshoot, R.anim.salida_izquierda);
	}
	
	//Al pulsar boton de acerca del
	private void getDialogoAcercaDe() {
		AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
    	dialogo.setTitle(R.string.acerdaDe);
    	dialogo.setMessage(
    		getString(R.string.version) + "\n\n" +
    		getString(R.string.autor) + "\n" +
    		getString(R.string.fecha));
    	dialogo.setIcon(R.drawable.reversi);
    	AlertDialog diag = dialogo.create();
    	diag.setCancelable(true);
    	diag.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
    	diag.show();		
	}

	//Al pulsar boton de Ayuda
	private void getDialogoAyuda() {
        Dialog dialogo = new Dialog(this);
        dialogo.setContentView(R.layout.ayuda);
        dialogo.setTitle(R.string.ayuda);
        dialogo.setCancelable(true);
        dialogo.getWindow().setBackgroundDrawableResource(R.drawable.fondoboton);
        ImageView imgIcono = (ImageView) dialogo.findViewById(R.id.imgIcono);
        imgIcono.setImageResource(R.drawable.reversi);
        dialogo.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialogo.show();		
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		switch(this.targetActivity) {
			//Si se va a cambiar a la actividad del tablero contra el Android
			case HUMANVSANDROID:			
				Intent i = new Intent(getApplicationContext(), Tablero.class);
				startActivity(i);
				break;
			case HUMANVSHUMAN:
				Intent j = new Intent(getApplicationContext(), Tablero.class);
				// Only this path sets the extra; the option against Android starts the same
				// Tablero without it.
				j.putExtra("HumanovsHumano", true);
				startActivity(j);
				break;
			case PREFERENCIAS:
				Intent k = new Intent(getApplicationContext(), Preferencias.class);
				startActivity(k);
				break;
			case AYUDA:
				getDialogoAyuda();
				break;
			case ACERCADE:
				getDialogoAcercaDe();
				break;
			// Unknown values show the About dialog.
			default:
				getDialogoAcercaDe();
				break;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}		
}
