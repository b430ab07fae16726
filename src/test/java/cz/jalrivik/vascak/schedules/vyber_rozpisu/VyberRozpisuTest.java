/*
 * Drives the schedule picker through Robolectric, always starting from the Schedules launcher
 * activity. The picker is a tabbed window, S_VyberRozpisTabs, whose tabs are S_VyberRozpis lists.
 * The helpers build each activity by hand, click rows or checkboxes, and replay the window's
 * result into Schedules, because Robolectric starts neither the tab activities nor the result flow
 * itself. The tests then check three things: the heading and list position of Schedules, and the
 * school link and schedule colours stored through S_SchedulesDbAdapter. The fixture's data is
 * closed again after setup and reopened only for short reads and writes.
 */
package cz.jalrivik.vascak.schedules.vyber_rozpisu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cz.jalrivik.vascak.schedules.R;
import cz.jalrivik.vascak.schedules.S_SchedulesDbAdapter;
import cz.jalrivik.vascak.schedules.Schedules;
import cz.jalrivik.vascak.schedules.Zarizeni;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** Výběr rozpisu a otevření ze školy, vždy ze Schedules, jak je spuštěn. */
@RunWith(RobolectricTestRunner.class)
public class VyberRozpisuTest {
	/**
	 * Holds the adapter between opens. Each use opens and closes it, so it is not left open while
	 * the activities run.
	 */
	private S_SchedulesDbAdapter db;

	/** Tři rozpisy, řazené podle title1, title2 a title3 pokaždé jinak; rozpis 2 má 30 řádků a uloženou pozici 7. */
	@Before
	public void triRozpisy() throws Exception {
		Zarizeni.pripravit();
		db = new S_SchedulesDbAdapter(RuntimeEnvironment.getApplication());
		db.open();
		db.vytvoritRozpis(1, "A1", "B3", "C2", 0xFF111111, 0);
		db.vytvoritRozpis(2, "A2", "B1", "C3", 0xFF222222, 0);
		db.vytvoritRozpis(3, "A3", "B2", "C1", 0xFF333333, 0);
		for (int i = 1; i <= 30; i++)
			db.vytvoritRadek(2, i, "B" + i, "", "", "", 0, 0);
		// Schedule 2 stores position 7, which the test vybratRozpis expects to be the first
		// visible row after that schedule is chosen.
		db.zapsatPozici(2, 7);
		db.close();
	}

	/** Spustí Schedules jako launcher, s KEY_SCHEDULES, když je dán. */
	private static Schedules spustit(String schedules) {
		Context context = RuntimeEnvironment.getApplication();
		// The package's launch intent starts Schedules the way the launcher does. KEY_SCHEDULES is
		// then added only when a value is given.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (schedules != null)
			intent.putExtra("KEY_SCHEDULES", schedules);
		return Robolectric.buildActivity(Schedules.class, intent).setup().get();
	}

	/** Otevře okno výběru ze záměru, který aktivita spustila. */
	private static S_VyberRozpisTabs okno(Intent intent) {
		return Robolectric.buildActivity(S_VyberRozpisTabs.class, intent).setup().get();
	}

	/** Přepne záložku k a spustí její aktivitu jako dítě okna (jako TabHost). */
	private static S_VyberRozpis zalozka(S_VyberRozpisTabs okno, int k) {
		TabHost tabHost = okno.getTabHost();
		tabHost.setCurrentTab(k);
		// The shadow spec gives the intent the tab would launch. setParent ties the child to the
		// window so that finishing and results pass through okno, and idling the main looper runs
		// any posted work before rows are read.
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(((ShadowTabHost) Shadow.extract(tabHost)).getCurrentTabSpec());
		S_VyberRozpis dite = Robolectric.buildActivity(S_VyberRozpis.class, spec.getContentAsIntent()).setup().get();
		shadowOf(dite).setParent(okno);
		shadowOf(Looper.getMainLooper()).idle();
		return dite;
	}

