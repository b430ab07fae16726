/*
 * Exercises creating and changing a schedule through the preference screen S_SchedulelPreference,
 * started from a Schedules menu item, and the colour picker R_VyberBarvu that it starts. Helpers
 * rebuild each screen from the intent its caller recorded and pass results back by hand. zpet then
 * answers the question Schedules asks when a result arrives. Checks read the stored schedule rows,
 * the default shared preferences the screen writes, and the colour the ColorDialog ring reports
 * during touches and slider moves.
 */
package cz.jalrivik.vascak.schedules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cz.jalrivik.vascak.schedules.colordialog.ColorDialog;
import cz.jalrivik.vascak.schedules.colordialog.R_VyberBarvu;
import cz.jalrivik.vascak.schedules.preference.S_SchedulelPreference;
import cz.jalrivik.vascak.schedules.utility.FormatovaniBarvy;

/** Create and change a schedule (S_SchedulelPreference), pick its colour (R_VyberBarvu). */
@RunWith(RobolectricTestRunner.class)
public class ZmenaRozpisuTest {
	private static final int CREATE = 2, CHANGE = 3; // Menu.FIRST + 1, + 2

	private Schedules schedules;
	/**
	 * This is the request of the open preference screen, which zpet needs to return its result to
	 * Schedules.
	 */
	private IntentForResult zadost;
	/**
	 * This is the request of the open colour picker, used by vratitBarvu. It is replaced each time
	 * the picker opens.
	 */
	private IntentForResult zadostBarvy;

	private S_SchedulelPreference otevrit(int polozka) throws Exception {
		// Schedules is started once per test and then reused, so a second call opens the screen
		// again on the same activity, with earlier changes kept.
		if (schedules == null) {
			Zarizeni.pripravit();
			schedules = Zarizeni.spustit().get();
		}
		shadowOf(schedules).clickMenuItem(polozka);
		zadost = shadowOf(schedules).getNextStartedActivityForResult();
		return Robolectric.buildActivity(S_SchedulelPreference.class, zadost.intent).setup().get();
	}

