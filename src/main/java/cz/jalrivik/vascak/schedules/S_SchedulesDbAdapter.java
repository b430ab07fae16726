package cz.jalrivik.vascak.schedules;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Adapter over one SQLite database with three tables: schedules (one row per schedule id),
 * data_schedules (rows of a schedule, keyed by id and placings) and school (maps a school name to
 * a schedule id). Call open() before any other method, because every query goes through mDb.
 */
public class S_SchedulesDbAdapter {

	/**
	 * The column name "id" is shared by all three tables. In data_schedules and school it holds
	 * the schedule id, not a row id of its own.
	 */
	public static final String KEY_TITLE1 = "title1";
	public static final String KEY_TITLE2 = "title2";
	public static final String KEY_TITLE3 = "title3";
	public static final String KEY_ID = "id";
	public static final String KEY_PLACINGS = "placings";
	public static final String KEY_TITLE = "title";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_NOTE = "note";
	public static final String KEY_DATE = "date";
	public static final String KEY_NUMBER_OF_HOURS = "number_of_hours";
	public static final String KEY_DONE = "done";
	public static final String KEY_COLORBG = "colorbg";
	public static final String KEY_COLORFG = "colorfg";
	public static final String KEY_EXPANDED = "expanded";
	public static final String KEY_POSITION = "position";
	public static final String KEY_SCHOOL = "school";
	
	private static final String TAG = "S_SchedulesDbAdapter";
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	/**
	 * Database creation SQL statement
	 */
	private static final String DATABASE_CREATE_NAME =
		"CREATE TABLE IF NOT EXISTS `schedules` ("
			 + "`id` INTEGER NOT NULL, `title1` TEXT, `title2` TEXT, "
			 + "`title3` TEXT, `colorbg` INTEGER, `colorfg` INTEGER, "
			 + "`position` INTEGER, PRIMARY KEY (`id`));";

	/**
	 * The key (id, placings) allows only one row per position in a schedule. Every method that
	 * moves rows must free the target placings first, or the update breaks this key.
	 */
	private static final String DATABASE_CREATE_DATA =
		"CREATE TABLE IF NOT EXISTS `data_schedules` ("
			 + "`id` INTEGER NOT NULL, `placings` INTEGER, `title` TEXT, `description` TEXT, "
			 + "`note` TEXT, `date` DATETIME, `number_of_hours` INTEGER, `done` INTEGER, "
			 + "`expanded` INTEGER, PRIMARY KEY (`id`,`placings`));";

	private static final String DATABASE_CREATE_SCHOOL =
		"CREATE TABLE IF NOT EXISTS `school` (`school` TEXT, `id` INTEGER, "
		     + "PRIMARY KEY (`school`));";

	private static final String DATABASE_NAME = "schedules";
	private static final String DATABASE_TABLE_NAME = "schedules";
	private static final String DATABASE_TABLE_DATA = "data_schedules";
	private static final String DATABASE_TABLE_SCHOOL = "school";
	private static final int DATABASE_VERSION = 2;

