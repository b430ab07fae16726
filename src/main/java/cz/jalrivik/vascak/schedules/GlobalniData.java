package cz.jalrivik.vascak.schedules;

import android.os.Environment;

import java.util.Locale;

public class GlobalniData {
	// konstanty
	public static final String DATUM_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final int OKRAJ_DIALOGU = 32;
	public static final int SCROLL_DIALOGU = 10;
	public static final int EXPORT_COLOR = 0;
	public static final boolean EXPORT_RESULT = false;
	public static final boolean SHARE_RESULT = true;
	
	public static final int DISPLAY_TIME = 0;
	
	// proměnné
	public static Locale locale;
	/**
	 * Seven slots, one per weekday; each stays null until filled.
	 */
	public static String[] nazvy_dnu = new String[7];
	public static int DENSITY = 240;	// hodnota za výchozí
	/**
	 * Must stay DENSITY / 160; with the default 240 that gives 1.5, so change both together.
	 */
	public static float SCALE_DENSITY = 1.5F; // hodnota za výchozí = DENSITY / 160
	public static int SIRKA_OBRAZOVKY = 0; // hodnota za výchozí
	public static int VYSKA_OBRAZOVKY = 0; // hodnota za výchozí
	
	public static int VYBRANY_ROZPIS = -1; // vybraný rozpis
	public static int TYPE_VYBRANY = -1;   // typ vybraného rozpisu
	public static String NAZEV_SCHEDULES;	
	
	public static Boolean EXISTS_SCHOOL = false;	// default
	public static Boolean EXISTS_ASSESSMENT = false;	// default	
		
	// cesty, SD karta
	public static String CESTA_INTERNAL_KARTA = Environment.getExternalStorageDirectory().toString(); // cesta k SD kartě (složka)
	public static String CESTA_POSLEDNI = CESTA_INTERNAL_KARTA; // poslední cesta
	/**
	 * Built once when the class loads, so it keeps that storage path even if CESTA_INTERNAL_KARTA
	 * is reassigned later.
	 */
	public static final String CESTA_SCHOOL = new StringBuffer(CESTA_INTERNAL_KARTA).append("/school_data").toString(); // složka school_data na SD kartě
	
	// cesty importů a exportů
	public static String CESTA_POSLEDNI_csv = ""; 
	public static String CESTA_POSLEDNI_xls = "";
	public static String CESTA_POSLEDNI_sql = "";
	public static String CESTA_POSLEDNI_html = "";
	public static String CESTA_POSLEDNI_db = "";
}
