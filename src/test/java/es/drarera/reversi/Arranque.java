package es.drarera.reversi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way the launcher does, with Robolectric standing in for the device, and
 * writes a screenshot of its window to target/arranque.png. Left out of the default test run:
 * mvn test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		// La actividad de inicio sale del manifiesto (MAIN/LAUNCHER)
		Activity actividad = MenuPrincipalTest.arrancar();
		shadowOf(Looper.getMainLooper()).idle();

		View ventana = actividad.getWindow().getDecorView();
		Bitmap imagen = Bitmap.createBitmap(ventana.getWidth(), ventana.getHeight(), Bitmap.Config.ARGB_8888);
		ventana.draw(new Canvas(imagen));
		File fichero = new File("target/arranque.png");
		try (FileOutputStream salida = new FileOutputStream(fichero)) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
		System.out.println("Showing " + actividad.getClass().getName() + "; screenshot: " + fichero.getAbsolutePath());
	}
}
