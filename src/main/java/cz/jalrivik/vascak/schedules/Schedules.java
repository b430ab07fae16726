/*
 * Main screen of the schedules app: it shows the rows of the currently selected schedule as a list
 * whose entries expand to show their dialogue, and it lets the user pick, create, edit, empty or
 * delete schedules. onCreate prepares the database, picks the selected schedule id in
 * GlobalniData.VYBRANY_ROZPIS, reads its titles and colours into fields, and installs
 * SpeechListAdapter, which loads every row from the database into parallel arrays. Child
 * activities return through onActivityResult keyed by the GET_ request codes, and most paths end
 * by rebuilding the adapter so rows are reread. Every database access opens a fresh
 * S_SchedulesDbAdapter into the shared mDbHelper field and closes it before returning.
 */
package cz.jalrivik.vascak.schedules;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.jalrivik.vascak.schedules.preference.ImageViewIntent;
import cz.jalrivik.vascak.schedules.preference.S_SchedulesOptions;
import cz.jalrivik.vascak.schedules.utility.Utility;
import cz.jalrivik.vascak.schedules.utility.UtilityBitmap;

import java.text.DateFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * List activity whose title bar holds a chooser button and two buttons that launch other installed
 * apps or, if they are missing, open the options screen.
 */
public class Schedules extends ListActivity {

	/**
	 * Options menu ids are MENU_ITEM to MENU_ITEM+3, matched in onOptionsItemSelected.
	 */
	private final static int MENU_ITEM = Menu.FIRST;
	public static final String PREFS_NAME = "MyPrefsFile";
	/**
	 * Intent extra keys shared with the child activities; KEY_RADEK carries the id of the schedule
	 * chosen in the chooser.
	 */
	public final static String KEY_RADEK = "id";
	public static String KEY_PLACINGS = "placings";
	public static String KEY_ZMENA_RADKU = "zmena_radku";
	public static String KEY_SCHOOL = "school";
	public static String KEY_BARVA_BG = "barva_bg";
	public static String KEY_BARVA_FG = "barva_fg";
	public static String SUB_MENU_POZICE = "pozice";

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to know
	 * which screen answered.
	 */
	private final static int GET_VyberRozpis = 0;
	private final static int GET_ZmenaRadku = 1;
	private final static int GET_Zmena_Rozpisu = 2;
	private final static int GET_SubMenu = 3;
	private final static int GET_Zmena_Nastaveni = 4;
	
	/**
	 * Reassigned by every method that touches the database and always closed before that method
	 * returns, so no method relies on a helper opened elsewhere.
	 */
	private S_SchedulesDbAdapter mDbHelper;
	/**
	 * List index of the current row; static, so it survives a rebuilt adapter and is written back
	 * to the database before the chooser opens.
	 */
	private static int SKUTECNA_POZICE = 0;
	
	/**
	 * Title-bar buttons that either launch another app (class and package stored on the view) or
	 * open the options screen.
	 */
	private ImageViewIntent bschool;
	private ImageViewIntent bassessment;
	private ImageView dalsi;
	/**
	 * Colours of the selected schedule; COLORFG acts as a flag, where 1 gives black text on even
	 * rows and anything else gives white.
	 */
	private int COLORBG = Color.BLACK;
	private int COLORFG = Color.WHITE;
	private String TITLE1 = "";
	private String TITLE2 = "";
	private String TITLE3 = "";
	private String schedules = "school";
	/**
	 * Colours parsed from the launching intent's KEY_SCHEDULES value, only forwarded to the
	 * chooser.
	 */
	private int barva_fg = 0;
	private int barva_bg = Color.BLACK;
	/**
	 * True when the activity was started with a schedule name other than "school"; the name and
	 * colours are then forwarded to the chooser.
	 */
	private boolean uci_se = false;
	/**
	 * Text view in the custom title bar that shows TITLE3.
	 */
	private TextView titulek;

