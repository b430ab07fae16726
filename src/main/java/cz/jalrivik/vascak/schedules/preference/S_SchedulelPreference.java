/*
 * Implements the settings screen for one schedule's three titles and its background and text
 * colours. onCreate copies the values from the launching Intent's extras into shared preferences,
 * so the extras must carry all of them as strings, with colours as decimal integers. onResume
 * loads the titles into the widgets and starts listening for changes. Each change updates
 * summaries and the window title, then rebuilds the result Intent through zapisZmenuIntent.
 * Clicking the background opens the colour picker, and its result sets a new background plus a
 * text colour derived from it by FormatovaniBarvy.
 */
package cz.jalrivik.vascak.schedules.preference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import cz.jalrivik.vascak.schedules.R;
import cz.jalrivik.vascak.schedules.colordialog.R_VyberBarvu;
import cz.jalrivik.vascak.schedules.utility.FormatovaniBarvy;

public class S_SchedulelPreference extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	public static final String KEY_TITLE3 = "title3";
	public static final String KEY_TITLE2 = "title2";
	public static final String KEY_TITLE1 = "title1";
	public static final String KEY_VYBRANY = "vybrany";
	public static final String KEY_COLORBG = "colorBG";
	public static final String KEY_COLORFG = "colorFG";

	private EditTextPreference prefTitle3;
	private EditTextPreference prefTitle2;
	private EditTextPreference prefTitle1;

	private PreferenceColorText prefColorBG;
	private PreferenceButtonBarvaFG prefColorFG;

	/**
	 * 0 marks a new schedule and any other value an existing one. It only affects the window title
	 * and is returned with the result.
	 */
	private int VYBRANY = 0;
	/**
	 * Titles returned to the caller. Each stays null until its key changes while this activity
	 * listens, so an untouched title comes back as a null extra.
	 */
	private String TITLE1 = null;
	private String TITLE2 = null;
	private String TITLE3 = null;

	/**
	 * Colours as decimal strings. They are set from the extras in onCreate and replaced after a
	 * picker result or a text-colour change.
	 */
	private String COLORBG = null;
	private String COLORFG = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		PreferenceScreen prefSet = getPreferenceScreen();

		prefTitle1 = (EditTextPreference) prefSet.findPreference(KEY_TITLE1);
		prefTitle2 = (EditTextPreference) prefSet.findPreference(KEY_TITLE2);
		prefTitle3 = (EditTextPreference) prefSet.findPreference(KEY_TITLE3);
		prefColorBG = (PreferenceColorText) findPreference(KEY_COLORBG);
		prefColorFG = (PreferenceButtonBarvaFG) findPreference(KEY_COLORFG);

		Bundle extras = getIntent().getExtras();

		// Throws if the extra is missing or not a decimal number, and a null extras bundle fails
		// here as well.
		VYBRANY = Integer.valueOf(extras.getString(KEY_VYBRANY));
		if (VYBRANY == 0) {
			this.setTitle(getResources().getString(R.string.new_schedule));
		} else {
			this
					.setTitle(new StringBuffer(getResources().getString(
							R.string.properties)).append(" - ").append(
							extras.getString(KEY_TITLE3)).toString());
		}

		// These writes happen before the listener is registered in onResume, so they do not reach
		// onSharedPreferenceChanged. nacistHodnoty reads them back later.
		SharedPreferences.Editor editor = prefTitle3.getEditor();
		editor.putString(KEY_TITLE3, extras.getString(KEY_TITLE3));
		editor.commit();

		editor = prefTitle2.getEditor();
		editor.putString(KEY_TITLE2, extras.getString(KEY_TITLE2));
		editor.commit();

		editor = prefTitle1.getEditor();
		editor.putString(KEY_TITLE1, extras.getString(KEY_TITLE1));
		editor.commit();

		COLORBG = extras.getString(KEY_COLORBG);
		editor = prefColorBG.getEditor();
		editor.putInt(KEY_COLORBG, Integer.parseInt(COLORBG));
		editor.commit();

		COLORFG = extras.getString(KEY_COLORFG);
		editor = prefColorFG.getEditor();
		editor.putInt(KEY_COLORFG, Integer.parseInt(COLORFG));
		editor.commit();

		// Each colour widget first gets the other colour, then its own value. The same pairing is
		// repeated in onActivityResult.
		prefColorBG.nastavBarvuPisma(Integer.parseInt(COLORFG));
		prefColorBG.updatePreference(Integer.parseInt(COLORBG));

		prefColorFG.nastavBarvuPozadi(Integer.parseInt(COLORBG));
		prefColorFG.updatePreference(Integer.parseInt(COLORFG));

		prefColorBG
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// The picker gets the stored background, or dark grey if none is stored,
						// as a decimal string extra.
						int color = prefColorBG.getSharedPreferences().getInt(
								KEY_COLORBG, Color.DKGRAY);
						Intent myIntent = new Intent();
						myIntent.putExtra(R_VyberBarvu.KEY_BARVA_BG, String
								.valueOf(color));
						myIntent.setClassName(
								"cz.jalrivik.vascak.schedules",
								"cz.jalrivik.vascak.schedules.colordialog.R_VyberBarvu");
						startActivityForResult(myIntent, GET_VyberBarvu_BG);
						return true;
					}
				});

	}

	/**
	 * Request code used to recognise the picker's reply in onActivityResult.
	 */
	private static final int GET_VyberBarvu_BG = 11;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent theIntent) {
		super.onActivityResult(requestCode, resultCode, theIntent);
		switch (requestCode) {
		case GET_VyberBarvu_BG:
			// Any result other than cancel is taken as a chosen colour, and a missing extra yields
			// 0.
			if (resultCode != RESULT_CANCELED) {
				int color = theIntent.getIntExtra(R_VyberBarvu.KEY_BARVA_BG, 0);
				// The text colour is not picked by the user here but derived from the new
				// background.
				int colorfg = FormatovaniBarvy.dejCernouBilouBarvuColor(color);
				COLORFG = String.valueOf(colorfg);
				COLORBG = String.valueOf(color);

				prefColorBG.nastavBarvuPisma(colorfg);
				prefColorBG.updatePreference(color);
				prefColorFG.updatePreference(colorfg);
				prefColorFG.nastavBarvuPozadi(color);
				
				// Refreshes the result so the caller receives the new colour pair even if nothing
				// else changes.
				zapisZmenuIntent();
			}
			break;
		}
	}

	/**
	 * Fills the three title widgets from shared preferences. A stored title that is empty or
	 * equals its default resource string counts as unset: the edit text is cleared and the summary
	 * shows the "not set" text. For example, a stored "" becomes the default string and is then
	 * treated as unset. Each row label comes from the default preferences key name_titleN, with
	 * the same resource string as fallback.
	 */
	protected void nacistHodnoty() {

		SharedPreferences prefType = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String nazev = prefTitle3.getSharedPreferences().getString(KEY_TITLE3,
				getResources().getString(R.string.title3));
		if (nazev.compareTo("") == 0)
			nazev = getResources().getString(R.string.title3);
		prefTitle3.setTitle(prefType.getString("name_title3", getResources()
				.getString(R.string.title3)));
		if (nazev.compareTo(getResources().getString(R.string.title3)) == 0) {
			prefTitle3.setText("");
			prefTitle3.setSummary(getResources().getString(
					R.string.title3_is_not_set));
		} else {
			prefTitle3.setText(nazev);
			prefTitle3.setSummary(nazev);
		}

		nazev = prefTitle2.getSharedPreferences().getString(KEY_TITLE2,
				getResources().getString(R.string.title2));
		if (nazev.compareTo("") == 0)
			nazev = getResources().getString(R.string.title2);
		prefTitle2.setTitle(prefType.getString("name_title2", getResources()
				.getString(R.string.title2)));
		if (nazev.compareTo(getResources().getString(R.string.title2)) == 0) {
			prefTitle2.setText("");
			prefTitle2.setSummary(getResources().getString(
					R.string.title2_is_not_set));
		} else {
			prefTitle2.setText(nazev);
			prefTitle2.setSummary(nazev);
		}

		nazev = prefTitle1.getSharedPreferences().getString(KEY_TITLE1,
				getResources().getString(R.string.title1));
		if (nazev.compareTo("") == 0)
			nazev = getResources().getString(R.string.title1);
		prefTitle1.setTitle(prefType.getString("name_title1", getResources()
				.getString(R.string.title1)));
		if (nazev.compareTo(getResources().getString(R.string.title1)) == 0) {
			prefTitle1.setText("");
			prefTitle1.setSummary(getResources().getString(
					R.string.title1_is_not_set));
		} else {
			prefTitle1.setText(nazev);
			prefTitle1.setSummary(nazev);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so changes are handled only while the screen is
		// active. EditTextPreference.setText persists its text, so a title rewritten by
		// nacistHodnoty is delivered to onSharedPreferenceChanged.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		nacistHodnoty();
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Handles the three title keys and the text-colour key. The background key has no branch here,
	 * because its updates are applied in onActivityResult.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Preference pref;
		String nazev;

		if (key.equals(KEY_TITLE3)) {
			pref = findPreference(key);
			nazev = sharedPreferences.getString(key, getResources().getString(
					R.string.title3));
			// TITLE3 first keeps the raw stored value. It differs from nazev below only when the
			// stored title was empty, which normalises "" to the default string.
			TITLE3 = nazev;
			if (nazev.compareTo("") == 0)
				nazev = getResources().getString(R.string.title3);
			if (nazev.compareTo(getResources().getString(R.string.title3)) == 0)
				pref.setSummary(getResources().getString(
						R.string.title3_is_not_set));
			else
				pref.setSummary(nazev);

			if (TITLE3.compareTo(nazev) != 0)
				zapisZmenuIntent();
			// From here TITLE3 holds the normalised title, so an emptied title is returned as the
			// default resource string.
			TITLE3 = nazev;

			// The window title prefix depends on whether the schedule is new (0) or existing.
			if (VYBRANY == 0) {
				this.setTitle(new StringBuffer(getResources().getString(
						R.string.new_properties)).append(" - ").append(nazev)
						.toString());
			} else {
				this.setTitle(new StringBuffer(getResources().getString(
						R.string.properties)).append(" - ").append(nazev)
						.toString());
			}
			zapisZmenuIntent();
		}

		if (key.equals(KEY_TITLE2)) {
			pref = findPreference(key);
			nazev = sharedPreferences.getString(key, getResources().getString(
					R.string.title2));
			// Same normalisation as for the third title, but the window title is left alone.
			TITLE2 = nazev;
			if (nazev.compareTo("") == 0)
				nazev = getResources().getString(R.string.title2);
			if (nazev.compareTo(getResources().getString(R.string.title2)) == 0)
				pref.setSummary(getResources().getString(
						R.string.title2_is_not_set));
			else
				pref.setSummary(nazev);
			if (TITLE2.compareTo(nazev) != 0)
				zapisZmenuIntent();
			TITLE2 = nazev;
			zapisZmenuIntent();
		}

		if (key.equals(KEY_TITLE1)) {
			pref = findPreference(key);
			nazev = sharedPreferences.getString(key, getResources().getString(
					R.string.title1));
			// Same normalisation as for the third title, and the window title is left alone too.
			TITLE1 = nazev;
			if (nazev.compareTo("") == 0)
				nazev = getResources().getString(R.string.title1);
			if (nazev.compareTo(getResources().getString(R.string.title1)) == 0)
				pref.setSummary(getResources().getString(
						R.string.title1_is_not_set));
			else
				pref.setSummary(nazev);
			if (TITLE1.compareTo(nazev) != 0)
				zapisZmenuIntent();
			TITLE1 = nazev;
			zapisZmenuIntent();
		}

		// A text-colour change redraws the background sample with the new text colour and keeps
		// the current background. COLORBG is always set by onCreate, so parsing it here has a
		// value.
		if (key.equals(KEY_COLORFG)) {
			COLORFG = String.valueOf(sharedPreferences.getInt(key, 0));
			prefColorBG.nastavBarvuPisma(Integer.parseInt(COLORFG));
			prefColorBG.updatePreference(Integer.parseInt(COLORBG));
			zapisZmenuIntent();
		}

	}

	/**
	 * Replaces the activity result with every tracked value each time. Titles and colours go out
	 * as strings, but VYBRANY goes out as an int even though it arrived as a string.
	 */
	private void zapisZmenuIntent() {
		Intent intent = new Intent();
		intent.putExtra(KEY_TITLE1, TITLE1);
		intent.putExtra(KEY_TITLE2, TITLE2);
		intent.putExtra(KEY_TITLE3, TITLE3);
		intent.putExtra(KEY_COLORBG, COLORBG);
		intent.putExtra(KEY_COLORFG, COLORFG);
		intent.putExtra(KEY_VYBRANY, VYBRANY);
		setResult(RESULT_OK, intent);
	}

}