	/** Clicks the row of the preference with this key, as a finger on the list does. */
	private static void klik(S_SchedulelPreference pref, String klic) {
		// Rows are matched by key, not by fixed position. The item click is what opens a
		// preference's dialog or starts its screen.
		for (int i = 0; i < pref.getListView().getCount(); i++)
			if (klic.equals(((android.preference.Preference) pref.getListView().getItemAtPosition(i)).getKey()))
				pref.getListView().performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void napsat(S_SchedulelPreference pref, String klic, String text) {
		// Clicking the preference opens its edit dialog. The text is set on that dialog's
		// EditText, and the positive button stores it.
		klik(pref, klic);
		((EditTextPreference) pref.findPreference(klic)).getEditText().setText(text);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Back from the screen, then the answer to Schedules' question (null: no question expected). */
	private void zpet(Activity pref, Boolean ano) {
		pref.onBackPressed();
		// Earlier dialogs are cleared, so the dialog read next can only be the question asked for
		// this result; null means no question was asked.
		ShadowAlertDialog.reset();
		shadowOf(schedules).receiveResult(zadost.intent, shadowOf(pref).getResultCode(), shadowOf(pref).getResultIntent());
		AlertDialog otazka = ShadowAlertDialog.getLatestAlertDialog();
		if (ano == null) {
			assertNull(otazka);
			return;
		}
		otazka.getButton(ano ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private R_VyberBarvu otevritBarvy(S_SchedulelPreference pref) {
		klik(pref, "colorBG");
		zadostBarvy = shadowOf(pref).getNextStartedActivityForResult();
		return Robolectric.buildActivity(R_VyberBarvu.class, zadostBarvy.intent).setup().get();
	}

	/** The colour dialog's result goes back to the screen that opened it. */
	private void vratitBarvu(S_SchedulelPreference pref, R_VyberBarvu barvy) {
		shadowOf(pref).receiveResult(zadostBarvy.intent, shadowOf(barvy).getResultCode(), shadowOf(barvy).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ColorDialog kruh(R_VyberBarvu barvy) {
		// The ring is the first child of the colour dialog's layout.
		return (ColorDialog) ((ViewGroup) barvy.findViewById(R.id.LinearLayoutBarvaDialog)).getChildAt(0);
	}

	private static void dotyk(View v, int akce, float x, float y) {
		// Uses a down time of 0 and a meta state of 0. The coordinates are in the ring view's own
		// pixels.
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), akce, x, y, 0));
	}

	private static Object[] rozpis(int id) {
		S_SchedulesDbAdapter db = new S_SchedulesDbAdapter(RuntimeEnvironment.getApplication()).open();
		// Columns 0 to 4 are the three titles, the background colour and the foreground flag. The
		// method gives null when no schedule has this id.
		Cursor c = db.dejDataRozpisu(id);
		Object[] radek = c.moveToFirst()
				? new Object[] {c.getString(0), c.getString(1), c.getString(2), c.getInt(3), c.getInt(4)} : null;
		c.close();
		db.close();
		return radek;
	}

	private String titulek() {
		return ((TextView) schedules.findViewById(R.id.titulek)).getText().toString();
	}

	@Test
	public void vytvoritRozpis() throws Exception {
		// A new schedule starts from the current one's values, except for the third title. Yes to
		// the question stores schedule 2 and selects it, and schedule 1 keeps its values.
		S_SchedulelPreference pref = otevrit(CREATE);
		assertEquals("Example schedule", pref.findPreference("title3").getSummary());
		napsat(pref, "title3", "Nový rozpis");
		R_VyberBarvu barvy = otevritBarvy(pref);
		barvy.findViewById(4).performClick(); // blue swatch
		barvy.findViewById(R.id.ButtonOK).performClick();
		vratitBarvu(pref, barvy);
		zpet(pref, true);

		assertEquals(2, GlobalniData.VYBRANY_ROZPIS);
		assertEquals("Nový rozpis", titulek());
		assertEquals(1, schedules.getListAdapter().getCount()); // an empty schedule shows one blank row
		assertArrayEquals(new Object[] {"Physics", "7A", "Nový rozpis", 0xFF0000FF, 0}, rozpis(2));
		assertArrayEquals(new Object[] {"Physics", "7A", "Example schedule", 0xFF008080, 1}, rozpis(1));
	}

	@Test
	public void zmenitRozpis() throws Exception {
		// Yes stores the changed first title. No then drops the edited third title, so schedule 1
		// stays selected and unchanged.
		S_SchedulelPreference pref = otevrit(CHANGE);
		assertEquals("Properties - Example schedule", pref.getTitle().toString());
		napsat(pref, "title1", "Chemie");
		zpet(pref, true);
		assertArrayEquals(new Object[] {"Chemie", "7A", "Example schedule", 0xFF008080, 1}, rozpis(1));

		pref = otevrit(CHANGE);
		napsat(pref, "title3", "Jiný");
		zpet(pref, false);
		assertEquals("Example schedule", titulek());
		assertArrayEquals(new Object[] {"Chemie", "7A", "Example schedule", 0xFF008080, 1}, rozpis(1));
		assertEquals(1, GlobalniData.VYBRANY_ROZPIS);
	}

	@Test
	public void vybratBarvu() throws Exception {
		S_SchedulelPreference pref = otevrit(CHANGE);
		R_VyberBarvu barvy = otevritBarvy(pref);
		ColorDialog kruh = kruh(barvy);
		SeekBar sytost = (SeekBar) barvy.findViewById(R.id.SeekBar01);
		SeekBar jas = (SeekBar) barvy.findViewById(R.id.SeekBar02);
		assertEquals(0xFF008080, kruh.getBarva());

		barvy.findViewById(8).performClick(); // yellow swatch
		assertEquals(0xFFFFFF00, kruh.getBarva());
		// straight below the centre: a quarter of the ring, halfway from magenta to blue
		dotyk(kruh, MotionEvent.ACTION_DOWN, ColorDialog.CENTER_X, ColorDialog.CENTER_Y * 2 - 4);
		dotyk(kruh, MotionEvent.ACTION_UP, ColorDialog.CENTER_X, ColorDialog.CENTER_Y * 2 - 4);
		assertEquals(0xFF8000FF, kruh.getBarva());
		// The touch also puts the saturation slider at full. Saturation 0 gives white, and
		// brightness 0 then gives black, whatever the hue.
		assertEquals(100, sytost.getProgress());
		sytost.setProgress(0);
		assertEquals(0xFFFFFFFF, kruh.getBarva());
		jas.setProgress(0);
		assertEquals(0xFF000000, kruh.getBarva());

		barvy.findViewById(R.id.ButtonOK).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(barvy).getResultCode());
		vratitBarvu(pref, barvy);
		assertEquals(0xFF000000, PreferenceManager.getDefaultSharedPreferences(pref).getInt("colorBG", 0));
		// black background: the foreground flag turns white (0); the foreground button turns it back
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(pref).getInt("colorFG", -1));
		klik(pref, "colorFG");
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(pref).getInt("colorFG", -1));
		// Back ends the screen with its values in the result intent as strings; the colour is
		// written as a decimal int.
		pref.onBackPressed();
		Intent vysledek = shadowOf(pref).getResultIntent();
		assertEquals(String.valueOf(0xFF000000), vysledek.getStringExtra("colorBG"));
		assertEquals("1", vysledek.getStringExtra("colorFG"));
	}