	/**
	 * Prepares the database and globals, builds the custom title bar and its buttons, and may open
	 * the chooser at once when launched from another app without a usable schedule.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		// The flag is committed before the copy is tried, so the asset copy runs at most once per
		// install even if it fails.
		if (settings.getBoolean("firstrun", true)) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("firstrun", false);
			editor.commit();
			
			mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
			mDbHelper.open();
			
			// Only overwrite the database with the bundled file when it holds at most one schedule
			// and at most one row, i.e. nothing the user has entered yet.
			if (mDbHelper.dejPocetRozpisu() <= 1 && mDbHelper.dejPocetRadkuRozpisu() <= 1) 
				Utility.copyFileFromAssets("rozpisy.db", Environment.getDataDirectory()+"/data/cz.jalrivik.vascak.schedules/databases/schedules", getApplicationContext());
			
			mDbHelper.close();
		}

		// The custom title must be requested before any content view exists; setListAdapter below
		// installs the list content, and setFeatureInt is only called after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);

		// Screen size and densities are kept globally; SCALE_DENSITY later sizes the launcher
		// icons, e.g. 1.5 gives 48-pixel bounds for a 32-unit icon.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
		GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;
		GlobalniData.DENSITY = dm.densityDpi;
		GlobalniData.SCALE_DENSITY = dm.scaledDensity;


		// Restores the schedule id saved in onStop; 0 when nothing was saved, which
		// zajistitDatabazi replaces if no such schedule exists.
		GlobalniData.VYBRANY_ROZPIS = settings.getInt("VYBRANY_ROZPIS", 0);

		GlobalniData.NAZEV_SCHEDULES = getResources().getString(R.string.schedules);
		// The localised app name is converted before it becomes the last folder name of the export
		// paths below.
		GlobalniData.NAZEV_SCHEDULES = Utility.toAscii(GlobalniData.NAZEV_SCHEDULES);
		
		// Each export path is filled only while still empty, e.g. CESTA_SCHOOL + "/csv/" + the
		// converted name, so a path already set elsewhere is kept.
		if (GlobalniData.CESTA_POSLEDNI_csv.compareTo("") == 0)
			GlobalniData.CESTA_POSLEDNI_csv = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/csv/").append(GlobalniData.NAZEV_SCHEDULES).toString();
		if (GlobalniData.CESTA_POSLEDNI_xls.compareTo("") == 0)		
			GlobalniData.CESTA_POSLEDNI_xls = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/xls/").append(GlobalniData.NAZEV_SCHEDULES).toString();
		if (GlobalniData.CESTA_POSLEDNI_sql.compareTo("") == 0)		
			GlobalniData.CESTA_POSLEDNI_sql = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/sql/").append(GlobalniData.NAZEV_SCHEDULES).toString();
		if (GlobalniData.CESTA_POSLEDNI_html.compareTo("") == 0)		
			GlobalniData.CESTA_POSLEDNI_html = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/html/").append(GlobalniData.NAZEV_SCHEDULES).toString();
		if (GlobalniData.CESTA_POSLEDNI_db.compareTo("") == 0)		
			GlobalniData.CESTA_POSLEDNI_db = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/db/").append(GlobalniData.NAZEV_SCHEDULES).toString();

		// ze_skoly marks a launch with extras; ze_skoly_hodina marks that the named schedule was
		// found, which decides whether the chooser opens automatically at the end.
		boolean ze_skoly = false;
		boolean ze_skoly_hodina = false;
		if (getIntent().getExtras() != null)
		{
			ze_skoly = true;
			schedules = getIntent().getExtras().getString("KEY_SCHEDULES");
			if (schedules != null) {
				// value may end with "#background#foreground" colours
				if (schedules.indexOf("#") > -1)
				{
					// Trace for "school_abc#-16777216#1": the last "#" gives foreground 1, that
					// suffix is cut, the next "#" gives background -16777216, leaving
					// "school_abc".
					barva_fg = Integer.parseInt(schedules.substring(schedules.lastIndexOf("#")+1));
					schedules = schedules.substring(0, schedules.lastIndexOf("#"));
					barva_bg = Integer.parseInt(schedules.substring(schedules.lastIndexOf("#")+1));
					schedules = schedules.substring(0, schedules.lastIndexOf("#"));
				}

				// Plain "school" selects nothing; any other value has its "school_" prefix
				// removed, e.g. "school_abc" looks up "abc", and a result above -1 means the
				// schedule exists.
				if (schedules.compareTo("school") != 0) {
					mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
					mDbHelper.open();
					GlobalniData.VYBRANY_ROZPIS = mDbHelper.dejIDRozpisuSchool(schedules.substring("school_".length()));
					if (GlobalniData.VYBRANY_ROZPIS > -1)
						ze_skoly_hodina = true;
					mDbHelper.close();
					uci_se = true;
				} else
					uci_se = false;
			}
		}

		// Must run before the adapter is built, since the adapter reads rows of VYBRANY_ROZPIS and
		// creates a blank row when it has none.
		zajistitDatabazi();
		setListAdapter(new SpeechListAdapter(this));
		// Rows are built when the list is laid out after onCreate returns, so the colours loaded
		// later by nactiHodnoty still reach the first rows drawn.
		getWindow().setFeatureInt (Window.FEATURE_CUSTOM_TITLE, R.layout.s_title);

		titulek = (TextView) findViewById(R.id.titulek);
		dalsi = (ImageView) findViewById(R.id.vice);
		bschool = (ImageViewIntent) findViewById(R.id.school);

		bassessment = (ImageViewIntent)findViewById(R.id.assessment);

		// Highlights the button white while pressed; returning false leaves the event unconsumed
		// so the click listener set below still fires.
		dalsi.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((ImageView)v).setBackgroundColor(Color.WHITE);
					break;
				// Color.alpha(100) takes the top byte of 100, which is 0, so the background
				// becomes fully transparent again.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_OUTSIDE:
					((ImageView)v).setBackgroundColor(Color.alpha(100));
					break;
				}
				return false;
			}
		});

		// Same press highlight for the first app-launch button.
		bschool.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((ImageView)v).setBackgroundColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_OUTSIDE:
					((ImageView)v).setBackgroundColor(Color.alpha(100));
					break;
				}
				return false;
			}
		});

		// Same press highlight for the second app-launch button.
		bassessment.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((ImageView)v).setBackgroundColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_OUTSIDE:
					((ImageView)v).setBackgroundColor(Color.alpha(100));
					break;
				}
				return false;
			}
		});

		// The buttons must exist (found above) before their targets are resolved, and titulek must
		// be found before nactiHodnoty sets its text.
		zapisTlacitka();
		nactiHodnoty();

		// Opens the schedule chooser; its answer returns under GET_VyberRozpis.
		dalsi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((ImageView)v).setBackgroundColor(Color.alpha(100));
				mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
				mDbHelper.open();
				// Stores the current list index under the current schedule so that returning to
				// this schedule later restores the scroll position.
				mDbHelper.zapsatPozici(GlobalniData.VYBRANY_ROZPIS, SKUTECNA_POZICE);
				mDbHelper.close();
				Intent myIntent = new Intent();
				myIntent.setClassName("cz.jalrivik.vascak.schedules",
				"cz.jalrivik.vascak.schedules.vyber_rozpisu.S_VyberRozpisTabs");
				// Only when launched with a named schedule are its name and colours passed on to
				// the chooser.
				if (uci_se) {
					myIntent.putExtra(KEY_SCHOOL, schedules);
					myIntent.putExtra(KEY_BARVA_FG, barva_fg);
					myIntent.putExtra(KEY_BARVA_BG, barva_bg);
				}
				startActivityForResult(myIntent,GET_VyberRozpis);
			}
		});

		// Launches the resolved app when zapisTlacitka found it, otherwise opens options with
		// KEY_RUN "school".
		bschool.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((ImageView)v).setBackgroundColor(Color.alpha(100));
				Intent intent = new Intent();
				
				if (bschool.getSpustitIntent()) {
					intent.setClassName(bschool.getBalicek(), 
							bschool.getIntent());
					// FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target forward
					// instead of stacking a new copy on top of it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					startActivity(intent);
				} else {
					intent.setClassName("cz.jalrivik.vascak.schedules", 
					"cz.jalrivik.vascak.schedules.preference.S_SchedulesOptions");
					intent.putExtra(S_SchedulesOptions.KEY_RUN, "school");
					startActivityForResult(intent, GET_Zmena_Nastaveni);
				}
			}
		});

		// Same logic for the second app, with KEY_RUN "assessment" when it is missing.
		bassessment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((ImageView)v).setBackgroundColor(Color.alpha(100));
				Intent intent = new Intent();
				
				if (bassessment.getSpustitIntent()) {
					intent.setClassName(bassessment.getBalicek(), 
							bassessment.getIntent());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					intent.setClassName("cz.jalrivik.vascak.schedules", 
					"cz.jalrivik.vascak.schedules.preference.S_SchedulesOptions");
					intent.putExtra(S_SchedulesOptions.KEY_RUN, "assessment");
					startActivityForResult(intent, GET_Zmena_Nastaveni);
				}
			}
		});

		// SKUTECNA_POZICE was read from the database by zajistitDatabazi, so the list reopens at
		// the saved row.
		setSelection(SKUTECNA_POZICE);
		// A separate Locale built from the default's language, country and variant is stored for
		// other screens.
		GlobalniData.locale = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry(), Locale.getDefault().getVariant());

		DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();
		String[] nazvy_dnu = dateFormatSymbols.getWeekdays();
		// getWeekdays() returns an 8-element array whose index 0 is empty (Sunday is 1), so the
		// loop shifts names down: slot 0 gets Sunday's name.
		for (int i = 1; i < nazvy_dnu.length; i++)
			GlobalniData.nazvy_dnu[i-1] = nazvy_dnu[i];

		// Launched with extras but no schedule was found (missing key, plain "school", or a lookup
		// below 0), so the user is sent to the chooser.
		if (ze_skoly && !ze_skoly_hodina) {
			Intent myIntent = new Intent();
			myIntent.setClassName("cz.jalrivik.vascak.schedules",
			"cz.jalrivik.vascak.schedules.vyber_rozpisu.S_VyberRozpisTabs");
			if (uci_se) {
				myIntent.putExtra(KEY_SCHOOL, schedules);
				myIntent.putExtra(KEY_BARVA_FG, barva_fg);
				myIntent.putExtra(KEY_BARVA_BG, barva_bg);
			}
			startActivityForResult(myIntent, GET_VyberRozpis);
		}
	}

	/**
	 * Guarantees at least one schedule, a valid selected id, and the saved list position for that
	 * id.
	 */
	private void zajistitDatabazi()
	{
		mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
		mDbHelper.open();

		// With no schedules at all, schedule 1 is created with the default titles, dark grey
		// background and foreground flag 0, and any leftover row data is deleted.
		if (mDbHelper.dejPocetRozpisu() == 0) {
			mDbHelper.vytvoritRozpis(
					1, 
					getResources().getString(R.string.title1),
					getResources().getString(R.string.title2),
					getResources().getString(R.string.title3), 
					Color.DKGRAY, 
					0);
			mDbHelper.smazRozpis_Data();
		}

		// A selected id with no matching schedule (e.g. 0 or -1) falls back to the first schedule.
		if (mDbHelper.dejPocetRozpisu(GlobalniData.VYBRANY_ROZPIS) == 0)
			GlobalniData.VYBRANY_ROZPIS = mDbHelper.dejIDPrvnihoRozpisu();

		// Reads the stored list index for the selected schedule into the static field.
		SKUTECNA_POZICE = mDbHelper.prectiPozici(GlobalniData.VYBRANY_ROZPIS);
		mDbHelper.close();
	}

