/*
 * getType matches a statement against INSERT. A statement that does not match comes back as the
 * same String; a match becomes an insertSQL holding the statement, the table name without
 * backticks, the column names and the parsed values, so callers tell the two apart by type. Values
 * are split by rozdelitHodnoty with SQL quoting, and without a column list the columns are
 * numbered from 1.
 */
package cz.jalrivik.vascak.schedules.s_menu;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rozpozná SQL dotaz importu. INSERT INTO se rozloží na tabulku, sloupce a hodnoty, jiný dotaz se
 * vrátí tak, jak je.
 */
public class R_SubMenuDotazSQL {

	// INSERT INTO tabulka [(sloupce)] VALUES (hodnoty)[;]
	private static final Pattern INSERT = Pattern.compile(
			"^\\s*INSERT\\s+INTO\\s+([^\\s(]+)\\s*(?:\\(([^)]*)\\))?\\s*VALUES\\s*\\((.*)\\)\\s*;?\\s*$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/**
	 * matches() needs the whole text to fit, ignoring case and allowing line breaks inside. For
	 * example, "insert into `t` values (1,'a');" gives table t, no column list, and the values 1
	 * and a.
	 */
	public Object getType(String dotaz) {
		Matcher shoda = INSERT.matcher(dotaz);
		if (!shoda.matches()) return dotaz;
		return new insertSQL(dotaz, shoda.group(1), shoda.group(2), shoda.group(3));
	}

	public static class insertSQL {
		private String dotaz;
		private String tabulka;
		private String[] sloupce;
		private String[] hodnoty;

		insertSQL(String dotaz, String tabulka, String sloupce, String hodnoty) {
			this.dotaz = dotaz;
			this.tabulka = tabulka.replace("`", "");
			this.hodnoty = rozdelitHodnoty(hodnoty);
			if (sloupce == null) {
				// bez seznamu sloupců se sloupce jmenují podle pořadí 1..n
				this.sloupce = new String[this.hodnoty.length];
				// For example, three values give the columns "1", "2" and "3".
				for (int i = 0; i < this.hodnoty.length; i++) this.sloupce[i] = String.valueOf(i + 1);
			} else {
				// The split is on commas, and each name loses its backticks and surrounding
				// spaces; for example, "`id`, title" gives id and title.
				this.sloupce = sloupce.split(",");
				for (int i = 0; i < this.sloupce.length; i++) this.sloupce[i] = this.sloupce[i].replace("`", "").trim();
			}
		}

		// hodnoty oddělené čárkami; v apostrofech zůstanou čárky i středníky a '' je '
		private static String[] rozdelitHodnoty(String text) {
			ArrayList<String> hodnoty = new ArrayList<String>();
			StringBuilder hodnota = new StringBuilder();
			boolean vApostrofech = false;
			boolean textova = false;
			// Unquoted values are trimmed; quoted ones are kept exactly, and text after the
			// closing quote up to the comma is ignored. For example, "1, 'It''s, ok' , NULL" gives
			// "1", "It's, ok" and "NULL".
			for (int i = 0; i < text.length(); i++) {
				char znak = text.charAt(i);
				if (vApostrofech) {
					if (znak != '\'') {
						hodnota.append(znak);
					} else if (i + 1 < text.length() && text.charAt(i + 1) == '\'') {
						hodnota.append('\'');
						i++;
					} else {
						vApostrofech = false;
					}
				} else if (znak == '\'') {
					// Text before the first opening quote of a value is dropped. A second quoted
					// piece in the same value is appended, so 'a' 'b' gives "ab".
					if (!textova) hodnota.setLength(0);
					vApostrofech = true;
					textova = true;
				} else if (znak == ',') {
					hodnoty.add(textova ? hodnota.toString() : hodnota.toString().trim());
					hodnota.setLength(0);
					textova = false;
				} else if (!textova) {
					hodnota.append(znak);
				}
			}
			// The last value is added after the loop, so empty text gives one empty value.
			hodnoty.add(textova ? hodnota.toString() : hodnota.toString().trim());
			return hodnoty.toArray(new String[hodnoty.size()]);
		}

		public String getTableName() {
			return tabulka;
		}

		public String[] getSloupce() {
			return sloupce;
		}

		public String[] getHodnoty() {
			return hodnoty;
		}

		public String getDotaz() {
			return dotaz;
		}
	}
}
