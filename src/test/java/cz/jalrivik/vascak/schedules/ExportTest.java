/*
 * Robolectric tests that start the main Schedules activity, add a second schedule with two rows,
 * open the More menu and from it the export screen. They then drive each format through its list
 * row and the current/all dialog. Setup runs the export task on the calling thread, and each test
 * drains the main looper so the progress dialog, the result and the notification are settled
 * before asserting. Files land under GlobalniData.CESTA_SCHOOL, in a folder per format and then
 * one named NAZEV_SCHEDULES, which is wiped before each test so numbering starts at 1. A teardown
 * cancels the export screen's timer.
 */
package cz.jalrivik.vascak.schedules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;

import com.csvreader.CsvReader;

import cz.jalrivik.vascak.schedules.s_menu.S_SubMenu;
import cz.jalrivik.vascak.schedules.s_menu.S_SubMenuExport;
import cz.jalrivik.vascak.schedules.utility.NotifyMessage;
import cz.jalrivik.vascak.schedules.utility.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import jxl.Sheet;
import jxl.Workbook;

/** Export: Schedules → More → Export, each format, the notification and the result in the More menu. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

	/**
	 * Titles of the example schedule's three rows, each followed by ';', in the same form that
	 * sloupec and the SQL test build.
	 */
	private static final String RADKY1 = "Motion;Forces;Energy;";
	private Schedules hlavni;
	private S_SubMenu menu;
	private Intent menuPozadavek, exportPozadavek;
	private S_SubMenuExport export;
	private String nazev; // NAZEV_SCHEDULES

	@Before
	public void spustit() throws Exception {
		Zarizeni.pripravit();
		// Mounted storage lets the export pass jeKartaPouzitelna, which returns 0.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the export task runs in place; its progress and result wait on the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The tests start with no exported files, so every first export is numbered 1.
		Zarizeni.smazat(new File(GlobalniData.CESTA_SCHOOL));
		hlavni = Zarizeni.spustit().get();
		nazev = GlobalniData.NAZEV_SCHEDULES;
		S_SchedulesDbAdapter db = new S_SchedulesDbAdapter(RuntimeEnvironment.getApplication()).open();
		// This second schedule has id 2. Its first row has an apostrophe in the title, to check
		// quoting, and its second row has an empty date.
		db.vytvoritRozpis(2, "Chemistry", "8B", "Second", Color.BLUE, 0);
		db.vytvoritRadek(2, 1, "Acids' test", "pH", "", "2026-10-01 10:00:00", 3, 0);
		db.vytvoritRadek(2, 2, "Bases", "", "lab", "", 0, 1);
		db.close();

		// The menu item starts S_SubMenu for a result, and the test builds that activity from the
		// recorded intent.
		shadowOf(hlavni).clickMenuItem(Menu.FIRST + 3);
		menuPozadavek = shadowOf(hlavni).getNextStartedActivityForResult().intent;
		menu = Robolectric.buildActivity(S_SubMenu.class, menuPozadavek).setup().get();
		// Position 5 of the More list starts the export screen, as the next assert checks.
		menu.getListView().performItemClick(null, 5, 5);
		exportPozadavek = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(S_SubMenuExport.class.getName(), exportPozadavek.getComponent().getClassName());
		export = Robolectric.buildActivity(S_SubMenuExport.class, exportPozadavek).setup().get();
	}

	@After
	public void zastavitCasovac() throws Exception {
		// the export screen's 60 s timer would remove a notification of a later test
		Field casovac = S_SubMenuExport.class.getDeclaredField("timer");
		casovac.setAccessible(true);
		((Timer) casovac.get(export)).cancel();
	}

	/** Row of the export menu, then the current (BUTTON_POSITIVE) / all (BUTTON_NEGATIVE) question if any; returns KEY_CESTA1. */
	private String exportovat(int radek, int tlacitko) {
		// A row starts an export; with tlacitko 0 no current/all question is clicked, as for sql
		// and db.
		export.getListView().performItemClick(null, radek, radek);
		if (tlacitko != 0)
			ShadowAlertDialog.getLatestAlertDialog().getButton(tlacitko).performClick();
		// Idling runs the posted progress and result callbacks of the export task.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, shadowOf(export).getResultCode());
		assertFalse(shadowOf(export).getDialogById(1).isShowing()); // the progress dialog was shown and closed
		// KEY_CESTA1 holds the path of the first file written.
		return shadowOf(export).getResultIntent().getStringExtra(S_SubMenu.KEY_CESTA1);
	}

	private File soubor(String format, String jmeno) {
		// With an empty jmeno, File drops the trailing slash, so the result is the export folder
		// itself.
		return new File(GlobalniData.CESTA_SCHOOL + "/" + format + "/" + nazev + "/" + jmeno);
	}

	private static String sloupec(Sheet list, int sloupec) {
		StringBuilder s = new StringBuilder();
		// Row 0 is skipped as the header, and each cell is followed by ';'.
		for (int r = 1; r < list.getRows(); r++) s.append(list.getCell(sloupec, r).getContents()).append(";");
		return s.toString();
	}

	@Test
	public void xls() throws Exception {
		// Exporting the current schedule names the file after its titles plus the free number 1;
		// the repeat two lines below gets 2.
		String cesta = exportovat(1, AlertDialog.BUTTON_POSITIVE);
		assertEquals(soubor("xls", "Physics 7A Example schedule1.xls").getPath(), cesta);
		Sheet list = Workbook.getWorkbook(new File(cesta)).getSheet(0);
		assertEquals(RADKY1, sloupec(list, 2));
		assertEquals("2026-09-07 08:00:00", list.getCell(5, 1).getContents());
		assertEquals("2", list.getCell(6, 1).getContents());
		assertEquals(soubor("xls", "Physics 7A Example schedule2.xls").getPath(), exportovat(1, AlertDialog.BUTTON_POSITIVE));

		// Exporting all schedules writes an index file, nazev1.xls, plus one file per schedule,
		// named nazev1_ with the titles and the id.
		cesta = exportovat(1, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(soubor("xls", nazev + "1.xls").getPath(), cesta);
		list = Workbook.getWorkbook(new File(cesta)).getSheet(0);
		assertEquals("Example schedule;Second;", sloupec(list, 3));
		// Colors are written as #RRGGBB, so Color.BLUE becomes "#0000FF".
		assertEquals("#008080;#0000FF;", sloupec(list, 4));
		list = Workbook.getWorkbook(soubor("xls", nazev + "1_Chemistry 8B Second2.xls")).getSheet(0);
		assertEquals("Acids' test;Bases;", sloupec(list, 2));
		assertEquals("3;0;", sloupec(list, 6));
		assertEquals(RADKY1, sloupec(Workbook.getWorkbook(soubor("xls", nazev + "1_Physics 7A Example schedule1.xls")).getSheet(0), 2));
	}

	private static List<String[]> csv(File f) throws Exception {
		// Records are separated by ';' and read as UTF-8, and comment lines are skipped.
		CsvReader r = new CsvReader(f.getPath(), ';', Charset.forName("UTF-8"));
		r.setUseComments(true);
		List<String[]> radky = new ArrayList<String[]>();
		while (r.readRecord()) radky.add(r.getValues());
		r.close();
		return radky;
	}

	@Test
	public void csv() throws Exception {
		String cesta = exportovat(2, AlertDialog.BUTTON_POSITIVE);
		assertEquals(soubor("csv", "Physics 7A Example schedule1.csv").getPath(), cesta);
		List<String[]> radky = csv(new File(cesta));
		// The header and three rows remain, which is why index 2 is Forces with placing 2.
		assertEquals(4, radky.size());
		assertArrayEquals(new String[] {"1", "2", "Forces", "Newton's laws of motion", "", "2026-09-14 08:00:00", "2", "0", "0"}, radky.get(2));

		cesta = exportovat(2, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(soubor("csv", nazev + "1.csv").getPath(), cesta);
		radky = csv(new File(cesta));
		assertArrayEquals(new String[] {"2", "Chemistry", "8B", "Second", "#0000FF", "0", "0"}, radky.get(2));
		String cesta2 = shadowOf(export).getResultIntent().getStringExtra(S_SubMenu.KEY_CESTA2);
		// Exporting all to csv also writes the rows to a second file, named with R.string.data and
		// returned under KEY_CESTA2.
		assertEquals(soubor("csv", nazev + "_" + hlavni.getString(R.string.data) + "1.csv").getPath(), cesta2);
		radky = csv(new File(cesta2));
		// The header plus five rows: three of the example schedule, then two of schedule 2, so
		// index 4 is "Acids' test".
		assertEquals(6, radky.size());
		assertArrayEquals(new String[] {"id", "placings", "title", "description", "note", "date", "number_of_hours", "done", "expanded"}, radky.get(0));
		assertArrayEquals(new String[] {"2", "1", "Acids' test", "pH", "", "2026-10-01 10:00:00", "3", "0", "0"}, radky.get(4));
		assertEquals(soubor("csv", nazev + "2.csv").getPath(), exportovat(2, AlertDialog.BUTTON_NEGATIVE));

		// the file is named in ASCII, and a '/' in a title makes no folder
		S_SchedulesDbAdapter db = new S_SchedulesDbAdapter(hlavni).open();
		db.vytvoritRozpis(3, "Čeština", "7/A", "Třetí", Color.BLUE, 0);
		db.close();
		GlobalniData.VYBRANY_ROZPIS = 3;
		// VYBRANY_ROZPIS makes schedule 3 current, and its titles "Čeština 7/A Třetí" become the
		// ASCII name below.
		assertEquals(soubor("csv", "Cestina 7A Treti1.csv").getPath(), exportovat(2, AlertDialog.BUTTON_POSITIVE));
	}

	@Test
	public void sql() throws Exception {
		String cesta = exportovat(3, 0);
		assertEquals(soubor("sql", nazev + "1.sql").getPath(), cesta);
		// The app's table definitions are copied into an in-memory database, so the exported
		// INSERTs can be replayed against the same schema.
		SQLiteDatabase aplikace = SQLiteDatabase.openDatabase(hlavni.getDatabasePath("schedules").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		SQLiteDatabase prazdna = SQLiteDatabase.create(null);
		Cursor c = aplikace.rawQuery("SELECT sql FROM sqlite_master WHERE type = 'table' AND name <> 'android_metadata'", null);
		while (c.moveToNext()) prazdna.execSQL(c.getString(0));
		c.close();
		aplikace.close();
		// Only lines starting with INSERT are run, so each statement must fit on one line.
		for (String radek : Files.readAllLines(new File(cesta).toPath()))
			if (radek.startsWith("INSERT")) prazdna.execSQL(radek);
		c = prazdna.rawQuery("SELECT title FROM data_schedules ORDER BY id, placings", null);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) s.append(c.getString(0)).append(";");
		c.close();
		// The apostrophe survives the round trip, so the export must quote it correctly.
		assertEquals(RADKY1 + "Acids' test;Bases;", s.toString());
		c = prazdna.rawQuery("SELECT colorbg, title3 FROM schedules WHERE id = 2", null);
		c.moveToFirst();
		assertEquals("#0000FF Second", c.getString(0) + " " + c.getString(1));
		c.close();
		assertEquals(soubor("sql", nazev + "2.sql").getPath(), exportovat(3, 0));
	}

	private String text(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void html() throws Exception {
		String cesta = exportovat(4, AlertDialog.BUTTON_POSITIVE);
		assertEquals(soubor("html", "Physics 7A Example schedule1.html").getPath(), cesta);
		String stranka = text(new File(cesta));
		// The page title is wrapped in CRLF line breaks.
		assertTrue(stranka.contains("<title>\r\nPhysics 7A Example schedule\r\n</title>"));
		assertTrue(stranka.contains("<h3>Motion</h3>") && stranka.contains("<h3>Forces</h3>") && stranka.contains("<h3>Energy</h3>"));
		assertTrue(stranka.contains("2&nbsp;Hours"));
		// The stylesheet is written beside the pages, in the html folder.
		assertTrue(text(soubor("html", "schedules.css")).contains("font-size: 100%;"));

		cesta = exportovat(4, AlertDialog.BUTTON_NEGATIVE);
		String prvni = text(soubor("html", nazev + "1_1.html")), druha = text(soubor("html", nazev + "1_2.html"));
		// Either page may come back as KEY_CESTA1, so both paths are accepted.
		assertTrue(cesta.equals(soubor("html", nazev + "1_1.html").getPath()) || cesta.equals(soubor("html", nazev + "1_2.html").getPath()));
		assertTrue(prvni.contains("<a href=\"" + nazev + "1_2.html\">Chemistry 8B Second</a>"));
		assertTrue(druha.contains("<a href=\"" + nazev + "1_1.html\">Physics 7A Example schedule</a>"));
		assertTrue(druha.contains("<h3>Acids' test</h3>") && druha.contains("<h3>Bases</h3>"));
		exportovat(4, AlertDialog.BUTTON_NEGATIVE);
		// The second export of all schedules is numbered 2.
		assertTrue(soubor("html", nazev + "2_2.html").exists());
	}

	/** A schedule without rows is exported with the others. */
	@Test
	public void rozpisBezRadku() throws Exception {
		S_SchedulesDbAdapter db = new S_SchedulesDbAdapter(hlavni).open();
		db.vytvoritRozpis(3, "Music", "8C", "Empty", Color.RED, 1);
		db.close();
		exportovat(1, AlertDialog.BUTTON_NEGATIVE);
		// A schedule without rows still gets a sheet holding only the header row.
		assertEquals(1, Workbook.getWorkbook(soubor("xls", nazev + "1_Music 8C Empty3.xls")).getSheet(0).getRows());
		exportovat(4, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(text(soubor("html", nazev + "1_3.html")).contains("<h2>Empty</h2>"));
	}

	/** A file that can't be written is reported, with no notification, also from the export's own thread. */
	@Test
	public void chybaZapisuSeHlasi() throws Exception {
		// Here the task runs on a new thread that is joined, so its error toasts come from off the
		// main thread.
		ShadowPausedAsyncTask.overrideExecutor(prace -> {
			Thread vlakno = new Thread(prace);
			vlakno.start();
			try {
				vlakno.join();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		NotificationManager nm = (NotificationManager) hlavni.getSystemService(Context.NOTIFICATION_SERVICE);
		for (String format : new String[] {"csv", "html"}) {
			soubor(format, "").getParentFile().mkdirs();
			// A plain file at the export folder's path stops the folder from being created, so
			// every write fails.
			soubor(format, "").createNewFile(); // a file where the folder of the exports should be
		}
		export.getListView().performItemClick(null, 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(hlavni.getString(R.string.error_writing_to_file), ShadowToast.getTextOfLatestToast());
		export.getListView().performItemClick(null, 4, 4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(hlavni.getString(R.string.error_creating_file), ShadowToast.getTextOfLatestToast());
		// The csv failure adds the fourth toast.
		assertEquals(4, ShadowToast.shownToastCount()); // the stylesheet gives two, the page one
		assertFalse(shadowOf(export).getDialogById(1).isShowing());
		// A failed export leaves RESULT_CANCELED, and no notification is posted.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(export).getResultCode());
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void db() throws Exception {
		String cesta = exportovat(5, 0);
		assertEquals(soubor("db", nazev + "1.db").getPath(), cesta);
		// The db export is a byte-for-byte copy of the app's database file.
		assertArrayEquals(Files.readAllBytes(hlavni.getDatabasePath("schedules").toPath()), Files.readAllBytes(new File(cesta).toPath()));
		assertEquals(soubor("db", nazev + "2.db").getPath(), exportovat(5, 0));
	}

	@Test
	public void kartaJenProCteniNeboNepouzitelna() {
		// Read-only storage stops the export with a toast before any dialog; removed storage shows
		// unknown_error.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		export.getListView().performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(hlavni.getString(R.string.memory_is_read_only), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		export.getListView().performItemClick(null, 5, 5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(hlavni.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Neither attempt creates the export root folder.
		assertFalse(new File(GlobalniData.CESTA_SCHOOL).exists());
	}

	@Test
	public void oznameniANotifyMessage() {
		exportovat(5, 0);
		NotificationManager nm = (NotificationManager) hlavni.getSystemService(Context.NOTIFICATION_SERVICE);
		// 100 is the id that NotifyMessage cancels.
		Notification n = shadowOf(nm).getNotification(100);
		assertEquals(hlavni.getString(R.string.files_have_been_saved), n.tickerText);
		// The notification's tap intent opens NotifyMessage, which clears the notification and
		// finishes.
		Intent klepnuti = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NotifyMessage.class.getName(), klepnuti.getComponent().getClassName());
		NotifyMessage zprava = Robolectric.buildActivity(NotifyMessage.class, klepnuti).setup().get();
		assertTrue(zprava.isFinishing());
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void zobrazitASdiletVysledek() {
		// With export_result on, the menu reacts to the result by starting a share chooser and a
		// view intent.
		PreferenceManager.getDefaultSharedPreferences(hlavni).edit().putBoolean("export_result", true).commit();
		String cesta = exportovat(1, AlertDialog.BUTTON_POSITIVE);
		export.onBackPressed();
		assertTrue(export.isFinishing());
		// The export's result is passed to the menu by hand through receiveResult.
		shadowOf(menu).receiveResult(exportPozadavek, shadowOf(export).getResultCode(), shadowOf(export).getResultIntent());

		Intent vyber = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent zobrazit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, vyber.getAction());
		assertEquals(Intent.ACTION_VIEW, zobrazit.getAction());
		assertEquals(Uri.fromFile(new File(cesta)), zobrazit.getData());
		assertEquals("application/vnd.ms-excel", zobrazit.getType());
		Intent sdilet = vyber.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sdilet.getAction());
		assertEquals(Uri.parse("file://" + cesta), sdilet.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void pravidlaNazvuABarvy() throws Exception {
		File slozka = soubor("xls", "");
		slozka.mkdirs();
		for (String s : new String[] {"a1.xls", "a2_7.xls", "a3.csv", "a4_x.csv", "a31.xls", "b3.xls"})
			new File(slozka, s).createNewFile();
		// a1.xls and a2_7.xls take 1 and 2, a31.xls does not take 3, and the csv files are
		// ignored, so the result is "3".
		assertEquals("3", Utility.dejNovyNazev(slozka.getPath(), "a", "xls"));
		// b3.xls has the wrong extension for csv, so 1 is free.
		assertEquals("1", Utility.dejNovyNazev(slozka.getPath(), "b", "csv"));
		assertEquals("1", Utility.dejNovyNazev(slozka.getPath() + "/chybi", "a", "xls"));
		assertEquals("#008080", Utility.barvaDoHTML(0xFF008080));
		assertEquals("#FFFFFF", Utility.barvaDoHTML(Color.WHITE));
		assertEquals("#000000", Utility.barvaDoHTML(Color.BLACK));
		// A color without alpha still gives six digits.
		assertEquals("#0000FF", Utility.barvaDoHTML(0x0000FF));
	}
}
