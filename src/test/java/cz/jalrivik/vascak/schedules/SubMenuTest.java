/*
 * Drives the More menu and its Check submenu of Schedules from end to end. Each helper clicks a
 * menu item, builds the submenu from the intent Schedules asked for, clicks a row and hands the
 * result back so that Schedules acts on it. Before every test a second schedule with two rows is
 * stored beside the example schedule, so removing and resetting can be checked with two schedules
 * present. Assertions read the main list through its adapter, the title view,
 * GlobalniData.VYBRANY_ROZPIS and counts from the database adapter.
 */
package cz.jalrivik.vascak.schedules;

import static org.junit.Assert.assertEquals;
import static cz.jalrivik.vascak.schedules.Zarizeni.klik;
import static cz.jalrivik.vascak.schedules.Zarizeni.otevrit;
import static cz.jalrivik.vascak.schedules.Zarizeni.vratit;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The More menu s_menu.S_SubMenu and the Check menu akce.S_SubMenu, from Schedules. */
@RunWith(RobolectricTestRunner.class)
public class SubMenuTest {

	/**
	 * The Schedules activity is started fresh for each test; every menu helper starts from it and
	 * hands its results back to it.
	 */
	private Schedules hlavni;
	/**
	 * A separate open adapter, used both to seed the second schedule and to read back the counts
	 * and rows the tests check.
	 */
	private S_SchedulesDbAdapter db;

	/**
	 * Every test starts from schedule 1 plus schedule 2, whose second row is stored as done (last
	 * argument 1). The assertions on "2.Bases+" and the done count of 1 rely on that row.
	 */
	@Before
	public void spustit() throws Exception {
		Zarizeni.pripravit();
		hlavni = Zarizeni.spustit().get();
		db = new S_SchedulesDbAdapter(RuntimeEnvironment.getApplication()).open();
		// druhý rozpis vedle vzorového (id 1: Motion done, Forces, Energy)
		db.vytvoritRozpis(2, "Chemistry", "8B", "Second", Color.BLUE, 0);
		db.vytvoritRadek(2, 1, "Acids", "", "", "", 0, 0);
		db.vytvoritRadek(2, 2, "Bases", "", "", "", 0, 1);
	}

	/** More → row of the menu → its result back in Schedules. */
	private void vice(int radek) {
		// Menu.FIRST + 3 is the More item. The click only records a started activity, which
		// otevrit then builds.
		shadowOf(hlavni).clickMenuItem(Menu.FIRST + 3);
		// This is a one-element array so that otevrit can hand back the request intent, which
		// vratit must pass to receiveResult.
		Intent[] p = new Intent[1];
		cz.jalrivik.vascak.schedules.s_menu.S_SubMenu menu = otevrit(hlavni, cz.jalrivik.vascak.schedules.s_menu.S_SubMenu.class, p);
		klik(menu, radek);
		vratit(menu, hlavni, p[0]);
	}

