/*
 * Robolectric tests of the main Schedules screen: the first-run example schedule, an existing
 * database left as it is, the saved scroll position, row expansion stored in the database, and the
 * school and assessment buttons that launch another app or fall back to the options screen. Each
 * test seeds the database through S_SchedulesDbAdapter before starting the screen, because the
 * screen shows what it finds there on start.
 */
package cz.jalrivik.vascak.schedules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cz.jalrivik.vascak.schedules.preference.ImageViewIntent;
import cz.jalrivik.vascak.schedules.preference.S_SchedulesOptions;
import cz.jalrivik.vascak.schedules.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The main screen as it starts: its rows, the row dialogue, the options and the school and assessment buttons. */
@RunWith(RobolectricTestRunner.class)
public class SchedulesTest {

	/**
	 * Launcher class of the other app; nainstalovatSkolu registers it and the options test writes
	 * it into the intentSchool preference.
	 */
	private static final String SKOLA = "cz.jalrivik.vascak.school.School";

	@Before
	public void pripravit() throws Exception {
		Zarizeni.pripravit();
	}

	private S_SchedulesDbAdapter databaze() {
		return new S_SchedulesDbAdapter(RuntimeEnvironment.getApplication()).open();
	}

	private static View radek(Activity activity, int pozice) {
		ListView seznam = ((Schedules) activity).getListView();
		// A ListView has no child views until measured and laid out; getChildAt counts visible
		// children, so it matches the adapter position only while the list is at its top.
		seznam.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		seznam.layout(0, 0, 480, 800);
		return seznam.getChildAt(pozice);
	}

	private static void nainstalovatSkolu() {
		ComponentName skola = new ComponentName("cz.jalrivik.vascak.school", SKOLA);
		IntentFilter filtr = new IntentFilter(Intent.ACTION_MAIN);
		filtr.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registering the activity with a MAIN/LAUNCHER filter makes it resolvable, so the school
		// button starts it instead of opening the options.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(skola);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(skola, filtr);
	}

	@Test
	public void prvniSpusteniUkazePrikladovyRozpis() {
		Schedules activity = Zarizeni.spustit().get();
		assertEquals("Example schedule", ((TextView) activity.findViewById(R.id.titulek)).getText().toString());
		assertEquals(3, activity.getListAdapter().getCount());
		TextView nadpis = (TextView) radek(activity, 0).findViewById(3);
		assertEquals("Motion", nadpis.getText().toString());
		assertEquals("1.", ((TextView) radek(activity, 0).findViewById(2)).getText().toString());
		assertEquals(View.VISIBLE, radek(activity, 0).findViewById(5).getVisibility());
		assertEquals(View.INVISIBLE, radek(activity, 1).findViewById(5).getVisibility());

		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(4, menu.size());
		assertEquals("Options", menu.getItem(0).getTitle().toString());
		assertEquals("More", menu.getItem(3).getTitle().toString());
	}

	@Test
	public void plnaDatabazeSePrvnimSpustenimNeprepise() {
		S_SchedulesDbAdapter db = databaze();
		db.vytvoritRozpis(4, "A", "B", "Mine", 0, 0);
		db.vytvoritRadek(4, 1, "one", "", "", "", 0, 0);
		db.vytvoritRadek(4, 2, "two", "", "", "", 0, 0);
		db.close();

		// Schedule 4 stays as seeded: first run adds no example when a schedule already exists.
		Schedules activity = Zarizeni.spustit().get();
		assertEquals("Mine", ((TextView) activity.findViewById(R.id.titulek)).getText().toString());
		assertEquals(2, activity.getListAdapter().getCount());
	}

	@Test
	public void startUkazeUlozenouPozici() {
		S_SchedulesDbAdapter db = databaze();
		db.vytvoritRozpis(4, "A", "B", "Mine", 0, 0);
		for (int i = 1; i <= 30; i++)
			db.vytvoritRadek(4, i, "row " + i, "", "", "", 0, 0);
		// Saved position 12 must come back as the first visible row, which needs more rows than
		// fit the screen, hence 30.
		db.zapsatPozici(4, 12);
		db.close();

		Schedules activity = Zarizeni.spustit().get();
		// Called only to lay the list out, since the first visible position is read from the
		// laid-out list.
		radek(activity, 0);
		assertEquals(12, activity.getListView().getFirstVisiblePosition());
	}

