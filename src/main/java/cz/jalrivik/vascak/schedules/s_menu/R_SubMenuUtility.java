/*
 * Two string helpers used by the SQL import: one removes block comments, the other counts
 * occurrences of a substring.
 */
package cz.jalrivik.vascak.schedules.s_menu;

/**
 * Pomocné funkce importu SQL.
 */
public class R_SubMenuUtility {

	/** odstraní komentáře tvaru / * ... * / (komentáře "-- " si volající odstraní sám) **/
	public static String odstranitKomentare(String text) {
		return text.replaceAll("(?s)/\\*.*?\\*/", "");
	}

	/** kolikrát je znak v textu **/
	public static int pocetZnaku(String znak, String text) {
		int pocet = 0;
		// After each hit the search resumes past it, so hits never overlap; for example, "aa" is
		// counted once in "aaa".
		for (int pozice = text.indexOf(znak); pozice > -1; pozice = text.indexOf(znak, pozice + znak.length()))
			pocet++;
		return pocet;
	}
}