	/**
	 * Confirms the latest alert dialog, then idles the main looper so the work posted by the
	 * positive button finishes before the next assertion.
	 */
	private static void ano() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the main list shows: "placing title" per row, "+" after a done row. */
	private String seznam() {
		ListAdapter a = hlavni.getListAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position, so rows
			// that are not on screen are read too.
			View v = a.getView(i, null, hlavni.getListView());
			s.append(((TextView) v.findViewById(2)).getText()).append(((TextView) v.findViewById(3)).getText())
					.append(v.findViewById(5).getVisibility() == View.VISIBLE ? "+" : "").append(";");
		}
		return s.toString();
	}

	private String titulek() {
		return ((TextView) hlavni.findViewById(R.id.titulek)).getText().toString();
	}

	/**
	 * Row 1 of More empties the shown schedule down to one blank row. Row 2 removes the schedule,
	 * so schedule 2 becomes selected. Removing the last schedule keeps its id 2 but resets its
	 * titles to the defaults.
	 */
	@Test
	public void vyprazdnitOdebratOdebratVse() {
		assertEquals("1.Motion+;2.Forces;3.Energy;", seznam());
		vice(1);
		ano();
		assertEquals("1.;", seznam());

		// remove: the first remaining schedule is shown
		vice(2);
		ano();
		assertEquals(2, GlobalniData.VYBRANY_ROZPIS);
		assertEquals("Second", titulek());
		assertEquals("1.Acids;2.Bases+;", seznam());
		// Only schedule 2 is left after the first removal.
		assertEquals(1, db.dejPocetRozpisu());

		// remove the last one: it is reset to the default titles instead
		vice(2);
		ano();
		// There is still one schedule, because the last one is reset rather than deleted.
		assertEquals(1, db.dejPocetRozpisu());
		assertEquals(2, GlobalniData.VYBRANY_ROZPIS);
		assertEquals(hlavni.getString(R.string.title3), titulek());
		assertEquals(hlavni.getString(R.string.title1), db.dejNazevRozpisu(2, 1));
		assertEquals("1.;", seznam());
	}

	/**
	 * Row 3 removes all schedules behind two confirmations. After the first, the count is still 2;
	 * only the second removes them, leaving one default schedule with id 1 selected.
	 */
	@Test
	public void odebratVseDveVarovani() {
		vice(3);
		ano();
		assertEquals(2, db.dejPocetRozpisu());
		ano();
		assertEquals(1, db.dejPocetRozpisu());
		assertEquals(1, GlobalniData.VYBRANY_ROZPIS);
		assertEquals(hlavni.getString(R.string.title3), titulek());
		assertEquals("1.;", seznam());
	}

	/**
	 * Row 6 of More opens Check from the More screen. Results go back in reverse order, Check to
	 * More and then More to Schedules, each with its own request: k for Check and p for More.
	 */
	private void kontrola(int radek) {
		shadowOf(hlavni).clickMenuItem(Menu.FIRST + 3);
		Intent[] p = new Intent[1], k = new Intent[1];
		cz.jalrivik.vascak.schedules.s_menu.S_SubMenu menu = otevrit(hlavni, cz.jalrivik.vascak.schedules.s_menu.S_SubMenu.class, p);
		klik(menu, 6);
		cz.jalrivik.vascak.schedules.akce.S_SubMenu check = otevrit(menu, cz.jalrivik.vascak.schedules.akce.S_SubMenu.class, k);
		klik(check, radek);
		vratit(check, menu, k[0]);
		vratit(menu, hlavni, p[0]);
	}

	/**
	 * Sums column 7 over all rows of schedule 2. With the seeded rows only Bases counts, so an
	 * untouched schedule 2 gives 1.
	 */
	private int hotovoDruhy() {
		int pocet = 0;
		android.database.Cursor c = db.odeslatVsechnyRadkyRozpisu(2);
		while (c.moveToNext()) pocet += c.getInt(7);
		c.close();
		return pocet;
	}

	/**
	 * Rows 1 and 3 act on the shown schedule only: marking all done leaves schedule 2 at 1, and
	 * clearing leaves it at 2. Rows 2 and 4 act on every schedule: clearing gives 0, and marking
	 * gives 2, one for each of its rows.
	 */
	@Test
	public void kontrolaCtyriRadky() {
		kontrola(1);
		assertEquals("1.Motion+;2.Forces+;3.Energy+;", seznam());
		assertEquals(1, hotovoDruhy());
		kontrola(4);
		assertEquals("1.Motion;2.Forces;3.Energy;", seznam());
		assertEquals(0, hotovoDruhy());
		kontrola(2);
		assertEquals("1.Motion+;2.Forces+;3.Energy+;", seznam());
		assertEquals(2, hotovoDruhy());
		kontrola(3);
		assertEquals("1.Motion;2.Forces;3.Energy;", seznam());
		assertEquals(2, hotovoDruhy());
	}

	/**
	 * Here the stored data has schedules 3 and 7, with schedule 3's rows at placings 2, 5 and 9.
	 * After import, Schedules selects the first schedule, 3, and renumbers its rows to 1, 2, 3.
	 * Schedule 7's single row moves from placing 4 to 1, so every schedule is renumbered.
	 */
	@Test
	public void poImportuVybratRozpisAPrecislovat() {
		// as an imported database leaves it: other ids, placings with gaps
		db.smazRozpis();
		db.smazRozpis_Data();
		db.vytvoritRozpis(3, "Biology", "9C", "Imported", Color.GREEN, 0);
		db.vytvoritRadek(3, 2, "Cells", "", "", "", 0, 0);
		db.vytvoritRadek(3, 5, "Genes", "", "", "", 0, 0);
		db.vytvoritRadek(3, 9, "Plants", "", "", "", 0, 0);
		db.vytvoritRozpis(7, "Maths", "9C", "Other", Color.GREEN, 0);
		db.vytvoritRadek(7, 4, "Sets", "", "", "", 0, 0);

		shadowOf(hlavni).clickMenuItem(Menu.FIRST + 3);
		Intent[] p = new Intent[1];
		cz.jalrivik.vascak.schedules.s_menu.S_SubMenu menu = otevrit(hlavni, cz.jalrivik.vascak.schedules.s_menu.S_SubMenu.class, p);
		klik(menu, 4);
		// The import screen itself is never built; its request is answered directly with RESULT_OK
		// and position 1.
		Intent importu = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals("cz.jalrivik.vascak.schedules.s_menu.S_SubMenuImport", importu.getComponent().getClassName());
		// The result goes to the More screen, which then finishes with its own result for
		// Schedules.
		shadowOf(menu).receiveResult(importu, Activity.RESULT_OK, new Intent().putExtra(Schedules.SUB_MENU_POZICE, 1));
		vratit(menu, hlavni, p[0]);

		assertEquals(3, GlobalniData.VYBRANY_ROZPIS);
		assertEquals("Imported", titulek());
		assertEquals("1.Cells;2.Genes;3.Plants;", seznam());
		android.database.Cursor c = db.dejRadekRozpisu(7, 1);
		assertEquals(1, c.getCount());
		c.close();
	}
}
