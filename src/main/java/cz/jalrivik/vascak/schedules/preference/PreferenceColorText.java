/*
 * A preference row that shows a background color in a TextView, with sample text in black or
 * white. updatePreference saves the color as an int under the key, while nastavBarvuPisma changes
 * only the text color shown. Both call notifyChanged, so onBindView repaints the row.
 */
package cz.jalrivik.vascak.schedules.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cz.jalrivik.vascak.schedules.R;

/** zobrazuje v preferencích barvu pozadí s ukázkou písma **/
public class PreferenceColorText extends Preference {
	/**
	 * Shown until updatePreference sets a color; nothing here reads a saved value back.
	 */
	private int barva = Color.DKGRAY;
	private int barvaPisma = 0;

	public PreferenceColorText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.r_preference_color);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		TextView pozadi = (TextView) view.findViewById(R.id.pozadi);
		pozadi.setBackgroundColor(barva);
		// 1 černé písmo, jinak bílé
		if (barvaPisma == 1)
			pozadi.setTextColor(Color.BLACK);
		else
			pozadi.setTextColor(Color.WHITE);
	}

	public void nastavBarvuPisma(int barvaPisma) {
		this.barvaPisma = barvaPisma;
		notifyChanged();
	}

	/**
	 * The in-memory color changes first, then it is saved with commit.
	 */
	public void updatePreference(int newValue) {
		barva = newValue;
		notifyChanged();

		SharedPreferences.Editor editor = getEditor();
		editor.putInt(getKey(), newValue);
		editor.commit();
	}
}
