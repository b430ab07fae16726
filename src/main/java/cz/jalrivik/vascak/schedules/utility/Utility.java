/*
 * Stateless static helpers shared across the app: stream copying, a storage state check, free file
 * numbering, color conversion between ARGB ints and #RRGGBB, value checks, and opening a file in
 * another app. The folder helper and the date check read their settings from GlobalniData.
 */
package cz.jalrivik.vascak.schedules.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import cz.jalrivik.vascak.schedules.GlobalniData;
import cz.jalrivik.vascak.schedules.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Utility {

	/** odstraní diakritiku a vše, co není ASCII **/
	public static String toAscii(String text) {
		// '/' goes too, so that a name stays one file in its folder
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]|/", "");
	}

	/** zkopíruje soubor z assets na zadanou cestu **/
	public static void copyFileFromAssets(String asset, String cesta, Context context) {
		// Any IOException, including a failed open of the asset, is dropped here, and the caller
		// gets no result to check.
		try {
			// Missing folders are created first, because FileOutputStream needs its parent folder
			// to exist.
			new File(cesta).getParentFile().mkdirs();
			kopirovat(context.getAssets().open(asset), new FileOutputStream(cesta));
		} catch (IOException e) {
		}
	}

	public static void copyFile(File zdroj, File cil) throws IOException {
		// FileOutputStream replaces any existing content of cil.
		kopirovat(new FileInputStream(zdroj), new FileOutputStream(cil));
	}

	private static void kopirovat(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int delka;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((delka = in.read(buffer)) > 0)
				out.write(buffer, 0, delka);
		} finally {
			in.close();
			out.close();
		}
	}

	/** 0 karta zapisovatelná, 1 jen pro čtení, 2 nepoužitelná **/
	public static int jeKartaPouzitelna() {
		String stav = Environment.getExternalStorageState();
		// Mounted storage gives 0, read-only gives 1, and every other state gives 2.
		if (Environment.MEDIA_MOUNTED.equals(stav)) return 0;
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(stav)) return 1;
		return 2;
	}

	public static boolean vytvorAdresarnaKarte(String adresar) {
		// mkdirs also returns false when the folder already exists.
		return new File(GlobalniData.CESTA_SCHOOL + "/" + adresar).mkdirs();
	}

	/**
	 * Vrátí nejmenší číslo od 1, pro které ve složce není soubor nazev + číslo + "." + pripona
	 * ani nazev + číslo + "_" ... + "." + pripona.
	 */
	public static String dejNovyNazev(String adresar, String nazev, String pripona) {
		// list() gives null for a missing folder, in which case the result is "1".
		String[] soubory = new File(adresar).list();
		int cislo = 1;
		boolean obsazeno = true;
		// After each number is found taken, the scan starts over. For a1.xls, a2_7.xls and a31.xls
		// with name "a": 1 and 2 are taken, but a31.xls is neither "a3.xls" nor starts with "a3_",
		// so the result is "3".
		while (obsazeno) {
			obsazeno = false;
			if (soubory != null)
				for (String soubor : soubory)
					if (soubor.endsWith("." + pripona) && (soubor.equals(nazev + cislo + "." + pripona)
							|| soubor.startsWith(nazev + cislo + "_"))) {
						obsazeno = true;
						cislo++;
						break;
					}
		}
		return String.valueOf(cislo);
	}

	/** nejmenší násobek císla delitel, který není menší než cislo **/
	public static int dejNasobekVetsiNez(int cislo, int delitel) {
		if (delitel <= 0) return cislo;
		// This rounds up for cislo of 0 or more; for example, 10 with delitel 4 gives (13 / 4) * 4
		// = 12.
		return ((cislo + delitel - 1) / delitel) * delitel;
	}

	public static String barvaDoHTML(int barva) {
		// Alpha is dropped and the value is padded to six uppercase hex digits; for example,
		// 0xFF008080 gives "#008080".
		return String.format("#%06X", barva & 0xFFFFFF);
	}

	/** #RRGGBB jako desítkové číslo neprůhledné barvy ARGB, číslo se vrací beze změny **/
	public static String barvaZHTML(String barva) {
		if (barva.matches("#[0-9a-fA-F]{6}"))
			return String.valueOf(0xFF000000L | Long.parseLong(barva.substring(1), 16));
		return barva;
	}

	public static boolean kontrolaID(int id) {
		return id > 0;
	}

	public static boolean kontrolaBarvy(int barva) {
		return barva == 0 || barva == 1;
	}

	public static boolean kontrolaBoolean(int hodnota) {
		return hodnota == 0 || hodnota == 1;
	}

	public static boolean kontrolaDatumu(String datum) {
		// Blank text counts as a valid date. Lenient mode is off, so out-of-range fields fail, and
		// a 'T' separator is read as a space.
		if (datum.trim().length() == 0) return true;
		SimpleDateFormat format = new SimpleDateFormat(GlobalniData.DATUM_FORMAT);
		format.setLenient(false);
		try {
			format.parse(datum.replace('T', ' '));
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	public static String nazevSouboru(String cesta) {
		// Without any '/', lastIndexOf gives -1 and the whole string is returned.
		return cesta.substring(cesta.lastIndexOf("/") + 1);
	}

	public static boolean priponaPozadovana(String soubor, String pripona) {
		// The dot is part of the test, so "myxls" does not pass for "xls"; case is ignored on both
		// sides.
		return soubor.toLowerCase().endsWith("." + pripona.toLowerCase());
	}

	public static int safeLongToInt(long cislo) {
		// For example, 2147483648 throws instead of wrapping to a negative int.
		if (cislo < Integer.MIN_VALUE || cislo > Integer.MAX_VALUE)
			throw new IllegalArgumentException(cislo + " cannot be cast to int");
		return (int) cislo;
	}

	/** otevře soubor v aplikaci, která umí jeho typ zobrazit **/
	public static void spustitAsociovanouAplikaci(String typ, String cesta, Context context) {
		String mime = "text/plain";
		// Any other type falls back to text/plain.
		if (typ.equals("xls")) mime = "application/vnd.ms-excel";
		else if (typ.equals("html")) mime = "text/html";
		else if (typ.equals("db")) mime = "application/x-sqlite3";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(cesta)), mime);
		// NEW_TASK lets a Context that is not an Activity start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.file_can_not_be_displayed, Toast.LENGTH_LONG).show();
		}
	}
}