	private final Context mCtx;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Every statement uses IF NOT EXISTS, so running them again in onUpgrade has no effect
			// on tables that already exist.
			db.execSQL(DATABASE_CREATE_DATA);
			db.execSQL(DATABASE_CREATE_NAME);
			db.execSQL(DATABASE_CREATE_SCHOOL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, 
				int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion 
					+ " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL(DATABASE_CREATE_DATA);
			db.execSQL(DATABASE_CREATE_NAME);
			db.execSQL(DATABASE_CREATE_SCHOOL);
			// The tables were just created above, so onCreate repeats the same three statements
			// without effect.
			onCreate(db);
		}
	}

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx the Context within which to work
	 */
	public S_SchedulesDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the schedules database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException if the database could be neither opened or created
	 */
	public S_SchedulesDbAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		// This creates the database or runs onCreate/onUpgrade on first use. It throws if the
		// database cannot be opened for writing.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	public int dejIDRozpisuSchool(String school) {
		int vratit = -1;
		// school is the primary key, so at most one row matches. The result is -1 when the school
		// has no mapping.
		Cursor mKurzor  = mDb.query(DATABASE_TABLE_SCHOOL, new String[] {KEY_ID}, KEY_SCHOOL + "=?", new String[] {String.valueOf(school)}, null, null, null);
		if (mKurzor.getCount() > 0) { mKurzor.moveToFirst(); vratit = mKurzor.getInt(0); }
		mKurzor.close();
		return vratit;
	}
	
	public long zapsatIDSchool(String school, int rozpis) {
		ContentValues initialValues = new ContentValues();
		// A null school is stored as "". Because school is the key, inserting an existing name
		// fails and insert returns -1.
		initialValues.put(KEY_SCHOOL, (school == null) ?"":school);
		initialValues.put(KEY_ID, rozpis);
		return mDb.insert(DATABASE_TABLE_SCHOOL, getNullColumnHack(), initialValues);
	}
	
	public int smazatIDSchool(String school) {
		return mDb.delete(DATABASE_TABLE_SCHOOL, "(" + KEY_SCHOOL + " = ?)", new String[] {String.valueOf(school)});
	}
	
	public int smazSchool_Data() {
		return mDb.delete(DATABASE_TABLE_SCHOOL, null, null);
	}
	
	public boolean existujeRozpis(int idrozpis) {
		Cursor mKurzor = mDb.query(DATABASE_TABLE_NAME, new String[] {
				KEY_ID}, "(" + KEY_ID + "=" + String.valueOf(idrozpis) + ")", null, null, null, null);
		int pocet = mKurzor.getCount();
		mKurzor.close();
		if (pocet > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/** Return a Cursor over the ids of all schedules, ordered by their titles
	 * @return Cursor over all schedule ids
	 */
	public Cursor odeslatIdRozpisu() {
		return mDb.rawQuery("SELECT DISTINCT " + KEY_ID + " FROM " + DATABASE_TABLE_NAME + " ORDER BY " + KEY_TITLE1 + ", " + KEY_TITLE2 + ", " + KEY_TITLE3, null);		
	}
	
	public Cursor odeslatVsechnyRozpisy() {
		return mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_ID, KEY_TITLE1, KEY_TITLE2, KEY_TITLE3, KEY_COLORBG, KEY_COLORFG, KEY_POSITION}, 
				null, null, null, null, KEY_ID);
	}
	
	/** Return a Cursor of all colors background in the database
	 * @return Cursor over all colors background schedules
	 */
	public Cursor odeslatVsechnyBarvy() {
		return mDb.rawQuery("SELECT DISTINCT " + KEY_COLORBG + " FROM " + DATABASE_TABLE_NAME, null);
	}
	
	/** Return the background color of a schedule
	 * @return background color, or 0 if the schedule was not found
	 */
	public int odeslatBarvuRozpisuBG(int rozpis) {
		Cursor mKurzor  = mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_COLORBG}, KEY_ID+"="+ String.valueOf(rozpis), null, null, null, null);
		int barva = 0;
		if (mKurzor.getCount() > 0){  
			mKurzor.moveToFirst(); 
			barva = mKurzor.getInt(0); 			
		}
		mKurzor.close();
		return barva;
	}
	
	/** Return the foreground color of a schedule
	 * @return foreground color, or 0 if the schedule was not found
	 */
	public int odeslatBarvuRozpisuFG(int rozpis) {
		Cursor mKurzor  = mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_COLORFG}, KEY_ID+"="+ String.valueOf(rozpis), null, null, null, null);
		int barva = 0;
		if (mKurzor.getCount() > 0){  
			mKurzor.moveToFirst(); 
			barva = mKurzor.getInt(0); 			
		}
		mKurzor.close();
		return barva;
	}
	
	/** Return one title (1, 2 or 3; any other number means 1) of a schedule
	 * @return title text, or an empty string if the schedule was not found
	 */
	public String dejNazevRozpisu(int rozpis, int ktery_title) {
		// The column is chosen from three fixed names and is never taken from the caller's text.
		String sloupec = KEY_TITLE1;
		if (ktery_title == 2) {sloupec = KEY_TITLE2;} else if (ktery_title == 3) {sloupec = KEY_TITLE3;} 
		Cursor mKurzor  = mDb.rawQuery("SELECT DISTINCT " + sloupec + " FROM "+DATABASE_TABLE_NAME+" WHERE "+KEY_ID+ " = " + String.valueOf(rozpis), null);	
		String nazev = "";
		if (mKurzor.getCount() > 0){  
			mKurzor.moveToFirst(); 
			nazev = mKurzor.getString(0); 			
		}
		mKurzor.close();
		return nazev; 
	}	
	
	/** Return the non-empty titles of a schedule joined by spaces
	 * @return joined title text, "NoName" if all titles are empty
	 */
	public String dejNazevRozpisu(int rozpis) {
		String nazev = "";
		Cursor mKurzor  = mDb.rawQuery("SELECT DISTINCT " + KEY_TITLE1 + "," + KEY_TITLE2 + "," + KEY_TITLE3 + " FROM "+DATABASE_TABLE_NAME+" WHERE "+KEY_ID+ " = " + String.valueOf(rozpis), null);	
		if (mKurzor.getCount() > 0) {
			mKurzor.moveToFirst();
			String title = mKurzor.getString(0);
			// Empty titles are skipped. For example, "Math", "", "A" gives "Math A " before the
			// trailing space is cut.
			if (title.compareTo("") != 0) {nazev = nazev + title + " ";}
			title = mKurzor.getString(1);
			if (title.compareTo("") != 0) {nazev = nazev + title + " ";}
			title = mKurzor.getString(2);
			if (title.compareTo("") != 0) {nazev = nazev + title + " ";}
			// If every title is empty the result is "NoName". Its last character is not a space,
			// so the trim below leaves it unchanged.
			if (nazev.compareTo("") == 0) {nazev = "NoName";}			
			if (nazev.substring(nazev.length()-1, nazev.length()).compareTo(" ") == 0) nazev = nazev.substring(0, nazev.length()-1);			
		}
		mKurzor.close();
		return nazev;
	}	
	
	/** 
	 * Return a Cursor over the titles and colors of a particular schedule
	 * 
	 * @param rozpis 
	 * @return Cursor over the matching schedule
	 */
	public Cursor dejDataRozpisu(int rozpis) {
		return mDb.query(DATABASE_TABLE_NAME, new String[] {
				KEY_TITLE1,
				KEY_TITLE2,
				KEY_TITLE3,
				KEY_COLORBG,
				KEY_COLORFG}, 
				"(" + KEY_ID + "=" + String.valueOf(rozpis) + ")", null, null, null, null);
	}
	
	/** Return the lowest schedule id
	 * @return lowest id, or 0 if there are no schedules
	 */
	public int dejPrvniRozpis() {
		int rozpis = 0;
		// Ordered ascending, so the first row is the lowest id. Contrast dejIDPrvnihoRozpisu,
		// which does not order.
		Cursor mKurzor  = mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_ID}, null, null, null, null, KEY_ID + " ASC");
		if (mKurzor.getCount() > 0){  mKurzor.moveToFirst(); rozpis = mKurzor.getInt(0); }
		mKurzor.close();
		return rozpis;
	}

	/** Return the highest schedule id
	 * @return highest id, or 0 if there are no schedules
	 */
	public int dejPosledniRozpis() {
		int rozpis = 0;
		// MAX returns one row even on an empty table. Its NULL value is read by getInt as 0.
		Cursor mKurzor  = mDb.rawQuery("SELECT MAX(" + KEY_ID + ") FROM " + DATABASE_TABLE_NAME, null);	
		if (mKurzor.getCount() > 0){  
			mKurzor.moveToFirst(); 
			rozpis = mKurzor.getInt(0); 
			mKurzor.close();
		} else {
			mKurzor.close();			
		}
		return rozpis; 
	}	
	
	/**
	 * Return the lowest unused schedule id, counting from 1
	 * @return free id
	 */
	public int dejNovyRozpis() {
		// This walks the ids in ascending order and stops at the first gap. Ids 1,2,4 give 3, ids
		// 1,2,3 give 4, an empty table gives 1, and ids starting at 2 give 1.
		int poradi = 1;
		Cursor mKurzor  = mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_ID}, null, null, null, null, KEY_ID + " ASC");
		while (mKurzor.moveToNext()) {
			if (poradi != mKurzor.getInt(0)) {break;}
			poradi++;
		}
		mKurzor.close();
		return poradi;
	}

	/**
	 * Create a new schedule using the titles provided. If the schedule is
	 * successfully created return the new rowId, otherwise return
	 * a -1 to indicate failure.
	 * 
	 * @param rozpis 
	 * @param title1 schedule
	 * @param title2 schedule
	 * @param title3 schedule
	 * @param colorbg background color
	 * @param colorfg foreground color
	 * @return rowId or -1 if failed
	 */
	public long vytvoritRozpis(int rozpis, String title1, String title2, String title3, int colorbg, int colorfg) {
		ContentValues initialValues = new ContentValues();
		String nazev1 = (title1 == null) ?"":title1;
		String nazev2 = (title2 == null) ?"":title2;
		String nazev3 = (title3 == null) ?"":title3;
		initialValues.put(KEY_ID, rozpis);
		initialValues.put(KEY_TITLE1, nazev1);
		initialValues.put(KEY_TITLE2, nazev2);
		initialValues.put(KEY_TITLE3, nazev3);
		initialValues.put(KEY_COLORBG, colorbg);
		initialValues.put(KEY_COLORFG, colorfg);
		initialValues.put(KEY_POSITION, 0);
		// id is the primary key, so an id already in use makes insert return -1.
		return mDb.insert(DATABASE_TABLE_NAME, getNullColumnHack(), initialValues);
	}
	
	public long vytvoritRozpis(int rozpis, String title1, String title2, String title3, int colorbg, int colorfg, int pozice) {
		ContentValues initialValues = new ContentValues();
		String nazev1 = (title1 == null) ?"":title1;
		String nazev2 = (title2 == null) ?"":title2;
		String nazev3 = (title3 == null) ?"":title3;
		initialValues.put(KEY_ID, rozpis);
		initialValues.put(KEY_TITLE1, nazev1);
		initialValues.put(KEY_TITLE2, nazev2);
		initialValues.put(KEY_TITLE3, nazev3);
		initialValues.put(KEY_COLORBG, colorbg);
		initialValues.put(KEY_COLORFG, colorfg);
		initialValues.put(KEY_POSITION, pozice);
		return mDb.insert(DATABASE_TABLE_NAME, getNullColumnHack(), initialValues);
	}
	
	public boolean zapsatPozici(int rozpis, int pozice) {
		ContentValues schedules = new ContentValues();
		schedules.put(KEY_POSITION, pozice);
		return mDb.update(DATABASE_TABLE_NAME, schedules, "(" + KEY_ID + "=" + String.valueOf(rozpis) + ")", null) > 0;
	}
	
	public int prectiPozici(int rozpis) {
		String[] polozky = new String[] {KEY_POSITION};
		// The schedule must exist, because the first row is read without checking moveToFirst.
		Cursor mKurzor = mDb.query(DATABASE_TABLE_NAME, polozky, KEY_ID + "='" + rozpis + "'", null, null, null, null);		
		mKurzor.moveToFirst();
		int pozice = mKurzor.getInt(0);
		mKurzor.close();
		return pozice;
	}
	
	/**
	 * @param rozpis 
	 * @param barva_bg background color
	 * @param barva_fg foreground color
	 * @return true if the schedule was successfully updated, false otherwise
	 */
	public boolean zapsatBarvySchool(int rozpis, int barva_bg, int barva_fg) {
		ContentValues schedules = new ContentValues();
		schedules.put(KEY_COLORBG, barva_bg);
		schedules.put(KEY_COLORFG, barva_fg);
		return mDb.update(DATABASE_TABLE_NAME, schedules, "(" + KEY_ID + "=" + String.valueOf(rozpis) + ")", null) > 0;
	}
	
	/** Return a Cursor over the list of all schedules in the database ordering by columns
	 * @param order_by ORDER BY clause
	 * @return Cursor over all schedules
	 */
	public Cursor dejRozpisy(String order_by) {
		// order_by is passed as raw ORDER BY text. With null, the row order is left to SQLite.
		return mDb.query(DATABASE_TABLE_NAME, new String[] {
			KEY_ID, 
			KEY_TITLE1, 
			KEY_TITLE2, 
			KEY_TITLE3, 
			KEY_COLORBG}, null, null, null, null, order_by);
	}

	/** Return the id of the first schedule row
	 * @return id, or -1 if there are no schedules
	 */
	public int dejIDPrvnihoRozpisu() {
		int rozpis = -1;
		// There is no ORDER BY, so "first" is whatever row SQLite returns first, not necessarily
		// the lowest id.
		Cursor mKurzor  = mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_ID}, null, null, null, null, null);
		if (mKurzor.getCount() > 0){  mKurzor.moveToFirst(); rozpis = mKurzor.getInt(0); }
		mKurzor.close();
		return rozpis;
	}
	
	/** Return the number of schedule rows with the given id
	 * @param rozpis 
	 * @return number of rows
	 */
	public int dejPocetRozpisu(int rozpis) {
		// id is the primary key of schedules, so the count is 0 or 1.
		Cursor mKurzor  = mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_ID}, KEY_ID+"="+ String.valueOf(rozpis), null, null, null, null);
		int pocet = mKurzor.getCount();
		mKurzor.close();
		return pocet;
	}
	
	/** Return the number of distinct schedules in the database
	 * @return number of schedules
	 */
	public int dejPocetRozpisu() {
		Cursor mKurzor  = mDb.rawQuery("SELECT DISTINCT " + KEY_ID + " FROM " + DATABASE_TABLE_NAME, null);	
		int pocet = mKurzor.getCount();
		mKurzor.close();
		return pocet;
	}
	
	/**
	 * Update the schedule using the details provided. 
	 * @param rozpis
	 * @param title1 schedule
	 * @param title2 schedule
	 * @param title3 schedule
	 * @param colorbg background color
	 * @param colorfg foreground color
	 * @return true if the schedule was successfully updated, false otherwise
	 */
	public boolean zmenitRozpis(int rozpis, String title1, String title2, String title3, int colorbg, int colorfg) {
		ContentValues schedules = new ContentValues();
		String nazev1 = (title1 == null) ?"":title1;
		String nazev2 = (title2 == null) ?"":title2;
		String nazev3 = (title3 == null) ?"":title3;
		schedules.put(KEY_TITLE1, nazev1);
		schedules.put(KEY_TITLE2, nazev2);
		schedules.put(KEY_TITLE3, nazev3);
		schedules.put(KEY_COLORBG, colorbg);
		schedules.put(KEY_COLORFG, colorfg);
		return mDb.update(DATABASE_TABLE_NAME, schedules, "(" + KEY_ID + "=" + String.valueOf(rozpis) + ")", null) > 0;
	}
	
	/** Delete a schedule with the given id
	 * @param rozpis identifies the schedule to be deleted
	 * @return number of deleted rows
	 */
	public int smazRozpis(int rozpis) {
		return mDb.delete(DATABASE_TABLE_NAME, KEY_ID + "=" + String.valueOf(rozpis), null);
	}

	public int smazRozpis() {
		return mDb.delete(DATABASE_TABLE_NAME, null, null);
	}
	
	/** Return a Cursor over the data of the cell of the schedule at the given placings
	 * @param rozpis 
	 * @param placings 
	 * @return Cursor over the matching cell
	 */
	public Cursor najdiBunku(int rozpis, int placings) {
		// id and placings together form the key, so the cursor holds at most one row.
		return mDb.query(DATABASE_TABLE_DATA, new String[] {
				KEY_TITLE,
				KEY_DESCRIPTION,
				KEY_NOTE,
				KEY_DATE,
				KEY_NUMBER_OF_HOURS,
				KEY_DONE,
				KEY_EXPANDED}, 
				"((" + KEY_ID + "=" + String.valueOf(rozpis) + ") AND " +
				"(" + KEY_PLACINGS + "=" + String.valueOf(placings) + "))", 
				null, null, null, KEY_PLACINGS);
	}

	public long vytvorBunku(int rozpis, int placings, String title, String description, String note, String date, int number_of_hours, int done, int expanded) {
		String nadpis = (title == null) ?"":title;
		String popis = (description == null) ?"":description;
		String poznamka = (note == null) ?"":note;
		String datum = (date == null) ?"":date;
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ID, rozpis);
		initialValues.put(KEY_PLACINGS, placings);
		initialValues.put(KEY_TITLE, nadpis);
		initialValues.put(KEY_DESCRIPTION, popis);
		initialValues.put(KEY_NOTE, poznamka);
		initialValues.put(KEY_DATE, datum);
		initialValues.put(KEY_NUMBER_OF_HOURS, number_of_hours);
		initialValues.put(KEY_DONE, done);
		initialValues.put(KEY_EXPANDED, expanded);
		return mDb.insert(DATABASE_TABLE_DATA, null, initialValues);
	}
	
	/** Return a Cursor over all rows of all schedules in the database
	 * @return Cursor over all rows
	 */
	public Cursor odeslatVsechnyRadkyRozpisu() {
		return mDb.query(DATABASE_TABLE_DATA, new String[] {KEY_ID, KEY_PLACINGS, KEY_TITLE, KEY_DESCRIPTION, KEY_NOTE, KEY_DATE, KEY_NUMBER_OF_HOURS, KEY_DONE, KEY_EXPANDED}, 
				null, null, null, null, KEY_ID);
	}
	
	/** Return a Cursor over all rows of a schedule
	 * @param rozpis 
	 * @return Cursor over the rows of the schedule
	 */
	public Cursor odeslatVsechnyRadkyRozpisu(int rozpis) {
		return mDb.query(DATABASE_TABLE_DATA, new String[] {KEY_ID, KEY_PLACINGS, KEY_TITLE, KEY_DESCRIPTION, KEY_NOTE, KEY_DATE, KEY_NUMBER_OF_HOURS, KEY_DONE, KEY_EXPANDED}, 
				"(" + KEY_ID + "=" + String.valueOf(rozpis) + ")", null, null, null, KEY_ID);
	}

	/** Return the number of rows of a schedule
	 * @param rozpis
	 * @return number of rows
	 */
	public int dejPocetRadkuRozpisu(int rozpis) {
		Cursor mKurzor  = mDb.rawQuery("SELECT " + KEY_ID + " FROM " + DATABASE_TABLE_DATA + " WHERE " + KEY_ID+" = " + String.valueOf(rozpis), null);	
		int pocet = mKurzor.getCount();
		mKurzor.close();
		return pocet;
	}
	
	/** Return the number of rows of all schedules
	 * @return number of rows
	 */
	public int dejPocetRadkuRozpisu() {
		Cursor mKurzor  = mDb.rawQuery("SELECT " + KEY_ID + " FROM " + DATABASE_TABLE_DATA, null);	
		int pocet = mKurzor.getCount();
		mKurzor.close();
		return pocet;
	}
	
	/**
	 * Return a Cursor over the row of a schedule at the given placings
	 * 
	 * @param rozpis
	 * @param placings
	 * @return Cursor over the matching row
	 */
	public Cursor dejRadekRozpisu(int rozpis, int placings) {
		return mDb.query(DATABASE_TABLE_DATA, new String[] {
				KEY_TITLE,
				KEY_DESCRIPTION,
				KEY_NOTE,
				KEY_DATE,
				KEY_NUMBER_OF_HOURS,
				KEY_DONE}, 
				"(" + KEY_ID + "=" + String.valueOf(rozpis) + ") AND " +
				"(" + KEY_PLACINGS + "=" + String.valueOf(placings) + ")", 
				null, null, null, KEY_PLACINGS);
	}
	
	/** Return a Cursor of all data from schedule
	 * @param rozpis
	 * @return Cursor of columns
	 */
	public Cursor dejRadkyRozpisu(int rozpis) {
		return mDb.query(DATABASE_TABLE_DATA, new String[] {
				KEY_PLACINGS,
				KEY_TITLE,
				KEY_DESCRIPTION,
				KEY_NOTE,
				KEY_DATE,
				KEY_NUMBER_OF_HOURS,
				KEY_DONE,
				KEY_EXPANDED}, 
				"(" + KEY_ID + "=" + String.valueOf(rozpis) + ")", 
				null, null, null, KEY_ID + ", " + KEY_PLACINGS);
	}
	
	/** Return the highest placings of the rows of a schedule
	 * @param rozpis 
	 * @return highest placings, or 0 if the schedule has no rows
	 */
	public int dejPosledniPoradiRozpisu(int rozpis) {
		int placings = 0;
		// MAX always yields one row. For a schedule with no rows it is NULL and reads as 0, which
		// smazRadek and posunRadkyDolu treat as "no rows".
		Cursor mKurzor  = mDb.rawQuery("SELECT MAX(" + KEY_PLACINGS + ") FROM " + DATABASE_TABLE_DATA + " WHERE (" + KEY_ID + "=" + String.valueOf(rozpis) + ")", null);	
		if (mKurzor.getCount() > 0){  
			mKurzor.moveToFirst(); 
			placings = mKurzor.getInt(0); 
			mKurzor.close();
		} else {
			mKurzor.close();			
		}
		return placings; 
	}	
	
	/** Return a Cursor over the placings of all rows of a schedule
	 * @param rozpis
	 * @return Cursor over the placings
	 */
	public Cursor dejSeznamRadkuRozpisu(int rozpis) {
		return mDb.query(DATABASE_TABLE_DATA, new String[] {
				KEY_PLACINGS}, 
				"(" + KEY_ID + "=" + String.valueOf(rozpis) + ")", 
				null, null, null, KEY_PLACINGS);
	}
	
	public void smazRadek(int rozpis, int placings) {
		// The gap left at placings is not closed here. Only when the schedule ends up with no rows
		// is an empty row recreated at placings 1, so a schedule keeps at least one row.
		mDb.delete(DATABASE_TABLE_DATA, "(" + KEY_ID + "=" + String.valueOf(rozpis) + ") AND (" + KEY_PLACINGS + "=" + String.valueOf(placings) + ")", null) ;
		if (dejPosledniPoradiRozpisu(rozpis) == 0) {
			vytvoritRadek(rozpis, 1, "", "", "", "", 0, 0);
		}
	}
	
	/**
	 * Pulls every row after placings down by one. The slot at placings must already be free. The
	 * loop runs upward so each row moves into the slot just vacated: with rows 1..5 and 3 deleted,
	 * 4 becomes 3 and then 5 becomes 4.
	 */
	public void posunRadkyDolu(int rozpis, int placings) {		
		int posledni_poradi = dejPosledniPoradiRozpisu(rozpis);		
		for (int i = placings + 1; i <= posledni_poradi; i++) {
			ContentValues radek = new ContentValues();
			radek.put(KEY_PLACINGS, i-1);
			mDb.update(DATABASE_TABLE_DATA, radek, "(" + KEY_ID + "=" + String.valueOf(rozpis) + ") AND (" + KEY_PLACINGS + "=" + String.valueOf(i) + ")", null);
		}		
	}
	
	/**
	 * Changes the row in place and leaves expanded untouched.
	 */
	public boolean zmenRadek(int rozpis, int placings, String title, String description, String note, String datetime, int numbers_of_hours, int done) {
		String popis, poznamka, datum;
		popis = (description == null) ?"":description;
		poznamka = (note == null) ?"":note;
		datum = (datetime == null) ?"":datetime;
		ContentValues radek = new ContentValues();
		radek.put(KEY_TITLE, (title == null) ?"":title);
		radek.put(KEY_DESCRIPTION, popis);
		radek.put(KEY_NOTE, poznamka);
		radek.put(KEY_DATE, datum);
		radek.put(KEY_NUMBER_OF_HOURS, numbers_of_hours);
		radek.put(KEY_DONE, done);
		return mDb.update(DATABASE_TABLE_DATA, radek, "(" + KEY_ID + "=" + String.valueOf(rozpis) + ") AND (" +
				KEY_PLACINGS + "=" + String.valueOf(placings) + ")", null) > 0;
	}

	/**
	 * The WHERE clause and the new value both use new_placings, so this overwrites the row already
	 * at new_placings and does not move any row.
	 */
	public boolean prepisRadek(int rozpis, int new_placings, String title, String description, String note, String datetime, int numbers_of_hours, int done) {
		String nadpis, popis, poznamka, datum;
		nadpis = (title == null) ?"":title;
		popis = (description == null) ?"":description;
		poznamka = (note == null) ?"":note;
		datum = (datetime == null) ?"":datetime;
		ContentValues radek = new ContentValues();
		radek.put(KEY_PLACINGS, new_placings);
		radek.put(KEY_TITLE, nadpis);
		radek.put(KEY_DESCRIPTION, popis);
		radek.put(KEY_NOTE, poznamka);
		radek.put(KEY_DATE, datum);
		radek.put(KEY_NUMBER_OF_HOURS, numbers_of_hours);
		radek.put(KEY_DONE, done);
		return mDb.update(DATABASE_TABLE_DATA, radek, "(" + KEY_ID + "=" + String.valueOf(rozpis) + ") AND (" +
				KEY_PLACINGS + "=" + String.valueOf(new_placings) + ")", null) > 0;
	}

	public boolean zapsatExpanded(int rozpis, int placings, int hodnota) {
		ContentValues radek = new ContentValues();
		radek.put(KEY_EXPANDED, hodnota);
		return mDb.update(DATABASE_TABLE_DATA, radek, "(" + KEY_ID + "=" + String.valueOf(rozpis) + ") AND (" +
				KEY_PLACINGS + "=" + String.valueOf(placings) + ")", null) > 0;		
	}
	
	/**
	 * Create a new row using the values provided. If the row is
	 * successfully created return the new rowId, otherwise return a -1 to 
	 * indicate failure.
	 * 
	 * @param rozpis schedule id
	 * @param placings for row
	 * @param title for row
	 * @param description of row
	 * @param note of row
	 * @param datetime of row
	 * @param numbers_of_hours number of hours
	 * @param done checkbox
	 * @return rowId or -1 if failed
	 */
	public long vytvoritRadek(int rozpis, int placings, String title, String description, String note, String datetime, int numbers_of_hours, int done) {
		// Unlike the other writers, null strings are stored as NULL here rather than replaced by
		// "".
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ID, rozpis);
		initialValues.put(KEY_PLACINGS, placings);
		initialValues.put(KEY_TITLE, title);
		initialValues.put(KEY_DESCRIPTION, description);
		initialValues.put(KEY_NOTE, note);
		initialValues.put(KEY_DATE, datetime);
		initialValues.put(KEY_NUMBER_OF_HOURS, numbers_of_hours);
		initialValues.put(KEY_DONE, done);
		initialValues.put(KEY_EXPANDED, 0);
		return mDb.insert(DATABASE_TABLE_DATA, getNullColumnHack(), initialValues);
	}
	
	private String getNullColumnHack() {
		return "";
	}
	
	/** Put a row at the given placings, shifting the following rows up by one
	 * @param pridat true to insert a new row, false to move the row at stare_poradi
	 * @param rozpis
	 * @param placings 
	 * @param stare_poradi
	 * @param title
	 * @param description
	 * @param note
	 * @param datetime
	 * @param numbers_of_hours
	 * @param done
	 */
	public void posunRadku(boolean pridat, int rozpis, int placings, int stare_poradi, 
			String title, String description, String note, String datetime, 
			int numbers_of_hours, int done) {
		int posledni_poradi = 0;
		String[] celkove = new String[] {
				KEY_PLACINGS};
		// Only rows after placings are read, in ascending order, to find the first free slot after
		// placings.
		Cursor mKurzor = mDb.query(DATABASE_TABLE_DATA, celkove, KEY_ID+"="+String.valueOf(rozpis)+" AND "+KEY_PLACINGS+" > "+String.valueOf(placings), null, null, null, KEY_PLACINGS + " ASC");
		posledni_poradi = placings + 1; // Deklarace přidaného řádku na místo za placings + 1
		while(mKurzor.moveToNext()) { 
			// Example: placings 3 with rows 4,5,7. posledni_poradi goes 4, 5, 6 and stops at row
			// 7, so 6 is the first free slot.
			if (posledni_poradi < mKurzor.getInt(0)) {break;}
			posledni_poradi++;
		}
		mKurzor.close();
		// A moved row standing between placings and the first free slot is shifted up by one too.
		if (!pridat && stare_poradi >= placings && stare_poradi < posledni_poradi) stare_poradi++;
		// Posouvání řádků ODZADU po jeden k první neobsazené
		for (int i=posledni_poradi-1; i>=placings; i--) {
			ContentValues radek = new ContentValues();
			radek.put(KEY_PLACINGS, i +	1);
			mDb.update(DATABASE_TABLE_DATA, radek, "(" + KEY_ID + "=" + String.valueOf(rozpis) + ") AND (" + KEY_PLACINGS + "=" + String.valueOf(i) + ")", null);
		}
		ContentValues radek = new ContentValues();
		if (title == null) {title = "";} 
		if (description == null) {description = "";}
		if (note == null) {note = "";}
		if (datetime == null) {datetime = "";}		
		// Only an insert needs the schedule id. An update keeps the id of the row it matches.
		if (pridat) {radek.put(KEY_ID, rozpis);}
		radek.put(KEY_PLACINGS, placings);
		radek.put(KEY_TITLE, title);
		radek.put(KEY_DESCRIPTION, description);
		radek.put(KEY_NOTE, note);
		radek.put(KEY_DATE, datetime);
		radek.put(KEY_NUMBER_OF_HOURS, numbers_of_hours);
		radek.put(KEY_DONE, done);
		if (pridat) {
			mDb.insert(DATABASE_TABLE_DATA, getNullColumnHack(), radek);
		} else {
			// In move mode the row found at stare_poradi is rewritten to placings, and the rows
			// after stare_poradi are then pulled down by one.
			mDb.update(DATABASE_TABLE_DATA, radek, "(" + KEY_ID + "=" + String.valueOf(rozpis) + ") AND (" + KEY_PLACINGS + "=" + String.valueOf(stare_poradi) + ")", null);			 
			posunRadkyDolu(rozpis, stare_poradi);
		}
	}
	
	public int zjistitPocetRadku(int rozpis, int poradi) {
		// id and placings together form the key, so the count is 0 or 1.
		Cursor mKurzor = mDb.query(true, DATABASE_TABLE_DATA, new String[] {
				KEY_ID,
				KEY_PLACINGS}, 
				"((" + KEY_ID + "=" + String.valueOf(rozpis) + ") AND " +
				"(" + KEY_PLACINGS + "=" + String.valueOf(poradi) + "))" , null, null, null, null, null);
		int pocet = mKurzor.getCount();
		mKurzor.close();
		return pocet;
	}
	
	/** Delete all rows of a schedule
	 * @param rozpis identifies the schedule whose rows are deleted
	 * @return number of deleted rows
	 */
	public int smazRozpis_Data(int rozpis) {
		return mDb.delete(DATABASE_TABLE_DATA, KEY_ID + "=" + String.valueOf(rozpis), null);
	}

	public int smazRozpis_Data() {
		return mDb.delete(DATABASE_TABLE_DATA, null, null);
	}
	
	public boolean zapsatDone(int rozpis, boolean hodnota) {
		ContentValues schedules = new ContentValues();
		// The Boolean is stored by SQLite as 1 or 0. This marks every row of the schedule.
		schedules.put(KEY_DONE, hodnota);
		return mDb.update(DATABASE_TABLE_DATA, schedules, "(" + KEY_ID + "=" + String.valueOf(rozpis) + ")", null) > 0;
	}
	
	public boolean zapsatDone(boolean hodnota) {
		ContentValues schedules = new ContentValues();
		schedules.put(KEY_DONE, hodnota);
		return mDb.update(DATABASE_TABLE_DATA, schedules, null, null) > 0;
	}
	
	public void zapsatPlacings () {
		// Renumbers the rows of each schedule to 1..n in their current order. For example,
		// placings 2,5,6 become 1,2,3.
		Cursor mKurzor1  = mDb.query(DATABASE_TABLE_NAME, new String[] {KEY_ID}, null, null, null, null, KEY_ID);
		while (mKurzor1.moveToNext()) {
			int rozpis = mKurzor1.getInt(0);
			Cursor mKurzor2 = mDb.query(DATABASE_TABLE_DATA, new String[] {KEY_PLACINGS}, KEY_ID + " = " + rozpis, null, null, null, KEY_PLACINGS);
			int i = 0;
			while (mKurzor2.moveToNext()) {
				i++;
				int placings = mKurzor2.getInt(0);				
				// With distinct placings of at least 1 in ascending order, i never exceeds the
				// current value. Every row below it already holds a smaller new number, so slot i
				// is free when the update runs.
				if (mKurzor2.getInt(0) != i) {
					ContentValues radek = new ContentValues();
					radek.put(KEY_PLACINGS, i);
					mDb.update(DATABASE_TABLE_DATA, radek, "(" + KEY_ID + "=" + String.valueOf(rozpis) + ") AND " + "(" + KEY_PLACINGS + "=" + String.valueOf(placings) + ")", null);
				}
			}
			mKurzor2.close();
		}
		mKurzor1.close();
	}
}
