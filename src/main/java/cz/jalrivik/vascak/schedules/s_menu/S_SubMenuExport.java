/*
 * Shows a small centred list of export formats and, when a row is picked, writes the schedules
 * stored in the database to external storage as XLS, CSV, SQL or HTML, or as a copy of the
 * database file. onCreate fills the static label arrays that EfficientAdapter reads.
 * onListItemClick hands the position to exportRozvrh, which checks the storage state and creates
 * the target folders. For XLS, CSV and HTML it first asks whether to export the current schedule
 * or all of them; SQL and DB start at once. ExportNovyTask runs the chosen export off the UI
 * thread, drives the shared progress dialog, and puts the written path into the activity result.
 * When it finishes, a notification is posted and a timer removes it a minute later.
 */
package cz.jalrivik.vascak.schedules.s_menu;

import static cz.jalrivik.vascak.schedules.GlobalniData.CESTA_SCHOOL;
import static cz.jalrivik.vascak.schedules.GlobalniData.NAZEV_SCHEDULES;
import static cz.jalrivik.vascak.schedules.GlobalniData.SIRKA_OBRAZOVKY;
import static cz.jalrivik.vascak.schedules.GlobalniData.VYSKA_OBRAZOVKY;
import static cz.jalrivik.vascak.schedules.GlobalniData.locale;
import static cz.jalrivik.vascak.schedules.s_menu.S_SubMenu.KEY_CESTA1;
import static cz.jalrivik.vascak.schedules.s_menu.S_SubMenu.KEY_CESTA2;
import static cz.jalrivik.vascak.schedules.s_menu.S_SubMenu.SUB_MENU_POZICE;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.csvreader.CsvWriter;

import cz.jalrivik.vascak.schedules.GlobalniData;
import cz.jalrivik.vascak.schedules.R;
import cz.jalrivik.vascak.schedules.S_SchedulesDbAdapter;
import cz.jalrivik.vascak.schedules.utility.Formatovani;
import cz.jalrivik.vascak.schedules.utility.NotifyMessage;
import cz.jalrivik.vascak.schedules.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.write.DateFormats;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * The list activity returns its outcome through setResult: RESULT_CANCELED for the undo row, or
 * RESULT_OK with the SUB_MENU_POZICE, KEY_CESTA1 and KEY_CESTA2 extras once an export succeeds.
 */
public class S_SubMenuExport extends ListActivity {

	/**
	 * Row titles (DATA) and subtitles (DATA2), indexed by list position. They are static so that
	 * the static EfficientAdapter can read them, and each onCreate fills them again.
	 */
	private static String[] DATA, DATA2;
	/**
	 * Number of menu rows. It sizes the label arrays and the adapter's icon array and is what
	 * getCount reports, so it must match the count of rows filled in onCreate.
	 */
	private static int POCET_DAT;
	/**
	 * Holds each row's own index, with 0 for the undo row; it is filled alongside the labels.
	 */
	private static int[] DATA_POZICE;
	/**
	 * Export codes are both the task's input parameter and its result; -1 is the failure result,
	 * so these codes must stay distinct from -1 and from each other.
	 */
	private static final int EXPORT_XLS_1 = 1;
	private static final int EXPORT_XLS_ALL = 2;
	private static final int EXPORT_CSV_1 = 3;
	private static final int EXPORT_CSV_ALL = 4;
	private static final int EXPORT_SQL = 5;
	private static final int EXPORT_HTML_1 = 6;
	private static final int EXPORT_HTML_ALL = 7;
	private static final int EXPORT_DB = 8;

	private S_SchedulesDbAdapter mDbHelper;
	/**
	 * These values equal the list positions of the rows in the order onCreate fills them (1 =
	 * Excel … 5 = DB), and are also sent back as SUB_MENU_POZICE; reordering the rows means
	 * changing these together.
	 */
	private final int xls = 1, csv = 2, sql = 3, html = 4, db = 5;

	/**
	 * Position 0 is the undo row and closes the menu with a cancelled result; any other position
	 * goes to exportRozvrh, whose switch matches it against xls…db.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// The empty intent only accompanies the cancelled result; successful exports build their
		// own intent with extras.
		Intent intent = new Intent();

		if (position == 0) {
			setResult(RESULT_CANCELED, intent);
			finish();
		} else {
			exportRozvrh(position);
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		/** bez nadpisu a horni listy */
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws, so
		// this call has to stay ahead of the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/** zjistim rozmery */
		DisplayMetrics dm = new DisplayMetrics();
		// The real display size is stored in the shared global fields because the window width
		// below is capped against SIRKA_OBRAZOVKY.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SIRKA_OBRAZOVKY = dm.widthPixels;
		VYSKA_OBRAZOVKY = dm.heightPixels;

		setContentView(R.layout.r_sub_menu_layout_export);
		
		// The export_color preference is stored as a string; only the value "1" switches on raw
		// integer colours in the XLS, CSV and SQL exports, and the default comes from
		// GlobalniData.EXPORT_COLOR.
		SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		if (prefType.getString("export_color", String.valueOf(GlobalniData.EXPORT_COLOR)).compareTo("1") == 0) {
			export_color = true;
		}
		/** okno na stred obrazovky */
		getWindow().setGravity(Gravity.CENTER);
		/** nastaveni dat */
		POCET_DAT = 6;
		// The arrays hold exactly POCET_DAT entries, and the pre-increments of j below fill
		// indexes 0 through 5; adding a row needs a larger POCET_DAT and a matching icon in
		// EfficientAdapter.
		DATA = new String[POCET_DAT];
		DATA2 = new String[POCET_DAT];
		DATA_POZICE = new int[POCET_DAT];
		int j = 0;
		// Index 0 is the undo row, with an empty subtitle.
		DATA[j] = getResources().getString(R.string.undo);
		DATA2[j] = "";
		DATA_POZICE[j] = 0;

		DATA[++j] = getResources().getString(R.string.menu_item_Export_Excel);
		DATA2[j] = getResources().getString(R.string.exports_the_current_or_all_schedules_in_xls);
		DATA_POZICE[j] = j;
		DATA[++j] = getResources().getString(R.string.menu_item_Export_CSV);
		DATA2[j] = getResources().getString(R.string.exports_the_current_or_all_schedules_in_csv);
		DATA_POZICE[j] = j;

		DATA[++j] = getResources().getString(R.string.menu_item_Export_SQL);
		DATA2[j] = getResources().getString(R.string.exports_all_schedules_in_sql);
		DATA_POZICE[j] = j;

		DATA[++j] = getResources().getString(R.string.menu_item_Export_HTML);
		DATA2[j] = getResources().getString(R.string.exports_the_current_or_all_schedules_in_html);
		DATA_POZICE[j] = j;

		DATA[++j] = getResources().getString(R.string.menu_item_Export_DB);
		// The DB row uses the same string as both title and subtitle.
		DATA2[j] = getResources().getString(R.string.menu_item_Export_DB);
		DATA_POZICE[j] = j;

		/** sirka okna */
		TextView provelikost = new TextView(this);
		// The throwaway TextView gets the same bold-italic face and size 20 that getView gives
		// each row, so its Paint measures the titles as they will actually be drawn.
		provelikost.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
		provelikost.setTextSize(20);
		Paint mPaintText = provelikost.getPaint();

		int i, sirkaDocasna, sirkaProVelikost = 0;
		for (i = 0; i < POCET_DAT; i++) {

			// Each title is measured with a space on both sides, and the widest one sets the base
			// width; subtitles are not measured.
			sirkaDocasna = (int) mPaintText.measureText(" " + DATA[i] + " ");
			if (sirkaDocasna > sirkaProVelikost) {
				sirkaProVelikost = sirkaDocasna;
			}
		}
		/** sirka okna, zavisi na ikonach a ramecku */
		sirkaProVelikost += 32 + 10 + 4 + 4;
		/** aby okno nebylo na celou obrazovku, bude jen skoro */
		if (sirkaProVelikost > SIRKA_OBRAZOVKY - 26) {

			// Example: on a 480-pixel-wide screen the cap is 454; a widest title of 200 pixels
			// becomes 250 after the fixed addition above and stays under the cap.
			sirkaProVelikost = SIRKA_OBRAZOVKY - 26;
		}
		/** meni se sirka okna podle maximalniho radku */
		LinearLayout Lajout = (LinearLayout) findViewById(R.id.LinearLayoutDen);
		// The width is fixed in pixels while the height wraps the list content.
		android.widget.LinearLayout.LayoutParams okraj = new android.widget.LinearLayout.LayoutParams(sirkaProVelikost, LinearLayout.LayoutParams.WRAP_CONTENT);
		Lajout.setLayoutParams(okraj);