	/**
	 * Resolves each title-bar button to an installed launcher activity named in preferences and
	 * sets its icon, target and mode.
	 */
	private void zapisTlacitka()
	{

		SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(this);

		PackageManager packageManager = getPackageManager();

		// Only activities with MAIN and LAUNCHER are listed, so a configured class that is not a
		// launcher entry is treated as missing.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0);
		int velikost = pkgAppsList.size();

		// Matching is by exact class name; the first match supplies the package and icon.
		String sintent = prefType.getString("intentSchool", "cz.jalrivik.vascak.school.School");
		String balicek = "";
		Drawable ikona = null;
		boolean nalezeno = false;

		for (int i = 0; i < velikost; i++) {
			ResolveInfo value = pkgAppsList.get(i);

			if ((value.activityInfo.name).compareTo(sintent) == 0) {
				balicek = value.activityInfo.packageName;
				ikona = value.activityInfo.loadIcon(packageManager);
				nalezeno = true;
				break;
			}
		}

		// A found app gets its own icon bounded to 32 scaled units; a missing one shows the help
		// icon and its click opens options instead.
		if (nalezeno) {
			GlobalniData.EXISTS_SCHOOL = true;

			ikona.setBounds(0, 0, (int) (32*GlobalniData.SCALE_DENSITY), (int) (32*GlobalniData.SCALE_DENSITY));
			bschool.setImageBitmap(UtilityBitmap.ZmensiDrawable(ikona));		
			

			bschool.setIntent(sintent);
			bschool.setBalicek(balicek);
			bschool.setSpustitIntent(true);
		} else {
			// The flags in GlobalniData let other screens know whether the first app is installed.
			GlobalniData.EXISTS_SCHOOL = false;
			bschool.setImageResource(R.drawable.i32_help);
			bschool.setSpustitIntent(false);
		}

		// This local variable is the title bar layout, not the titulek text field; it is redrawn
		// after the icons change.
		RelativeLayout titulek = (RelativeLayout) findViewById(R.id.screenTitle);
		titulek.postInvalidate();
		bschool.postInvalidate();

		// The search is repeated for the second app with the same launcher list, so the package
		// query runs only once.
		sintent = prefType.getString("intentAssessment", "cz.jalrivik.vascak.assessment.Assessment");
		balicek = "";
		ikona = null;
		nalezeno = false;

		for (int i = 0; i < velikost; i++) {
			ResolveInfo value = pkgAppsList.get(i);

			if ((value.activityInfo.name).compareTo(sintent) == 0) {
				balicek = value.activityInfo.packageName;
				ikona = value.activityInfo.loadIcon(packageManager);
				nalezeno = true;
				break;
			}
		}

		if (nalezeno) {
			GlobalniData.EXISTS_ASSESSMENT = true;

			ikona.setBounds(0, 0, (int) (32*GlobalniData.SCALE_DENSITY), (int) (32*GlobalniData.SCALE_DENSITY));
			bassessment.setImageBitmap(UtilityBitmap.ZmensiDrawable(ikona));	
			bassessment.setIntent(sintent);
			bassessment.setBalicek(balicek);
			bassessment.setSpustitIntent(true);
		} else {
			GlobalniData.EXISTS_ASSESSMENT = false;
			bassessment.setImageResource(R.drawable.i32_help);
			bassessment.setSpustitIntent(false);
		}

		titulek.postInvalidate();
		bassessment.postInvalidate();
	}

