/*
 * Defines a preference that holds one link string, taken from an "odkaz" XML attribute when one is
 * given, and shows it with a custom widget layout and a large yellow summary. The link is also the
 * default value. It is restored from shared preferences, or written to them, under the preference
 * key.
 */
package cz.jalrivik.vascak.schedules.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cz.jalrivik.vascak.schedules.R;

/** zobrazuje v preferencích adresu **/
public class PreferenceURL extends Preference {
	public String odkaz = "http://www.author-site.example/";
	private Context context;

	public PreferenceURL(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		start(context, attrs);
	}

	public PreferenceURL(Context context, AttributeSet attrs) {
		super(context, attrs);
		start(context, attrs);
	}

	protected void start(Context context, AttributeSet attrs) {
		this.context = context;
		setWidgetLayoutResource(R.layout.s_preference_url);
		// Every XML attribute is scanned by name, ignoring case. The last "odkaz" found wins, and
		// if there is none the field keeps its initial value.
		for (int i = 0; i < attrs.getAttributeCount(); ++i) {
			String attr = attrs.getAttributeName(i);
			String val = attrs.getAttributeValue(i);

			if (attr.equalsIgnoreCase("odkaz")) {
				odkaz = val;
			}
		}
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		// The summary view is restyled on each bind, so the large yellow look survives list
		// recycling.
		TextView summary = (TextView) view.findViewById(android.R.id.summary);
		summary.setTextAppearance(context, android.R.style.TextAppearance_Large);
		summary.setTextColor(Color.YELLOW);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray ta, int index) {
		return odkaz;
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		if (restoreValue) {
			// When restoring, the current link is the fallback in case nothing is persisted under
			// the key yet.
			odkaz = getPersistedString(odkaz);
		}

		notifyChanged();
	}

	/**
	 * Updates the shown value first and then commits it under this preference's key.
	 */
	public void updatePreference(String newValue) {
		odkaz = newValue;
		notifyChanged();

		SharedPreferences.Editor editor = getEditor();
		editor.putString(getKey(), newValue);
		editor.commit();
	}
}