		// The adapter reads DATA, DATA2 and POCET_DAT, so it must be created after they are filled
		// above.
		setListAdapter(new EfficientAdapter(S_SubMenuExport.this));
	}

	/**
	 * One timer serves every export run; each finished task schedules the notification's removal
	 * on it.
	 */
	private Timer timer = new Timer();

	/**
	 * Utility.jeKartaPouzitelna reports 0 when storage can be written, 1 when it is read-only (a
	 * toast says so), and any other value leads to the unknown-error toast. For each format it
	 * creates the base folder, then the format folder, then the NAZEV_SCHEDULES subfolder inside
	 * it, parent before child.
	 */
	private void exportRozvrh(int position) {

		int stavKarty = Utility.jeKartaPouzitelna();

		if (stavKarty == 0) {

			// The empty name stands for the application's root folder on storage, which every
			// format folder sits in.
			Utility.vytvorAdresarnaKarte("");
			switch (position) {
			case xls:
				Utility.vytvorAdresarnaKarte("xls");

				Utility.vytvorAdresarnaKarte("xls/" + NAZEV_SCHEDULES);
				exportRozvrhXLS();
				break;
			case csv:
				Utility.vytvorAdresarnaKarte("csv");
				Utility.vytvorAdresarnaKarte("csv/" + NAZEV_SCHEDULES);
				exportRozvrhCSV();
				break;
			case sql:
				Utility.vytvorAdresarnaKarte("sql");
				Utility.vytvorAdresarnaKarte("sql/" + NAZEV_SCHEDULES);
				// SQL and DB always export everything, so no current-or-all question is asked and
				// the task starts directly.
				new ExportNovyTask().execute(EXPORT_SQL);
				break;
			case html:
				Utility.vytvorAdresarnaKarte("html");
				Utility.vytvorAdresarnaKarte("html/" + NAZEV_SCHEDULES);
				exportRozvrhHTML();
				break;
			case db:
				Utility.vytvorAdresarnaKarte("db");
				Utility.vytvorAdresarnaKarte("db/" + NAZEV_SCHEDULES);
				new ExportNovyTask().execute(EXPORT_DB);
			}
		} else if (stavKarty == 1) {

			Toast.makeText(getApplicationContext(), getResources().getString(R.string.memory_is_read_only), Toast.LENGTH_SHORT).show();
		} else {

			Toast.makeText(getApplicationContext(), getResources().getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The positive button exports the currently selected schedule (EXPORT_XLS_1) and the negative
	 * one exports all of them (EXPORT_XLS_ALL); dismissing the dialog, which is cancelable, starts
	 * nothing.
	 */
	private void exportRozvrhXLS() {

		AlertDialog.Builder builder = new AlertDialog.Builder(S_SubMenuExport.this);
		builder.setMessage(getResources().getString(R.string.what_schedules_are_to_be_exported));
		builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
		builder.setTitle(getResources().getString(R.string.export_in_XLS));
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.current), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {

				// The question dialog is closed before the task starts, so only the progress
				// dialog shown in onPreExecute remains.
				dialog.cancel();
				new ExportNovyTask().execute(EXPORT_XLS_1);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.all), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();
				new ExportNovyTask().execute(EXPORT_XLS_ALL);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Same current-or-all question as for XLS, mapped to EXPORT_CSV_1 and EXPORT_CSV_ALL.
	 */
	private void exportRozvrhCSV() {

		AlertDialog.Builder builder = new AlertDialog.Builder(S_SubMenuExport.this);
		builder.setMessage(getResources().getString(R.string.what_schedules_are_to_be_exported));
		builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
		builder.setTitle(getResources().getString(R.string.export_in_CSV));
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.current), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();
				new ExportNovyTask().execute(EXPORT_CSV_1);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.all), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();
				new ExportNovyTask().execute(EXPORT_CSV_ALL);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Same current-or-all question, mapped to EXPORT_HTML_1 and EXPORT_HTML_ALL.
	 */
	private void exportRozvrhHTML() {

		AlertDialog.Builder builder = new AlertDialog.Builder(S_SubMenuExport.this);
		builder.setMessage(getResources().getString(R.string.what_schedules_are_to_be_exported));
		builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
		builder.setTitle(getResources().getString(R.string.export_in_HTML));
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.current), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();
				new ExportNovyTask().execute(EXPORT_HTML_1);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.all), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();
				new ExportNovyTask().execute(EXPORT_HTML_ALL);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * When true, colour columns carry the stored colour integer; when false, they carry the text
	 * from Utility.barvaDoHTML. It is set only in onCreate and read by the XLS-all, CSV-all and
	 * SQL exports.
	 */
	private boolean export_color = false;

	/**
	 * Writes a string-array resource line by line to CESTA_SCHOOL plus nazev, but only when the
	 * file does not exist yet, so an existing file is left untouched. In each line every
	 * occurrence of hledat is replaced by nahradit; each line is followed by one CRLF, or two when
	 * cr is true. Errors are reported only through toasts via ukazatChybu and never reach the
	 * caller, so the export that called it carries on.
	 */
	private void ulozitSoubor(String nazev, int idArray, boolean cr, CharSequence hledat, CharSequence nahradit) {

		String cesta = new StringBuffer(CESTA_SCHOOL).append(nazev).toString();
		File file = new File(cesta);
		FileOutputStream fos = null;
		/** soubor jeste neexistuje */
		if (!file.exists()) {
			try {
				// If creating the file fails, the toast is queued and the method still goes on to
				// open the stream below.
				file.createNewFile();
			} catch (IOException e) {
				ukazatChybu(R.string.error_creating_file);
			}
			try {
				fos = new FileOutputStream(file);
				String[] css_array = getResources().getStringArray(idArray);
				for (int i = 0; i < css_array.length; i++) {
					if (css_array[i].contains(hledat)) {
						css_array[i] = css_array[i].replace(hledat, nahradit);
					}
					// getBytes uses the platform default charset.
					fos.write(css_array[i].getBytes());
					if (cr)
						fos.write("\r\n".getBytes());
					fos.write("\r\n".getBytes());
				}
			} catch (IOException e) {
				ukazatChybu(R.string.error_writing_to_file);
			} finally {
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						ukazatChybu(R.string.unknown_error);
					}
				}
			}
		}
	}

	/** ulozitSoubor runs on the export task's thread, and a toast is only shown from the UI thread. */
	private void ukazatChybu(final int idTextu) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), getResources().getString(idTextu), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The id passed to showDialog, which onCreateDialog answers with the progress dialog.
	 */
	final private static int DIALOG_KEY = 1;

	/**
	 * The progress dialog shared with ExportNovyTask; it is assigned in onCreateDialog, and the
	 * task's export methods set its maximum and progress and read its current values.
	 */
	ProgressDialog dialog;

	/**
	 * Builds a horizontal, non-cancelable progress dialog, keeps it in the field and returns it;
	 * any other id returns null. Android calls this on the first showDialog for an id and reuses
	 * the returned dialog afterwards, so the field keeps referring to that one instance.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		ProgressDialog dialog = null;
		switch (id) {
		case DIALOG_KEY:
			/** pocatek dialogu */
			this.dialog = new ProgressDialog(this);
			this.dialog.setTitle(getResources().getString(R.string.please_wait));
			this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			this.dialog.setMessage(getResources().getString(R.string.please_wait));
			this.dialog.setIndeterminate(false);
			this.dialog.setCancelable(false);
			dialog = this.dialog;
			break;
		}

		return dialog;
	}

	/**
	 * Takes a single export code; the String progress values become the dialog message, and the
	 * Integer result is the same code, or -1 when the export reported failure.
	 */
	private class ExportNovyTask extends AsyncTask<Integer, String, Integer> {

		/**
		 * Failure text for the toast; an export method sets it just before returning false, and
		 * onPostExecute shows it when the result is -1.
		 */
		private String CHYBA = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Showing the dialog here, on the UI thread before doInBackground starts, ensures the
			// dialog field is assigned before any export method uses it.
			showDialog(DIALOG_KEY);
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			// A false result from any export turns the code into -1, and onPostExecute then shows
			// CHYBA instead of the notification.
			switch (params[0]) {
			case EXPORT_XLS_1:
				// A single-schedule export of the selected schedule opens its file afterwards
				// (otevrit true); it is not part of a batch and has no shared suffix.
				if (!exportRozvrhXLS_1(GlobalniData.VYBRANY_ROZPIS, true, false, "")) params[0] = -1;
				break;
			case EXPORT_XLS_ALL:
				if (!exportRozvrhXLS_all()) params[0] = -1;
				break;
			case EXPORT_CSV_1:
				if (!exportRozvrhCSV_1()) params[0] = -1;
				break;
			case EXPORT_CSV_ALL:
				if (!exportRozvrhCSV_all()) params[0] = -1;
				break;
			case EXPORT_SQL:
				if (!exportRozvrhSQL()) params[0] = -1;
				break;
			case EXPORT_HTML_1:
				boolean prislo = exportRozvrhHTML_1(GlobalniData.VYBRANY_ROZPIS, true, false, "");
				if (!prislo) {
					params[0] = -1;
				}
				break;
			case EXPORT_HTML_ALL:
				if (!exportRozvrhHTML_all()) params[0] = -1;
				break;
			case EXPORT_DB:
				if (!exportRozpisDB()) params[0] = -1;
			}

			// The possibly replaced code picks the toast or the notification in onPostExecute.
			return params[0];
		}

		@Override
		protected void onProgressUpdate(String... progress) {

			// Each export publishes the name of the schedule or file set it is working on, and
			// that name replaces the dialog message.
			dialog.setMessage(progress[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {

			// The dialog is closed before the toast or notification appears.
			dialog.cancel();
			// The notification shows the format folder rather than the file name; the boolean
			// chooses singular wording for single-file exports and plural wording for multi-file
			// ones, and the DB copy uses the plural.
			switch (result) {
			case -1:
				Toast.makeText(getApplicationContext(), CHYBA, Toast.LENGTH_LONG).show();
				break;
			case EXPORT_CSV_1:
				notifyMe(new StringBuffer(CESTA_SCHOOL).append("/csv/").append(NAZEV_SCHEDULES).toString(), true);
				break;
			case EXPORT_CSV_ALL:
				notifyMe(new StringBuffer(CESTA_SCHOOL).append("/csv/").append(NAZEV_SCHEDULES).toString(), false);
				break;
			case EXPORT_HTML_1:
				notifyMe(new StringBuffer(CESTA_SCHOOL).append("/html/").append(NAZEV_SCHEDULES).toString(), true);
				break;
			case EXPORT_HTML_ALL:
				notifyMe(new StringBuffer(CESTA_SCHOOL).append("/html/").append(NAZEV_SCHEDULES).toString(), false);
				break;
			case EXPORT_SQL:
				notifyMe(new StringBuffer(CESTA_SCHOOL).append("/sql/").append(NAZEV_SCHEDULES).toString(), true);
				break;
			case EXPORT_XLS_1:
				notifyMe(new StringBuffer(CESTA_SCHOOL).append("/xls/").append(NAZEV_SCHEDULES).toString(), true);
				break;
			case EXPORT_XLS_ALL:
				notifyMe(new StringBuffer(CESTA_SCHOOL).append("/xls/").append(NAZEV_SCHEDULES).toString(), false);
				break;
			case EXPORT_DB:
				notifyMe(new StringBuffer(CESTA_SCHOOL).append("/db/").append(NAZEV_SCHEDULES).toString(), false);
				break;
			}
			// Whatever the result, the notification with the shared id is cancelled 60 seconds
			// later on the timer thread; posting a new notification with the same id replaces the
			// previous one.
			TimerTask task = new TimerTask() {

				public void run() {

					removenotifyMe();
				}
			};
			timer.schedule(task, 60000);

			dialog.dismiss();
		}

		/**
		 * Copies the application's SQLite file from its fixed path under the data directory into
		 * db/NAZEV_SCHEDULES/, named NAZEV_SCHEDULES plus the suffix from Utility.dejNovyNazev
		 * plus ".db". On IOException it sets CHYBA and returns false, and the result intent is set
		 * only after a successful copy.
		 */
		private boolean exportRozpisDB() {

			File dbFile = new File(Environment.getDataDirectory() + "/data/cz.jalrivik.vascak.schedules/databases/schedules");
			String cesta = new StringBuffer(CESTA_SCHOOL).append("/db/").append(NAZEV_SCHEDULES).append("/").toString();
			// The suffix returned for this folder, base name and extension is appended directly
			// after the base name.
			String scislo = Utility.dejNovyNazev(cesta, NAZEV_SCHEDULES, "db");
			cesta = new StringBuffer(cesta).append(NAZEV_SCHEDULES).append(scislo).append(".db").toString();

			boolean bylo = false;
			File file = new File(cesta);
			try {
				// The empty target file is created first, then filled by Utility.copyFile.
				file.createNewFile();
				Utility.copyFile(dbFile, file);
				Intent intent = new Intent();
				intent.putExtra(SUB_MENU_POZICE, db);
				intent.putExtra(KEY_CESTA1, cesta);
				intent.putExtra(KEY_CESTA2, "");
				setResult(RESULT_OK, intent);
				bylo = true;
			} catch (IOException e) {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
			}
			return bylo;
		}

		/**
		 * Collects the distinct schedule ids from odeslatIdRozpisu into a set, then exports each
		 * one through exportRozvrhHTML_1 in batch mode with one shared suffix, so every file uses
		 * the same prefix that the navigation links expect. The bar maximum is the total row count
		 * of all schedules.
		 */
		private boolean exportRozvrhHTML_all() {

			mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
			mDbHelper.open();
			/** zajisteni, aby nedoslo k opakovani rozpisu */
			Cursor cursor = mDbHelper.odeslatIdRozpisu();

			dialog.setProgress(0);
			dialog.setSecondaryProgress(0);
			// The adapter is closed right after the ids are read; each per-schedule export opens
			// its own adapter.
			dialog.setMax(mDbHelper.dejPocetRadkuRozpisu());
			/** vytvori mnozinu vsech ID rozpisu */
			Set<Integer> rozvrhy = new HashSet<Integer>();
			while (cursor.moveToNext()) {

				int id = cursor.getInt(0);
				// Duplicate ids from the cursor collapse into one entry of the set.
				if (!rozvrhy.contains(id))
					rozvrhy.add(id);
			}
			cursor.close();
			mDbHelper.close();

			boolean prvni_otevreni = false;
			// The suffix is computed once for the html folder with NAZEV_SCHEDULES as the base
			// name, and passed to every file in this run.
			String poradi = Utility.dejNovyNazev(new StringBuffer(CESTA_SCHOOL).append("/html/").append(NAZEV_SCHEDULES).append("/").toString(),
					NAZEV_SCHEDULES, "html");
			int id;
			/** vytvori seznam vsech ID rozpisu */
			List<Integer> listRozvrhy = new ArrayList<Integer>(rozvrhy);
			int pocet = listRozvrhy.size();
			for (int i = 0; i < listRozvrhy.size(); i++) {

				dialog.incrementProgressBy(1);
				// Only the last schedule in the list gets otevrit true, so the result intent
				// points at the last file written.
				if (i == (pocet - 1))
					prvni_otevreni = true;
				id = listRozvrhy.get(i);
				// The first failing schedule ends the run with its CHYBA; files already written
				// stay on storage.
				if (!exportRozvrhHTML_1(id, prvni_otevreni, true, poradi)) return false;
			}
			return true;
		}

		/**
		 * Writes one schedule as an HTML page. otevrit puts the page's path into the result
		 * intent, vsechny marks a batch run with a navigation sidebar, batch naming and a shared
		 * progress bar, and poradivse is the batch's shared suffix. The page is built from the
		 * R.array.html_1 template, an optional sidebar, a heading with the schedule titles, one
		 * block per row, and closing tags.
		 */
		private boolean exportRozvrhHTML_1(final int id, final boolean otevrit, final boolean vsechny, final String poradivse) {

			mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
			mDbHelper.open();
			String cesta = new StringBuffer(CESTA_SCHOOL).append("/html/").append(NAZEV_SCHEDULES).append("/").toString();
			String nazev = mDbHelper.dejNazevRozpisu(id);
			FileOutputStream fos = null;

			// The schedule name is converted to ASCII for file names; if nothing remains, the id
			// plus an underscore is used, for example "7_" for id 7.
			nazev = Utility.toAscii(nazev);
			if (nazev.length() == 0) {

				nazev = String.valueOf(id) + "_";
			}
			String nazev_rozpis = NAZEV_SCHEDULES;
			// The base name for batch files gets the same ASCII conversion, with "schedules" as
			// the fallback.
			nazev_rozpis = Utility.toAscii(nazev_rozpis);
			if (nazev_rozpis.length() == 0) {

				nazev_rozpis = "schedules";
			}
			String poradi;
			if (vsechny) {

				poradi = poradivse;
			} else {

				// In single mode the suffix is computed for this schedule's name in the html
				// folder.
				poradi = Utility.dejNovyNazev(cesta, nazev, "html");
			}

			// The message shows the name as stored, not its ASCII form.
			publishProgress(mDbHelper.dejNazevRozpisu(id));

			/** zjisti dosavadni pokrok */
			int pokrok = dialog.getProgress();
			/** pocet radku rozpisu */
			int pocet_bunek = mDbHelper.dejPocetRadkuRozpisu(id);
			/** kolik prijde priplest do secondaryProgressu */
			int prekryv = Utility.dejNasobekVetsiNez(dialog.getMax() - pokrok, pocet_bunek);
			/** nova pozice =maximu minus to, co prijde priplest */
			pokrok = dialog.getMax() - prekryv;
			// prekryv / pocet_bunek is integer division, so Math.round receives an already
			// truncated int; for example, 25 / 10 gives 2. A schedule with no rows has no step.
			int prirustek = pocet_bunek == 0 ? 0 : Math.round(prekryv / pocet_bunek);
			if (vsechny) {
				/**
				 * toto slouzi k nastaveni progressbaru tak, aby docasny ukazal,
				 * kolik prijde nasypat
				 */
				dialog.setSecondaryProgress(pokrok);
			} else {
				// A single export resets the bar so that its maximum is this schedule's row count.
				dialog.setProgress(0);
				dialog.setMax(pocet_bunek);
			}

			/* sablona stylu se vytvori, pokud jeste neexistuje */
			ulozitSoubor("/html/" + NAZEV_SCHEDULES + "/schedules.css", R.array.css, true, "##", "%");

			// Batch files are named base + suffix + "_" + id + ".html"; for instance base
			// "Rozvrh", suffix "2" and id 5 give "Rozvrh25_5.html"… more exactly "Rozvrh2_5.html".
			// The navigation links below build the same pattern, so the two must change together.
			if (vsechny) {
				/*
				 * adresa-nazev_rozvrhu-poradi_id.html
				 */
				cesta = new StringBuffer(cesta).append(nazev_rozpis).append(poradi).append("_").append(id).append(".html").toString();
			} else {
				/*
				 * adresa-nazev_rozvrhu-cislo.html
				 */
				cesta = new StringBuffer(cesta).append(nazev).append(poradi).append(".html").toString();
			}

			File file = new File(cesta);
			try {
				// createNewFile returns false without error when the file already exists, and the
				// stream below then overwrites it.
				file.createNewFile();
			} catch (IOException e) {
				CHYBA = getResources().getString(R.string.error_creating_file);
				return false;
			}
			try {
				fos = new FileOutputStream(file);
				String[] html_array = getResources().getStringArray(R.array.html_1);
				/* zapise se vlastni text, melo by byt htmlko */
				for (int i = 0; i < html_array.length; i++) {
					// A template line consisting only of "#" is replaced by the ASCII schedule
					// name; every other line is copied as it is.
					if (html_array[i].compareTo("#") == 0) {
						fos.write(nazev.getBytes());
					} else {
						fos.write(html_array[i].getBytes());
					}
					fos.write("\r\n".getBytes());
				}
				/* navigace mezi vsemi rozpisy */
				if (vsechny) {
					fos.write("<div id=\"framecontent\">\r\n".getBytes());
					fos.write("<div class=\"innertube\">\r\n".getBytes());
					fos.write("<ul class=\"nav\">\r\n".getBytes());

					// Every schedule gets a sidebar entry: the page's own schedule as a bold item
					// without a link, the others as relative links to their batch files.
					Cursor cursor = mDbHelper.odeslatVsechnyRozpisy();

					String titul_cely, titul;
					while (cursor.moveToNext()) {
						// The label joins columns 1 to 3, each non-empty one followed by a space;
						// if all three are empty the id is used. A trailing space is then removed,
						// so "Math", "" and "A" give "Math A".
						titul_cely = "";
						if (id == cursor.getInt(0)) {
							fos.write("<li class=\"select\" style=\"color:black; font-weight:bold;\">".getBytes());
							titul = cursor.getString(1);
							if (titul.compareTo("") != 0)
								titul_cely += titul + " ";
							titul = cursor.getString(2);
							if (titul.compareTo("") != 0)
								titul_cely += titul + " ";
							titul = cursor.getString(3);
							if (titul.compareTo("") != 0)
								titul_cely += titul + " ";
							if (titul_cely.compareTo("") == 0)
								titul_cely = String.valueOf(cursor.getInt(0));
							// The label is never empty here, because the id fallback applies, so
							// taking its last character is in range.
							if (titul_cely.substring(titul_cely.length() - 1, titul_cely.length()).compareTo(" ") == 0) {
								titul_cely = titul_cely.substring(0, titul_cely.length() - 1);
							}
							fos.write(titul_cely.getBytes());
							fos.write("</li>\r\n".getBytes());
						} else {
							/*<li><a href="nazev_rozvrhu_poradi_idcislo.html">titul1 titul2 titul3</a></li>*/
							fos.write("<li><a href=\"".getBytes());
							fos.write(nazev_rozpis.getBytes());
							fos.write(poradi.getBytes());
							fos.write("_".getBytes());
							fos.write(String.valueOf(cursor.getInt(0)).getBytes());
							fos.write(".html".getBytes());
							fos.write("\">".getBytes());
							titul = cursor.getString(1);
							if (titul.compareTo("") != 0)
								titul_cely += titul + " ";
							titul = cursor.getString(2);
							if (titul.compareTo("") != 0)
								titul_cely += titul + " ";
							titul = cursor.getString(3);
							if (titul.compareTo("") != 0)
								titul_cely += titul + " ";
							if (titul_cely.compareTo("") == 0)
								titul_cely = String.valueOf(cursor.getInt(0));
							if (titul_cely.substring(titul_cely.length() - 1, titul_cely.length()).compareTo(" ") == 0) {
								titul_cely = titul_cely.substring(0, titul_cely.length() - 1);
							}
							fos.write(titul_cely.getBytes());
							fos.write("</a></li>\r\n".getBytes());
						}
					}
					cursor.close();
					fos.write("</ul>\r\n".getBytes());
					fos.write("</div>\r\n".getBytes());
					fos.write("</div>\r\n".getBytes());
					// The main content block opened here is closed by the extra closing div
					// written after the rows in batch mode.
					fos.write("<div id=\"maincontent\">\r\n".getBytes());
				}
				fos.write("<div class=\"innertube\">\r\n".getBytes());
				fos.write("<h1 style=\"margin-top: 0px;\">".getBytes());
				// The heading puts title 1 and title 2 of the schedule, joined by a dash, in h1,
				// and title 3 in h2.
				fos.write(mDbHelper.dejNazevRozpisu(id, 1).getBytes());
				fos.write(" – ".getBytes());
				fos.write(mDbHelper.dejNazevRozpisu(id, 2).getBytes());
				fos.write("</h1>\r\n".getBytes());
				fos.write("<h2>".getBytes());
				fos.write(mDbHelper.dejNazevRozpisu(id, 3).getBytes());
				fos.write("</h2>\r\n".getBytes());
				fos.write("<hr size=\"4\" class=\"clearfloat\" />\r\n".getBytes());
				String polozka, polozka2;
				Boolean dvepolozky;
				// Row columns, as also labelled in the XLS and CSV headers: 0 id, 1 placings, 2
				// title, 3 description, 4 note, 5 date, 6 number of hours, 7 done, 8 expanded.
				Cursor cursor = mDbHelper.odeslatVsechnyRadkyRozpisu(id);
				while (cursor.moveToNext()) {
					// In batch mode a row advances both bars; in single mode only the main bar,
					// whose maximum was set to this schedule's row count.
					if (vsechny) {
						dialog.incrementSecondaryProgressBy(prirustek);
						dialog.incrementProgressBy(1);
					} else {
						dialog.incrementProgressBy(1);
					}
					dvepolozky = false;
					polozka = cursor.getString(5);
					polozka2 = cursor.getString(6);
					// A right-floated block appears when the date or the hours column is
					// non-empty. The date is formatted by Formatovani.formatDatum. Hours are
					// written only when they are not "" and not "0", after a line break if a date
					// came first; for example "3" becomes "3&nbsp;" followed by the localised word
					// for hours.
					if ((polozka.compareTo("") != 0) || (polozka2.compareTo("") != 0)) {
						fos.write("<div class=\"fltrt\">".getBytes());
						if (polozka.compareTo("") != 0) {
							polozka = Formatovani.formatDatum(polozka);
							fos.write(polozka.getBytes());
							/* kdyby nahodou bylo datum i hodiny */
							dvepolozky = true;
						}
						if ((polozka2.compareTo("") != 0) && (polozka2.compareTo("0") != 0)) {
							if (dvepolozky) {
								fos.write("<br />".getBytes());
							}
							fos.write(polozka2.getBytes());
							fos.write(("&nbsp;").getBytes());
							fos.write(getResources().getString(R.string.hours).getBytes());
						}
						fos.write("</div>\r\n".getBytes());
					}
					// Title, description and note are trimmed and written only when non-empty: the
					// title as h3, the other two as paragraphs.
					polozka = cursor.getString(2).trim();
					if (polozka.compareTo("") != 0) {
						fos.write("<h3>".getBytes());
						fos.write(polozka.getBytes());
						fos.write("</h3>\r\n".getBytes());
					}
					polozka = cursor.getString(3).trim();
					if (polozka.compareTo("") != 0) {
						fos.write("<p>".getBytes());
						fos.write(polozka.getBytes());
						fos.write("</p>\r\n".getBytes());
					}
					polozka = cursor.getString(4).trim();
					if (polozka.compareTo("") != 0) {
						fos.write("<p>".getBytes());
						fos.write(polozka.getBytes());
						fos.write("</p>\r\n".getBytes());
					}
					// Every row ends with a clearing rule, so floated dates do not run into the
					// next row.
					fos.write("<hr class=\"clearfloat\" />\r\n".getBytes());
				}
				cursor.close();
				if (vsechny) {
					fos.write("</div>\r\n".getBytes());
				}
				fos.write("</div>\r\n".getBytes());
				fos.write("</body>\r\n".getBytes());
				fos.write("</html>\r\n".getBytes());
			} catch (IOException e) {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			} finally {
				// The stream is flushed and closed on every path; a failure at that point
				// overrides the result with the unknown-error text and false.
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						CHYBA = getResources().getString(R.string.unknown_error);
						return false;
					}
				}
			}
			// The adapter is closed only after the page has been written completely.
			mDbHelper.close();
			if (otevrit) {
				Intent intent = new Intent();
				intent.putExtra(SUB_MENU_POZICE, html);
				intent.putExtra(KEY_CESTA1, cesta);
				intent.putExtra(KEY_CESTA2, "");
				setResult(RESULT_OK, intent);
			}
			return true;
		}

		/**
		 * Writes one schedule into its own workbook, with one sheet named after the schedule, a
		 * bold header in row 0, and one row per schedule row. Palette index 9 is set to black and
		 * 10 to white. Each colour from odeslatVsechnyBarvy then gets the next index from 11
		 * upward, and the barvy map links the stored colour value to its palette index, which the
		 * cell backgrounds use.
		 */
		private boolean exportRozvrhXLS_1(final int id, final boolean otevrit, final boolean vsechny, final String poradi) {

			mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
			mDbHelper.open();
			TreeMap<Integer, Integer> barvy = new TreeMap<Integer, Integer>();
			String cesta = new StringBuffer(CESTA_SCHOOL).append("/xls/").append(NAZEV_SCHEDULES).append("/").toString();
			/** nazev z databaze */
			String nazev = mDbHelper.dejNazevRozpisu(id);
			nazev = Utility.toAscii(nazev);
			// The sheet name is the ASCII name plus the id, for example "Math" and 5 give "Math5";
			// batch file names reuse it.
			String rozpis = new StringBuffer(nazev).append(String.valueOf(id)).toString();
			/** nazev souboru: NAZEV_SCHEDULES+poradi_nazev, nebo nazev+poradi */
			if (vsechny) {

				// In "all" mode the file is NAZEV_SCHEDULES + poradi + "_" + the sheet name, whose id
				// keeps schedules of the same name apart. In single mode it is the name plus the
				// suffix from dejNovyNazev.
				nazev = new StringBuffer(NAZEV_SCHEDULES).append(poradi).append("_").append(rozpis).toString();
			} else {

				nazev = new StringBuffer(nazev).append(Utility.dejNovyNazev(cesta, nazev, "xls")).toString();
			}
			// The batch result is NAZEV_SCHEDULES + suffix + "_" + sheet name + ".xls", which
			// keeps the per-schedule files next to the summary workbook of the same run.
			cesta = new StringBuffer(cesta).append(nazev).append(".xls").toString();

			/** bude hlaseno, co se zrovna exportuje */
			publishProgress(nazev);

			/** zjisti dosavadni pokrok */
			int pokrok = dialog.getProgress();
			/** pocet radku rozpisu */
			int pocet_radek = mDbHelper.dejPocetRadkuRozpisu(id);
			/** kolik prijde priplest do secondaryProgressu */
			int prekryv = Utility.dejNasobekVetsiNez(dialog.getMax() - pokrok, pocet_radek);
			/** nova pozice =maximu minus to, co prijde priplest */
			pokrok = dialog.getMax() - prekryv;
			// As in the HTML export, this is integer division before rounding, and a schedule with
			// no rows has no step.
			int prirustek = pocet_radek == 0 ? 0 : Math.round(prekryv / pocet_radek);
			if (vsechny) {
				/**
				 * toto slouzi k nastaveni progressbaru tak, aby docasny ukazal,
				 * kolik prijde nasypat
				 */
				dialog.setSecondaryProgress(pokrok);
			} else {
				dialog.setProgress(0);
				dialog.setMax(pocet_radek);
			}

			/** otevirani xls */
			WorkbookSettings ws = new WorkbookSettings();
			// The workbook uses the application's global locale setting.
			ws.setLocale(locale);
			try {
				WritableWorkbook workbook = Workbook.createWorkbook(new File(cesta), ws);
				/** formaty bunek */
				WritableFont wft = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
				WritableFont wf = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
				WritableCellFormat cft = new WritableCellFormat(wft);
				WritableCellFormat cf = new WritableCellFormat(wf);
				WritableCellFormat cfn = new WritableCellFormat(NumberFormats.INTEGER);
				WritableCellFormat cfd = new WritableCellFormat(DateFormats.FORMAT7);
				/** barvy */
				int barvaBG = mDbHelper.odeslatBarvuRozpisuBG(id);
				int barvaFG = mDbHelper.odeslatBarvuRozpisuFG(id);
				int colorIndex = 9;
				workbook.setColourRGB(Colour.getInternalColour(colorIndex), 0, 0, 0);
				workbook.setColourRGB(Colour.getInternalColour(++colorIndex), 255, 255, 255);
				Cursor cursor = mDbHelper.odeslatVsechnyBarvy();
				/** od indexu 57 se uz nove barvy nevytvareji, jen se opakovane mapuji od 11 */
				boolean tvoritColorIndex = true;
				while (cursor.moveToNext()) {
					// Trace: the 1st colour gets index 11 and the 46th gets 56. The 47th reaches
					// 57, is reset to 11 and from then on defines no new RGB; the 48th maps to 12,
					// and so on, so later colours reuse the palette entries of earlier ones. A
					// colour value listed twice keeps its later index.
					if (++colorIndex == 57) { /** prvni cislo nutno zachovat */
						colorIndex = 11;
						tvoritColorIndex = false;
					}
					if (tvoritColorIndex)
						workbook.setColourRGB(Colour.getInternalColour(colorIndex), Color.red(cursor.getInt(0)), Color.green(cursor.getInt(0)), Color.blue(cursor
								.getInt(0))); //next RGB color
					// Every colour is mapped, even after the wrap, so lookups by stored colour
					// still find an index.
					barvy.put(cursor.getInt(0), colorIndex);
				}
				cursor.close();

				WritableSheet sheet = workbook.createSheet(rozpis, 0);
				sheet.addCell(new Label(0, 0, "id", cft));
				sheet.addCell(new Label(1, 0, "placings", cft));
				sheet.addCell(new Label(2, 0, "title", cft));
				sheet.addCell(new Label(3, 0, "description", cft));
				sheet.addCell(new Label(4, 0, "note", cft));
				sheet.addCell(new Label(5, 0, "date", cft));
				sheet.addCell(new Label(6, 0, "numbers_of_hours", cft));
				sheet.addCell(new Label(7, 0, "done", cft));
				sheet.addCell(new Label(8, 0, "expanded", cft));
				cursor = mDbHelper.odeslatVsechnyRadkyRozpisu(id);
				int row = 0;
				while (cursor.moveToNext()) {
					if (vsechny) {
						dialog.incrementSecondaryProgressBy(prirustek);
						dialog.incrementProgressBy(1);
					} else {
						dialog.incrementProgressBy(1);
					}
					row++;
					WritableFont wf1 = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
					// A foreground flag of 1 selects palette index 9 (black); any other value
					// selects 10 (white).
					if (barvaFG == 1) {
						wf1.setColour(Colour.getInternalColour(9));
					} else {
						wf1.setColour(Colour.getInternalColour(10));
					}
					// The formats are rebuilt for each row: cf for text cells and cfn for numbers,
					// each with the row font and background.
					cf = new WritableCellFormat(wf1);
					cfn = new WritableCellFormat(NumberFormats.INTEGER);
					cfd = new WritableCellFormat(DateFormats.FORMAT7);
					cfn.setFont(wf1);
					cfd.setFont(wf1);
					// barvaBG must be one of the colours returned by odeslatVsechnyBarvy;
					// otherwise barvy.get returns null and unboxing it throws.
					cf.setBackground(Colour.getInternalColour(barvy.get(barvaBG)));
					cfd.setBackground(Colour.getInternalColour(barvy.get(barvaBG)));
					cfn.setBackground(Colour.getInternalColour(barvy.get(barvaBG)));
					sheet.addCell(new Number(0, row, cursor.getInt(0), cfn));
					sheet.addCell(new Number(1, row, cursor.getInt(1), cfn));
					// Columns 2 to 5 go in as text, including the date. A null or empty value is
					// written as a single space, so an empty note becomes " ".
					for (int k = 2; k < 6; k++) {
						String hodnota = cursor.getString(k);
						if (hodnota == null) {
							sheet.addCell(new Label(k, row, " ", cf));
						} else {
							if (hodnota.compareTo("") == 0) {
								hodnota = " ";
							}
							sheet.addCell(new Label(k, row, hodnota, cf));
						}
					}
					// Columns 6 to 8 (hours, done, expanded) go in as integers.
					sheet.addCell(new Number(6, row, cursor.getInt(6), cfn));
					sheet.addCell(new Number(7, row, cursor.getInt(7), cfn));
					sheet.addCell(new Number(8, row, cursor.getInt(8), cfn));
				}
				cursor.close();
				// Nothing is stored until write; close then releases the file.
				workbook.write();
				workbook.close();
			} catch (IOException e) {
				// An IOException is reported as unknown error and a jxl WriteException as a write
				// error; both return false.
				CHYBA = getResources().getString(R.string.unknown_error);
				return false;
			} catch (WriteException e) {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			}

			mDbHelper.close();

			// Batch runs pass otevrit false so that the summary workbook's path set by the caller
			// is not replaced.
			if (otevrit) {
				Intent intent = new Intent();
				intent.putExtra(SUB_MENU_POZICE, xls);
				intent.putExtra(KEY_CESTA1, cesta);
				intent.putExtra(KEY_CESTA2, "");
				setResult(RESULT_OK, intent);
			}

			return true;
		}

		/**
		 * Writes a summary workbook, NAZEV_SCHEDULES plus suffix, with one sheet that lists every
		 * schedule (id, three titles, background colour, foreground flag, position). It then
		 * exports each schedule to its own workbook through exportRozvrhXLS_1 in batch mode with
		 * the same suffix. The bar maximum is the number of rows plus the number of schedules: one
		 * step per summary row, then the per-schedule steps.
		 */
		private boolean exportRozvrhXLS_all() {
			String cesta = new StringBuffer(CESTA_SCHOOL).append("/xls/").append(NAZEV_SCHEDULES).append("/").toString();
			String poradi = Utility.dejNovyNazev(cesta, NAZEV_SCHEDULES, "xls");
			// The dialog message shows the set name while the summary sheet is written.
			publishProgress(new StringBuffer(NAZEV_SCHEDULES).toString());
			TreeMap<Integer, Integer> barvy = new TreeMap<Integer, Integer>();
			int row;
			cesta = new StringBuffer(cesta).append(NAZEV_SCHEDULES).append(poradi).append(".xls").toString();

			WorkbookSettings ws = new WorkbookSettings();
			ws.setLocale(locale);
			try {
				Set<Integer> rozpisy = new HashSet<Integer>();
				WritableWorkbook workbook = Workbook.createWorkbook(new File(cesta), ws);
				/** formaty bunek */
				WritableFont wft = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
				WritableFont wf = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
				WritableCellFormat cft = new WritableCellFormat(wft);
				WritableCellFormat cf = new WritableCellFormat(wf);
				WritableCellFormat cfn = new WritableCellFormat(NumberFormats.INTEGER);
				WritableCellFormat cfd = new WritableCellFormat(DateFormats.FORMAT7);

				mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
				mDbHelper.open();

				dialog.setProgress(0);
				dialog.setSecondaryProgress(0);
				/** nastaveni maxima */
				dialog.setMax(mDbHelper.dejPocetRadkuRozpisu() + mDbHelper.dejPocetRozpisu());

				Cursor cursor;
				/** barvy */
				int colorIndex = 9;
				workbook.setColourRGB(Colour.getInternalColour(colorIndex), 0, 0, 0);
				workbook.setColourRGB(Colour.getInternalColour(++colorIndex), 255, 255, 255);
				cursor = mDbHelper.odeslatVsechnyBarvy();
				/** od indexu 57 se uz nove barvy nevytvareji, jen se opakovane mapuji od 11 */
				boolean tvoritColorIndex = true;
				while (cursor.moveToNext()) {
					if (++colorIndex == 57) { /** prvni cislo nutno zachovat */
						colorIndex = 11;
						tvoritColorIndex = false;
					}
					if (tvoritColorIndex)
						workbook.setColourRGB(Colour.getInternalColour(colorIndex), Color.red(cursor.getInt(0)), Color.green(cursor.getInt(0)), Color.blue(cursor
								.getInt(0))); //next RGB color
					barvy.put(cursor.getInt(0), colorIndex);
				}
				cursor.close();
				mDbHelper.close();

				WritableSheet sheet = workbook.createSheet(NAZEV_SCHEDULES, 0);
				sheet.addCell(new Label(0, 0, "id", cft));
				sheet.addCell(new Label(1, 0, "title1", cft));
				sheet.addCell(new Label(2, 0, "title2", cft));
				sheet.addCell(new Label(3, 0, "title3", cft));
				sheet.addCell(new Label(4, 0, "colorbg", cft));
				sheet.addCell(new Label(5, 0, "colorfg", cft));
				sheet.addCell(new Label(6, 0, "position", cft));

				// The same adapter object is reopened to read the schedule list for the summary
				// sheet.
				mDbHelper.open();
				cursor = mDbHelper.odeslatVsechnyRozpisy();
				row = 0;
				while (cursor.moveToNext()) {
					dialog.incrementProgressBy(1);
					row++;
					// Column 4 is the schedule's background colour and is looked up in the palette
					// map; column 5 is the foreground flag.
					int barva = cursor.getInt(4);
					WritableFont wf1 = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
					// A flag of 1 gives a black font, any other value a white one.
					if (cursor.getInt(5) == 1) {
						wf1.setColour(Colour.getInternalColour(9));
					} else {
						wf1.setColour(Colour.getInternalColour(10));
					}
					cf = new WritableCellFormat(wf1);
					cfn = new WritableCellFormat(NumberFormats.INTEGER);
					cfd = new WritableCellFormat(DateFormats.FORMAT7);
					cfn.setFont(wf1);
					cfd.setFont(wf1);
					cf.setBackground(Colour.getInternalColour(barvy.get(barva)));
					cfd.setBackground(Colour.getInternalColour(barvy.get(barva)));
					cfn.setBackground(Colour.getInternalColour(barvy.get(barva)));
					int id = cursor.getInt(0);
					sheet.addCell(new Number(0, row, id, cfn));
					for (int k = 1; k < 4; k++) {
						String hodnota = cursor.getString(k);
						if (hodnota == null) {
							sheet.addCell(new Label(k, row, " ", cf));
						} else {
							if (hodnota.compareTo("") == 0) {
								hodnota = " ";
							}
							sheet.addCell(new Label(k, row, hodnota, cf));
						}
					}
					// With export_color the colour column holds the stored integer as text;
					// otherwise it holds the text from Utility.barvaDoHTML.
					if (export_color) {
						sheet.addCell(new Label(4, row, cursor.getString(4), cf));
					} else {
						sheet.addCell(new Label(4, row, Utility.barvaDoHTML(cursor.getInt(4)), cf));
					}
					sheet.addCell(new Number(5, row, cursor.getInt(5), cfn));
					sheet.addCell(new Number(6, row, cursor.getInt(6), cfn));
					// The ids gathered here drive the second phase, which writes one file per
					// schedule.
					if (!rozpisy.contains(id))
						rozpisy.add(id);
				}
				cursor.close();
				mDbHelper.close();
				// The summary workbook is written and closed before any per-schedule workbook is
				// created.
				workbook.write();
				workbook.close();

				/** vytvori seznam vsech ID rozpisu */
				List<Integer> listRozpisy = new ArrayList<Integer>(rozpisy);
				// The per-schedule files are written in the unspecified order of the HashSet.
				for (int k = 0; k < listRozpisy.size(); k++) {
					// A failed per-schedule export ends the run with its CHYBA.
					if (!exportRozvrhXLS_1(listRozpisy.get(k), false, true, poradi)) return false;
				}
			} catch (IOException e) {
				CHYBA = getResources().getString(R.string.unknown_error);
				return false;
			} catch (WriteException e) {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			}

			// The result intent points at the summary workbook.
			Intent intent = new Intent();
			intent.putExtra(SUB_MENU_POZICE, xls);
			intent.putExtra(KEY_CESTA1, cesta);
			intent.putExtra(KEY_CESTA2, "");
			setResult(RESULT_OK, intent);
			return true;
		}

		/**
		 * Exports the currently selected schedule to a UTF-8, semicolon-separated file named after
		 * its ASCII name plus the suffix from Utility.dejNovyNazev. A header of nine column names
		 * is followed by one record per row with all nine columns as strings. It returns true
		 * after writing, or false with CHYBA set on IOException.
		 */
		private boolean exportRozvrhCSV_1() {

			boolean bylo = true;

			mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
			mDbHelper.open();
			CsvWriter writer;
			String cesta = new StringBuffer(CESTA_SCHOOL).append("/csv/").append(NAZEV_SCHEDULES).append("/").toString();
			String nazev = mDbHelper.dejNazevRozpisu(GlobalniData.VYBRANY_ROZPIS);
			// The progress message uses the name as stored, before the ASCII conversion.
			publishProgress(nazev);
			nazev = Utility.toAscii(nazev);

			/** nastaveni progressu */
			dialog.setSecondaryProgress(0);
			dialog.setProgress(0);
			// The bar maximum is this schedule's row count, advanced once per row.
			dialog.setMax(mDbHelper.dejPocetRadkuRozpisu(GlobalniData.VYBRANY_ROZPIS));

			cesta = new StringBuffer(cesta).append(nazev).append(Utility.dejNovyNazev(cesta, nazev, "csv")).append(".csv").toString();

			writer = null;
			try {
				// The writer chain is UTF-8 with ';' as the delimiter, and '#' as the comment
				// character used by writeComment.
				writer = new CsvWriter(new PrintWriter(new OutputStreamWriter(new FileOutputStream(cesta), Charset.forName("UTF-8"))), ';');
				writer.setComment('#');
				String[] row = new String[9];
				row[0] = "id";
				row[1] = "placings";
				row[2] = "title";
				row[3] = "description";
				row[4] = "note";
				row[5] = "date";
				row[6] = "number_of_hours";
				row[7] = "done";
				row[8] = "expanded";
				// The second argument is the writer's preserve-spaces flag, passed as false.
				writer.writeRecord(row, false);
				Cursor cursor = mDbHelper.odeslatVsechnyRadkyRozpisu(GlobalniData.VYBRANY_ROZPIS);
				while (cursor.moveToNext()) {
					dialog.incrementProgressBy(1);
					// The same array is refilled for each record, since writeRecord writes it
					// immediately.
					row[0] = cursor.getString(0);
					row[1] = cursor.getString(1);
					row[2] = cursor.getString(2);
					row[3] = cursor.getString(3);
					row[4] = cursor.getString(4);
					row[5] = cursor.getString(5);
					row[6] = cursor.getString(6);
					row[7] = cursor.getString(7);
					row[8] = cursor.getString(8);
					writer.writeRecord(row, false);
				}
				cursor.close();
			} catch (IOException e) {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			} finally {
				if (writer != null) {
					// Closing the writer in finally flushes and releases the file on both success
					// and failure.
					writer.close();
				}
			}
			mDbHelper.close();

			Intent intent = new Intent();
			intent.putExtra(SUB_MENU_POZICE, csv);
			intent.putExtra(KEY_CESTA1, cesta);
			intent.putExtra(KEY_CESTA2, "");
			setResult(RESULT_OK, intent);
			return bylo;
		}

		/**
		 * Writes two UTF-8, semicolon-separated files with the same suffix: a list of schedules,
		 * NAZEV_SCHEDULES + suffix, and all rows, NAZEV_SCHEDULES_ + the localised "data" word +
		 * suffix. The first pass also records a label for each schedule id, and the second pass
		 * writes that label as a '#' comment before that schedule's rows. The bar maximum is the
		 * number of rows plus the number of schedules.
		 */
		private boolean exportRozvrhCSV_all() {

			CsvWriter writer;
			/** zatim 2 soubory */
			String cesta1, cesta2;
			String cesta = new StringBuffer(CESTA_SCHOOL).append("/csv/").append(NAZEV_SCHEDULES).append("/").toString();
			String poradi = Utility.dejNovyNazev(cesta, NAZEV_SCHEDULES, "csv");

			mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
			mDbHelper.open();

			publishProgress(NAZEV_SCHEDULES);

			dialog.setProgress(0);
			dialog.setSecondaryProgress(0);
			/** nastaveni maxima */
			dialog.setMax(mDbHelper.dejPocetRadkuRozpisu() + mDbHelper.dejPocetRozpisu());

			TreeMap<Integer, String> rozpisy = new TreeMap<Integer, String>();

			Cursor cursor;
			String barva;

			cesta1 = new StringBuffer(cesta).append(NAZEV_SCHEDULES).append(poradi).append(".csv").toString();
			cesta2 = new StringBuffer(cesta).append(NAZEV_SCHEDULES).append("_").append(getResources().getString(R.string.data)).append(poradi).append(".csv")
					.toString();
			/** a proste se to hodi do dvou souboru, kazdy ma samostatne opet # jako komentar */
			writer = null;
			try {
				writer = new CsvWriter(new PrintWriter(new OutputStreamWriter(new FileOutputStream(cesta1), Charset.forName("UTF-8"))), ';');
				writer.setComment('#');
				cursor = mDbHelper.odeslatVsechnyRozpisy();
				/** vypise hlavicku */
				String[] row = new String[7];
				row[0] = "id";
				row[1] = "title1";
				row[2] = "title2";
				row[3] = "title3";
				row[4] = "colorbg";
				row[5] = "colorfg";
				row[6] = "position";
				writer.writeRecord(row, false);
				while (cursor.moveToNext()) {
					dialog.incrementProgressBy(1);
					// With export_color the raw colour integer is written; otherwise the text from
					// Utility.barvaDoHTML.
					if (export_color) {
						barva = cursor.getString(4);
					} else {
						barva = Utility.barvaDoHTML(cursor.getInt(4));
					}
					row[0] = cursor.getString(0);
					row[1] = cursor.getString(1);
					row[2] = cursor.getString(2);
					row[3] = cursor.getString(3);
					row[4] = barva;
					row[5] = cursor.getString(5);
					row[6] = cursor.getString(6);
					writer.writeRecord(row, false);
					/** nazvy rozpisu si zapamatuje pro komentare v dalsim souboru */
					rozpisy.put(cursor.getInt(0), new StringBuffer(cursor.getString(2)).append(" ").append(cursor.getString(1)).append(" ")
							.append(cursor.getString(3)).toString());
				}
				cursor.close();
			} catch (IOException e) {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			} finally {
				if (writer != null) {
					writer.close();
				}
			}

			// The message switches to the data file before the second pass.
			publishProgress(new StringBuffer(NAZEV_SCHEDULES).append(" ").append(getResources().getString(R.string.data)).toString());

			writer = null;
			try {
				writer = new CsvWriter(new PrintWriter(new OutputStreamWriter(new FileOutputStream(cesta2), Charset.forName("UTF-8"))), ';');
				writer.setComment('#');
				String[] row = new String[9];
				row[0] = "id";
				row[1] = "placings";
				row[2] = "title";
				row[3] = "description";
				row[4] = "note";
				row[5] = "date";
				row[6] = "number_of_hours";
				row[7] = "done";
				row[8] = "expanded";
				writer.writeRecord(row, false);
				// A fresh array separates the data records from the header values.
				row = new String[9];
				cursor = mDbHelper.odeslatVsechnyRadkyRozpisu();
				// Starting at -1 makes the first row always write a label comment, since -1 is not
				// expected as an id. Example: rows with ids 3, 3, 5 give comment 3, two records,
				// comment 5, one record; this relies on the cursor returning each schedule's rows
				// together, otherwise a label is repeated.
				int id = -1;
				while (cursor.moveToNext()) {
					if (id != cursor.getInt(0)) {
						// For an id missing from the schedule list, get returns null and that is
						// what is passed as the comment.
						writer.writeComment(rozpisy.get(cursor.getInt(0)));
						id = cursor.getInt(0);
					}
					dialog.incrementProgressBy(1);
					row[0] = cursor.getString(0);
					row[1] = cursor.getString(1);
					row[2] = cursor.getString(2);
					row[3] = cursor.getString(3);
					row[4] = cursor.getString(4);
					row[5] = cursor.getString(5);
					row[6] = cursor.getString(6);
					row[7] = cursor.getString(7);
					row[8] = cursor.getString(8);
					writer.writeRecord(row, false);
				}
				cursor.close();
			} catch (IOException e) {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			} finally {
				if (writer != null) {
					writer.close();
				}
			}

			mDbHelper.close();
			Intent intent = new Intent();
			intent.putExtra(SUB_MENU_POZICE, csv);
			// Both file paths are returned, the schedule list first.
			intent.putExtra(KEY_CESTA1, cesta1);
			intent.putExtra(KEY_CESTA2, cesta2);
			setResult(RESULT_OK, intent);
			return true;
		}

		private boolean exportRozvrhSQL() {

			String cesta = new StringBuffer(CESTA_SCHOOL).append("/sql/").append(NAZEV_SCHEDULES).append("/").toString();
			String poradi = Utility.dejNovyNazev(cesta, NAZEV_SCHEDULES, "sql");

			mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
			mDbHelper.open();

			dialog.setSecondaryProgress(0);
			dialog.setProgress(0);

			publishProgress(NAZEV_SCHEDULES);
			dialog.setMax(mDbHelper.dejPocetRadkuRozpisu() + mDbHelper.dejPocetRozpisu());

			cesta = new StringBuffer(cesta).append(NAZEV_SCHEDULES).append(poradi).append(".sql").toString();
			FileOutputStream fos = null;
			File file = new File(cesta);
			try {
				// An existing file is not an error here; the stream below overwrites it.
				file.createNewFile();
			} catch (IOException e) {
				CHYBA = getResources().getString(R.string.error_creating_file);
				return false;
			}

			try {
				fos = new FileOutputStream(file);
				// The SQL line comment runs on directly into the localised table caption, followed
				// by a blank line.
				fos.write("-- SQLite - Android".getBytes());
				fos.write(getResources().getString(R.string.table_schedules).getBytes());
				fos.write("\r\n\r\n".getBytes());
				fos.write("CREATE TABLE\r\n".getBytes());
				fos.write("IF NOT EXISTS `schedules` (\r\n".getBytes());
				fos.write("`id` INTEGER NOT NULL,\r\n".getBytes());
				fos.write("`title1` text,\r\n".getBytes());
				fos.write("`title2` text,\r\n".getBytes());
				fos.write("`title3` text,\r\n".getBytes());
				String barva;
				// The colour column type follows export_color: INTEGER for raw values, text for
				// the barvaDoHTML form, matching the values inserted below.
				if (export_color) {
					barva = "`colorbg` INTEGER,\r\n";
				} else {
					barva = "`colorbg` text,\r\n";
				}

				fos.write(barva.getBytes());
				fos.write("`colorfg` INTEGER,\r\n".getBytes());
				fos.write("`position` INTEGER,\r\n".getBytes());
				fos.write("PRIMARY KEY (`id`));\r\n".getBytes());

				fos.write("\r\n\r\n".getBytes());
				fos.write("/* SQL".getBytes());
				fos.write(getResources().getString(R.string.table_schedules).getBytes());
				fos.write("\r\n\r\n".getBytes());
				fos.write("CREATE TABLE\r\n".getBytes());
				fos.write("IF NOT EXISTS `schedules` (\r\n".getBytes());
				fos.write("`id` int(10) NOT NULL,\r\n".getBytes());
				fos.write("`title1` varchar(64),\r\n".getBytes());
				fos.write("`title2` varchar(64),\r\n".getBytes());
				fos.write("`title3` varchar(64),\r\n".getBytes());
				// In the commented MySQL version the colour column is int(10) for raw values, or
				// char(7) for the text form.
				if (export_color) {
					barva = "`colorbg` int(10),\r\n";
				} else {
					barva = "`colorbg` char(7),\r\n";
				}
				fos.write(barva.getBytes());
				fos.write("`colorfg` tinyint(10),\r\n".getBytes());
				fos.write("`position` int(10),\r\n".getBytes());
				fos.write("PRIMARY KEY (`id`));\r\n".getBytes());
				fos.write("*/".getBytes());
				fos.write("\r\n".getBytes());

				Cursor cursor = mDbHelper.odeslatVsechnyRozpisy();
				while (cursor.moveToNext()) {
					if (export_color) {
						barva = cursor.getString(4);
					} else {
						// The text form of the colour is quoted by hand, while the raw integer
						// stays unquoted.
						barva = "'" + Utility.barvaDoHTML(cursor.getInt(4)) + "'";
					}
					dialog.incrementProgressBy(1);
					String vlozit = new StringBuffer("INSERT INTO `schedules` (id, title1, title2, title3, colorbg, colorfg, position) VALUES (")
							.append(cursor.getString(0)).append(", ").append(DatabaseUtils.sqlEscapeString(cursor.getString(1))).append(", ")
							.append(DatabaseUtils.sqlEscapeString(cursor.getString(2))).append(", ").append(DatabaseUtils.sqlEscapeString(cursor.getString(3)))
							.append(", ").append(barva).append(", ").append(cursor.getString(5)).append(", ").append(cursor.getString(6)).append(");")
							.append("\r\n").toString();
					fos.write(vlozit.getBytes());
				}
				cursor.close();

				// The data table section starts right after the last schedule INSERT's line break.
				fos.write("-- SQLite - Android".getBytes());
				fos.write(getResources().getString(R.string.table_data_schedules).getBytes());
				fos.write("\r\n\r\n".getBytes());
				fos.write("CREATE TABLE\r\n".getBytes());
				fos.write("IF NOT EXISTS `data_schedules` (\r\n".getBytes());
				fos.write("`id` INTEGER NOT NULL,\r\n".getBytes());
				fos.write("`placings` INTEGER,\r\n".getBytes());
				fos.write("`title` text,\r\n".getBytes());
				fos.write("`description` text,\r\n".getBytes());
				fos.write("`note` text,\r\n".getBytes());
				fos.write("`date` datetime,\r\n".getBytes());
				fos.write("`number_of_hours` INTEGER,\r\n".getBytes());
				fos.write("`done` INTEGER,\r\n".getBytes());
				fos.write("`expanded` INTEGER,\r\n".getBytes());
				fos.write("PRIMARY KEY (`id`, `placings`));\r\n".getBytes());

				fos.write("\r\n\r\n".getBytes());
				fos.write("/* SQL".getBytes());
				fos.write(getResources().getString(R.string.table_data_schedules).getBytes());
				fos.write("\r\n\r\n".getBytes());
				fos.write("CREATE TABLE\r\n".getBytes());
				fos.write("IF NOT EXISTS `data_schedules` (\r\n".getBytes());
				fos.write("`id` int(10) NOT NULL,\r\n".getBytes());
				fos.write("`placings` int(10),\r\n".getBytes());
				fos.write("`title` varchar(64),\r\n".getBytes());
				fos.write("`description` varchar(256),\r\n".getBytes());
				fos.write("`note` varchar(128),\r\n".getBytes());
				fos.write("`date` datetime,\r\n".getBytes());
				fos.write("`number_of_hours` tinyint(4),\r\n".getBytes());
				fos.write("`done` tinyint(4),\r\n".getBytes());
				fos.write("`expanded` tinyint(1),\r\n".getBytes());
				fos.write("PRIMARY KEY (`id`, `placings`));\r\n".getBytes());
				fos.write("*/".getBytes());
				fos.write("\r\n".getBytes());

				// The message switches to the data part once the schedule INSERTs are written.
				publishProgress(new StringBuffer(NAZEV_SCHEDULES).append(" ").append(getResources().getString(R.string.data)).toString());

				cursor = mDbHelper.odeslatVsechnyRadkyRozpisu();
				while (cursor.moveToNext()) {
					dialog.incrementProgressBy(1);
					// The date column name is backquoted, and the date value is escaped as a
					// string literal.
					String vlozit = new StringBuffer("INSERT INTO `data_schedules` (id, placings, title, description, note, `date`, number_of_hours, done, expanded) VALUES (")
							.append(cursor.getString(0)).append(", ").append(cursor.getString(1)).append(", ").append(DatabaseUtils.sqlEscapeString(cursor.getString(2)))
							.append(", ").append(DatabaseUtils.sqlEscapeString(cursor.getString(3))).append(", ").append(DatabaseUtils.sqlEscapeString(cursor.getString(4)))
							.append(", ").append(DatabaseUtils.sqlEscapeString(cursor.getString(5))).append(", ").append(cursor.getString(6)).append(", ")
							.append(cursor.getString(7)).append(", ").append(cursor.getString(8)).append(");").append("\r\n").toString();
					fos.write(vlozit.getBytes());
				}
				cursor.close();
			} catch (IOException e) {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			} finally {
				// The stream is flushed and closed whatever happened; a failure at that point
				// returns false with the unknown-error text.
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						CHYBA = getResources().getString(R.string.unknown_error);
						return false;
					}
				}
			}
			mDbHelper.close();

			Intent intent = new Intent();
			intent.putExtra(SUB_MENU_POZICE, sql);
			intent.putExtra(KEY_CESTA1, cesta);
			intent.putExtra(KEY_CESTA2, "");
			setResult(RESULT_OK, intent);
			return true;
		}
	}

	/**
	 * The static nested adapter reaches the activity only through the static DATA, DATA2 and
	 * POCET_DAT fields. It decodes the icons once in its constructor and reuses row views through
	 * a ViewHolder stored in each view's tag; item and id are both the position.
	 */
	public static class EfficientAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Bitmap[] Ikony;

		public EfficientAdapter(Context context) {

			Ikony = new Bitmap[POCET_DAT];
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Setting inDensity makes decodeResource treat each image as having
			// GlobalniData.DENSITY, instead of the density of the resource folder it comes from.
			options.inDensity = GlobalniData.DENSITY;

			mInflater = LayoutInflater.from(context);
			int j = 0;
			// The icons are filled in the same order as the DATA rows: undo, Excel, CSV, SQL,
			// HTML, and the Android icon for the database copy.
			Ikony[j] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_undo, options);
			Ikony[++j] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_xls, options);
			Ikony[++j] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_csv, options);
			Ikony[++j] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_sql, options);
			Ikony[++j] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_html, options);
			Ikony[++j] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_android, options);
		}

		public int getCount() {

			return POCET_DAT;
		}

		public Object getItem(int position) {

			return position;
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				// The row layout is inflated without a parent, and only once per recycled view.
				convertView = mInflater.inflate(R.layout.r_sub_menu_import, null);

				holder = new ViewHolder();
				holder.text = ((TextView) convertView.findViewById(R.id.text));
				holder.text2 = ((TextView) convertView.findViewById(R.id.text2));
				holder.icon = ((ImageView) convertView.findViewById(R.id.icon));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The size and typeface are reapplied on every bind, and match the measurement made in
			// onCreate for the window width.
			holder.text.setTextSize(20);
			holder.text2.setTextSize(12);
			holder.text.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
			holder.text2.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));

			holder.text.setText(DATA[position]);
			holder.text2.setText(DATA2[position]);
			holder.icon.setImageBitmap(Ikony[position]);

			return convertView;
		}

		static class ViewHolder {

			TextView text, text2;
			ImageView icon;
		}
	}

	/**
	 * Posts a notification with the info icon, whose ticker and title use singular wording when
	 * jeden is true and plural wording otherwise, with cesta as its text. Tapping it opens
	 * NotifyMessage. Because it always uses NOTIFY_ULOZ, a new notification replaces the previous
	 * one.
	 */
	private void notifyMe(final String cesta, final Boolean jeden) {

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mgr = (NotificationManager) getSystemService(ns);
		Notification note;
		if (jeden) {
			note = new Notification(R.drawable.i24_info, getResources().getString(R.string.file_was_saved), System.currentTimeMillis());
		} else {
			note = new Notification(R.drawable.i24_info, getResources().getString(R.string.files_have_been_saved), System.currentTimeMillis());
		}
		// The pending intent uses request code 0 and no flags.
		PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(this, NotifyMessage.class), 0);
		if (jeden) {
			note.setLatestEventInfo(this, getResources().getString(R.string.file_is_saved_in), cesta, intent);
		} else {
			note.setLatestEventInfo(this, getResources().getString(R.string.files_are_saved_in), cesta, intent);
		}
		mgr.notify(NOTIFY_ULOZ, note);
	}

	/**
	 * The single notification id shared by notifyMe and removenotifyMe.
	 */
	private final static int NOTIFY_ULOZ = 100;

	/**
	 * Runs on the timer's thread 60 seconds after an export finishes, and cancels whatever
	 * notification currently holds NOTIFY_ULOZ.
	 */
	private void removenotifyMe() {

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mgr = (NotificationManager) getSystemService(ns);
		mgr.cancel(NOTIFY_ULOZ);

	}

}
