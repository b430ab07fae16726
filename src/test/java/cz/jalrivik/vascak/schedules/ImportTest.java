/*
 * Robolectric tests that drive the import as a user would: Schedules opens More, More opens the
 * import screen, a type row opens the file manager, and the picked path comes back to the import
 * screen, whose confirmation dialogs are each answered yes. Each test first writes its file into
 * that type's folder, then checks the database, the backup, the main list, or the log that a
 * failed check opens. The fields keep every screen with the intent that started it, because
 * results must be passed back in the order the screens opened.
 */
package cz.jalrivik.vascak.schedules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cz.jalrivik.vascak.schedules.Zarizeni.klik;
import static cz.jalrivik.vascak.schedules.Zarizeni.otevrit;
import static cz.jalrivik.vascak.schedules.Zarizeni.vratit;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import cz.jalrivik.vascak.schedules.s_menu.R_Manager;
import cz.jalrivik.vascak.schedules.s_menu.S_SubMenu;
import cz.jalrivik.vascak.schedules.s_menu.S_SubMenuImport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Timer;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/** Import: Schedules → More → Import → file manager → the chosen file imported, the main screen reloaded. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

	/**
	 * The main screen; db is a separate adapter on the same database, used to seed it and to read
	 * what the import did.
	 */
	private Schedules hlavni;
	private S_SchedulesDbAdapter db;
	private S_SubMenu menu;
	/**
	 * Intents that started the More menu and the import screen, kept so dokoncit can return each
	 * result under its own request.
	 */
	private Intent menuPozadavek;
	private S_SubMenuImport importer;
	private Intent importPozadavek;

	@Before
	public void spustit() throws Exception {
		// background work of the import runs at once, its results on the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// These last-used paths are static and would carry over between tests, so they are cleared
		// before any screen starts.
		GlobalniData.CESTA_POSLEDNI_xls = GlobalniData.CESTA_POSLEDNI_csv = "";
		GlobalniData.CESTA_POSLEDNI_sql = GlobalniData.CESTA_POSLEDNI_db = "";
		Zarizeni.pripravit();
		hlavni = Zarizeni.spustit().get();
		// Opened after the main screen, whose first run seeds the example schedule, id 1 with
		// three rows, which several tests count.
		db = new S_SchedulesDbAdapter(RuntimeEnvironment.getApplication()).open();
	}

	@After
	public void zastavitCasovac() throws Exception {
		// the import screen's 60 s timer would remove a notification of a later test
		if (importer == null) return;
		// The timer is private, so it is read by reflection under the name timer; renaming that
		// field breaks this teardown.
		Field casovac = S_SubMenuImport.class.getDeclaredField("timer");
		casovac.setAccessible(true);
		((Timer) casovac.get(importer)).cancel();
	}

	private static void ano() {
		// Answers yes to the dialog shown last; the idle then runs what the click posted,
		// including any next dialog, so calls chain one per question.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A file in the folder the file manager starts in for that type. */
	private static File soubor(String typ, String nazev) {
		File slozka = new File(GlobalniData.CESTA_SCHOOL + "/" + typ + "/" + GlobalniData.NAZEV_SCHEDULES);
		slozka.mkdirs();
		return new File(slozka, nazev);
	}

	/** More → Import. */
	private void otevritImport() {
		shadowOf(hlavni).clickMenuItem(Menu.FIRST + 3);
		Intent[] p = new Intent[1];
		menu = otevrit(hlavni, S_SubMenu.class, p);
		menuPozadavek = p[0];
		klik(menu, 4);
		// otevrit fills p[0] with the intent that started the screen, so one array is reused and
		// its value copied out after each call.
		importer = otevrit(menu, S_SubMenuImport.class, p);
		importPozadavek = p[0];
	}

	/** More → Import → row of the type → the file manager → the file picked by its name. */
	private void vybrat(int radek, String nazev) {
		otevritImport();
		Intent[] p = new Intent[1];
		klik(importer, radek);
		R_Manager manager = otevrit(importer, R_Manager.class, p);
		ListAdapter a = manager.getListAdapter();
		int pozice = 0;
		// Scans the file manager's rows by their R.id.text label until the name matches; the loop
		// has no bound of its own, so the file must be in the listed folder.
		while (!((TextView) a.getView(pozice, null, manager.getListView()).findViewById(R.id.text)).getText().toString().equals(nazev))
			pozice++;
		klik(manager, pozice);
		// The returned path must be the file in the folder named by the typ extra, so the type row
		// and the folder soubor wrote to agree.
		assertEquals(soubor(p[0].getStringExtra("typ"), nazev).getPath(), shadowOf(manager).getResultIntent().getStringExtra(R_Manager.KEY_FILE));
		// Delivering the manager's result to the import screen brings up the first confirmation
		// dialog, which each test then answers with ano.
		vratit(manager, importer, p[0]);
	}

	/** The import screen closed: its result goes to the More menu and on to Schedules. */
	private void dokoncit() {
		assertTrue(importer.isFinishing());
		// Returned in reverse order of opening: the import screen to More, then More to Schedules,
		// which reloads its list.
		vratit(importer, menu, importPozadavek);
		vratit(menu, hlavni, menuPozadavek);
	}

	/** What the main list shows: "placing title" per row. */
	private String seznam() {
		ListAdapter a = hlavni.getListAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, hlavni.getListView());
			// Views 2 and 3 are read by id, so a row placed 1 and titled Waves gives 1.Waves;.
			s.append(((TextView) v.findViewById(2)).getText()).append(((TextView) v.findViewById(3)).getText()).append(";");
		}
		return s.toString();
	}

	/** The backup file that the option "backup" makes before an import. */
	private static File zalohaDB() {
		return new File(GlobalniData.CESTA_SCHOOL, GlobalniData.NAZEV_SCHEDULES + "_Backup.db");
	}

	/** "schedules rows" in the backup that the import made. */
	private static String zaloha() {
		// Opened read-only and closed at once, so the backup is neither changed nor held open; "1
		// 3" means one schedule and three rows.
		SQLiteDatabase z = SQLiteDatabase.openDatabase(zalohaDB().getPath(), null, SQLiteDatabase.OPEN_READONLY);
		String s = DatabaseUtils.queryNumEntries(z, "schedules") + " " + DatabaseUtils.queryNumEntries(z, "data_schedules");
		z.close();
		return s;
	}

	private String titulek() {
		return ((TextView) hlavni.findViewById(R.id.titulek)).getText().toString();
	}

	private static void zapsat(File soubor, String text) throws Exception {
		Files.write(soubor.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static void xls(File soubor, String[][] radky) throws Exception {
		WritableWorkbook workbook = Workbook.createWorkbook(soubor);
		WritableSheet list = workbook.createSheet("List", 0);
		for (int r = 0; r < radky.length; r++)
			for (int s = 0; s < radky[r].length; s++)
				list.addCell(new Label(s, r, radky[r][s]));
		workbook.write();
		workbook.close();
	}

	/**
	 * Header of a schedule's row file, nine columns per row. Where a test leaves it out, the first
	 * line is read as data and the log calls it row 1.
	 */
	private static final String[] HLAVICKA_DAT = {"id", "placings", "title", "description", "note", "date", "numbers_of_hours", "done", "expanded"};

	@Test
	public void xlsJedenDoVybranehoRozpisuSeZalohou() throws Exception {
		File zaloha = zalohaDB();
		zaloha.delete();
		xls(soubor("xls", "Physics1.xls"), new String[][] {HLAVICKA_DAT,
				{"9", "1", "Waves", " ", " ", "2024-01-02 10:30:00", "2", "0", "0"},
				{"9", "2", "Light", "rays", " ", "2024-01-03 08:00:00", "1", "1", "0"}});
		// Row 1 of the import screen is the xls type; rows 2, 3 and 4 pick csv, sql and db in the
		// tests below.
		vybrat(1, "Physics1.xls");
		ano(); // only the selected schedule?
		ano(); // its rows are replaced
		dokoncit();
		// The rows replace the shown schedule's rows although the file says id 9, and no schedule
		// 9 is added: the count stays 1.
		assertEquals("1.Waves;2.Light;", seznam());
		assertEquals(1, db.dejPocetRozpisu());
		// Backup defaults to on; csvJedenBezZalohy turns it off and expects no file.
		assertTrue(zaloha.exists());
	}

	@Test
	public void xlsVsechnyPoVarovanich() throws Exception {
		xls(soubor("xls", "Schedules1.xls"), new String[][] {{"id", "title1", "title2", "title3", "colorbg", "colorfg", "position"},
				{"5", "Chemistry", "8B", "Second", "#0000FF", "0", "2"}, {"6", "Biology", "8B", "Third", "-16711936", "1", "0"}});
		xls(soubor("xls", "Schedules1_Chemistry.xls"), new String[][] {HLAVICKA_DAT,
				{"5", "1", "Acids", " ", " ", " ", "0", "0", "0"}, {"6", "1", "Cells", " ", " ", "", "0", "1", "0"}});
		// Picking a file named after Schedules1 leads to the import of all schedules: the warnings
		// differ, and both schedules of Schedules1.xls are created.
		vybrat(1, "Schedules1_Chemistry.xls");
		ano(); // all schedules will be removed?
		ano(); // delete all schedules?
		ano(); // last warning
		dokoncit();
		assertEquals("1 3", zaloha()); // the example schedule, from before the warning cleared it
		assertEquals(2, db.dejPocetRozpisu());
		// The #0000FF background is stored as the int Color.BLUE.
		assertEquals(Color.BLUE, db.odeslatBarvuRozpisuBG(5));
		assertEquals("Second", titulek());
		assertEquals("1.Acids;", seznam());
		// Rows go by their id column, Acids to 5 and Cells to 6, so each schedule gets one.
		assertEquals(1, db.dejPocetRadkuRozpisu(6));
	}

	@Test
	public void csvJedenBezZalohy() throws Exception {
		// commit, not apply, so the setting is written before the import reads it.
		PreferenceManager.getDefaultSharedPreferences(hlavni).edit().putBoolean("backup", false).commit();
		File zaloha = zalohaDB();
		zaloha.delete();
		zapsat(soubor("csv", "Physics1.csv"), "id;placings;title;description;note;date;number_of_hours;done;expanded\r\n"
				+ "1;1;Waves;;;2024-01-02 10:30:00;2;0;0\r\n1;2;\"Light; rays\";;;;1;1;0\r\n");
		vybrat(2, "Physics1.csv");
		ano(); // its rows are replaced
		dokoncit();
		assertEquals("1.Waves;2.Light; rays;", seznam());
		assertFalse(zaloha.exists());
	}

	@Test
	public void csvVsechnyPoVarovanich() throws Exception {
		zapsat(soubor("csv", "Schedules1.csv"), "id;title1;title2;title3;colorbg;colorfg;position\r\n"
				+ "5;Chemistry;8B;Second;#0000FF;0;0\r\n6;Biology;8B;Third;-16711936;1;0\r\n");
		// The header's thirteen names do not match the nine-field rows below, yet the import
		// succeeds; lines starting with # separate schedules and add no rows.
		zapsat(soubor("csv", "Schedules_Data1.csv"), "id;even_odd;day;time_from;time_to;name;category;bunch;subject;room;teacher;colorbg;colorfg\r\n"
				+ "#Second Chemistry 8B\r\n5;1;Acids;;;;0;0;0\r\n5;2;Bases;;;2024-01-02 10:30:00;1;1;0\r\n#Third Biology 8B\r\n6;1;Cells;;;;0;0;0\r\n");
		vybrat(2, "Schedules1.csv");
		ano(); // all schedules will be removed?
		ano(); // delete all schedules?
		ano(); // last warning
		dokoncit();
		assertEquals(2, db.dejPocetRozpisu());
		assertEquals("Second", titulek());
		assertEquals("1.Acids;2.Bases;", seznam());
		NotificationManager oznameni = (NotificationManager) hlavni.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(hlavni.getString(R.string.files_have_been_imported), shadowOf(oznameni).getNotification(100).tickerText);
	}

	/** The log that a failed check opens. */
	private String otevrenyLog() throws Exception {
		// A failed check leaves the import screen open and starts a viewer on the log, whose path
		// comes from the intent's data.
		assertFalse(importer.isFinishing());
		Intent log = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, log.getAction());
		return new String(Files.readAllBytes(new File(log.getData().getPath()).toPath()), StandardCharsets.UTF_8);
	}

	/** The log lists the bad row alone, and nothing is imported. */
	@Test
	public void csvJedenSChybouVLogu() throws Exception {
		// No header here: the first line is row 1, and its done value 5 fails the 0-or-1 check.
		zapsat(soubor("csv", "Physics2.csv"), "1;1;Waves;;;;2;5;0\r\n1;2;Light;;;;1;1;0\r\n");
		vybrat(2, "Physics2.csv");
		ano(); // its rows are replaced
		String text = otevrenyLog();
		assertTrue(text.contains("1. " + importer.getString(R.string.row) + " " + importer.getString(R.string.done_must_be_0_or_1)));
		assertTrue(text.contains("1;1;Waves;;;;2;5;0"));
		// The valid second row is not logged, and with any error nothing is written: schedule 1
		// keeps its three example rows.
		assertFalse(text.contains("Light"));
		assertEquals(3, db.dejPocetRadkuRozpisu(1));
	}

	/** A folder that went away before the import is an error, and the schedule keeps its rows. */
	@Test
	public void csvJedenBezSlozky() throws Exception {
		zapsat(soubor("csv", "Physics3.csv"), "1;1;Waves;;;;2;0;0\r\n");
		vybrat(2, "Physics3.csv");
		// The folder is removed after picking and before confirming, so the failure comes at
		// import time and the toast is the only report.
		Zarizeni.smazat(new File(GlobalniData.CESTA_SCHOOL));
		ano(); // its rows are replaced
		assertEquals(importer.getString(R.string.error_writing_to_file), ShadowToast.getTextOfLatestToast());
		assertEquals(3, db.dejPocetRadkuRozpisu(1));
	}

	/** The check of all schedules logs the errors of the main file and of the data file, and deletes nothing. */
	@Test
	public void csvVsechnyChybyVLogu() throws Exception {
		// First pass: a colour name in the schedules file; second pass: a non-numeric id in the
		// data file, each through a new import screen.
		zapsat(soubor("csv", "Schedules4.csv"), "5;Chemistry;8B;Second;blue;0;0\r\n");
		zapsat(soubor("csv", "Schedules_Data4.csv"), "5;1;Acids;;;;0;0;0\r\n");
		vybrat(2, "Schedules4.csv");
		ano(); // all schedules will be removed?
		assertTrue(otevrenyLog().contains(importer.getString(R.string.malformed_background_color)));

		zapsat(soubor("csv", "Schedules5.csv"), "5;Chemistry;8B;Second;#0000FF;0;0\r\n");
		zapsat(soubor("csv", "Schedules_Data5.csv"), "x;1;Acids;;;;0;0;0\r\n");
		vybrat(2, "Schedules5.csv");
		ano();
		assertTrue(otevrenyLog().contains("1. " + importer.getString(R.string.row) + " " + importer.getString(R.string.id_must_be_a_number)));
		assertEquals(1, db.dejPocetRozpisu());
	}

	/** A bad id in a schedule's own workbook stops the import of all schedules before anything is deleted. */
	@Test
	public void xlsVsechnySChybnymId() throws Exception {
		xls(soubor("xls", "Schedules6.xls"), new String[][] {{"5", "Chemistry", "8B", "Second", "#0000FF", "0", "2"}});
		xls(soubor("xls", "Schedules6_Chemistry.xls"), new String[][] {{"x", "1", "Acids", " ", " ", " ", "0", "0", "0"}});
		vybrat(1, "Schedules6.xls");
		ano(); // all schedules will be removed?
		// Only the first warning was answered when the check failed, so schedule 1 keeps its three
		// rows.
		assertTrue(otevrenyLog().contains("1. " + importer.getString(R.string.row) + " " + importer.getString(R.string.id_must_be_a_number)));
		assertEquals(1, db.dejPocetRozpisu());
		assertEquals(3, db.dejPocetRadkuRozpisu(1));
	}

	/** The head the app's SQL export writes before its INSERTs. */
	private static final String SQL_HLAVA = "-- SQLite - AndroidTable schedules\r\n\r\nCREATE TABLE\r\nIF NOT EXISTS `schedules` (\r\n`id` INTEGER NOT NULL,\r\n"
			+ "PRIMARY KEY (`id`));\r\n\r\n\r\n/* SQLTable schedules\r\n\r\nCREATE TABLE\r\nIF NOT EXISTS `schedules` (\r\n`id` int(10) NOT NULL,\r\n"
			+ "PRIMARY KEY (`id`));\r\n*/\r\n";

	@Test
	public void sqlCisty() throws Exception {
		// A doubled quote reads as one, a semicolon or comma inside quotes belongs to the value,
		// and the column list may name date in backquotes.
		zapsat(soubor("sql", "Schedules1.sql"), SQL_HLAVA
				+ "INSERT INTO `schedules` (id, title1, title2, title3, colorbg, colorfg, position) VALUES (5, 'Chemistry', '8B', 'It''s; second', '#0000FF', 0, 0);\r\n"
				+ "INSERT INTO `data_schedules` (id, placings, title, description, note, `date`, number_of_hours, done, expanded) VALUES "
				+ "(5, 1, 'Acids, bases', '', '', '2024-01-02 10:30:00', 1, 0, 0);\r\n");
		vybrat(3, "Schedules1.sql");
		ano(); // import?
		dokoncit();
		assertEquals(2, db.dejPocetRozpisu());
		assertEquals("Chemistry 8B It's; second", db.dejNazevRozpisu(5));
		assertEquals(Color.BLUE, db.odeslatBarvuRozpisuBG(5));
		assertEquals(1, db.dejPocetRadkuRozpisu(5));
		// The main list still shows the example schedule: the import adds schedule 5 without
		// switching to it.
		assertEquals("1.Motion;2.Forces;3.Energy;", seznam());
	}

	@Test
	public void sqlSChybamiOtevreLog() throws Exception {
		// Four faults, one per check: id 0, a colour name, a date that is not a date and an
		// unknown table name; INSERTs may omit the column list.
		zapsat(soubor("sql", "Schedules2.sql"), SQL_HLAVA
				+ "INSERT INTO `schedules` VALUES (0, 'a', 'b', 'c', 'blue', 0, 0);\r\n"
				+ "INSERT INTO `data_schedules` VALUES (1, 4, 'x', '', '', 'tomorrow', 1, 0, 0);\r\n"
				+ "INSERT INTO `rows` (id) VALUES (1);\r\n");
		vybrat(3, "Schedules2.sql");
		ano();
		assertFalse(importer.isFinishing());
		Intent log = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, log.getAction());
		File soubor = new File(GlobalniData.CESTA_SCHOOL, "log.txt");
		assertEquals(soubor.getPath(), log.getData().getPath());
		String text = new String(Files.readAllBytes(soubor.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains(importer.getString(R.string.id_must_be_greater_than_0) + " - 0"));
		assertTrue(text.contains(importer.getString(R.string.malformed_background_color) + " - blue"));
		assertTrue(text.contains(importer.getString(R.string.date_is_not_formatted_correctly) + " - tomorrow"));
		assertTrue(text.contains(importer.getString(R.string.incorrect_table_name) + " - rows"));
		// These check failures block the whole file, unlike the id collision in sqlKolizeVLogu,
		// where the other rows are stored.
		assertEquals(1, db.dejPocetRozpisu());
		assertEquals(3, db.dejPocetRadkuRozpisu(1));
	}

	@Test
	public void dbPoPoslednimVarovani() throws Exception {
		db.vytvoritRozpis(2, "Chemistry", "8B", "Second", Color.BLUE, 0);
		db.vytvoritRadek(2, 1, "Acids", "", "", "", 0, 0);
		// The adapter is closed while the file is copied and reopened after, so the copy holds
		// schedule 2 and its row.
		db.close();
		File databaze = RuntimeEnvironment.getApplication().getDatabasePath("schedules");
		Files.copy(databaze.toPath(), soubor("db", "Schedules1.db").toPath());
		db.open();
		// Schedule 2 now exists only in the copied file, so finding it after the import proves
		// that file was loaded.
		db.smazRozpis(2);
		vybrat(4, "Schedules1.db");
		ano(); // last warning
		dokoncit();
		assertEquals("1 4", zaloha()); // schedule 1 and its rows, and the row left of deleted 2
		db = new S_SchedulesDbAdapter(RuntimeEnvironment.getApplication()).open();
		assertEquals(2, db.dejPocetRozpisu());
		assertEquals("Chemistry 8B Second", db.dejNazevRozpisu(2));
		assertEquals("1.Motion;2.Forces;3.Energy;", seznam());
	}

	/** The header: the words, and beside them the highest schedule id with room to show. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths
	public void hlavickaUkazujePosledniCislo() {
		db.vytvoritRozpis(2, "Chemistry", "8B", "Second", Color.BLUE, 0);
		otevritImport();
		TextView cislo = (TextView) importer.findViewById(R.id.poradi2);
		assertEquals("2", cislo.getText().toString());
		// The space inside the left padding must fit the measured digit, so the number is not
		// clipped.
		assertTrue(cislo.getWidth() - cislo.getPaddingLeft() >= cislo.getPaint().measureText("2"));
	}

	/** Rows whose id is taken are not inserted: the log lists them and is opened, the others are stored. */
	@Test
	public void sqlKolizeVLogu() throws Exception {
		zapsat(soubor("sql", "Schedules3.sql"), SQL_HLAVA
				+ "INSERT INTO `schedules` VALUES (1, 'Physics', '8A', 'Again', '#FF0000', 1, 0);\r\n"
				+ "INSERT INTO `schedules` VALUES (7, 'Music', '8A', 'New', '#FF0000', 1, 0);\r\n");
		vybrat(3, "Schedules3.sql");
		ano();
		assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		String text = new String(Files.readAllBytes(new File(GlobalniData.CESTA_SCHOOL, "log.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("VALUES (1, 'Physics'"));
		// A collision is logged as the message, a CRLF and id=1, after the INSERT that caused it.
		assertTrue(text.contains(importer.getString(R.string.interferes_with_previous_row) + "\r\nid=1"));
		assertFalse(text.contains("Music"));
		assertEquals("Music 8A New", db.dejNazevRozpisu(7));
		assertEquals(2, db.dejPocetRozpisu());
	}
}