	/**
	 * Loads titles and colours of the selected schedule and shows TITLE3; it relies on that
	 * schedule having a row, which zajistitDatabazi arranges.
	 */
	private void nactiHodnoty() {
		mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
		mDbHelper.open();
		Cursor cursor = mDbHelper.dejDataRozpisu(GlobalniData.VYBRANY_ROZPIS);
		cursor.moveToFirst();
		// columns: title1, title2, title3, background colour, foreground colour
		TITLE1 = cursor.getString(0);		
		TITLE2 = cursor.getString(1);		
		TITLE3 = cursor.getString(2);		
		COLORBG = cursor.getInt(3);			
		COLORFG = cursor.getInt(4);			

		// Only the third title is shown in the title bar; the other two are kept for the edit
		// screen.
		titulek.setText(TITLE3);

		cursor.close();			
		mDbHelper.close();            	
	}
	/**
	 * Persists the selected schedule id so onCreate can restore it on the next start.
	 */
	@Override
	protected void onStop() 
	{
		super.onStop();
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("VYBRANY_ROZPIS", GlobalniData.VYBRANY_ROZPIS);

		editor.commit(); 
	}

	/**
	 * Dispatches on the request code; a RESULT_CANCELED answer is ignored in every branch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		boolean zapsat_zmenu;

		switch (requestCode) {
		case GET_VyberRozpis:
			if (resultCode != RESULT_CANCELED) {
				// The chooser returns the picked schedule id under KEY_RADEK; 0 when the extra is
				// missing.
				GlobalniData.VYBRANY_ROZPIS = intent.getIntExtra(KEY_RADEK, 0);

				nactiHodnoty();
				// Set before the position is read: setAdapter asks getItemId(0), which sets SKUTECNA_POZICE.
				setListAdapter(new SpeechListAdapter(this));

				mDbHelper = new S_SchedulesDbAdapter(this.getApplicationContext());
				mDbHelper.open();
				SKUTECNA_POZICE = mDbHelper.prectiPozici(GlobalniData.VYBRANY_ROZPIS);
				mDbHelper.close();

				setSelection(SKUTECNA_POZICE);
			}
			break;

		case GET_ZmenaRadku:
			if (resultCode != RESULT_CANCELED) {
				// The line editor returns a 1-based placing; 0 means there is nothing to reselect.
				int hodnota = intent.getIntExtra(KEY_ZMENA_RADKU,0);
				if (hodnota > 0) {
					setListAdapter(new SpeechListAdapter(this));

					// Converts placing to list index, e.g. 3 selects index 2; the adapter is
					// rebuilt first because a new adapter resets the selection.
					SKUTECNA_POZICE = hodnota-1;
					setSelection(SKUTECNA_POZICE);
				}
			}
			break;

		// The schedule editor returns each title and colour as strings; a missing extra reloads
		// that value from the database, a different one is adopted and marks a change.
		case GET_Zmena_Rozpisu:
			if (resultCode != RESULT_CANCELED) {

				zapsat_zmenu = false;

				mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
				mDbHelper.open();
				Cursor cursor = mDbHelper.dejDataRozpisu(GlobalniData.VYBRANY_ROZPIS);
				cursor.moveToFirst();

				if (intent.getStringExtra("title3") == null) TITLE3 = cursor.getString(2);
				else {
					if ((TITLE3).compareTo(intent.getStringExtra("title3")) != 0) {
						zapsat_zmenu = true;	
						TITLE3 = intent.getStringExtra("title3");
						titulek.setText(TITLE3);
					}
				}
				if (intent.getStringExtra("title2") == null) TITLE2 = cursor.getString(1);
				else {
					if ((TITLE2).compareTo(intent.getStringExtra("title2")) != 0) {
						zapsat_zmenu = true;	
						TITLE2 = intent.getStringExtra("title2");
					}
				}
				if (intent.getStringExtra("title1") == null) TITLE1 = cursor.getString(0);
				else {
					if ((TITLE1).compareTo(intent.getStringExtra("title1")) != 0) {
						zapsat_zmenu = true;	
						TITLE1 = intent.getStringExtra("title1");
					}
				}
				// Colours travel as decimal strings, e.g. "-12303292", and are parsed back with
				// Integer.valueOf before comparing.
				if (intent.getStringExtra("colorBG") == null)
					COLORBG = cursor.getInt(3);
				else {
					if (COLORBG != Integer.valueOf(intent.getStringExtra("colorBG"))) {
						zapsat_zmenu = true;
						COLORBG = Integer.valueOf(intent.getStringExtra("colorBG"));
					}
				}
				if (intent.getStringExtra("colorFG") == null)
					COLORFG = cursor.getInt(4);
				else {
					if (COLORFG != Integer.valueOf(intent.getStringExtra("colorFG"))) {
						zapsat_zmenu = true;
						COLORFG = Integer.valueOf(intent.getStringExtra("colorFG"));
					}
				}

				cursor.close();			
				mDbHelper.close();            	

				// Rebuilding the adapter first previews the new colours; the dialog then decides
				// whether to keep them.
				if (zapsat_zmenu) {
					setListAdapter(new SpeechListAdapter(this));

					// 0 means the editor was opened as "create", so the user is asked about a new
					// schedule; any other id asks to overwrite the current one. Declining in
					// either case restores the stored values.
					int vybrany = intent.getIntExtra("vybrany", 0);
					if (vybrany == 0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);

						builder.setMessage(getResources().getString(R.string.do_you_want_to_create_new_schedule))
						.setIcon(getResources().getDrawable(R.drawable.i32_help))
						.setTitle(getResources().getString(R.string.create))
						.setCancelable(true)
						.setPositiveButton(getResources().getString(R.string.yes),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								zapisZmenuRozpisu(true);
							}
						})
						.setNegativeButton(getResources().getString(R.string.no),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								neZapisZmenuRozpisu();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);

						builder.setMessage(getResources().getString(R.string.do_you_want_to_change_this_schedule))
						.setIcon(getResources().getDrawable(R.drawable.i32_help))
						.setTitle(getResources().getString(R.string.change))
						.setCancelable(true)
						.setPositiveButton(getResources().getString(R.string.yes),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								zapisZmenuRozpisu(false);
							}
						})
						.setNegativeButton(getResources().getString(R.string.no),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								neZapisZmenuRozpisu();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			}
			break;

		case GET_SubMenu:
			if (resultCode != RESULT_CANCELED) {
				// SUB_MENU_POZICE picks the sub-menu action: 1 empty, 2 delete, 3 delete all, 4
				// repair, 5 nothing, others just redraw.
				switch (intent.getIntExtra(Schedules.SUB_MENU_POZICE, 0)) {
				case 1:	{					
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_empty_this_schedule))
					.setTitle(getResources().getString(R.string.empty_schedule))
					.setIcon(getResources().getDrawable(R.drawable.i32_error))
					.setCancelable(true)
					.setPositiveButton(getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Empties only the rows of the current schedule; the schedule itself
							// stays.
							mDbHelper = new S_SchedulesDbAdapter(Schedules.this);
							mDbHelper.open();
							mDbHelper.smazRozpis_Data(GlobalniData.VYBRANY_ROZPIS);
							mDbHelper.close();

							prekreslit();
						}
					})
					.setNegativeButton(getResources().getString(R.string.no),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				break;

				case 2: {					
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_this_schedule))
					.setTitle(getResources().getString(R.string.delete_schedule))
					.setIcon(getResources().getDrawable(R.drawable.i32_error))
					.setCancelable(true)
					.setPositiveButton(getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							mDbHelper = new S_SchedulesDbAdapter(Schedules.this);
							mDbHelper.open();
							// Rows are always removed first; the schedule is deleted only when
							// another remains, otherwise it is reset to the default titles and
							// colours so one schedule always exists.
							mDbHelper.smazRozpis_Data(GlobalniData.VYBRANY_ROZPIS);
							if (mDbHelper.dejPocetRozpisu() > 1)
								mDbHelper.smazRozpis(GlobalniData.VYBRANY_ROZPIS);
							else
								mDbHelper.zmenitRozpis(
										GlobalniData.VYBRANY_ROZPIS,
										getResources().getString(R.string.title1),
										getResources().getString(R.string.title2),
										getResources().getString(R.string.title3), 
										Color.DKGRAY, 
										0);
							// After deletion the first schedule becomes selected and its values
							// are reloaded before redrawing.
							GlobalniData.VYBRANY_ROZPIS = mDbHelper.dejIDPrvnihoRozpisu();
							mDbHelper.close();

							nactiHodnoty();

							prekreslit();
						}
					})
					.setNegativeButton(getResources().getString(R.string.no),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				break;

				// Deleting everything needs two confirmations; the second one is posledniVarovani.
				case 3: {					
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_all_schedules))
					.setIcon(getResources().getDrawable(R.drawable.i32_error))
					.setTitle(getResources().getString(R.string.delete_all_schedules))
					.setCancelable(true)
					.setPositiveButton(getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							posledniVarovani();
						}
					})
					.setNegativeButton(getResources().getString(R.string.no),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				break;

				// Re-runs the startup checks; a selected id still 0 takes dejPrvniRozpis, then
				// placings are rewritten and the screen reloaded.
				case 4:
					zajistitDatabazi();
					if (GlobalniData.VYBRANY_ROZPIS == 0) {
						mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
						mDbHelper.open();
						GlobalniData.VYBRANY_ROZPIS = mDbHelper.dejPrvniRozpis();
						mDbHelper.close();
					}
					zajistitPlacings();
					nactiHodnoty();
					prekreslit();
					break;

				case 5:
					break;

				default:
					prekreslit();
					break;
				}
			} break;

		case GET_Zmena_Nastaveni:
			if (resultCode != RESULT_CANCELED) {
				// A missing "prekreslit" extra counts as true, so the buttons, values and list are
				// refreshed unless the options screen says otherwise.
				if (intent.getBooleanExtra("prekreslit", true)) {
					zapisTlacitka();
					nactiHodnoty();
					setListAdapter(new SpeechListAdapter(this));
				}
			} break;
		}
	}

	/**
	 * Asks the database helper to rewrite the row placings.
	 */
	private void zajistitPlacings() {
		mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
		mDbHelper.open();
		mDbHelper.zapsatPlacings();
		mDbHelper.close(); 
	}

