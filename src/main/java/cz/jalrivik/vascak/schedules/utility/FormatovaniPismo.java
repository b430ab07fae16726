/*
 * Text-width helpers that measure strings with an anti-aliased TextPaint set to a given typeface
 * and size in pixels. One returns the longest prefix that fits a width, the other returns the
 * rounded width of the whole string.
 */
package cz.jalrivik.vascak.schedules.utility;

import android.graphics.Typeface;
import android.text.TextPaint;

public class FormatovaniPismo {

	/**
	 * Tries prefixes from the full length downward and returns the first one no wider than delka.
	 * A length of 1 is never tried, so if no prefix of two or more characters fits, the string
	 * comes back unchanged.
	 */
	public static String delkaRetezce(String nazev, int delka, int vyska, Typeface typeface) {
	    final TextPaint mPaint;
		mPaint = new TextPaint();
		mPaint.setTypeface(typeface);
		mPaint.setTextSize(vyska);
		mPaint.setAntiAlias(true);
		
	    float sirka;
		for (int i = nazev.length(); i > 1; i--) {
			sirka = mPaint.measureText(nazev.substring(0, i));
			if (sirka <= delka) {
				nazev = nazev.substring(0, i);
				break;
			}
		}
		
		return nazev;
	}

	public static int delkaRetezce(String nazev, int vyska, Typeface typeface) {
	    final TextPaint mPaint;
		mPaint = new TextPaint();
		mPaint.setTypeface(typeface);
		mPaint.setTextSize(vyska);
		mPaint.setAntiAlias(true);
		
		// The measured float width is rounded to the nearest pixel.
		return Math.round(mPaint.measureText(nazev));
	}

}