	@Test
	public void bezRozpisuVytvoriVychoziSJednimRadkem() {
		// Setting firstrun to false skips the example, leaving an empty database from which the
		// screen creates schedule 1 with one row.
		RuntimeEnvironment.getApplication().getSharedPreferences(Schedules.PREFS_NAME, 0).edit().putBoolean("firstrun", false).commit();

		Schedules activity = Zarizeni.spustit().get();
		assertEquals("Title 3", ((TextView) activity.findViewById(R.id.titulek)).getText().toString());
		assertEquals(1, activity.getListAdapter().getCount());
		S_SchedulesDbAdapter db = databaze();
		assertEquals(1, db.dejPocetRozpisu());
		assertEquals(1, db.dejPocetRadkuRozpisu(1));
		db.close();
	}

	@Test
	public void slozkaRozbaliDialogAStavZustane() {
		Schedules activity = Zarizeni.spustit().get();
		View dialog = ((ViewGroup) radek(activity, 0)).getChildAt(1);
		assertEquals(View.GONE, dialog.getVisibility());

		radek(activity, 0).findViewById(1).performClick();
		dialog = ((ViewGroup) radek(activity, 0)).getChildAt(1);
		assertEquals(View.VISIBLE, dialog.getVisibility());
		assertEquals("Speed, velocity and acceleration", ((TextView) dialog).getText().toString());

		// Column 6 of the row's record turns 1, and a fresh activity below reads it and opens the
		// row again, so the state outlives the screen.
		Cursor kurzor = databaze().najdiBunku(1, 1);
		kurzor.moveToFirst();
		assertEquals(1, kurzor.getInt(6));
		kurzor.close();

		Schedules znovu = Robolectric.buildActivity(Schedules.class).setup().get();
		assertEquals(View.VISIBLE, ((ViewGroup) radek(znovu, 0)).getChildAt(1).getVisibility());

		// the placing number toggles it too
		radek(znovu, 0).findViewById(2).performClick();
		assertEquals(View.GONE, ((ViewGroup) radek(znovu, 0)).getChildAt(1).getVisibility());
	}

	@Test
	public void nastaveniSeUloziAHlavniObrazovkaNacteTlacitka() {
		nainstalovatSkolu();
		// With intentSchool set to none the button has no app to start, which getSpustitIntent
		// reports as false.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("intentSchool", "none").commit();
		Schedules activity = Zarizeni.spustit().get();
		ImageViewIntent skola = (ImageViewIntent) activity.findViewById(R.id.school);
		assertFalse(skola.getSpustitIntent());

		ShadowActivity stin = shadowOf(activity);
		stin.clickMenuItem(Menu.FIRST);
		Intent volani = stin.getNextStartedActivityForResult().intent;
		assertEquals(S_SchedulesOptions.class.getName(), volani.getComponent().getClassName());
		S_SchedulesOptions moznosti = Robolectric.buildActivity(S_SchedulesOptions.class, volani).setup().get();
		((EditTextPreference) moznosti.findPreference("intentSchool")).setText(SKOLA);
		moznosti.finish();
		// The options result goes back through receiveResult, and the button reloads with the
		// school app's package.
		stin.receiveResult(volani, shadowOf(moznosti).getResultCode(), shadowOf(moznosti).getResultIntent());

		assertTrue(skola.getSpustitIntent());
		assertEquals("cz.jalrivik.vascak.school", skola.getBalicek());
	}

	@Test
	public void tlacitkoSkolySpustiAplikaciNeboNastaveni() {
		Schedules activity = Zarizeni.spustit().get();
		activity.findViewById(R.id.school).performClick();
		Intent volani = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(S_SchedulesOptions.class.getName(), volani.getComponent().getClassName());
		assertEquals("school", volani.getStringExtra(S_SchedulesOptions.KEY_RUN));
		Robolectric.buildActivity(S_SchedulesOptions.class, volani).setup();
		// Idling lets the editor dialog that the options screen opens for KEY_RUN appear before it
		// is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog editor = ShadowDialog.getLatestDialog();
		assertTrue(editor.isShowing());
		assertEquals("School", shadowOf(editor).getTitle().toString());

		nainstalovatSkolu();
		// With the app installed the same click starts it directly, while assessment, with no app
		// registered, still goes to the options with its own KEY_RUN.
		activity = Zarizeni.spustit().get();
		activity.findViewById(R.id.school).performClick();
		Intent skola = shadowOf(activity).getNextStartedActivity();
		assertEquals(SKOLA, skola.getComponent().getClassName());
		activity.findViewById(R.id.assessment).performClick();
		assertEquals("assessment", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra(S_SchedulesOptions.KEY_RUN));
	}

	@Test
	public void toAsciiOdstraniDiakritiku() {
		// Each accented letter becomes its plain letter; spaces, digits and the dot stay.
		assertEquals("Rozpisy zaku 7.A", Utility.toAscii("Rozpisy žáků 7.A"));
		assertEquals("Prilis zlutoucky kun", Utility.toAscii("Příliš žluťoučký kůň"));
	}
}