	/**
	 * Saves the edited values either as a new schedule under a fresh id, which becomes selected,
	 * or over the current schedule.
	 */
	private void zapisZmenuRozpisu(boolean vytvorit) {
		mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
		mDbHelper.open();

		if (vytvorit)
		{
			GlobalniData.VYBRANY_ROZPIS = mDbHelper.dejNovyRozpis();
			mDbHelper.vytvoritRozpis(
					GlobalniData.VYBRANY_ROZPIS, TITLE1, TITLE2, TITLE3, COLORBG, COLORFG);
		} else
			mDbHelper.zmenitRozpis(GlobalniData.VYBRANY_ROZPIS, TITLE1, TITLE2, TITLE3, COLORBG, COLORFG);

		mDbHelper.close();
		setListAdapter(new SpeechListAdapter(this));
	}
	/**
	 * Discards edits by rereading titles and colours from the database and redrawing with them.
	 */
	private void neZapisZmenuRozpisu() {
		mDbHelper = new S_SchedulesDbAdapter(this.getApplicationContext());
		mDbHelper.open();
		Cursor cursor = mDbHelper.dejDataRozpisu(GlobalniData.VYBRANY_ROZPIS);
		cursor.moveToFirst();
		TITLE1 = cursor.getString(0);		
		TITLE2 = cursor.getString(1);		
		TITLE3 = cursor.getString(2);		
		titulek.setText(TITLE3);
		COLORBG = cursor.getInt(3);			
		COLORFG = cursor.getInt(4);			
		cursor.close();			            	
		mDbHelper.close();
		setListAdapter(new SpeechListAdapter(this));
	}

