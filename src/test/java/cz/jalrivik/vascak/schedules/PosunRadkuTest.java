/*
 * Row-move tests on schedule 7, which starts with r1 to r5 at placings 1 to 5; every move writes
 * the same new row X, so the printed placing:title list shows where it landed.
 */
package cz.jalrivik.vascak.schedules;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Row moves of S_SchedulesDbAdapter that the row editor rests on. */
@RunWith(RobolectricTestRunner.class)
public class PosunRadkuTest {

	private static final int ROZPIS = 7;
	private S_SchedulesDbAdapter db;

	@Before
	public void pripravit() {
		db = new S_SchedulesDbAdapter(RuntimeEnvironment.getApplication()).open();
		for (int i = 1; i <= 5; i++) db.vytvoritRadek(ROZPIS, i, "r" + i, "", "", "", 0, 0);
	}

	@After
	public void zavrit() {
		db.close();
	}

	private String radky() {
		StringBuilder s = new StringBuilder();
		Cursor c = db.dejRadkyRozpisu(ROZPIS);
		while (c.moveToNext()) s.append(c.getInt(0)).append(':').append(c.getString(1)).append(' ');
		c.close();
		return s.toString().trim();
	}

	private void posun(boolean pridat, int kam, int odkud) {
		db.posunRadku(pridat, ROZPIS, kam, odkud, "X", "d", "n", "2026-01-02 03:04:00", 3, 1);
	}

	@Test
	public void presunNahoruVezmePuvodniRadekADalsiZachova() {
		// Moving 4 to 2: r2 and r3 shift to 3 and 4, and r4 is overwritten by X, not kept.
		posun(false, 2, 4);
		assertEquals("1:r1 2:X 3:r2 4:r3 5:r5", radky());
	}

	@Test
	public void presunDoluUvolniPuvodniMisto() {
		// Moving 2 to 4: r3 moves up into freed place 2 and X lands at 3, just above r4.
		posun(false, 4, 2);
		assertEquals("1:r1 2:r3 3:X 4:r4 5:r5", radky());
	}

	@Test
	public void pridaniPosouvaJenKPrvniMezere() {
		db.smazRadek(ROZPIS, 4);
		// With 4 deleted, inserting at 2 shifts r2 and r3 into 3 and 4 and stops at that gap; r5
		// stays.
		posun(true, 2, 5);
		assertEquals("1:r1 2:X 3:r2 4:r3 5:r5", radky());
	}

	@Test
	public void smazaniZavreMezeruAPosledniRadekZustanePrazdny() {
		db.smazRadek(ROZPIS, 3);
		db.posunRadkyDolu(ROZPIS, 3);
		assertEquals("1:r1 2:r2 3:r4 4:r5", radky());
		for (int i = 4; i >= 1; i--) {
			db.smazRadek(ROZPIS, 1);
			db.posunRadkyDolu(ROZPIS, 1);
		}
		// One row remains at placing 1 with an empty title; a null title would print as null.
		assertEquals("1:", radky());
	}

	@Test
	public void prepisMeniJenCilovyRadek() {
		db.prepisRadek(ROZPIS, 3, "X", null, "n", null, 2, 1);
		assertEquals("1:r1 2:r2 3:X 4:r4 5:r5", radky());
		Cursor c = db.dejRadekRozpisu(ROZPIS, 3);
		c.moveToFirst();
		assertEquals("|n||2|1", c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getInt(4) + "|" + c.getInt(5));
		c.close();
	}
}
