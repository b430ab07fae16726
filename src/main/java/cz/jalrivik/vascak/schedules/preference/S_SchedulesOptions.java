/*
 * Shows the preferences from R.xml.options and always returns RESULT_OK. When started with
 * KEY_RUN, it finds the item keyed intentSchool or intentAssessment in the root adapter and clicks
 * it by position, so that item's settings open at once.
 */
package cz.jalrivik.vascak.schedules.preference;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;

import cz.jalrivik.vascak.schedules.R;

/** nastavení aplikace; KEY_RUN "school" / "assessment" otevře nastavení daného tlačítka **/
public class S_SchedulesOptions extends PreferenceActivity {
	public static final String KEY_RUN = "run";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.options);
		// hlavní obrazovka po návratu znovu načte tlačítka
		setResult(RESULT_OK, new Intent());

		String spustit = getIntent().getStringExtra(KEY_RUN);
		// Only on the first creation, so that recreating the activity, for example on rotation,
		// does not open the item again.
		if (spustit != null && savedInstanceState == null) {
			// Any value other than "school" selects "intentAssessment".
			String klic = spustit.compareTo("school") == 0 ? "intentSchool" : "intentAssessment";
			ListAdapter polozky = getPreferenceScreen().getRootAdapter();
			// onItemClick takes a position in the root adapter, so the key is searched for there.
			for (int i = 0; i < polozky.getCount(); i++) {
				Object polozka = polozky.getItem(i);
				if (polozka instanceof Preference && klic.equals(((Preference) polozka).getKey()))
					getPreferenceScreen().onItemClick(null, null, i, i);
			}
		}
	}
}