	/**
	 * Four entries: options, create schedule, change schedule, more.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, MENU_ITEM, 0, R.string.menu_item_Options).setIcon(R.drawable.i32_options);
		menu.add(0, MENU_ITEM+1, 0, R.string.menu_item_Create_Schedule).setIcon(R.drawable.i32_menu_create);
		menu.add(0, MENU_ITEM+2, 0, R.string.menu_item_Change_Schedule).setIcon(R.drawable.i32_menu_change);
		menu.add(0, MENU_ITEM+3, 0, R.string.more).setIcon(R.drawable.i32_menu_more);

		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		Intent myIntent;

		switch (item.getItemId()) {
		case MENU_ITEM:
			myIntent = new Intent();
			myIntent.setClassName("cz.jalrivik.vascak.schedules", 
			"cz.jalrivik.vascak.schedules.preference.S_SchedulesOptions");
			startActivityForResult(myIntent, GET_Zmena_Nastaveni);
			return true;
		// Create and change open the same editor with the current values; create sends "0" as
		// "vybrany" while change sends the selected id.
		case MENU_ITEM+1:
			myIntent = new Intent();
			myIntent.putExtra("vybrany", "0");
			myIntent.putExtra("title1", TITLE1);
			myIntent.putExtra("title2", TITLE2);
			myIntent.putExtra("title3", TITLE3);
			myIntent.putExtra("colorBG", String.valueOf(COLORBG));
			myIntent.putExtra("colorFG", String.valueOf(COLORFG));
			myIntent.setClassName("cz.jalrivik.vascak.schedules", 
			"cz.jalrivik.vascak.schedules.preference.S_SchedulelPreference");
			startActivityForResult(myIntent, GET_Zmena_Rozpisu);
			return true;
		case MENU_ITEM+2:
			myIntent = new Intent();
			myIntent.putExtra("vybrany", String.valueOf(GlobalniData.VYBRANY_ROZPIS));
			myIntent.putExtra("title1", TITLE1);
			myIntent.putExtra("title2", TITLE2);
			myIntent.putExtra("title3", TITLE3);
			myIntent.putExtra("colorBG", String.valueOf(COLORBG));
			myIntent.putExtra("colorFG", String.valueOf(COLORFG));
			myIntent.setClassName("cz.jalrivik.vascak.schedules", 
			"cz.jalrivik.vascak.schedules.preference.S_SchedulelPreference");
			startActivityForResult(myIntent, GET_Zmena_Rozpisu);
			return true;
		// The sub-menu answer is handled under GET_SubMenu.
		case MENU_ITEM+3:
			myIntent = new Intent();
			myIntent.setClassName("cz.jalrivik.vascak.schedules", "cz.jalrivik.vascak.schedules.s_menu.S_SubMenu");
			startActivityForResult(myIntent, GET_SubMenu);
			return true;
		}
		return false;
	}

	/**
	 * A new adapter rereads every row from the database, which is how this screen refreshes after
	 * any change.
	 */
	private void prekreslit() {
		setListAdapter(new SpeechListAdapter(this));
	}

