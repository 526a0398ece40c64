package es.drarera.reversi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * ListPreference whose choice dialog shows each entry beside its image. The images are the
 * drawables of the array given by the imagenes attribute; without it the entries show as a plain
 * list. A choice goes through the change listener before it is stored.
 */
public class ImageListPreference extends ListPreference {
	
	private int imagenes[];
	private int elegido;

	public ImageListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		//obtener las imagenes de las entradas, si las hay
		TypedArray atributos = context.obtainStyledAttributes(attrs, R.styleable.ImageListPreference);
		int idImagenes = atributos.getResourceId(R.styleable.ImageListPreference_imagenes, 0);
		atributos.recycle();
		if (idImagenes != 0) {
			TypedArray lista = context.getResources().obtainTypedArray(idImagenes);
			imagenes = new int[lista.length()];
			for (int i=0; i<imagenes.length; i++)
				imagenes[i] = lista.getResourceId(i, 0);
			lista.recycle();
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		elegido = findIndexOfValue(getValue());
		
		//cada entrada con su imagen a la izquierda
		ArrayAdapter<CharSequence> entradas = new ArrayAdapter<CharSequence>(getContext(),
				android.R.layout.select_dialog_singlechoice, getEntries()) {
			@Override
			public View getView(int posicion, View vista, ViewGroup padre) {
				TextView texto = (TextView) super.getView(posicion, vista, padre);
				if (imagenes != null)
					texto.setCompoundDrawablesWithIntrinsicBounds(imagenes[posicion], 0, 0, 0);
				return texto;
			}
		};
		
		//al elegir una entrada se cierra el dialogo como si se aceptara
		builder.setSingleChoiceItems(entradas, elegido, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int posicion) {
				elegido = posicion;
				ImageListPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(null, null);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// The listener may refuse the value, which then is not stored.
		if (positiveResult && elegido >= 0) {
			String valor = getEntryValues()[elegido].toString();
			if (callChangeListener(valor))
				setValue(valor);
		}
	}
}