	/** Řádky seznamu: tři titulky v pořadí rozvržení, řádky oddělené |. */
	private static String radky(S_VyberRozpis dite) {
		ListView l = dite.getListView();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < l.getChildCount(); i++) {
			// In each list row, child 1 holds the three title TextViews and child 2 holds the
			// school checkbox (see zaskrtavatko).
			ViewGroup r = (ViewGroup) ((ViewGroup) l.getChildAt(i)).getChildAt(1);
			for (int j = 0; j < 3; j++)
				s.append(((TextView) r.getChildAt(j)).getText()).append(j < 2 ? " " : "|");
		}
		return s.toString();
	}

	/** Ze Schedules otevře výběr tlačítkem "více". */
	private static S_VyberRozpisTabs vice(Schedules hlavni, Intent[] intent) {
		hlavni.findViewById(R.id.vice).performClick();
		// The picker is started for a result. Its intent goes into intent[0], an out-parameter, so
		// that vratit can deliver the result with the same request.
		intent[0] = shadowOf(hlavni).getNextStartedActivityForResult().intent;
		return okno(intent[0]);
	}

	private static void klik(S_VyberRozpis dite, int radek) {
		ListView l = dite.getListView();
		l.performItemClick(l.getChildAt(radek), radek, radek);
	}

	/** Dítě se zavřelo (v aplikaci zavírá i okno); výsledek okna jde hlavní obrazovce. */
	private static void vratit(Schedules hlavni, Intent intent, S_VyberRozpisTabs okno, S_VyberRozpis dite) {
		assertTrue(dite.isFinishing());
		// Replays the window's result code and data to Schedules as an activity result, then idles
		// so that Schedules can redraw.
		shadowOf(hlavni).receiveResult(intent, shadowOf(okno).getResultCode(), shadowOf(okno).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String titulek(Schedules hlavni) {
		return ((TextView) hlavni.findViewById(R.id.titulek)).getText().toString();
	}

	@Test
	public void vybratRozpis() {
		Schedules hlavni = spustit(null);
		Intent[] intent = new Intent[1];
		S_VyberRozpisTabs okno = vice(hlavni, intent);
		assertEquals(0, okno.getTabHost().getCurrentTab());
		// Each tab sorts by its own title and shows that title first. Tab 0 sorts by title1 (A1,
		// A2, A3), tab 1 by title2 and tab 2 by title3.
		assertEquals("A1 B3 C2|A2 B1 C3|A3 B2 C1|", radky(zalozka(okno, 0)));
		assertEquals("B1 C3 A2|B2 C1 A3|B3 C2 A1|", radky(zalozka(okno, 1)));
		S_VyberRozpis dite = zalozka(okno, 2);
		assertEquals("C1 B2 A3|C2 B3 A1|C3 B1 A2|", radky(dite));
		// Row 2 of the title3 order is C3, which is schedule 2. The heading is expected to show
		// the chosen schedule's title3.
		klik(dite, 2);
		vratit(hlavni, intent[0], okno, dite);
		assertEquals("C3", titulek(hlavni));
		assertEquals(7, hlavni.getListView().getFirstVisiblePosition());
		// Rows were created as "B" + i for i = 1 to 30. Position 7 (zero-based) is therefore row i
		// = 8, "B8".
		assertEquals("B8", ((TextView) hlavni.getListView().getChildAt(0).findViewById(3)).getText().toString());
		// záložka zůstává zapamatována
		assertEquals(2, vice(hlavni, intent).getTabHost().getCurrentTab());
	}

	private static CheckBox zaskrtavatko(S_VyberRozpis dite, int radek) {
		return (CheckBox) ((ViewGroup) dite.getListView().getChildAt(radek)).getChildAt(2);
	}

	private int skola(String nazev) {
		db.open();
		int id = db.dejIDRozpisuSchool(nazev);
		db.close();
		return id;
	}

	/** Barvy rozpisu: pozadí, popředí. */
	private String barvy(int rozpis) {
		db.open();
		Cursor c = db.dejDataRozpisu(rozpis);
		c.moveToFirst();
		// Columns 3 and 4 of the cursor are the background and foreground colours.
		String s = c.getInt(3) + " " + c.getInt(4);
		c.close();
		db.close();
		return s;
	}

	@Test
	public void otevritZeSkoly() {
		Schedules hlavni = spustit("school_7A#-16711936#1");
		Intent intent = shadowOf(hlavni).getNextStartedActivityForResult().intent;
		S_VyberRozpisTabs okno = okno(intent);
		S_VyberRozpis dite = zalozka(okno, 0);
		CheckBox box = zaskrtavatko(dite, 1);
		assertEquals(View.VISIBLE, box.getVisibility());
		assertFalse(box.isChecked());
		box.performClick();
		vratit(hlavni, intent, okno, dite);
		assertEquals("C3", titulek(hlavni));
		assertEquals(2, skola("7A"));
		assertEquals("-16711936 1", barvy(2));
		// sudé řádky mají barvy rozpisu: popředí 1 je černé písmo
		ListView l = hlavni.getListView();
		// Picks whichever of the first two visible children sits at an even list position. For
		// example, if the first visible position is 7, 7 % 2 = 1, so child 1 is used.
		assertEquals(Color.BLACK, ((TextView) l.getChildAt(l.getFirstVisiblePosition() % 2).findViewById(3)).getCurrentTextColor());
		// podruhé se otevře rovnou rozpis školy
		hlavni = spustit("school_7A#-16711936#1");
		// Now that 7A is linked to schedule 2, the same key opens that schedule directly and
		// starts no picker.
		assertNull(shadowOf(hlavni).getNextStartedActivityForResult());
		assertEquals("C3", titulek(hlavni));
		// "school" samo: výběr bez zaškrtávátek
		hlavni = spustit("school");
		okno = okno(shadowOf(hlavni).getNextStartedActivityForResult().intent);
		// A bare "school" has no school name, so the checkboxes are GONE.
		assertEquals(View.GONE, zaskrtavatko(zalozka(okno, 0), 0).getVisibility());
	}

	/** Zaškrtnutí jiného rozpisu školu přepojí (jen jeho barvy se mění), odškrtnutí ji odpojí. */
	@Test
	public void prepojitAOdpojitSkolu() {
		db.open();
		// Linking 7A to schedule 1 in advance makes the launch open schedule 1 directly, whose
		// title3 is C2.
		db.zapsatIDSchool("7A", 1);
		db.close();
		Schedules hlavni = spustit("school_7A#5#9");
		assertEquals("C2", titulek(hlavni));
		Intent[] intent = new Intent[1];
		S_VyberRozpisTabs okno = vice(hlavni, intent);
		S_VyberRozpis dite = zalozka(okno, 0);
		assertTrue(zaskrtavatko(dite, 0).isChecked());
		// Row 2 in title1 order is schedule 3. Checking it moves the link to 3 and gives schedule
		// 3 the colours 5 and 9 from the key, while schedule 1 keeps its own colours.
		zaskrtavatko(dite, 2).performClick();
		vratit(hlavni, intent[0], okno, dite);
		assertEquals(3, skola("7A"));
		assertEquals("5 9", barvy(3));
		assertEquals(0xFF111111 + " 0", barvy(1));
		okno = vice(hlavni, intent);
		dite = zalozka(okno, 0);
		assertTrue(zaskrtavatko(dite, 2).isChecked());
		zaskrtavatko(dite, 2).performClick();
		vratit(hlavni, intent[0], okno, dite);
		// Unchecking removes the link, so the lookup returns -1, and the heading stays on schedule
		// 3 (C1).
		assertEquals(-1, skola("7A"));
		assertEquals("C1", titulek(hlavni));
		// Without a link, a school key again opens the picker.
		assertTrue(shadowOf(spustit("school_7A")).getNextStartedActivityForResult() != null);
	}

	/** Záložka otevřená dřív vrací své vlastní řádky, i když se mezitím otevřela jiná. */
	@Test
	public void zalozkaDrziSvojeRadky() {
		Schedules hlavni = spustit(null);
		Intent[] intent = new Intent[1];
		S_VyberRozpisTabs okno = vice(hlavni, intent);
		S_VyberRozpis prvni = zalozka(okno, 0);
		zalozka(okno, 1);
		okno.getTabHost().setCurrentTab(0);
		// Row 0 of tab 0 is schedule 1 (C2). Row 0 of tab 1 would be schedule 2, so the assertion
		// shows the click used the first tab's own rows.
		klik(prvni, 0);
		vratit(hlavni, intent[0], okno, prvni);
		assertEquals("C2", titulek(hlavni));
	}

	/** Titulky pod sebou se vejdou celé, i vedle zaškrtávátek školy, ve všech třech řazeních. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // skutečné šířky písma
	public void titulkyCele() {
		db.open();
		db.zmenitRozpis(1, "Maths", "B-group", "Algebra", 0xFF111111, 0);
		db.zmenitRozpis(2, "Biology", "C-group", "Cells", 0xFF222222, 0);
		db.zmenitRozpis(3, "Art", "A-group", "Drawing", 0xFF333333, 0);
		db.close();
		// The school key makes the checkboxes visible, taking width from the titles.
		S_VyberRozpisTabs okno = okno(shadowOf(spustit("school_7A")).getNextStartedActivityForResult().intent);
		for (int k = 0; k < 3; k++) {
			ListView l = zalozka(okno, k).getListView();
			for (int i = 0; i < 3; i++)
				for (int id : new int[] {R.id.title1, R.id.title2, R.id.title3}) {
					TextView t = (TextView) l.getChildAt(i).findViewById(id);
					assertEquals(t.getText().toString(), 0, t.getLayout().getEllipsisCount(0));
				}
		}
	}

	/** Mnoho rozpisů: seznam se otevře tak, že je vybraný rozpis vidět. */
	@Test
	public void vybranyRozpisJeVidet() {
		db.open();
		// The titles "A010" to "A039" sort before "A1". Schedule 1, shown by default, therefore
		// lands at position 30 of tab 0.
		for (int i = 10; i < 40; i++)
			db.vytvoritRozpis(i, "A0" + i, "", "", 0, 0);
		db.close();
		Schedules hlavni = spustit(null);
		assertEquals("C2", titulek(hlavni));
		ListView l = zalozka(vice(hlavni, new Intent[1]), 0).getListView();
		assertTrue(l.getFirstVisiblePosition() <= 30 && 30 <= l.getLastVisiblePosition());
	}
}