	/**
	 * Final confirmation before removing all schedules, their rows and the school data.
	 */
	private void posledniVarovani() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_all_schedules))
		.setIcon(getResources().getDrawable(R.drawable.i32_error))
		.setTitle(getResources().getString(R.string.last_warning))
		.setCancelable(true)
		.setPositiveButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mDbHelper = new S_SchedulesDbAdapter(Schedules.this);
				mDbHelper.open();
				mDbHelper.smazRozpis_Data();
				mDbHelper.smazRozpis();
				mDbHelper.smazSchool_Data();
				// Recreates schedule 1 with the same defaults used by zajistitDatabazi: resource
				// titles, dark grey background, flag 0.
				GlobalniData.VYBRANY_ROZPIS = 1;
				TITLE1 = getResources().getString(R.string.title1);
				TITLE2 = getResources().getString(R.string.title2);
				TITLE3 = getResources().getString(R.string.title3);
				titulek.setText(TITLE3);
				COLORBG = Color.DKGRAY;
				COLORFG = 0;
				mDbHelper.vytvoritRozpis(GlobalniData.VYBRANY_ROZPIS, TITLE1, TITLE2, TITLE3, COLORBG, COLORFG);
				mDbHelper.close();

				prekreslit();
			}
		})
		.setNegativeButton(getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Holds every row of the selected schedule in memory, read once in the constructor, and serves
	 * recycled SpeechView rows from those arrays.
	 */
	private class SpeechListAdapter extends BaseAdapter {

		private Context mContext;

		private String[] mTitles;
		private String[] mDialogue;
		private int[] mPlacings;
		private boolean[] mDone;
		private boolean[] mExpanded;

		
		/**
		 * Last view handed out by getView; each call replaces it.
		 */
		private SpeechView sv;
		private int pocet_radku;

		/**
		 * A schedule with no rows gets one blank row with placing 1, so the list always shows at
		 * least one entry.
		 */
		public SpeechListAdapter(Context context) {
			mContext = context;

			mDbHelper = new S_SchedulesDbAdapter(Schedules.this.getApplicationContext());
			mDbHelper.open();

			pocet_radku = mDbHelper.dejPocetRadkuRozpisu(GlobalniData.VYBRANY_ROZPIS);
			if (pocet_radku == 0) {
				mDbHelper.vytvoritRadek(GlobalniData.VYBRANY_ROZPIS, 1, "", "","","",0,0);
				pocet_radku = 1;
			}

			mPlacings = new int[pocet_radku];
			mTitles = new String[pocet_radku];
			mDialogue = new String[pocet_radku];
			mDone = new boolean[pocet_radku];
			mExpanded = new boolean[pocet_radku];

			Cursor cursorData = mDbHelper.dejRadkyRozpisu(GlobalniData.VYBRANY_ROZPIS);
			// The index starts at -1 and is incremented before each store, so the first cursor row
			// fills slot 0.
			int i = -1;

			// columns: 0 placing, 1 title, 2 dialogue, 6 done, 7 expanded
			while (cursorData.moveToNext()) {
				i++;
				mPlacings[i] = cursorData.getInt(0);

				if (cursorData.getString(1) == null) mTitles[i] = "";
				else mTitles[i] = cursorData.getString(1);

				if (cursorData.getString(2) == null) mDialogue[i] = "";
				else mDialogue[i] = cursorData.getString(2);

				if (cursorData.getInt(6) == 0) mDone[i] = false;
				else mDone[i] = true;

				if (cursorData.getInt(7) == 0) mExpanded[i] = false;
				else mExpanded[i] = true;
			}
			cursorData.close();
			mDbHelper.close();
		}

		public 
		int getCount() {
			return pocet_radku;
		}

		/**
		 * Both lookups also record the asked position as the current row, which setListAdapter
		 * triggers through getItemId.
		 */
		public 
		Object getItem(int position) {
			SKUTECNA_POZICE = position;
			return position;
		}

		public 
		long getItemId(int position) {
			SKUTECNA_POZICE = position;
			return position;
		}

		/**
		 * A recycled view is refilled through its setters; a new one is built from the same
		 * arrays.
		 */
		public 
		View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				sv = new SpeechView(mContext, mTitles[position], mDialogue[position], mExpanded[position], mDone[position], position);				
			} else {
				sv = (SpeechView) convertView;
				sv.setTitle(mTitles[position]);
				sv.setNumber(position);
				sv.setPosition(position);
				sv.setMaDialog(position, mExpanded[position], mDialogue[position], mDone[position]);
			}
			return sv;
		}

		/**
		 * One row: a folder icon, placing number, title, done mark and edit icon on top, with the
		 * dialogue text below.
		 */
		private class SpeechView extends LinearLayout {

			private ImageView mFolder;
			private ImageView mEdit;
			private TextView mTitle;
			private TextView mDialogue;
			private TextView mNumber;
			private int pozice;
			private ImageView mDone;
			private StateListDrawable sld;

			public SpeechView(Context context, String title, String dialogue,
					boolean expanded, boolean done, int position) {
				super(context);

				this.setOrientation(VERTICAL);

				RelativeLayout radek = new RelativeLayout(context);				
				this.addView(radek, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));			

				mFolder = new ImageView(context);
				// Ids 1 to 5 exist only so the RelativeLayout rules below can refer to sibling
				// views.
				mFolder.setId(1);
				RelativeLayout.LayoutParams radek_parametry = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				radek_parametry.setMargins(0, 0, 6, 0);
				radek_parametry.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				radek.addView(mFolder, radek_parametry);	
				
				mNumber = new TextView(context);
				mNumber.setId(2);
				mNumber.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
				mNumber.setTextSize(16);
				setNumber(position);
				radek_parametry = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				radek_parametry.setMargins(0, 4, 8, 0);
				radek_parametry.addRule(RelativeLayout.RIGHT_OF,mFolder.getId());
				radek.addView(mNumber, radek_parametry);	

				mEdit = new ImageView(context);
				mEdit.setId(4);
				mEdit.setBackgroundResource(R.drawable.i36_pencil);
				mEdit.setMaxWidth(36);
				mEdit.setMaxHeight(36);
				radek_parametry = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				radek_parametry.setMargins(0, 0, 2, 0);
				radek_parametry.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				radek.addView(mEdit, radek_parametry);	

				mTitle = new TextView(context);
				mTitle.setId(3);
				mTitle.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
				mTitle.setTextSize(16);
				setTitle(title);
				radek_parametry = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				radek_parametry.setMargins(0, 4, 0, 0);
				radek_parametry.addRule(RelativeLayout.RIGHT_OF,mNumber.getId());
				radek_parametry.addRule(RelativeLayout.LEFT_OF,mEdit.getId());
				radek.addView(mTitle, radek_parametry);
				
				mDone = new ImageView(context);
				mDone.setId(5);
				mDone.setBackgroundResource(R.drawable.i32_ok);
				radek_parametry = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				radek_parametry.setMargins(0, 0, 0, 0);
				radek_parametry.addRule(RelativeLayout.LEFT_OF,mEdit.getId());
				radek.addView(mDone, radek_parametry);	

				// setMaDialog needs mFolder and mDone, so it runs only after both are created.
				mDialogue = new TextView(context);
				setMaDialog(position, expanded, dialogue, done);
				this.addView(mDialogue, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				
				this.setPosition(position);
				
			}

			/**
			 * Tapping the title opens the line editor for this row.
			 */
			public void setTitle(String title) {
				mTitle.setText(title);
				mTitle.setOnClickListener(new OnClickListener() 
				{
					public void onClick(View view) {
						klikZmenaRadku(pozice);
					}
				});

			}

			public void setNumber(int position) {
				// Shows the stored placing, not the list index, e.g. placing 3 shows "3."; tapping
				// it toggles the dialogue.
				mNumber.setText(String.valueOf(mPlacings[position]) + ".");
				mNumber.setOnClickListener(new OnClickListener() 
				{
					public void onClick(View view) {
						((SpeechListAdapter)getListAdapter()).toggle(pozice);
					}
				});
			}

			/**
			 * Builds the row background; the first matching state wins, so pressed is listed
			 * before selected and the plain state comes last.
			 */
			public void setPosition(int position)
			{
			    sld = new StateListDrawable();
			    sld.addState(
			        new int[]{android.R.attr.state_pressed},
			        getResources().getDrawable(R.color.oranzova));
			    sld.addState(
				        new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed},
				        getResources().getDrawable(R.color.oranzova));
		    	// Even rows use the schedule colour with text chosen by the COLORFG flag; odd rows
		    	// are always black with white text, giving alternating stripes.
		    	if (position%2 == 0) {
		    		sld.addState(
			        		new int[]{-android.R.attr.state_selected, -android.R.attr.state_pressed},
			        		new ColorDrawable(COLORBG));
		    	
			    	if (COLORFG == 1) {
					    mNumber.setTextColor(Color.BLACK);
					    mTitle.setTextColor(Color.BLACK);
					    mDialogue.setTextColor(Color.BLACK);
			    	} else {
					    mNumber.setTextColor(Color.WHITE);
					    mTitle.setTextColor(Color.WHITE);
					    mDialogue.setTextColor(Color.WHITE);		    		
			    	}
		    	} else {
			    	sld.addState(
			        		new int[]{-android.R.attr.state_selected, -android.R.attr.state_pressed},
				        	new ColorDrawable(Color.BLACK));
				    mNumber.setTextColor(Color.WHITE);
				    mTitle.setTextColor(Color.WHITE);
				    mDialogue.setTextColor(Color.WHITE);		    		
		        }
		    	this.setBackgroundDrawable(sld);

		    	// The click listeners read pozice when tapped, so a recycled row acts on its
		    	// current position.
		    	pozice = position;
		    }

			public void setMaDialog(int position, boolean expanded, String words, boolean done) {

				boolean ma_dialog = true;
				// Whitespace-only dialogue counts as empty: it stays hidden and the plain folder
				// icon is shown.
				if (words.trim().compareTo("") == 0) ma_dialog = false;

				mDialogue.setText(words);
				if (ma_dialog) {
					if (expanded) {
						mDialogue.setVisibility(VISIBLE);
						mFolder.setBackgroundResource(R.drawable.i32_folder_open);
					} else {
						mDialogue.setVisibility(GONE);
						mFolder.setBackgroundResource(R.drawable.i32_folder_go);
					}	
					mFolder.setOnClickListener(new OnClickListener() 
					{
						public void onClick(View view) {
							((SpeechListAdapter)getListAdapter()).toggle(pozice);
						}
					});
				} else {
					mDialogue.setVisibility(GONE);
					mFolder.setBackgroundResource(R.drawable.i32_folder);
				}

				// The done mark is made invisible rather than gone, so it keeps its space in the
				// row.
				if (done)
					mDone.setVisibility(VISIBLE);
				else 
					mDone.setVisibility(INVISIBLE);
				
				mEdit.setOnClickListener(new OnClickListener() 
				{
					public void onClick(View view) {
						klikZmenaRadku(pozice);
					}
				});
			}			

			private void klikZmenaRadku(int position)
			{
				Intent myIntent = new Intent();
				// The number text ends with ".", e.g. "3." becomes "3" before it is sent as
				// KEY_PLACINGS.
				String poslat = (mNumber.getText()).toString();
				// strip the trailing "."
				poslat = poslat.substring(0,poslat.length()-1);
				myIntent.putExtra(KEY_PLACINGS, poslat);
				myIntent.setClassName("cz.jalrivik.vascak.schedules", 
				"cz.jalrivik.vascak.schedules.s_zmenaradku.S_ZmenaRadku");
				Schedules.this.startActivityForResult(myIntent, GET_ZmenaRadku);
				// Remembers the row so the list can return to it after the editor answers.
				SKUTECNA_POZICE = position;
			}
		}
		
		/**
		 * Rows with blank dialogue ignore the toggle; otherwise the flag flips, the list redraws
		 * and the new state is stored.
		 */
		public void toggle(int position) {
			if (mDialogue[position].trim().compareTo("") != 0) {
				mExpanded[position] = !mExpanded[position];
				this.notifyDataSetChanged();
				
				int expanded = 0;
				if (mExpanded[position]) expanded = 1;
				mDbHelper = new S_SchedulesDbAdapter(Schedules.this.getApplicationContext());
				mDbHelper.open();
				// The state is saved as 1 or 0, keyed by schedule id and the row's placing, not
				// its list index.
				mDbHelper.zapsatExpanded(GlobalniData.VYBRANY_ROZPIS, mPlacings[position], expanded); 
				mDbHelper.close();
			}
		}
	}
}
