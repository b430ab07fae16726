/*
 * A preference row whose widget is a TextView showing black or white text on a background color. A
 * click toggles the stored value between 0 and 1 and saves it as an int under the preference key.
 * Both setters call notifyChanged, so the row is bound again and onBindView repaints it. The
 * background comes from outside through nastavBarvuPozadi and is not saved here.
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

/** zobrazuje v preferencích barvu písma (1 černá, jinak bílá) na barvě pozadí, klik ji přepne **/
public class PreferenceButtonBarvaFG extends Preference {
	/**
	 * 1 means black text; any other value, 0 included, shows white.
	 */
	private int barvaPisma = 0;
	private int barvaPozadi = Color.DKGRAY;

	public PreferenceButtonBarvaFG(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.s_preference_buttonbarvafg);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		TextView popredi = (TextView) view.findViewById(R.id.popredi);
		popredi.setBackgroundColor(barvaPozadi);
		if (barvaPisma == 1)
			popredi.setTextColor(Color.BLACK);
		else
			popredi.setTextColor(Color.WHITE);
	}

	@Override
	protected void onClick() {
		// Any value other than 1 toggles to 1; for example, 2 becomes 1.
		if (barvaPisma == 1)
			updatePreference(0);
		else
			updatePreference(1);
	}

	public void nastavBarvuPozadi(int barvaPozadi) {
		this.barvaPozadi = barvaPozadi;
		notifyChanged();
	}

	public void updatePreference(int newValue) {
		barvaPisma = newValue;
		notifyChanged();

		// The view is refreshed first, then the value is written synchronously with commit.
		SharedPreferences.Editor editor = getEditor();
		editor.putInt(getKey(), newValue);
		editor.commit();
	}
}