	/** A tap in each corner dot, then OK: the dot's grey is the schedule's background. */
	@Test
	public void rohoveTeckyDavajiSede() throws Exception {
		S_SchedulelPreference pref = otevrit(CHANGE);
		// d is 12 density-scaled pixels in from the near edges, and k is the same distance in from
		// the far edges. The ring's width is taken as twice CENTER_X, so each pair lands in one
		// corner dot.
		int d = (int) (GlobalniData.SCALE_DENSITY * 12), k = ColorDialog.CENTER_X * 2 - d;
		int[][] tecky = {{d, d, 0xFFFFFFFF}, {k, d, 0xFFCCCCCC}, {d, k, 0xFF444444}, {k, k, 0xFF000000}};
		for (int[] t : tecky) {
			R_VyberBarvu barvy = otevritBarvy(pref);
			dotyk(kruh(barvy), MotionEvent.ACTION_DOWN, t[0], t[1]);
			dotyk(kruh(barvy), MotionEvent.ACTION_UP, t[0], t[1]);
			barvy.findViewById(R.id.ButtonOK).performClick();
			vratitBarvu(pref, barvy);
			// Each tap confirmed with OK is stored in colorBG at once, before the screen is left.
			assertEquals(t[2], PreferenceManager.getDefaultSharedPreferences(pref).getInt("colorBG", 0));
		}
		zpet(pref, true);
		// The last grey is black, so the stored foreground flag is 0.
		assertArrayEquals(new Object[] {"Physics", "7A", "Example schedule", 0xFF000000, 0}, rozpis(1));
	}

	@Test
	public void neVytvoritZrusitBarvuPrazdnyTitul() throws Exception {
		// No to creating: the stored schedule is shown again, nothing is created
		S_SchedulelPreference pref = otevrit(CREATE);
		napsat(pref, "title3", "Nevznikne");
		zpet(pref, false);
		assertEquals("Example schedule", titulek());
		assertNull(rozpis(2));

		// a cancelled colour and no edit: the screen hands back nothing, Schedules asks nothing
		pref = otevrit(CHANGE);
		R_VyberBarvu barvy = otevritBarvy(pref);
		barvy.findViewById(4).performClick();
		barvy.findViewById(R.id.ButtonZrusit).performClick();
		// Cancel finishes with RESULT_CANCELED, so the blue swatch clicked before it is not
		// stored.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(barvy).getResultCode());
		vratitBarvu(pref, barvy);
		assertEquals(0xFF008080, PreferenceManager.getDefaultSharedPreferences(pref).getInt("colorBG", 0));
		zpet(pref, null);

		// an emptied title shows as not set and is stored as the stock title
		pref = otevrit(CHANGE);
		napsat(pref, "title2", "");
		assertEquals("Title2 is not set", pref.findPreference("title2").getSummary());
		zpet(pref, true);
		assertArrayEquals(new Object[] {"Physics", "Title 2", "Example schedule", 0xFF008080, 1}, rozpis(1));
	}

	@Test
	public void stredKruhuAJasPisma() throws Exception {
		R_VyberBarvu barvy = otevritBarvy(otevrit(CHANGE));
		ColorDialog kruh = kruh(barvy);
		// a touch in the centre keeps the colour and only tracks and highlights the centre
		dotyk(kruh, MotionEvent.ACTION_DOWN, ColorDialog.CENTER_X, ColorDialog.CENTER_Y);
		assertTrue(kruh.mTrackingCenter && kruh.mHighlightCenter);
		// Moving out to the edge drops the highlight but keeps tracking, so the later up picks no
		// colour from the ring.
		dotyk(kruh, MotionEvent.ACTION_MOVE, ColorDialog.CENTER_X * 2 - 4, ColorDialog.CENTER_Y);
		assertTrue(kruh.mTrackingCenter);
		assertFalse(kruh.mHighlightCenter);
		dotyk(kruh, MotionEvent.ACTION_UP, ColorDialog.CENTER_X * 2 - 4, ColorDialog.CENTER_Y);
		assertFalse(kruh.mTrackingCenter);
		assertEquals(0xFF008080, kruh.getBarva());
		// the foreground flag: black text from green 128 up
		assertEquals(0, FormatovaniBarvy.dejCernouBilouBarvuColor(0xFFFF7FFF));
		// Green 0x7F (127) gives 0 even with red and blue at full, and green 0x80 (128) gives 1
		// with red and blue at zero, so only green decides the flag here.
		assertEquals(1, FormatovaniBarvy.dejCernouBilouBarvuColor(0xFF008000));
	}
}
