/*
 * Plain unit checks of the Utility helpers that vet imported values: colours, ids, 0/1 flags,
 * dates, file names and extensions, each with accepted and rejected inputs side by side.
 */
package cz.jalrivik.vascak.schedules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.jalrivik.vascak.schedules.utility.Utility;

import org.junit.Test;

/** The Utility checks the import runs on every value. */
public class ImportKontrolyTest {

	@Test
	public void barvaZHTML() {
		// #RRGGBB becomes the opaque ARGB value, which the import parses as a long and casts to int
		assertEquals(0xFFFF0000, (int) Long.parseLong(Utility.barvaZHTML("#FF0000")));
		// A value that is already a decimal ARGB number passes through unchanged.
		assertEquals("-16777216", Utility.barvaZHTML("-16777216"));
		try {
			// A colour name comes back as text that is not a number, so the parse throws; reaching
			// the next line fails the test.
			Long.parseLong(Utility.barvaZHTML("red"));
			throw new AssertionError("a malformed colour must not parse");
		} catch (NumberFormatException e) {
		}
	}

	@Test
	public void ciselneKontroly() {
		assertFalse(Utility.kontrolaID(0));
		assertTrue(Utility.kontrolaID(1));
		assertTrue(Utility.kontrolaBarvy(0) && Utility.kontrolaBarvy(1));
		assertFalse(Utility.kontrolaBarvy(2));
		assertTrue(Utility.kontrolaBoolean(0) && Utility.kontrolaBoolean(1));
		assertFalse(Utility.kontrolaBoolean(-1));
		assertEquals(5, Utility.safeLongToInt(5L));
	}

	@Test
	public void kontrolaDatumu() {
		// An empty or blank date counts as valid, and a space or a T may separate date from time;
		// month 13 and a day-first format fail.
		assertTrue(Utility.kontrolaDatumu(""));
		assertTrue(Utility.kontrolaDatumu(" "));
		assertTrue(Utility.kontrolaDatumu("2024-01-02 10:30:00"));
		assertTrue(Utility.kontrolaDatumu("2024-01-02T10:30:00"));
		assertFalse(Utility.kontrolaDatumu("2024-13-02 10:30:00"));
		assertFalse(Utility.kontrolaDatumu("02.01.2024"));
	}

	@Test
	public void souboryANazvy() {
		assertEquals("Schedules1.xls", Utility.nazevSouboru("/sdcard/school_data/xls/Schedules/Schedules1.xls"));
		// The extension check ignores case, and xlsx does not pass as xls.
		assertTrue(Utility.priponaPozadovana("Schedules1_2.XLS", "xls"));
		assertFalse(Utility.priponaPozadovana("Schedules1.xlsx", "xls"));
	}
}
