/*
 * Static helpers that convert between counts of seconds or minutes and display strings, and parse
 * date strings. Durations are split into hours, minutes and seconds by integer division. Clock
 * times are built on today's date in the default time zone and formatted as 24-hour or 12-hour.
 * Parse failures fall back to the current time, null or -1, depending on the method.
 */
package cz.jalrivik.vascak.schedules.utility;

import android.content.Context;

import cz.jalrivik.vascak.schedules.GlobalniData;
import cz.jalrivik.vascak.schedules.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Formatovani {

	/**
	 * Worked example without units: 3725 gives hodina 1, minuta 2, sekunda 5, producing "1 " then
	 * " 02" then " 05". Seconds are always appended, and 45 gives " 45" with no zero padding
	 * because hours and minutes are zero.
	 */
	public static String formatujHodinyMinutySekundy(Context context, float sekundy, boolean jednotka) {
		String hours = context.getResources().getString(R.string.hours);
		String minutes = context.getResources().getString(R.string.minutes);
		String seconds = context.getResources().getString(R.string.seconds);

		int hodina = (int)Math.floor(sekundy / 3600);
		int minuta = (int)Math.floor((sekundy - hodina * 3600) / 60);
		// The cast drops the fraction, so 59.9 seconds counts as 59.
		int sekunda = (int)sekundy - hodina * 3600 - minuta * 60;
		String odeslat = "";

		if (hodina > 0) {
			if (jednotka) odeslat += String.valueOf(hodina) + " " + hours + " ";
			else odeslat += String.valueOf(hodina) + " ";
		}
		if (minuta > 0 || hodina > 0) {
			String nula = "";
			// Minutes get a leading zero only when hours are shown.
			if (minuta < 10 && hodina > 0) nula = "0";
			if (jednotka) odeslat += " " + nula + String.valueOf(minuta) + " " + minutes;
			else odeslat += " " + nula + String.valueOf(minuta);
		}
		String nula = "";
		if (sekunda < 10 && (minuta > 0 || hodina > 0)) nula = "0";
		if (jednotka) odeslat += " " + nula + String.valueOf(sekunda) + " " + seconds;
		else odeslat += " " + nula + String.valueOf(sekunda);

		return odeslat;
	}
	
	/**
	 * Seconds are discarded, so any input under 60 returns an empty string.
	 */
	public static String formatujHodinyMinuty(Context context, float sekundy, boolean jednotka) {
		String hours = context.getResources().getString(R.string.hours);
		String minutes = context.getResources().getString(R.string.minutes);

		int hodina = (int)Math.floor(sekundy / 3600);
		int minuta = (int)Math.floor((sekundy - hodina * 3600) / 60);
		String odeslat = "";

		if (hodina > 0) {
			if (jednotka) odeslat += String.valueOf(hodina) + " " + hours + " ";
			else odeslat += String.valueOf(hodina) + " ";
		}
		if (minuta > 0 || hodina > 0) {
			String nula = "";
			if (minuta < 10 && hodina > 0) nula = "0";
			if (jednotka) odeslat += " " + nula + String.valueOf(minuta) + " " + minutes;
			else odeslat += " " + nula + String.valueOf(minuta);
		}

		return odeslat;
	}

	/**
	 * Worked example: 810 gives hodina 13 and minuta 30, shown as "13:30", or as 01:30 with the PM
	 * marker when ampm is set.
	 */
	public static String formatujCas(int minuty, boolean ampm) {
		int hodina = minuty / 60;
		int minuta = minuty - hodina * 60;

		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getDefault());
		
		Date datumcas = new Date();
		// Calendar is lenient by default, so 1500 minutes becomes 25:00 and rolls over to 01:00 on
		// the next day.
		cal.set(datumcas.getYear()+1900, datumcas.getMonth(), datumcas.getDate(), hodina, minuta);
		datumcas = cal.getTime();

		DateFormat df2;
		if (ampm) df2 = new SimpleDateFormat("KK:mm a");
		else df2 = new SimpleDateFormat("HH:mm");
		return df2.format(datumcas);
	}
	
	/**
	 * Worked example: 3725 gives "01:02:05". Hours of 100 or more print in full.
	 */
	public static String formatujCasSekundy(int sekundy) {
		// sekundy -> HH:MM:SS
		int hodina = sekundy/3600;
		int minuta = (sekundy-(hodina*3600))/60;
		int sekunda = sekundy-(hodina*3600)-(minuta*60);

		String hod = String.valueOf(hodina);
		String min = String.valueOf(minuta);
		String sek = String.valueOf(sekunda);
		if (hodina == 0) hod = "00";
		else if (hodina < 10) hod = "0" + hod;
		if (minuta == 0) min = "00";
		else if (minuta < 10) min = "0" + min;
		if (sekunda == 0) sek = "00";
		else if (sekunda < 10) sek = "0" + sek;
		String odeslat = hod + ":" + min + ":" + sek;
		return odeslat;
	}

	/**
	 * Formats the minutes as 24-hour text and parses it back. Only the time is read, so the date
	 * part is the SimpleDateFormat default epoch day. null is returned if parsing throws.
	 */
	public static Date intToDate(int minuty) {
		String time = formatujCas(minuty, false);
		SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
		Date date = null;
		try {
			date = sdf.parse(time);
		} catch (Exception e) {}
		return date;
	}
	
	/**
	 * The date text is read in the default locale. A parse failure formats today's date, and the
	 * result is the medium date style in GlobalniData.locale.
	 */
	public static String formatDatum(String datum) {
		Date datumcas = new Date();
		String vysledek;
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String s = datum.replace("T", " ");
			try {
			datumcas = df.parse(s);
			} catch (ParseException e) { datumcas = new Date(); }
			df = DateFormat.getDateInstance(DateFormat.MEDIUM, GlobalniData.locale);
			Calendar cal = Calendar.getInstance();
		    cal.setTimeZone(TimeZone.getDefault());
		    cal.set(datumcas.getYear()+1900, datumcas.getMonth(), datumcas.getDate());
			vysledek = df.format(datumcas);
		return vysledek;
	}
	
	/**
	 * Only the first two fields are read, so "08:15:30" gives 495. Input with no separator or
	 * non-numeric parts returns -1.
	 */
	public static int odformatujCas(String cas, char oddelovac) {
		// "12:00" -> 720
		int vysledek = -1;
		if (cas.indexOf(oddelovac) > -1) {
			String hod = cas.substring(0, cas.indexOf(oddelovac));
			String min = cas.substring(cas.indexOf(oddelovac)+1);
			if (min.indexOf(oddelovac) > -1) {
				min = min.substring(0, min.indexOf(oddelovac));
			}
			try {
				vysledek = Integer.parseInt(hod)*60 + Integer.parseInt(min);
			} catch (java.lang.NumberFormatException e) {}
		}
		return vysledek;
	}
	
	/**
	 * Examples: 7 gives "07", 42 gives "42", and 123 gives "12", keeping the first two digits.
	 */
	public static String dva_znaky(int cislo) {
		String odeslat = "0";
		if (cislo < 10) odeslat += String.valueOf(cislo);
		else if (cislo > 99) odeslat = String.valueOf(cislo).substring(0, 2);
		else odeslat = String.valueOf(cislo);
		
		return odeslat;
	}
}
