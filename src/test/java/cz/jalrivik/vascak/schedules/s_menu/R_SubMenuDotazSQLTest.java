/*
 * Checks how R_SubMenuDotazSQL.getType splits an INSERT statement into its table name, its column
 * list and its value list, and checks that other statements do not come back as insertSQL. The
 * last test covers the R_SubMenuUtility helpers for stripping block comments and counting a
 * substring.
 */
package cz.jalrivik.vascak.schedules.s_menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Reading the statements the app's SQL export writes (S_SubMenuExport.exportRozvrhSQL). */
public class R_SubMenuDotazSQLTest {

	/**
	 * The cast makes any statement not parsed as an insert fail the test with a ClassCastException
	 * rather than an assertion.
	 */
	private R_SubMenuDotazSQL.insertSQL insert(String dotaz) {
		return (R_SubMenuDotazSQL.insertSQL) new R_SubMenuDotazSQL().getType(dotaz);
	}

	@Test
	public void schedulesRowWithQuotesSemicolonsCommasAndNull() {
		String dotaz = "INSERT INTO `schedules` (id, title1, title2, title3, colorbg, colorfg, position) VALUES "
				+ "(3, 'It''s; a, title', '', ' x ', '#FF0000', 1, null);";
		R_SubMenuDotazSQL.insertSQL insert = insert(dotaz);
		assertEquals("schedules", insert.getTableName());
		assertArrayEquals(new String[] {"id", "title1", "title2", "title3", "colorbg", "colorfg", "position"}, insert.getSloupce());
		// A doubled quote '' becomes one quote. The ; and , inside quotes stay in the value, and
		// inner spaces are kept. The unquoted null comes back as the text "null".
		assertArrayEquals(new String[] {"3", "It's; a, title", "", " x ", "#FF0000", "1", "null"}, insert.getHodnoty());
		assertEquals(dotaz, insert.getDotaz());
	}

	@Test
	public void dataRowWithBackquotedColumn() {
		R_SubMenuDotazSQL.insertSQL insert = insert("INSERT INTO `data_schedules` (id, placings, title, description, note, `date`, "
				+ "number_of_hours, done, expanded) VALUES (2, 5, 'a', 'b', 'c', '2024-01-02 10:30:00', 2, 0, 1);");
		assertEquals("data_schedules", insert.getTableName());
		assertEquals("date", insert.getSloupce()[5]);
		assertEquals("2024-01-02 10:30:00", insert.getHodnoty()[5]);
		assertEquals("1", insert.getHodnoty()[8]);
	}

	@Test
	public void withoutColumnListColumnsAreNumbered() {
		R_SubMenuDotazSQL.insertSQL insert = insert("insert into schedules values (7,'a','b','c',-16777216,0,1)");
		assertEquals("schedules", insert.getTableName());
		// With no column list, the columns are named "1" to "7" by position. A lowercase keyword,
		// an unquoted table name and a missing semicolon are all accepted.
		assertArrayEquals(new String[] {"1", "2", "3", "4", "5", "6", "7"}, insert.getSloupce());
		assertArrayEquals(new String[] {"7", "a", "b", "c", "-16777216", "0", "1"}, insert.getHodnoty());
	}

	@Test
	public void otherStatementsAreNoInsert() {
		R_SubMenuDotazSQL dotazsql = new R_SubMenuDotazSQL();
		assertFalse(dotazsql.getType("CREATE TABLE IF NOT EXISTS `schedules` ( `id` INTEGER NOT NULL, PRIMARY KEY (`id`));")
				instanceof R_SubMenuDotazSQL.insertSQL);
		assertFalse(dotazsql.getType("DELETE FROM schedules;") instanceof R_SubMenuDotazSQL.insertSQL);
	}

	@Test
	public void utilityDropsBlockCommentsAndCountsQuotes() {
		String text = "-- SQLite - AndroidTable schedules\r\n/* SQLTable schedules\r\nCREATE TABLE\r\n`id` int(10));\r\n*/\r\n"
				+ "INSERT INTO `schedules` VALUES (1, 'a');/* b */";
		// Both block comments are removed, including the one spanning several lines, while the --
		// line comment stays. The CRLF before the block is kept, so two line breaks end up
		// adjacent.
		assertEquals("-- SQLite - AndroidTable schedules\r\n\r\nINSERT INTO `schedules` VALUES (1, 'a');",
				R_SubMenuUtility.odstranitKomentare(text));
		// 'It''s holds three single quotes.
		assertEquals(3, R_SubMenuUtility.pocetZnaku("'", "VALUES ('It''s;"));
		assertEquals(0, R_SubMenuUtility.pocetZnaku("'", "VALUES (1);"));
	}
}
