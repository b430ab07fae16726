/*
 * Imports schedules from an XLS, CSV, SQL or SQLite file picked in R_Manager, checking it first
 * and logging faults to log.txt. onActivityResult sends the path, by the stored TYP, to a format
 * method that sets SOUBOR and SOUBOR_HLAVNI, asks for confirmation and starts ImportNovyTask with
 * an action code. Each task's onPostExecute starts the next code, so each check runs before its
 * import. Whole-set XLS and CSV imports and the SQLite import first go through posledniVarovani,
 * which backs up and clears the database. A failing step returns -1, and CHYBA then shows as a
 * toast or, when "kolize", opens the log.
 */
package cz.jalrivik.vascak.schedules.s_menu;

import android.app.Activity;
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.csvreader.CsvReader;

import cz.jalrivik.vascak.schedules.GlobalniData;
import cz.jalrivik.vascak.schedules.R;
import cz.jalrivik.vascak.schedules.S_SchedulesDbAdapter;
import cz.jalrivik.vascak.schedules.utility.NotifyMessage;
import cz.jalrivik.vascak.schedules.utility.Utility;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

public class S_SubMenuImport extends ListActivity 
{
	private static final int NOTIFY_IMPORT = 100;

	/**
	 * Built by onCreateDialog for DIALOG_KEY and shared by every task: the import methods set its
	 * message, maximum and progress while they work, and onPostExecute and spustitTimer close it.
	 * It therefore always refers to the one progress dialog the activity manages.
	 */
	ProgressDialog	dialog;
	/**
	 * One timer for the activity. spustitTimer puts each notification-removal task on the timer's
	 * own thread, so the task still fires after finish() has closed the activity.
	 */
	private Timer				timer = new Timer();

	private final static int DIALOG_KEY = 1;

	/**
	 * Static so the static EfficientAdapter can read the row texts without a reference to the
	 * activity. onCreate fills all three arrays with POCET_DAT entries before the adapter is
	 * built. The adapter decodes exactly five icons and returns POCET_DAT from getCount, so the
	 * count and the rows filled in onCreate must stay equal.
	 */
	private static int POCET_DAT;
	private static String[] DATA;
	private static String[] DATA2;
	private static int[] DATA_POZICE;
	
	/**
	 * List positions of the four formats, in the order onCreate fills DATA. onListItemClick passes
	 * the tapped position to importRozvrh, which matches it against these, and the import methods
	 * put them into the result intent under S_SubMenu.SUB_MENU_POZICE. Position 0 is the undo row
	 * and has no constant.
	 */
	private final int xls = 1;
	private final int csv = 2;
	private final int sql = 3;
	private final int db = 4;

	// kody akci pro ImportNovyTask
	private static final int IMPORT_XLS_1 = 1;
	/**
	 * Action codes given to ImportNovyTask.execute and returned by doInBackground, where
	 * onPostExecute uses them to choose the next step. -1 marks failure, so no code may take that
	 * value. IMPORT_XLS_1, IMPORT_XLS_ALL, IMPORT_CSV_1, IMPORT_CSV_ALL and IMPORT_SQL only check
	 * the file and write the log. The akce codes and IMPORT_SQLite write to the database.
	 */
	private static final int IMPORT_XLS_1_akce_1 = 2;
	private static final int IMPORT_XLS_1_akce_all = 3;
	private static final int IMPORT_XLS_ALL = 4;
	private static final int IMPORT_CSV_1 = 5;
	private static final int IMPORT_CSV_1_akce_1 = 6;
	private static final int IMPORT_CSV_1_akce_all = 7;
	private static final int IMPORT_CSV_ALL = 8;
	private static final int IMPORT_SQL = 9;
	private static final int IMPORT_SQL_akce = 10;
	private static final int IMPORT_SQLite = 11;

	/**
	 * Request code for the file picker. onActivityResult acts only on this code.
	 */
	private static final int GET_ManagerFile = 1;
	/**
	 * Format chosen in importRozvrh: "xls", "csv", "sql" or "db". It outlives the picker activity
	 * and tells onActivityResult which import method gets the returned path.
	 */
	private String TYP = "";
	/**
	 * Path of the main file of a whole set. The XLS and CSV methods rebuild it from the picked
	 * name and reset it to "" in the single-file paths, where no later step reads it.
	 */
	private String SOUBOR_HLAVNI = "";
	/**
	 * In the whole-set CSV path importCSV replaces it with the data file of the set, so afterwards
	 * it no longer holds the picked name. exportZalohaDB compares it with the backup path.
	 */
	private String SOUBOR = "";         // cesta k souboru
	/**
	 * Format handed to posledniVarovani and kept in a field, because the choice is read later
	 * inside that dialog's click handler.
	 */
	private String AKCE = "";
	
	/**
	 * Shared adapter reference. The methods assign a fresh S_SchedulesDbAdapter here, open it and
	 * close it when their work ends, instead of keeping one connection across calls.
	 */
	private S_SchedulesDbAdapter mDbHelper;
	

	/**
	 * Position 0 is the undo row: it returns RESULT_CANCELED with an empty intent and closes the
	 * activity. Any other position goes to importRozvrh, whose switch matches 1 to 4 against xls,
	 * csv, sql and db.
	 */
	protected void onListItemClick(ListView parent, View v, int Pozice, long id) 
    {
		Intent mIntent = new Intent();
		if(Pozice == 0)
		{
			setResult(RESULT_CANCELED, mIntent);
			finish();
		}else{
			importRozvrh(Pozice);
		}
    }	
	
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which follows below, or the
		// platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // zakáže jméno aktivity nahoře
		int j = 0;
	    int i;

		// nastavení proměnných s rozměry zařízení
		DisplayMetrics dm = new DisplayMetrics();
		// Screen size goes into GlobalniData for other screens and is used below to cap the width
		// of the list.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
		GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;

		setContentView(R.layout.r_sub_menu_layout_import);

		TextView posledni_id1 = (TextView)findViewById(R.id.poradi1);
		TextView posledni_id2 = (TextView)findViewById(R.id.poradi2);

		int posledniID;
		// The adapter is opened and closed around the single dejPosledniRozpis query, whose number
		// is shown next to its label.
		mDbHelper = new S_SchedulesDbAdapter(this);
		mDbHelper.open();
		posledniID = mDbHelper.dejPosledniRozpis();
		mDbHelper.close();
        	
		posledni_id1.setText(getResources().getString(R.string.the_last_number_in_the_table));
	 	posledni_id2.setText(String.valueOf(posledniID));
		
		getWindow().setGravity(Gravity.CENTER); 

		// POCET_DAT sizes the three static arrays, EfficientAdapter's icon array and its getCount.
		// The five rows below fill indices 0 to 4, so a row added or removed here also has to be
		// added or removed in the adapter.
		POCET_DAT = 5;

		DATA = new String[POCET_DAT];
		DATA2 = new String[POCET_DAT];
		DATA_POZICE = new int[POCET_DAT];
		
		// Row 0 is undo with an empty subtitle. Rows 1 to 4 must keep the order xls, csv, sql, db:
		// importRozvrh maps the tapped position through those constants, and the adapter's icons
		// follow the same order.
		DATA[j] = getResources().getString(R.string.undo);
		DATA2[j] = "";
		DATA_POZICE[j] = 0;
		++j;
		
        DATA[j] = getResources().getString(R.string.menu_item_Import_Excel);
		DATA2[j] = getResources().getString(R.string.imports_one_or_more_schedules_in_xls);
		DATA_POZICE[j] = j;
		++j;

        DATA[j] = getResources().getString(R.string.menu_item_Import_CSV);
		DATA2[j] = getResources().getString(R.string.imports_one_or_more_schedules_in_csv);
		DATA_POZICE[j] = j;
		++j;


        DATA[j] = getResources().getString(R.string.menu_item_Import_SQL);
		DATA2[j] = getResources().getString(R.string.import_in_sql) + "\n"+ getResources().getString(R.string.only_insert);
		DATA_POZICE[j] = j;
		++j;

        DATA[j] = getResources().getString(R.string.menu_item_Import_DB);
		DATA2[j] = getResources().getString(R.string.import_in_db);
		DATA_POZICE[j] = j;

		
	    TextView provelikost;
	    int sirkaDocasna;
	    int sirkaProVelikost = 0; //nejvetsi sirka textu v okne

	    //vytvori novy objekt, abychom od nej mohli dostat font parametry
	    provelikost =new TextView(this);
	    // This TextView is never shown. It supplies a Paint with the same bold italic face and
	    // size 20 that the adapter gives each title, so measureText below returns the width the
	    // titles will be drawn at.
	    provelikost.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
	    provelikost.setTextSize(20);

	    Paint mPaintText = provelikost.getPaint();
	    
	    for(i = 0;i<POCET_DAT;i++)
	    {
	    	// Each title is measured with one space on either side, and only the widest result is
	    	// kept.
	    	sirkaDocasna = (int)mPaintText.measureText(" "+ DATA[i] +" ");
	    	if(sirkaDocasna > sirkaProVelikost )
	    	{
	    		sirkaProVelikost = sirkaDocasna; //vetsi je nova
	    	}
	    }


		// Adds 48 density-scaled pixels to the widest title, then caps the width at the screen
		// width less 26 scaled pixels. Example: a 200 px title at SCALE_DENSITY 1.5 gives 200 + 72
		// = 272; on a 240 px screen the cap 240 - 39 = 201 is used instead.
		sirkaProVelikost = sirkaProVelikost + (int)(48 * GlobalniData.SCALE_DENSITY); // Po okrajich
	    
	    if(sirkaProVelikost > (GlobalniData.SIRKA_OBRAZOVKY  - (int)(26 * GlobalniData.SCALE_DENSITY)))
	    {
	    	sirkaProVelikost = GlobalniData.SIRKA_OBRAZOVKY - (int)(26 * GlobalniData.SCALE_DENSITY); // Po okrajich
	    }


	    // The computed width is applied to the LinearLayoutDen container, so the window is as wide
	    // as its longest title but never wider than the cap.
	    LinearLayout Lajout = (LinearLayout) findViewById(R.id.LinearLayoutDen);
	    LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(sirkaProVelikost, LinearLayout.LayoutParams.WRAP_CONTENT);
	    Lajout.setLayoutParams(okraj);
	    
		// Set last, because the adapter's constructor and getView read POCET_DAT and the static
		// arrays filled above.
		setListAdapter(new EfficientAdapter(this));
	}


	/*
	 * Priprava na import
	 */
	private void importRozvrh(int Pozice)
	{
		int stavKarty;
		stavKarty = Utility.jeKartaPouzitelna();
		// Only a card state of 0 lets the import go on. 1 shows the read-only message, any other
		// value shows the unknown-error message, and no picker is started in either case.
		if(stavKarty == 0)
		{
			// Creates the base folder, then the folder of the chosen format and its
			// NAZEV_SCHEDULES subfolder, so the picker has existing folders to open.
			Utility.vytvorAdresarnaKarte("");
			switch (Pozice)
			{
				case xls:
					TYP = "xls";
					Utility.vytvorAdresarnaKarte(TYP);
					Utility.vytvorAdresarnaKarte(TYP + "/" + GlobalniData.NAZEV_SCHEDULES);
					break;
				case csv:
					TYP = "csv";
					Utility.vytvorAdresarnaKarte(TYP);
					Utility.vytvorAdresarnaKarte(TYP + "/" + GlobalniData.NAZEV_SCHEDULES);
					break; 
				case sql:
					TYP = "sql";
					Utility.vytvorAdresarnaKarte(TYP);
					Utility.vytvorAdresarnaKarte(TYP + "/" + GlobalniData.NAZEV_SCHEDULES);
					break;    
				case db:
					TYP = "db";
					Utility.vytvorAdresarnaKarte(TYP);
					Utility.vytvorAdresarnaKarte(TYP + "/" + GlobalniData.NAZEV_SCHEDULES);
					break;    
		        	}
			Intent myIntent = new Intent();
			// The picker is started by its class name inside this package. The chosen path comes
			// back in onActivityResult under R_Manager.KEY_FILE.
			myIntent.setClassName("cz.jalrivik.vascak.schedules", "cz.jalrivik.vascak.schedules.s_menu.R_Manager");
			// The manager uses the type to choose its starting folder and to filter its file list.
			myIntent.putExtra("typ", TYP);
			
			startActivityForResult(myIntent, GET_ManagerFile);
		}else{
			if(stavKarty == 1)
			{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.memory_is_read_only), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
			}
		}
	}


	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);

		 // A cancelled picker does nothing, and the list stays open. Otherwise TYP, still set from
		 // importRozvrh, picks the format method that receives the returned path.
		 if (resultCode != RESULT_CANCELED)
		{

			switch (requestCode) 
			{
				case GET_ManagerFile:
					if(TYP.compareTo("csv") == 0) //podle typu spustim klice importu
					{
						importCSV(intent.getStringExtra(R_Manager.KEY_FILE));
					}else{
						if(TYP.compareTo("xls") == 0) //podle typu spustim klice importu
						{
							importXLS(intent.getStringExtra(R_Manager.KEY_FILE));
						}else{
							if(TYP.compareTo("sql") == 0) //podle typu spustim klice importu
							{
								importSQL(intent.getStringExtra(R_Manager.KEY_FILE));
							}else{
								if(TYP.compareTo("db") == 0) //podle typu spustim klice importu
								{
									importSQLite(intent.getStringExtra(R_Manager.KEY_FILE));
								}
							}
						}
					}
				break;
			}
		}
	}
	
	/**
	 * The SQLite path runs no file check. The path is stored and the user goes straight to the
	 * final delete-all warning, which backs up, clears the tables and starts IMPORT_SQLite.
	 */
	private void importSQLite(String soubor)
	{
		SOUBOR = soubor;
		posledniVarovani("db");
	}

	/**
	 * Asks only for confirmation, naming the file by the part after its last slash. Yes hands the
	 * stored SOUBOR to importSQL2; no just closes the dialog.
	 */
	private void importSQL(String soubor)
	{
		SOUBOR = soubor;

		String nazev = SOUBOR.substring(SOUBOR.lastIndexOf("/") + 1);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(new StringBuffer(getResources().getString(R.string.import_in_sql)).append("\n").append(nazev).append("?").toString());
		builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
		builder.setTitle(getResources().getString(R.string.menu_item_Import_SQL));
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				importSQL2(SOUBOR);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void importSQL2(String soubor)
	{
		SOUBOR = soubor;
		
		boolean zeptat_se = false;
 
 		mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
        mDbHelper.open();
        
        
        // When the database holds exactly one schedule with at most one data row, the user is
        // asked whether to wipe it first. Answering no cancels the whole import, and yes clears
        // both tables and then starts IMPORT_SQL. In every other case IMPORT_SQL starts at once,
        // and the new rows join the existing ones, where an id already in use is logged as a
        // collision.
        if(mDbHelper.dejPocetRozpisu() == 1 && mDbHelper.dejPocetRadkuRozpisu() <= 1)
        {
        	// zjistim, jestli je v databazi jen jeden rozpis a v nem jen jeden radek
        	zeptat_se = true;
        }
        
		mDbHelper.close();
 
		if(zeptat_se)
        {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(new StringBuffer(getResources().getString(R.string.the_database_contains_only_one_record_do_you_want_to_delete_it_before_importing)).toString());
            builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
            builder.setTitle(getResources().getString(R.string.delete2));
            builder.setCancelable(true);
            builder.setPositiveButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener()
   		    {
           	 public void onClick(DialogInterface dialog, int id)
           	 {
           		 // smazu data bez ohledu na jejich obsah
           		 mDbHelper = new S_SchedulesDbAdapter(S_SubMenuImport.this);
                 mDbHelper.open();
                 // Both tables are cleared before the task starts, so the check and the insert
                 // pass that follows see an empty database.
                 mDbHelper.smazRozpis();
                 mDbHelper.smazRozpis_Data();
                 mDbHelper.close();
                 new ImportNovyTask().execute(IMPORT_SQL);
                 
              }
           });
           builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() 
           {
               public void onClick(DialogInterface dialog, int id) 
               {
                    dialog.cancel();
               }
           });
		   AlertDialog alert = builder.create();
		   alert.show();
        }else{ 
        	new ImportNovyTask().execute(IMPORT_SQL);
        }
	}

	
	private void importCSV(String soubor)
	{
		/*
		 * IMPORT CSV  --> Do tabulky
		 * ----------------------------
		 * Soubor zacinajici nazvem rozpisu + "_" + data je soubor s daty,
		 * soubor zacinajici jen nazvem rozpisu je hlavni soubor.
		 * Jinak se importuje jen do aktualne vybraneho rozpisu.
		 */


		SOUBOR_HLAVNI = "";
		// SOUBOR_HLAVNI is reset first, so no main path left from an earlier run stays set in the
		// single-file branch.
		SOUBOR = soubor;

		String cesta = "";
		String poradi = "";
		String nazev = "";
		// Prefix of a data file: NAZEV_SCHEDULES, an underscore and the localized data string. The
		// main file of a set starts with NAZEV_SCHEDULES alone.
		String nazev_schedules_data = GlobalniData.NAZEV_SCHEDULES + "_" + getResources().getString(R.string.data); 
		Boolean zmenitJeden = true;

		
		cesta = SOUBOR.substring(0, SOUBOR.lastIndexOf("/"));

		nazev = SOUBOR.substring(SOUBOR.lastIndexOf("/") + 1);
		
		if((nazev.length() >= nazev_schedules_data.length()) && (nazev.substring(0, nazev_schedules_data.length()).compareTo(nazev_schedules_data) == 0))
		{
			zmenitJeden = false; //jde o soubor s daty
		}
		
		// A name that starts with NAZEV_SCHEDULES, which every data-file name also does, switches
		// to the whole-set import. The length test keeps substring from throwing on shorter names.
		if((nazev.length() >= GlobalniData.NAZEV_SCHEDULES.length()) && (nazev.substring(0, GlobalniData.NAZEV_SCHEDULES.length()).compareTo(GlobalniData.NAZEV_SCHEDULES) == 0))
		{
			zmenitJeden = false; //od puvodnich rozvrhu neimportuji jen do jednoho rozvrhu
		}
		
		// Single mode puts the file into the schedule selected in GlobalniData.VYBRANY_ROZPIS. Its
		// name is read only for the question text. Yes starts IMPORT_CSV_1, which checks SOUBOR,
		// and a clean result starts the real import.
		if(zmenitJeden)
		{
			// importuji jen do aktualniho rozpisu 
			mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
	        mDbHelper.open();
	        String nazev_rozpisu = mDbHelper.dejNazevRozpisu(GlobalniData.VYBRANY_ROZPIS);
	        mDbHelper.close();

	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        
			 // nastavim dialog
			builder.setMessage(new StringBuffer(getResources().getString(R.string.do_you_want_to_import_data_into_the_schedule)).append(" ").append(nazev_rozpisu).append("?").append("\n\n").append(getResources().getString(R.string.data_will_be_removed)).append(".").toString());
	        builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
	        builder.setTitle(getResources().getString(R.string.menu_item_Import_CSV));
	        builder.setCancelable(true);
	        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() 
	        {
	        	public void onClick(DialogInterface dialog, int id) 
	        	{
        	 		new ImportNovyTask().execute(IMPORT_CSV_1);
	        	}
	        });
	        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() 
	        {
	        	public void onClick(DialogInterface dialog, int id) 
	        	{
        	 		dialog.cancel();
	        	}
	        });
	        AlertDialog alert = builder.create();
	        alert.show();
			
		}else{
			// z nazvu vybraneho souboru odvodim hlavni soubor i soubor s daty
			
			if(nazev.contains("_"))
			{
				// soubor s daty
				poradi = nazev.substring(nazev_schedules_data.length(), nazev.lastIndexOf("."));
			}else{ // hlavni soubor
				poradi = nazev.substring(GlobalniData.NAZEV_SCHEDULES.length(), nazev.lastIndexOf("."));
			}

			// The order number between prefix and extension identifies the set. It is cut after
			// the data prefix when the name has an underscore and after the plain prefix
			// otherwise, and both paths are rebuilt from it in the same folder. Example: picking
			// NAZEV_SCHEDULES + "7.csv" gives poradi "7", SOUBOR_HLAVNI ending in
			// NAZEV_SCHEDULES7.csv, and SOUBOR the data prefix plus "7.csv".
			SOUBOR_HLAVNI = new StringBuffer(cesta).append("/").append(GlobalniData.NAZEV_SCHEDULES).append(poradi).append(".csv").toString();
			SOUBOR = new StringBuffer(cesta).append("/").append(nazev_schedules_data).append(poradi).append(".csv").toString();

			File file_hlavni = new File(SOUBOR_HLAVNI);
			File file_data = new File(SOUBOR); 
			
		    Boolean existuje = true;
		    
		    // Both files must exist. The error names the last missing file tested, so when both
		    // are missing it shows the data file.
		    if(!file_hlavni.exists())
		    {
		    	nazev = SOUBOR_HLAVNI.substring(SOUBOR_HLAVNI.lastIndexOf("/") + 1);
		    	existuje = false;
		    }
		    
		    if(!file_data.exists())
		    {
		    	nazev = SOUBOR.substring(SOUBOR.lastIndexOf("/") + 1);
		    	existuje = false;
		    }
		    
		    /* Nastaveni dialogu podle toho, jestli soubory existuji nebo ne*/
	
		    if(existuje)
		    {
		    	// Yes starts IMPORT_CSV_ALL, which only checks both files. Deleting and importing
		    	// come later, after two more confirmations.
		    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        
				 // nastavim dialog
		        builder.setMessage(new StringBuffer(getResources().getString(R.string.do_you_want_to_import_data_into_the_schedule)).append(" ").append("? ").append(getResources().getString(R.string.all_schedules_will_be_removed)).append(".").toString());
		        builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
		        builder.setTitle(getResources().getString(R.string.menu_item_Import_CSV));
		        builder.setCancelable(true);
		        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() 
		        {
		        	public void onClick(DialogInterface dialog, int id) 
		        	{
         				new ImportNovyTask().execute(IMPORT_CSV_ALL);
		        	}
		        });
		        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() 
		        {
		        	public void onClick(DialogInterface dialog, int id) 
		        	{
			            dialog.cancel();
		        	}
		        });
		        AlertDialog alert = builder.create();
		        alert.show();
		    }else{
		    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setMessage(new StringBuffer(nazev).append("\n").append(getResources().getString(R.string.file_does_not_exist)).toString());
		        builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
		        String warning = getResources().getString(R.string.warning);
		        // The title is the warning string with a capital first letter and the rest in
		        // lower case.
		        builder.setTitle(warning.substring(0, 1).toUpperCase() + warning.substring(1).toLowerCase());  
		        builder.setCancelable(true);
		        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() 
		        {
		        	public void onClick(DialogInterface dialog, int id) 
		        	{

		        	}
		        });
		        AlertDialog alert = builder.create();
		        alert.show();
		    }
		}
	}
	

	/*
	 * IMPORT XLS
	 * ---------------------------
	 * U XLS se zjistí, zda jde o základní rozvrh (název začíná názvem rozpisu),
	 * a pokud ne a název nemá podtržítko, zeptá se na import jen vybraného rozpisu.
	 */
	private void importXLS(String soubor)
	{
		SOUBOR_HLAVNI = "";
		SOUBOR = soubor;
		
		String nazev = SOUBOR.substring(SOUBOR.lastIndexOf("/") + 1);
		Boolean zmenitJeden = true;

		// Names starting with NAZEV_SCHEDULES go to the whole-set check. Other names without an
		// underscore may go into the selected schedule after a yes. Other names with an underscore
		// also take the whole-set path.
		if((nazev.length() >= GlobalniData.NAZEV_SCHEDULES.length()) && (nazev.substring(0, GlobalniData.NAZEV_SCHEDULES.length()).compareTo(GlobalniData.NAZEV_SCHEDULES) == 0))
		{
			zmenitJeden = false;
		}
		
		if(zmenitJeden)
		{
			if(!nazev.contains("_"))
			{
				// zeptam se, zda importovat jen vybrany rozpis
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    builder.setMessage(new StringBuffer(getResources().getString(R.string.import_only_the_selected_schedule)).append(":\n").append(nazev).append("?").toString());
			    builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
			    builder.setTitle(getResources().getString(R.string.menu_item_Import_Excel));
			    builder.setCancelable(true);
			    builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
			    {
			    	public void onClick(DialogInterface dialog, int id) 
			    	{
			    		// zapnu import jedneho rozpisu
 		        		importXLS2(true);   
			    	}
			    }); 
			    builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() 
			    {
			    	public void onClick(DialogInterface dialog, int id)
			    	{
			    		dialog.cancel();
			    	}
			    });
			    AlertDialog alert = builder.create();
			    alert.show();

			}else{
				importXLS2(false);
			}
		}else{
			// je to puvodni hlavni rozpis
			importXLS2(false);
		}
	}	

	private void importXLS2(boolean zmenitJeden){

		// rozdeleni na cestu a na nazev souboru
		String cesta = SOUBOR.substring(0, SOUBOR.lastIndexOf("/"));
		String nazev = SOUBOR.substring(SOUBOR.lastIndexOf("/")+1);
		
		// true: a second question names the selected schedule, and yes starts IMPORT_XLS_1. false:
		// the main file of the set is derived and, only if it exists, IMPORT_XLS_ALL is offered.
		// The other files of the set are found later by dejSeznamSouboru.
		if (zmenitJeden){
			
			mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
	        mDbHelper.open();
	        String nazev_rozpisu = mDbHelper.dejNazevRozpisu(GlobalniData.VYBRANY_ROZPIS);
	        mDbHelper.close();           	
	      
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(new StringBuffer(getResources().getString(R.string.do_you_want_to_import_data_into_the_schedule))
			 .append(" ").append(nazev_rozpisu).append("?").append("\n\n")
			 .append(getResources().getString(R.string.data_will_be_removed)).append(".").toString());
			builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
			builder.setTitle(getResources().getString(R.string.menu_item_Import_Excel));
			builder.setCancelable(true);
			builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			    	new ImportNovyTask().execute(IMPORT_XLS_1);
			    }
			});
			builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			        dialog.cancel();
			    }
			});
			AlertDialog alert = builder.create();
			alert.show();		
			
		}
		else {
			
			// zjistovani poradi rozpisu		
			String poradi;
			
			// The order number sits between the NAZEV_SCHEDULES prefix and the first underscore,
			// or the extension when there is no underscore. Example: NAZEV_SCHEDULES + "12_x.xls"
			// and NAZEV_SCHEDULES + "12.xls" both give "12", so picking either file of a set leads
			// to the same main file.
			if (nazev.contains("_")){
				poradi = nazev.substring(GlobalniData.NAZEV_SCHEDULES.length(),nazev.indexOf("_"));
			}
			else {
				poradi = nazev.substring(GlobalniData.NAZEV_SCHEDULES.length(),nazev.lastIndexOf("."));
			}
			 
			// kontrola zda existuje soubor hlavni
			SOUBOR_HLAVNI = new StringBuffer(cesta).append("/").append(GlobalniData.NAZEV_SCHEDULES).append(poradi).append(".xls").toString();
			File file_hlavni = new File(SOUBOR_HLAVNI);
			
			Boolean existuje = true;
			
			// Only the main file is tested here. SOUBOR keeps the picked path, and its folder is
			// where the other files of the set are searched later.
			if (!file_hlavni.exists()){
				nazev = SOUBOR_HLAVNI.substring(SOUBOR_HLAVNI.lastIndexOf("/")+1);
				existuje = false;
			}		
			
			if (existuje){
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(new StringBuffer(getResources().getString(R.string.do_you_want_to_import_data_into_the_schedule))
				 .append(" ").append("? ").append(getResources().getString(R.string.all_schedules_will_be_removed))
				 .append(".").toString());
				builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
				builder.setTitle(getResources().getString(R.string.menu_item_Import_Excel));
				builder.setCancelable(true);
				builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
				    	new ImportNovyTask().execute(IMPORT_XLS_ALL);
				    }
				});
				builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
				        dialog.cancel();
				    }
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			else {
		
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(new StringBuffer(nazev).append("\n").append(getResources().getString(R.string.file_does_not_exist)).toString());
				builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
				String warning = getResources().getString(R.string.warning);				
				warning = warning.substring(0, 1).toUpperCase()+warning.substring(1).toLowerCase();
				builder.setTitle(warning);
				builder.setCancelable(true);
				builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
    	
				    }
				});
				AlertDialog alert = builder.create();
				alert.show();		
			}			
		}
	}

	private void posledniVarovani(String akce){
	
		// Reached from the delete-all dialogs that follow a clean CSV or XLS check, and directly
		// from importSQLite. It is the last question before the stored schedules are lost.
		AKCE = akce;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_all_schedules));
		builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
		builder.setTitle(getResources().getString(R.string.last_warning));
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {
		    	// export DB kvuli zalohovani pred importovanim, dokud data jeste jsou
		    	if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("backup", true)) exportZalohaDB();
		    	// vymazat vsechno
		    	mDbHelper = new S_SchedulesDbAdapter(S_SubMenuImport.this);
		        // All three tables are cleared, after the backup above, before the import task
		        // starts, so the import writes into an empty database.
		        mDbHelper.open();
		        mDbHelper.smazSchool_Data();
		        mDbHelper.smazRozpis_Data();
		        mDbHelper.smazRozpis();
		        mDbHelper.close();
		        
		        // AKCE picks the follow-up step. "csv" and "xls" load the main file and then the
		        // data files, and "db" replaces the database file. Any other value clears the
		        // tables and starts nothing.
		        if (AKCE.compareTo("csv")==0){
		        	new ImportNovyTask().execute(IMPORT_CSV_1_akce_all);
		        }
		        else if (AKCE.compareTo("xls")==0){
		        	new ImportNovyTask().execute(IMPORT_XLS_1_akce_all);
		        }
		        else if (AKCE.compareTo("db")==0){
		        	new ImportNovyTask().execute(IMPORT_SQLite);
		        }
		    }
		});
		builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {
		        dialog.cancel();
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();		
	}
	
	private void exportZalohaDB() { //zazalohuje db do zvoleného souboru
		// Copies the live database file from the app's private databases folder to CESTA_SCHOOL,
		// named NAZEV_SCHEDULES, an underscore, the ASCII form of the backup string and ".db". The
		// copy is skipped when SOUBOR is that very path, so importing the backup does not
		// overwrite it with the current data first. An IOException ends the copy without a
		// message, and the caller carries on.
		File dbFile = new File(Environment.getDataDirectory()
				+ "/data/cz.jalrivik.vascak.schedules/databases/schedules"); 
		String cesta2=GlobalniData.CESTA_SCHOOL+"/";
		String nazev=GlobalniData.NAZEV_SCHEDULES+"_"+Utility.toAscii(getResources().getString(R.string.backup));
		cesta2 += nazev+ ".db";
		if(SOUBOR.compareTo(cesta2)!=0) {
			File file2 = new File(cesta2);
			try {
				file2.createNewFile();
				Utility.copyFile( dbFile,file2); //zálohuje db
			} catch (IOException ioe) {
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id){
			case DIALOG_KEY:
				dialog = new ProgressDialog(this);
				dialog.setTitle(getResources().getString(R.string.please_wait));	
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setMessage(getResources().getString(R.string.please_wait));
				dialog.setIndeterminate(false);
				dialog.setCancelable(false);			
				return dialog; 
		default:
			return null;	
		}
	}	
	
	private void notifyMe(String cesta, Boolean jeden){
		  NotificationManager mgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		  
		  Notification note;
		  
		  // jeden picks the singular or plural ticker and title. cesta becomes the text: one file
		  // name, or two joined by a comma. Tapping the notification opens NotifyMessage.
		  if (jeden){
			  note = new Notification(R.drawable.i24_info, 
				  getResources().getString(R.string.file_was_imported), System.currentTimeMillis());
		  }
		  else {
			  note = new Notification(R.drawable.i24_info, 
					  getResources().getString(R.string.files_have_been_imported), System.currentTimeMillis());
		  }
		  PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(this, NotifyMessage.class), 0);
		  
		  if (jeden){		  
			  note.setLatestEventInfo(this, getResources().getString(R.string.file_was_imported), cesta, intent);
		  }
		  else {			  
			  note.setLatestEventInfo(this, getResources().getString(R.string.files_have_been_imported), cesta, intent);			  
		  }	  
		  // NOTIFY_IMPORT is fixed, so a new import notification replaces the previous one.
		  // removenotifyMe cancels the same id, and the two must stay equal.
		  mgr.notify(NOTIFY_IMPORT, note); 
	}	
	
	/**
	 * Runs on the Timer thread from spustitTimer, 60 seconds after the notification was posted.
	 */
	private void removenotifyMe(){
		NotificationManager mgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		mgr.cancel(NOTIFY_IMPORT);		
	}

	/**
	 * Every step uses a new instance, so CHYBA and spustitDialog start empty and false for each
	 * step. A follow-up step is always a new task, started from onPostExecute or from a dialog it
	 * shows.
	 */
	private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {
		
		/**
		 * Message read by onPostExecute when doInBackground returns -1. Either readable text,
		 * shown as a toast, or "kolize", which opens log.txt instead.
		 */
		private String CHYBA = "";
		/**
		 * Set to true only by importXLS_ALL_HLAVNI and importCSV_ALL_HLAVNI after a clean check,
		 * and onPostExecute then offers to delete all schedules. A failed check leaves it false.
		 */
		private boolean spustitDialog = false;
	
		protected void onPreExecute() {
			super.onPreExecute();
			// DIALOG_KEY is a managed dialog. onCreateDialog builds it once and stores it in the dialog
			// field that onProgressUpdate, onPostExecute and spustitTimer use.
			showDialog(DIALOG_KEY);
		}
		
		protected Integer doInBackground(Integer... params) {
                                                          
            /**
             * Naimportuje data z XLS hlavniho rozpisu z wizardu do databaze 
             */                 
        	if (params[0]==IMPORT_XLS_1){
    			// params[0] is overwritten with -1 when the called method reports failure and is
    			// then returned. The result is therefore the requested code or -1, and each branch
    			// calls exactly one check or import method, which explains a failure through
    			// CHYBA.
    			boolean prislo = importXLS_1("", true);  			
     			if (prislo == false) params[0] = -1;         			
        	}
        	
        	/**
        	 * Naimportuje data z XLS hlavniho rozpisu z vyberu akce do databaze 
        	 */                 
        	else if (params[0]==IMPORT_XLS_1_akce_1){
    			// Imports the already checked file into the selected schedule, whose old cells are
    			// deleted first.
    			boolean prislo = importXLS_1_akce("", true);   			
     			if (prislo == false) params[0] = -1;         			
        	}        	
        		
        	/**
             * Naimportuje data z XLS vsech rozpisu z vyberu akci do databaze 
             */                 
        	else if (params[0]==IMPORT_XLS_1_akce_all){
    			// Runs after posledniVarovani has cleared the tables: the main file is imported
    			// first, then every data file of the set.
    			boolean prislo = importXLS_vsechny_projit_akce();  			
     			if (prislo == false) params[0] = -1;         			
        	}        	

        	/**
             * Naimportuje data z XLS vsech rozpisu z wizardu do databaze 
             */                 
        	else if (params[0]==IMPORT_XLS_ALL){
    			// Check only: the main XLS and, if it is clean, its data files. Nothing reaches
    			// the database.
    			boolean prislo = importXLS_ALL_HLAVNI();    			
     			if (prislo == false) params[0] = -1;         			
        	}        	
        	
            /**
             * Naimportuje data z CSV hlavniho rozpisu z wizardu do databaze 
             */                 
        	else if (params[0]==IMPORT_CSV_1){
    			boolean prislo = importCSV_1(true);  			
     			if (prislo == false) params[0] = -1;         			
        	}
        	
        	/**
        	 * Naimportuje data z CSV hlavniho rozpisu z vyberu akce do databaze 
        	 */                 
        	else if (params[0]==IMPORT_CSV_1_akce_1){
    			boolean prislo = importCSV_1_akce(true);   			
     			if (prislo == false) params[0] = -1;         			
        	}        	
        		
        	/**
             * Naimportuje data z CSV vsech rozpisu z vyberu akci do databaze 
             */                 
        	else if (params[0]==IMPORT_CSV_1_akce_all){
    			boolean prislo = importCSV_vsechny_projit_akce();  			
     			if (prislo == false) params[0] = -1;         			
        	}        	

        	/**
             * Naimportuje data z CSV vsech rozpisu z wizardu do databaze 
             */                 
        	else if (params[0]==IMPORT_CSV_ALL){
    			boolean prislo = importCSV_ALL_HLAVNI();    			
     			if (prislo == false) params[0] = -1;         			
        	} 
        	        	
            /**
             * Naimportuje data z SQL z wizardu do databaze
             */                 
        	else if (params[0]==IMPORT_SQL){
    			// First SQL pass: it checks every statement and logs faults, but inserts nothing.
    			boolean prislo = importSQL();
     			if (prislo == false) params[0] = -1;         			
        	}
       
            /**
             * Naimportuje data z SQL z vyberu akce do databaze
             */                 
        	else if (params[0]==IMPORT_SQL_akce){
    			// Second SQL pass, started only after a clean first pass: it inserts the
    			// statements.
    			boolean prislo = importSQL_akce();
     			if (prislo == false) params[0] = -1;         			
        	} 
        	else if (params[0]==IMPORT_SQLite){
    			// Replaces the database file with the picked one. The tables were already cleared
    			// in posledniVarovani.
    			boolean prislo = importSQLite();
     			if (prislo == false) params[0] = -1;         			
        	} 

        	// The returned code picks the follow-up step in onPostExecute. IMPORT_SQLite reaches
        	// this point from the delete warning with "db".
        	return params[0];
		}

		/**
		 * Runs on the UI thread with the file name and step text that an import method passed to
		 * publishProgress.
		 */
		protected void onProgressUpdate(String... progress) {
			dialog.setMessage(progress[0]);			
		}

		protected void onPostExecute(Integer result) {
            
            // dialog zrusime
			dialog.cancel();
    		
			// IMPORT_XLS_ALL and IMPORT_CSV_ALL do nothing unless spustitDialog is set.
			// IMPORT_XLS_1_akce_all, IMPORT_CSV_1_akce_1, IMPORT_CSV_1_akce_all and IMPORT_SQLite notify,
			// start the removal timer and close the activity.
			switch(result){
			
				// IMPORT_XLS_1 comes from importXLS_1, which never sets spustitDialog. This task
				// therefore always takes the else branch and starts the import of the same file
				// into the selected schedule.
				case IMPORT_XLS_1: // pridano uspesne do XLS
				{
					if (spustitDialog){
						spustitDialog = false;

			            // dialog s predoutpulni kontrolou mazani
						AlertDialog.Builder builder = new AlertDialog.Builder(S_SubMenuImport.this);
						builder.setMessage("");
						builder.setIcon(getResources().getDrawable(R.drawable.i32_warning));
						builder.setTitle(getResources().getString(R.string.menu_item_Import_Excel));
						builder.setCancelable(true);
						builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    	new ImportNovyTask().execute(IMPORT_XLS_1_akce_1);
					    }
					});
					builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					        dialog.cancel();
					    }
					});
					AlertDialog alert = builder.create();
					alert.show();				
				}

				else {
					new ImportNovyTask().execute(IMPORT_XLS_1_akce_1);
				}	           	

				}
				break;
				
				// Single-schedule XLS import done: the activity closes with the result that
				// importXLS_1_akce set, and shows no notification.
				case IMPORT_XLS_1_akce_1: // pridano uspesne do XLS a chce import
				{
					finish();
				}
				break;
					
				// The notification names the main file and SOUBOR. spustitTimer removes it after a
				// minute and closes the progress dialog before the activity finishes.
				case IMPORT_XLS_1_akce_all: // pridano uspesne do XLS 
				{
	   		    	 // Vyvola notifyMe
		           	notifyMe(new StringBuffer(Utility.nazevSouboru(SOUBOR_HLAVNI))
		           	  .append(", ")
		           	  .append(Utility.nazevSouboru(SOUBOR)).toString(), false);
		           	spustitTimer();
		           	finish();
				}
				break;
				
				// A clean check has set spustitDialog. The yes answer goes to posledniVarovani,
				// which asks once more before it backs up and clears the database.
				case IMPORT_XLS_ALL: // vsechny rozpisy vymazat
					if (spustitDialog){
						spustitDialog = false;						

			            // dialog s predoutpulni kontrolou mazani
						AlertDialog.Builder builder = new AlertDialog.Builder(S_SubMenuImport.this);
						builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_all_schedules));
						builder.setIcon(getResources().getDrawable(R.drawable.i32_warning));
						builder.setTitle(getResources().getString(R.string.delete_all_schedules));
						builder.setCancelable(true);
						builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    	posledniVarovani("xls");
					    }
					});
					builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					        dialog.cancel();
					    }
					});
					AlertDialog alert = builder.create();
					alert.show();					
					}
				break;

			// importCSV_1 never sets spustitDialog, so this task takes the else branch and starts
			// the import of the checked file into the selected schedule.
			case IMPORT_CSV_1: // pridano uspesne do CSV
			{
				if (spustitDialog){
					spustitDialog = false;
						
		            // dialog s predoutpulni kontrolou mazani
					AlertDialog.Builder builder = new AlertDialog.Builder(S_SubMenuImport.this);
					builder.setMessage("");
					builder.setIcon(getResources().getDrawable(R.drawable.i32_warning));
					builder.setTitle(getResources().getString(R.string.menu_item_Import_CSV));
					builder.setCancelable(true);
					builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
				    	new ImportNovyTask().execute(IMPORT_CSV_1_akce_1);					    	
				    }
				});
				builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
				        dialog.cancel();
				    }
				});
				AlertDialog alert = builder.create();
				alert.show();				
				}

				else {
					new ImportNovyTask().execute(IMPORT_CSV_1_akce_1);
				}	           	

			}
			break;
			
			// Single CSV import done: the singular notification shows the file name, and the
			// activity closes.
			case IMPORT_CSV_1_akce_1: // pridano uspesne do CSV a chce import
			{
				notifyMe(new StringBuffer(Utility.nazevSouboru(SOUBOR))
	           	  .toString(), true);
	           	spustitTimer();
	           	finish();
			}
			break;

			// -1 ends the chain of steps. With "kolize", the check or import has already written
			// log.txt, which is opened in the app associated with txt files. Any other CHYBA is a
			// readable message shown as a long toast.
			case -1: // chyba
	   		    if (CHYBA.compareTo("kolize")==0){
		   		    	String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
	   
					Utility.spustitAsociovanouAplikaci("txt", log_soubor, getApplicationContext());
	   		    }
	   		    else {
	   		    	Toast.makeText(getApplicationContext(), CHYBA, Toast.LENGTH_LONG).show();
	   		    }
			break;

			// Whole-set CSV import done: the plural notification lists the main file and the data
			// file.
			case IMPORT_CSV_1_akce_all: // pridano uspesne do CSV 
			{
			   		 // Vyvola notifyMe
	           	notifyMe(new StringBuffer(Utility.nazevSouboru(SOUBOR_HLAVNI))
	           	  .append(", ")
	           	  .append(Utility.nazevSouboru(SOUBOR)).toString(), false);
	           	spustitTimer();
	           	finish();
			}
			break;
			
			case IMPORT_CSV_ALL: // vsechny rozpisy vymazat
				if (spustitDialog){
					spustitDialog = false;
						
	        		// dialog s predoutpulni kontrolou mazani
					AlertDialog.Builder builder = new AlertDialog.Builder(S_SubMenuImport.this);
					builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_all_schedules));
					builder.setIcon(getResources().getDrawable(R.drawable.i32_warning));
					builder.setTitle(getResources().getString(R.string.delete_all_schedules));
					builder.setCancelable(true);
					builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
				    	posledniVarovani("csv");
				    }
				});
				builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
				        dialog.cancel();
				    }
				});
				AlertDialog alert = builder.create();
				alert.show();					
				}
				break;
					
			// The SQL check passed, so a new task parses the same file again and applies its
			// INSERT statements.
			case IMPORT_SQL:
			{
				new ImportNovyTask().execute(IMPORT_SQL_akce);					    	
			}
			break;
			
			// SQL insert pass finished without collisions. The activity closes without a
			// notification.
			case IMPORT_SQL_akce: // ukonceni
			{
				finish();
			}
			break;
			
			// The database file was replaced. The plural notification text names the picked file.
			case IMPORT_SQLite: // databaze naimportovana
			{
				notifyMe(new StringBuffer(Utility.nazevSouboru(SOUBOR))
	           	  .toString(), false);
	           	spustitTimer();
	           	finish();
			}
			break;				
    	
			}

		}
		
		/**
		 * Both callers run finish() right after this, so the removal task fires once the activity
		 * is gone. The delay is 60000 ms.
		 */
		private void spustitTimer(){
			TimerTask task = new TimerTask(){			    
			public void run(){
				removenotifyMe();
			   } 
			};
			timer.schedule(task, 60000); // odstrani notifikaci po 60 sekundach
			dialog.dismiss();	         
		}	
		
		private boolean importSQLite(){

			boolean vratit=true;	

			// zacatek importu dat
			File dbFile = new File(Environment.getDataDirectory()+"/data/cz.jalrivik.vascak.schedules/databases/schedules");
				
			// importovany soubor
			File file = new File(SOUBOR);
				
			// The database file is deleted before the copy. If copyFile throws, the method returns
			// false and the old file is already gone; only the backup made in posledniVarovani
			// remains, and only when the "backup" preference is on.
			try {

				// vymaz DB
				dbFile.delete();
				// kopie a prejmenovani
				Utility.copyFile(file, dbFile);
				// On success the result intent carries db (4) under SUB_MENU_POZICE, and the
				// selected schedule resets to 0, because the old schedules are gone.
				Intent intent = new Intent();
				intent.putExtra(S_SubMenu.SUB_MENU_POZICE, db);
				// vraceni vysledku do puvodni aktivity
				S_SubMenuImport.this.setResult(RESULT_OK, intent);
				// nastavit defaultni rozpis
				GlobalniData.VYBRANY_ROZPIS = 0;
					
			} catch (IOException e) {
				CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR;
				vratit = false;
			}
						
			return vratit;			
		}

		/**
		 * Funkce schopná kontrolovat a zkontrolovat správnost SQL příkazů v
		 * souboru a při zjistění chyby oznámit tuto chybu v logovacím souboru.
		 * Dále kontrolu správnost restrikcí tabulek ke správně zadanému SQL.
		 *
		 * @return Vrací true v případě importu bez chyby, jinak vrací false.
		 */
		private boolean importSQL() {
			try {
				SharedPreferences zaloha = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				// The backup runs before anything is read, when the backup preference is on; its
				// default is true.
				if (zaloha.getBoolean("backup", true)) {
					exportZalohaDB();
				}
				FileInputStream fis = null;
				FileOutputStream fos = null;

				boolean chybaImport = false;
				File sdPath = new File(GlobalniData.CESTA_SCHOOL);
				// CESTA_SCHOOL must exist and be writable. log.txt there is created if missing and
				// truncated by the FileOutputStream, so it holds only this check's output, headed
				// by the file path.
				if (sdPath.exists() && sdPath.canWrite()) {
					String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append(
							"/log.txt").toString();
					File file = new File(log_soubor);
					try {
						file.createNewFile();
					} catch (IOException e1) {
						CHYBA = getResources().getString(
								R.string.error_creating_file);
						return false;
					}
					if (file.exists() && file.canWrite()) {
						File fileSoubor = new File(SOUBOR);
						try {
							fos = new FileOutputStream(file);
							fos.write(SOUBOR.getBytes());
							fos.write("\r\n".getBytes());
							fos.write(getResources().getString(
									R.string.file_contains_errors).getBytes());
							fos.write("\r\n".getBytes());
							fis = new FileInputStream(fileSoubor);
							// The whole file is read into one buffer sized by available(), and the
							// loop repeats until read returns 0 or less. The bytes are decoded
							// with the platform default charset.
							byte[] data = new byte[fis.available()];
							while (fis.read(data) > 0) {
							}
							String dotazy = new String(data);
							publishProgress(new String[] { fileSoubor.getName()
									+ " - "
									+ getResources().getString(
											R.string.file_control) });
							dialog.setProgress(0);
							/*
							 * Zkotrolujeme soubor, smažeme komentáře a zbytečné.
							 */
							dotazy = R_SubMenuUtility.odstranitKomentare(dotazy);
							// odstranitKomentare removes comments first. The regex then drops each
							// "-- " and the rest of its line, since "." does not match a line
							// break. A "--" without the following space is left in place.
							dotazy = dotazy.replaceAll("(?:-- .*)", "");

							// The progress maximum is the length of the cleaned text. Each
							// consumed piece adds pozice + 1, and the end sets the bar to its
							// maximum to cover the tail.
							dialog.setMax(dotazy.length());

							String cely_dotaz = "";
							R_SubMenuDotazSQL dotazsql = new R_SubMenuDotazSQL();
							while (true) {
								int pozice = dotazy.indexOf(";");
								if (pozice > -1) {
									String dotaz = dotazy.substring(0,
											pozice + 1);
									dotaz = dotaz.replaceAll("(\\r|\\n)",
											" ").trim();
									cely_dotaz += " " + dotaz;
									cely_dotaz = cely_dotaz.trim();
									/*
									 * Zkontrolujeme, jestli poslední znak v dotazu
									 * je ';' a zkontrolujeme sudost znaků ' zde na
									 * přítomnost.
									 */
									String konec = cely_dotaz.substring(cely_dotaz
											.length() - 1);
									// Pieces are joined until the single-quote count is even, so a
									// semicolon inside a string does not end a statement. Example:
									// INSERT INTO schedules VALUES(1,'a;b'); first splits after
									// 'a; with one quote, which is kept. The next piece b');
									// brings the count to two, so the joined text, with a space at
									// the join, is parsed.
									if (konec.compareTo(";") == 0
											&& R_SubMenuUtility.pocetZnaku("'", cely_dotaz) % 2 == 0) {
										Object obj = dotazsql
												.getType(cely_dotaz);

										if (obj instanceof R_SubMenuDotazSQL.insertSQL) {
											R_SubMenuDotazSQL.insertSQL insert = (R_SubMenuDotazSQL.insertSQL) obj;
											// sqlInsert returns true when it logged a fault. Every
											// statement is still checked, so the log lists all of
											// them, and any single fault fails the whole check at
											// the end.
											if (sqlInsert(fos, insert)) {
												chybaImport = true;
											}
										} else {
											// Statements other than INSERT are never run. They are
											// written to the log as dropped and do not fail the
											// check.
											fos.write(getResources().getString(R.string.was_dropped).getBytes());
											fos.write("\r\n".getBytes());
											fos.write(cely_dotaz.getBytes());
											fos.write("\r\n".getBytes());
										}
										cely_dotaz = "";
									}
									dotazy = dotazy.substring(pozice + 1);
								} else {
									// Text after the last semicolon, joined to any unfinished
									// statement, is handled once as a final statement, so a last
									// INSERT without its semicolon is still checked.
									cely_dotaz += " " + dotazy.substring(0);
									cely_dotaz = cely_dotaz.replaceAll("(\\r|\\n)", " ").trim();
									Object obj = dotazsql.getType(cely_dotaz);
									if (obj instanceof R_SubMenuDotazSQL.insertSQL) {
										R_SubMenuDotazSQL.insertSQL insert = (R_SubMenuDotazSQL.insertSQL) obj;
										if (sqlInsert(fos, insert)) {
											chybaImport = true;
										}
									} else {
										fos.write(getResources().getString(R.string.was_dropped).getBytes());
										fos.write("\r\n".getBytes());
										fos.write(cely_dotaz.getBytes());
										fos.write("\r\n".getBytes());
									}
									break;
								}
								dialog.incrementProgressBy(pozice + 1);
							}
							dialog.setProgress(dialog.getMax());
						} catch (IOException e) {
							CHYBA = getResources().getString(R.string.error_in_file)
									+ " " + SOUBOR;
							return false;
						} finally {
							if (fos != null) {
								try {
									fos.close();
								} catch (IOException e) {

								}
							}
							if (fis != null) {
								try {
									fis.close();
								} catch (IOException e) {

								}
							}
						}
					} else {
						CHYBA = getResources().getString(
								R.string.error_writing_to_file);
						return false;
					}
				} else {
					CHYBA = getResources().getString(
							R.string.error_writing_to_file);
					return false;
				}

				// Only faulty INSERTs set chybaImport. CHYBA then becomes "kolize", so
				// onPostExecute opens the log instead of going on to IMPORT_SQL_akce.
				if (chybaImport) {
					CHYBA = "kolize";
					return false;
				} else {
					return true;
				}
			} catch (Throwable thrown) {
				// Any other Throwable is thrown on unchanged through rethrow.
				throw rethrow(thrown);
			}
		}

		private boolean sqlInsert(FileOutputStream fos, R_SubMenuDotazSQL.insertSQL insert) {

			// Checks a statement only and never touches the database. It returns true when any
			// problem was written to the log. A column may be given by name or by its 1-based
			// position, for example "5" or "colorbg" for the background colour. Columns not
			// listed, such as the titles, are not checked.
			String tabulka = insert.getTableName();
			boolean chybaImport = false;
			try {
				if (tabulka.compareTo("schedules") == 0) {
					String[] sloupce = insert.getSloupce();
					String[] hodnoty = insert.getHodnoty();

					for (int i = 0; i < sloupce.length; i++) {
						/*
						 * Kontrolní část dotazu.
						 */
						if (sloupce[i].compareTo("id") == 0
								|| sloupce[i].compareTo("1") == 0) {
							try {
								int id_n=Integer.parseInt(hodnoty[i]);
								if (!Utility.kontrolaID(id_n)) {
									fos.write(new StringBuffer(insert.getDotaz()).append(
											"\r\n")
											.append(getResources()
													.getString(
															R.string.id_must_be_greater_than_0))
											.append(" - ").append(hodnoty[i])
											.toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
							} catch (NumberFormatException e) {
								fos.write(new StringBuffer(insert.getDotaz()).append(
										"\r\n")
										.append(getResources().getString(
												R.string.id_must_be_a_number))
										.append(" - ").append(hodnoty[i])
										.toString().getBytes());
								fos.write("\r\n".getBytes());
								chybaImport = true;
							}
						} else if (sloupce[i].compareTo("colorbg") == 0
								|| sloupce[i].compareTo("5") == 0) {
							try {
								// The HTML colour text is converted by barvaZHTML, and the result
								// must parse as a long.
								Long.parseLong(Utility.barvaZHTML(hodnoty[i]));
							} catch (NumberFormatException e) {
								fos.write(new StringBuffer(insert.getDotaz()).append(
										"\r\n")
										.append(getResources()
												.getString(
														R.string.malformed_background_color))
										.append(" - ").append(hodnoty[i])
										.toString().getBytes());
								fos.write("\r\n".getBytes());
								chybaImport = true;
							}
						} else if (sloupce[i].compareTo("colorfg") == 0
								|| sloupce[i].compareTo("6") == 0) {
							try {
								// The foreground colour must be a decimal int that kontrolaBarvy
								// accepts. A non-number and a rejected number are logged with the
								// same message.
								if (!Utility.kontrolaBarvy(Integer
										.parseInt(hodnoty[i]))) {
									fos.write(new StringBuffer(insert.getDotaz()).append(
											"\r\n")
											.append(getResources()
													.getString(
															R.string.malformed_foreground_color))
											.append(" - ").append(hodnoty[i])
											.toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
							} catch (NumberFormatException e) {
								fos.write(new StringBuffer(insert.getDotaz()).append(
										"\r\n")
										.append(getResources()
												.getString(
														R.string.malformed_foreground_color))
										.append(" - ").append(hodnoty[i])
										.toString().getBytes());
								fos.write("\r\n".getBytes());
								chybaImport = true;
							}
						} else if (sloupce[i].compareTo("position") == 0
								|| sloupce[i].compareTo("7") == 0) {
							try {
								Integer.parseInt(hodnoty[i]);
							} catch (NumberFormatException e) {
								fos.write(new StringBuffer(insert.getDotaz()).append(
										"\r\n")
										.append(getResources().getString(
												R.string.position_must_be_a_number))
										.append(" - ").append(hodnoty[i])
										.toString().getBytes());
								fos.write("\r\n".getBytes());
								chybaImport = true;
							}
						} 
					}
				} else if (tabulka.compareTo("data_schedules") == 0) {
					String[] sloupce = insert.getSloupce();
					String[] hodnoty = insert.getHodnoty();

					for (int i = 0; i < sloupce.length; i++) {
						/*
						 * Kontrolní část dotazu.
						 */
						
						if (sloupce[i].compareTo("id") == 0
								|| sloupce[i].compareTo("1") == 0) {
							try {
								int id_n=Integer.parseInt(hodnoty[i]);
								if (!Utility.kontrolaID(id_n)) {
									fos.write(new StringBuffer(insert.getDotaz()).append(
											"\r\n")
											.append(getResources()
													.getString(
															R.string.id_must_be_greater_than_0))
											.append(" - ").append(hodnoty[i])
											.toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
							} catch (NumberFormatException e) {
								fos.write(new StringBuffer(insert.getDotaz()).append(
										"\r\n")
										.append(getResources().getString(
												R.string.id_must_be_a_number))
										.append(" - ").append(hodnoty[i])
										.toString().getBytes());
								fos.write("\r\n".getBytes());
								chybaImport = true;
							}
						} else if (sloupce[i].compareTo("placings") == 0
								|| sloupce[i].compareTo("2") == 0) {
							try {
								int id_n=Integer.parseInt(hodnoty[i]);
								if (!Utility.kontrolaID(id_n)) {
									fos.write(new StringBuffer(insert.getDotaz()).append(
											"\r\n")
											.append(getResources()
													.getString(
															R.string.placing_must_be_greater_than_0))
											.append(" - ").append(hodnoty[i])
											.toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
							} catch (NumberFormatException e) {
								fos.write(new StringBuffer(insert.getDotaz()).append(
										"\r\n")
										.append(getResources()
												.getString(
														R.string.placing_must_be_greater_than_0))
										.append(" - ").append(hodnoty[i])
										.toString().getBytes());
								fos.write("\r\n".getBytes());
								chybaImport = true;
							}
						} else if (sloupce[i].compareTo("date") == 0
								|| sloupce[i].compareTo("6") == 0) {
							try {
								if (!Utility.kontrolaDatumu(hodnoty[i])) {
									fos.write(new StringBuffer(insert.getDotaz()).append(
											"\r\n")
											.append(getResources()
													.getString(
															R.string.date_is_not_formatted_correctly))
											.append(" - ").append(hodnoty[i])
											.toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
							} catch (NumberFormatException e) {
								fos.write(new StringBuffer(insert.getDotaz()).append(
										"\r\n")
										.append(getResources()
												.getString(
														R.string.date_is_not_formatted_correctly))
										.append(" - ").append(hodnoty[i])
										.toString().getBytes());
								fos.write("\r\n".getBytes());
								chybaImport = true;
							}
					
						}else if (sloupce[i].compareTo("number_of_hours") == 0
								|| sloupce[i].compareTo("7") == 0) {
							try {
								Integer.parseInt(hodnoty[i]);
							} catch (NumberFormatException e) {
								fos.write(new StringBuffer(insert.getDotaz()).append(
										"\r\n")
										.append(getResources()
												.getString(
														R.string.number_of_hours_must_be_a_number))
										.append(" - ").append(hodnoty[i])
										.toString().getBytes());
								fos.write("\r\n".getBytes());
								chybaImport = true;
							}
						}else if (sloupce[i].compareTo("expanded") == 0
								|| sloupce[i].compareTo("9") == 0) {
							try {
								if (!Utility.kontrolaBoolean(Integer.parseInt(hodnoty[i]))) {
									fos.write(new StringBuffer(insert.getDotaz()).append(
											"\r\n")
											.append(getResources()
													.getString(
															R.string.expanded_must_be_0_or_1))
											.append(" - ").append(hodnoty[i])
											.toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
							} catch (NumberFormatException e) {
								fos.write(new StringBuffer(insert.getDotaz()).append(
										"\r\n")
										.append(getResources()
												.getString(
														R.string.expanded_must_be_0_or_1))
										.append(" - ").append(hodnoty[i])
										.toString().getBytes());
								fos.write("\r\n".getBytes());
								chybaImport = true;
							}		
						}else if (sloupce[i].compareTo("done") == 0
								|| sloupce[i].compareTo("8") == 0) {
							try {
								if (!Utility.kontrolaBoolean(Integer.parseInt(hodnoty[i]))) {
									fos.write(new StringBuffer(insert.getDotaz()).append(
											"\r\n")
											.append(getResources()
													.getString(
															R.string.done_must_be_0_or_1))
											.append(" - ").append(hodnoty[i])
											.toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
							} catch (NumberFormatException e) {
								fos.write(new StringBuffer(insert.getDotaz()).append(
										"\r\n")
										.append(getResources()
												.getString(
														R.string.done_must_be_0_or_1))
										.append(" - ").append(hodnoty[i])
										.toString().getBytes());
								fos.write("\r\n".getBytes());
								chybaImport = true;
							}		
						}
					}
				} else {

					/*
					 * Má špatně napsané jméno tabulky.
					 */
					fos.write(new StringBuffer(insert.getDotaz()).append("\r\n")
							.append(getResources().getString(R.string.incorrect_table_name))
							.append(" - ").append(tabulka).toString().getBytes());
					// Any other table name is a fault by itself, whatever its columns hold.
					fos.write("\r\n".getBytes());
					chybaImport = true;
				}

			} catch (IOException e) {
				CHYBA = getResources().getString(
						R.string.error_writing_to_file);
				return false;
			} 

			return chybaImport;
		}

        /**
         * Import akce ze souboru SQL.
         */
        private boolean importSQL_akce()
        {
            // Second pass over the SQL file. It repeats the split of importSQL, and each INSERT
            // goes to sqlInsertAkce, which writes it to the database or logs a collision.
            // Statements of other kinds are skipped here without a log line, and the log is
            // truncated again, so it holds only this pass.
            boolean chyba_kolize = false;
            File sdDir = new File(GlobalniData.CESTA_SCHOOL);
            if(sdDir.exists() && sdDir.canWrite())
            {
                String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
                File logFile = new File(log_soubor);
                try 
                {
                    logFile.createNewFile();
                } 
                catch (IOException ex) 
                {
                    CHYBA = getResources().getString(R.string.error_creating_file);
                    return false;
                }
                
                if(!logFile.exists() || !logFile.canWrite())
                {
                    CHYBA = getResources().getString(R.string.error_writing_to_file);
                    return false;
                }
                else
                {
                /**
                 * File s importem
                 */
                File fileSoubor = new File(SOUBOR);
                FileInputStream fileIn = null;
                FileOutputStream fileLogOut = null;
                
                try
                {
                    fileLogOut = new FileOutputStream(logFile);
                    
                    /* Log */
                    fileLogOut.write(SOUBOR.getBytes());
                    fileLogOut.write("\r\n".getBytes());
                    fileLogOut.write(getResources().getString(R.string.file_contains_errors).getBytes());
                    fileLogOut.write("\r\n".getBytes());
                    
                    fileIn = new FileInputStream(fileSoubor);
                    try 
                    {                        
                        byte[] byteBuffer = new byte[fileIn.available()];
                        while (fileIn.read(byteBuffer) != -1);
                        String dotazy = new String(byteBuffer);
                        
                        int pozice = 0;
                        
                        publishProgress(fileSoubor.getName() + " - " + getResources().getString(R.string.import0));
                        dialog.setProgress(0);
                        dotazy = R_SubMenuUtility.odstranitKomentare(dotazy);
                        dotazy = dotazy.replaceAll("(?:-- .*)","");                            
                        dialog.setMax(dotazy.length());
                        
                        /**
                         * Osetreni proti odsekani posledniho dotazu, AK NEOBSAHUJE
                         * STREDNIK ";".
                         */
                        String cely_dotaz = "";
                        R_SubMenuDotazSQL dotazsql = new R_SubMenuDotazSQL(); 
                        while((pozice = dotazy.indexOf(";")) > -1)
                        {
                            String dotaz = dotazy.substring(0, pozice + 1);
                            dotaz = dotaz.replaceAll("(\\r|\\n)"," ").trim();
                            cely_dotaz = new StringBuilder().append(cely_dotaz).append(" ").append(dotaz).toString().trim();
                            
                            /**
                             * Ocekavam ";" na konci.
                             */
                            if(cely_dotaz.substring(cely_dotaz.length() - 1).compareTo(";") == 0)
                            {
                                /**
                                 * Ocekavam sudy pocet "'".
                                 */
                                if((R_SubMenuUtility.pocetZnaku("'",cely_dotaz) % 2)== 0)
                                {
                                    Object typ_dotazu = dotazsql.getType(cely_dotaz);
                                    if(typ_dotazu instanceof R_SubMenuDotazSQL.insertSQL)
                                    {
                                        if(sqlInsertAkce(fileLogOut, (R_SubMenuDotazSQL.insertSQL) typ_dotazu)) chyba_kolize = true;
                                    }
                                    cely_dotaz = "";
                                }
                            }                                
                            
                            dotazy = dotazy.substring(pozice + 1);
                            dialog.incrementProgressBy(pozice + 1);                                
                        }
                            
                        /**
                         * Vykonam mezi poslednim ";" a konecnym ";" v dotazy.
                         */
                        cely_dotaz = new StringBuilder().append(cely_dotaz).append(" ").append(dotazy.substring(0)).toString();                                
                        cely_dotaz = cely_dotaz.replaceAll("(\\r|\\n)"," ").trim();                                
                        
                        Object typ_dotazu = dotazsql.getType(cely_dotaz);
                        if(typ_dotazu instanceof R_SubMenuDotazSQL.insertSQL)
                        {
                            if(sqlInsertAkce(fileLogOut, (R_SubMenuDotazSQL.insertSQL) typ_dotazu)) chyba_kolize = true;
                        }
                            
                        /**
                         * Progress-bar dialog.
                         */
                        dialog.setProgress(dialog.getMax());                                
                    }
                    catch(IOException e)
                    {
                        CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR;
                        return false;
                    }
                }
                catch (IOException ex)
                {
                    CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR;
                    return false;
                }
                finally
                {
                    try
                    {
                        if(fileIn != null)
                        {
                            fileIn.close();
                        }
                    }
                    catch(IOException e)
                    {
                        // Chybu pri zavirani ignoruji.
                    }
                    try
                    {
                        if(fileLogOut != null)
                        {
                            fileLogOut.close();
                        }
                    }
                    catch(IOException e)
                    {
                        // Chybu pri zavirani ignoruji.
                    }
                }
                }
            }
            
            // The result carries sql (3), and the selected schedule resets to 0. This is set
            // before the collision test, so it also holds when some statements collided and others
            // were inserted.
            Intent zprava = new Intent();
            zprava.putExtra(S_SubMenu.SUB_MENU_POZICE, sql);
            setResult(Activity.RESULT_OK,zprava);
            GlobalniData.VYBRANY_ROZPIS = 0;
            
            if(chyba_kolize == true)
            {
            	CHYBA = "kolize";
            	return false;
            }
            return true;
        }

        /**
         * Vkladani akce.
         * 
         * @param fileOutLog logovaci soubor.
         * @param typ_dotazu INSERT dotaz.
         * @return true, pokud doslo ke kolizi nebo chybnemu dotazu.
         */
        private boolean sqlInsertAkce(FileOutputStream fileOutLog, R_SubMenuDotazSQL.insertSQL typ_dotazu)
        {
        	// Returns true on a collision or an unusable statement, after logging it. sqlInsert
        	// already checked the values in the first pass; here they are only parsed and written.
        	String tabulka = typ_dotazu.getTableName();
        	boolean chyba_kolize = false;
            if(tabulka.compareTo("schedules") == 0)
            {
                /**
                 * Promenne
                 */
                int id = -1;
                // id starts at -1, so a statement without an id column can be told apart and
                // logged as incorrect instead of inserted.
                String title1 = "";
                String title2 = "";
                String title3 = "";
                int colorbg = 0;
                int colorfg = 0;
                int position = 0;

                String[] sloupce = typ_dotazu.getSloupce();
                String[] hodnoty = typ_dotazu.getHodnoty();
                
                /**
                 * Tabulkove promenne
                 */	 
                for(int indexColName = 0; indexColName < sloupce.length; indexColName++)
                {
                    if(sloupce[indexColName].compareTo("id") == 0  || sloupce[indexColName].compareTo("1") == 0)
                    {
                        id = Integer.parseInt(hodnoty[indexColName]);
                    }
                    else
                    if(sloupce[indexColName].compareTo("title1") == 0 || sloupce[indexColName].compareTo("2") == 0)
                    {
                        title1 = hodnoty[indexColName];
                    }
                    else
                    if(sloupce[indexColName].compareTo("title2") == 0 || sloupce[indexColName].compareTo("3") == 0)
                    {
                        title2 = hodnoty[indexColName];
                    }
                    else
                    if(sloupce[indexColName].compareTo("title3") == 0 || sloupce[indexColName].compareTo("4") == 0)
                    {
                        title3 = hodnoty[indexColName];
                    }
                    else
                    if(sloupce[indexColName].compareTo("colorbg") == 0 || sloupce[indexColName].compareTo("5") == 0)
                    {
                        // The colour passes through barvaZHTML and a long parse before the cast to
                        // int, which keeps only the low 32 bits. For example, a parsed 4294901760
                        // becomes -65536.
                        colorbg = (int)Long.parseLong(Utility.barvaZHTML(hodnoty[indexColName]));
                    }
                    else
                    if(sloupce[indexColName].compareTo("colorfg") == 0 || sloupce[indexColName].compareTo("6") == 0)
                    {
                        colorfg = Integer.parseInt(hodnoty[indexColName]);
                    }
                    else
                    if(sloupce[indexColName].compareTo("position") == 0 || sloupce[indexColName].compareTo("7") == 0)
                    {
                        position = Integer.parseInt(hodnoty[indexColName]);
                    }
                }                        
                        
         		// A fresh adapter is opened for each statement and closed at the end of its
         		// branch.
         		mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
         		mDbHelper.open();               
                /**
                 * Zda-li neexistuje stejne ID.
                 */
         		if(id != -1)
         		{
         			// An existing schedule id is a collision: nothing is overwritten, and the
         			// statement goes to the log with its id.
         			if(mDbHelper.existujeRozpis(id) == false)
         			{
         				mDbHelper.vytvoritRozpis(id, title1, title2, title3, colorbg, colorfg, position);
         			}
         			else
         			{
         				chyba_kolize = true;
         				try 
         				{
        					fileOutLog.write(new StringBuffer(typ_dotazu.getDotaz()).append(":\r\n").toString().getBytes());        					
        					fileOutLog.write(new StringBuffer(getResources().getString(R.string.interferes_with_previous_row)).append("\r\n").append("id=").append(String.valueOf(id)).append(", ").append("\r\n").toString().getBytes());
						} 
         				catch (IOException e) 
						{
         					CHYBA = getResources().getString(R.string.error_writing_to_file);
        					return false;
						}
         			}
         		}
         		else
         		{
         			chyba_kolize = true;
     				try
     				{
     					fileOutLog.write(new StringBuffer(typ_dotazu.getDotaz()).append(":\r\n").toString().getBytes());
     					fileOutLog.write(new StringBuffer(getResources().getString(R.string.incorrect_SQL_statement)).append("\r\n").append("id=").append(String.valueOf(id)).append(", ").append("\r\n").toString().getBytes());
     				}
     				catch (IOException e)
     				{
     					CHYBA = getResources().getString(R.string.error_writing_to_file);
						return false;
     				}       				
         		}
         		
         		mDbHelper.close();
            }
            else
            if(tabulka.compareTo("data_schedules") == 0)
            {
                /**
                 * Promenne
                 */
                int id = -1;
                int placings = -1;
                
                String title = "";
                String description = "";
                String note = "";
                String datum = "";
                int number_of_hours = 0;
                int done = 0;
                int expanded = 0;
                
                String[] sloupce = typ_dotazu.getSloupce();
                String[] hodnoty = typ_dotazu.getHodnoty();
                
                /**
                 * Tabulkove promenne
                 */	 
                for(int indexColName = 0; indexColName < sloupce.length; indexColName++)
                {
        			if(sloupce[indexColName].compareTo("id") == 0 || sloupce[indexColName].compareTo("1") == 0)
        			{
        				id = Integer.parseInt(hodnoty[indexColName]);
        			}
        			else
        			if(sloupce[indexColName].compareTo("placings") == 0 || sloupce[indexColName].compareTo("2") == 0)
        			{
        				placings = Integer.parseInt(hodnoty[indexColName]);
        			}
        			else
        			if(sloupce[indexColName].compareTo("title") == 0 || sloupce[indexColName].compareTo("3") == 0)
        			{
        				title = hodnoty[indexColName];
        			}
        			else        			
        			if(sloupce[indexColName].compareTo("description") == 0 || sloupce[indexColName].compareTo("4") == 0)
        			{
        				description = hodnoty[indexColName];
        			}
        			else        			
        			if(sloupce[indexColName].compareTo("note") == 0 || sloupce[indexColName].compareTo("5") == 0)
        			{
        				note = hodnoty[indexColName];
        			}
        			else                     
        			if(sloupce[indexColName].compareTo("date") == 0 || sloupce[indexColName].compareTo("6") == 0)
        			{
        				datum = hodnoty[indexColName];
        			}    			
        			else  
        			if(sloupce[indexColName].compareTo("number_of_hours") == 0 || sloupce[indexColName].compareTo("7") == 0)
        			{
        				number_of_hours = Integer.parseInt(hodnoty[indexColName]);
        			}
        			else  
        			if(sloupce[indexColName].compareTo("done") == 0 || sloupce[indexColName].compareTo("8") == 0)
        			{
        				done = Integer.parseInt(hodnoty[indexColName]);
        			}
        			else  
        			if(sloupce[indexColName].compareTo("expanded") == 0 || sloupce[indexColName].compareTo("9") == 0)
        			{
        				expanded = Integer.parseInt(hodnoty[indexColName]);
        			}             			        			
                }           	
           
        		mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
        		mDbHelper.open();  
        		
        		// A cell needs both id and placings. A cell already stored at that pair is a
        		// collision, and the log also notes when the schedule itself is missing. A new
        		// cell is created whether or not its schedule exists, because rozpis_existuje
        		// feeds only the log.
        		if(id != -1 && placings != -1)
        		{
        			Cursor cursorBunka = mDbHelper.najdiBunku(id, placings);
        			boolean rozpis_existuje = mDbHelper.existujeRozpis(id);
        			int pocet = cursorBunka.getCount();
         			if(pocet > 0)
         			{
         				try 
         				{
        					fileOutLog.write(new StringBuffer(typ_dotazu.getDotaz()).append(":\r\n").toString().getBytes());
        				
        					if(rozpis_existuje == false)
        					{
        						fileOutLog.write(new StringBuffer(getResources().getString(R.string.Schedule_does_not_exist)).append(" ").append("id=").append(String.valueOf(id)).append(", ").append("\r\n").toString().getBytes());						
        					}
        					
        					/**
        					 * V tomto pripade je chyba/kolize pro tuto novou bunku.
        					 */
        					chyba_kolize = true;
        					fileOutLog.write(getResources().getString(R.string.row).getBytes());
        					
        					/**
        					 * Oddelovac.
        					 */
        					fileOutLog.write(": \r\n".getBytes());        						
        					
        					String radek_kolize;
        					// The plural text is used when more than one stored row matches.
        					if(pocet > 1)
        					{
        						radek_kolize = getResources().getString(R.string.interferes_with_previous_rows);
        					}
        					else
        					{
        						radek_kolize = getResources().getString(R.string.interferes_with_previous_row);
        					}
        					fileOutLog.write(radek_kolize.getBytes());
        					/**
        					 * Oddelovac.
        					 */
        					fileOutLog.write("\r\n\r\n".getBytes());         							
         				} 
         				catch (IOException e) 
         				{
         					CHYBA = getResources().getString(R.string.error_writing_to_file);
        					return false;
         				}
         			}
        			else
        			{
        				mDbHelper.vytvorBunku(id, placings, title, description, note, datum, number_of_hours, done, expanded);
        			}
        			cursorBunka.close();
         		}
        		else
        		{
        			chyba_kolize = true;
        			try
        			{
        				fileOutLog.write(new StringBuffer(typ_dotazu.getDotaz()).append(":\r\n").toString().getBytes());
        				fileOutLog.write(new StringBuffer(getResources().getString(R.string.incorrect_SQL_statement)).append("\r\n").append("id=").append(String.valueOf(id)).append(", ").append("\r\n").toString().getBytes());
        			}
        			catch (IOException e)
        			{
        				CHYBA = getResources().getString(R.string.error_writing_to_file);
						return false;
        			}       				
        		}         		
         		mDbHelper.close();
        	}
            return chyba_kolize;
        }

		private boolean importXLS_ALL_HLAVNI() {
			// Nejprve zkontrolujeme hlavni soubor 
						
			File sdDir = new File(GlobalniData.CESTA_SCHOOL);
			if (!sdDir.exists()
					|| !sdDir.canWrite()) {
				// A missing or read-only directory ends the check: no log can be written.
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			}

			// Check only: nothing is written to the database. The log is truncated here, and the
			// data files checked after the main file append to it.
			String log_soubor = new StringBuffer(
					GlobalniData.CESTA_SCHOOL).append("/log.txt")
					.toString();
			File file = new File(log_soubor);
			try {
				file.createNewFile();
			} catch (IOException e) {
				CHYBA = getResources().getString(
						R.string.error_creating_file);
				return false;
			}
			boolean chybaImport = false;
			if (file.exists()
					&& file.canWrite()) {

				publishProgress(Utility.nazevSouboru(SOUBOR_HLAVNI)
						+ " - "
						+ getResources().getString(
								R.string.file_control));
	            dialog.setProgress(0);

				FileOutputStream fos = null;

				try {
					fos = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					CHYBA = getResources().getString(
							R.string.file_not_found)
							+ " " + SOUBOR_HLAVNI;
					return false;
				}

				try {
					WorkbookSettings ws = new WorkbookSettings();
					ws.setLocale(GlobalniData.locale);
					// Czech and Slovak locales read text as the Cp1250 code page; other locales
					// keep the jxl default encoding.
					if (GlobalniData.locale.getCountry().compareToIgnoreCase("CZ") == 0
							|| GlobalniData.locale.getCountry()
									.compareToIgnoreCase("SK") == 0) {
						ws.setEncoding("Cp1250");
					}
					Workbook workbook = Workbook.getWorkbook(new File(
							SOUBOR_HLAVNI), ws);

					// Only the first sheet of the main file is read. Each row is a schedule, with
					// id in column 0, background colour in column 4, foreground colour in column 5
					// and position in column 6.
					Sheet sheet = workbook.getSheet(0);
					dialog.setMax(sheet.getRows());

					int colorfg = 0;
					int id = 0;

					fos.write(SOUBOR_HLAVNI.getBytes());
					fos.write("\r\n".getBytes());

					fos.write(getResources().getString(
							R.string.file_contains_errors).getBytes());
					fos.write("\r\n".getBytes());

					for (int cislo_radku = 0; cislo_radku < sheet.getRows(); cislo_radku++) {
						boolean preskocit = false;

						// A row whose first cell is "id" in any letter case is a header. It is
						// skipped but still counted in the progress.
						if (sheet.getCell(0, cislo_radku).getContents()
								.toLowerCase().compareTo("id") == 0) {
							preskocit = true;
						}
						if (!preskocit) {
							// chybaImport tells of this row alone; the rows before it are kept in
							// chybaPredtim
							boolean chybaPredtim = chybaImport;
							chybaImport = false;
							try {
								// When parsing fails, id keeps the previous row's value, or 0 on
								// the first row, and that value is what kontrolaID tests below.
								// colorfg behaves the same way.
								id = Integer.parseInt(sheet.getCell(0, cislo_radku).getContents());
							} catch (NumberFormatException e) {
								// Row numbers in the log are 1-based sheet rows with the header
								// counted: the third sheet row is logged as 3.
								fos.write(new StringBuffer(
										String.valueOf(cislo_radku + 1)).append(". ")
										.append(getResources().getString(R.string.row))
										.append(" ")
										.append(getResources().getString(R.string.id_must_be_a_number))
										.toString().getBytes());
								fos.write("\r\n".getBytes());
								chybaImport = true;
							}
							try {
								Long.parseLong(Utility.barvaZHTML(sheet.getCell(4, cislo_radku).getContents()));
							} catch (NumberFormatException e) {
								fos.write(new StringBuffer(
										String.valueOf(cislo_radku + 1)).append(". ")
										.append(getResources().getString(R.string.row))
										.append(" ")
										.append(getResources().getString(R.string.malformed_background_color))
										.toString().getBytes());
								fos.write("\r\n".getBytes());
								chybaImport = true;
							}
							try {
								colorfg = Integer.parseInt(sheet.getCell(5, cislo_radku).getContents());
							} catch (NumberFormatException e) {
								fos.write(new StringBuffer(
										String.valueOf(cislo_radku + 1)).append(". ")
										.append(getResources().getString(R.string.row))
										.append(" ")
										.append(getResources().getString(R.string.malformed_foreground_color))
										.toString().getBytes());
								fos.write("\r\n".getBytes());
								chybaImport = true;
							}
							try {
								Integer.parseInt(sheet.getCell(6, cislo_radku).getContents());
							} catch (NumberFormatException e) {
								fos.write(new StringBuffer(
										String.valueOf(cislo_radku + 1)).append(". ")
										.append(getResources().getString(R.string.row))
										.append(" ")
										.append(getResources().getString(R.string.position_must_be_a_number))
										.toString().getBytes());
								fos.write("\r\n".getBytes());
								chybaImport = true;
							}
							if (!Utility.kontrolaID(id)) {
								fos.write(new StringBuffer(
										String.valueOf(cislo_radku + 1)).append(". ")
										.append(getResources().getString(R.string.row))
										.append(" ")
										.append(getResources().getString(R.string.id_must_be_greater_than_0))
										.toString().getBytes());
								fos.write("\r\n".getBytes());
								chybaImport = true;
							}
							if (!Utility.kontrolaBarvy(colorfg)) {
								fos.write(new StringBuffer(
										String.valueOf(cislo_radku + 1)).append(". ")
										.append(getResources().getString(R.string.row))
										.append(" ")
										.append(getResources().getString(R.string.malformed_foreground_color))
										.toString().getBytes());
								fos.write("\r\n".getBytes());
								chybaImport = true;
							}
							// Only a row with errors is written to the log in full.
							if (chybaImport) {
								String cely_radek = "";
								for (int i = 0; i < 12; i++) {
									cely_radek += sheet.getCell(i,
											cislo_radku).getContents()
											+ "; ";
								}
								fos.write(cely_radek.getBytes());
								fos.write("\r\n\r\n".getBytes());
							}
							// Folded back, so chybaImport ends true if any row had a fault.
							// Example: rows 2 and 3 clean, row 4 faulty, row 5 clean; after row 5
							// the flag is still true from chybaPredtim.
							chybaImport = chybaImport || chybaPredtim;

                            dialog.incrementProgressBy(1);
						} else {
                            dialog.incrementProgressBy(1); // preskoceny
						}
					}

					workbook.close();
				} catch (IOException e) {
					CHYBA = getResources().getString(
							R.string.error_in_file)
							+ " " + SOUBOR_HLAVNI;
					return false;
				} catch (BiffException e) {
					CHYBA = getResources().getString(
							R.string.error_reading_file)
							+ " " + SOUBOR_HLAVNI;
					return false;
				} finally {
					if (null != fos) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException ioe) {
						}
					}
				}

				// Ostatni soubory se importuji jen kdyz je hlavni soubor bez chyb
				if (!chybaImport) {
					// Each data file appends to the same log. One failing file makes the whole
					// check "kolize", and a clean run sets spustitDialog for the delete question.
					for (String vybrany_soubor : dejSeznamSouboru(SOUBOR_HLAVNI)) {
						if (!importXLS_1(vybrany_soubor, false)) chybaImport = true;
					}
				}
				if (chybaImport) {
					CHYBA = "kolize";
					return false;
				}
				spustitDialog = true;
				return true;
			} else {
				CHYBA = getResources().getString(
						R.string.error_writing_to_file);
				return false;
			}
		}
		private Set<String> dejSeznamSouboru(String nazevscestou) {
			// Collects the bare names of the other files of a set. A file qualifies when it is
			// visible, not a folder, accepted by Utility.priponaPozadovana for the main file's
			// extension, not the main file itself, and has the same order number after the
			// NAZEV_SCHEDULES-length prefix, before an underscore. Example: for
			// NAZEV_SCHEDULES3.xls, NAZEV_SCHEDULES3_b.xls is kept, but NAZEV_SCHEDULES31_b.xls is
			// not, because its part before the underscore is 31. The HashSet gives no fixed order.
			Set<String> vybrane_soubory = new HashSet<String>();
			String nazev;
			String cesta;
			String pripona;
			
			// Extrahovat nazev (pozor windows \    
			nazev = nazevscestou.substring( nazevscestou.lastIndexOf("/")+1);
			// Extrahovat cestu
			cesta = nazevscestou.substring(0, nazevscestou.lastIndexOf("/")+1);
			pripona = nazev.substring(nazev.lastIndexOf(".")+1); 
			String poradi;
			if (nazev.contains("_")) {
				poradi = nazev.substring(GlobalniData.NAZEV_SCHEDULES.length(),nazev.indexOf("_"));
			} else {
				poradi = nazev.substring(GlobalniData.NAZEV_SCHEDULES.length(),nazev.lastIndexOf("."));
			}
			
			
			try {

				File f = new File(cesta);
				File[] soubory;

				FileFilter fileFilter = new FileFilter() {
					public boolean accept(File file) {
						return !file.isHidden();
					}
				};

				// A folder that cannot be listed makes listFiles return null. The loop then throws
				// NullPointerException, which the catch turns into an empty set.
				soubory = f.listFiles(fileFilter);
				for (int i = 0; i < soubory.length; i++) {
					if (!soubory[i].isDirectory()) {
						if (Utility.priponaPozadovana(
								soubory[i].toString().substring(cesta.length()), pripona )) {

							if (soubory[i]
									.toString()
									.compareTo(nazevscestou) != 0) {
								String zbytek = soubory[i].toString()
										.substring(cesta.length());
								if (zbytek.length() >= GlobalniData.NAZEV_SCHEDULES
										.length()) {
									zbytek = zbytek
											.substring(GlobalniData.NAZEV_SCHEDULES
													.length());
									if (zbytek.contains("_")) {
										if (zbytek
												.substring(
														0,
														zbytek.indexOf("_"))
												.compareTo(poradi) == 0) {

											vybrane_soubory
													.add(soubory[i]
															.toString()
															.substring(
																	cesta
																			.length()));
										}
									}

								}
							}

						}
					}
				}
			} catch (NullPointerException e) {
			}
			
			
			return vybrane_soubory;
		}

		private boolean importXLS_vsechny_projit_akce() {
			// chyba holds success here: it starts as the main file's result and turns false when a
			// data file fails. Every data file is still imported even when the main file had
			// collisions, and any failure ends as "kolize".
			boolean chyba = importXLS_ALL_HLAVNI_akce();
			
		    Set<String> vybrane_soubory = dejSeznamSouboru(SOUBOR_HLAVNI);
		    for (String vybrany_soubor : vybrane_soubory) {
		    	if (!importXLS_1_akce(vybrany_soubor,false)) {
		    		chyba = false;
		    	}
		    }	
		    if (!chyba) {
		    	CHYBA = "kolize";
		    	return false;
		    }
		    return true;
		}
		private boolean importXLS_ALL_HLAVNI_akce() {
			// Zacneme od hlavniho souboru. Zalohu udelal posledniVarovani pred vymazanim.
			
			Boolean chyba_kolize = false;
			// Writes schedules from the first sheet of the main file into the cleared database.
			// The log is truncated here, and the data-file imports after it append. An id already
			// present is a collision: it is logged with the row number, the first twelve cells and
			// the id, and the row is not written.
			String log_soubor = new StringBuffer(
					GlobalniData.CESTA_SCHOOL).append("/log.txt")
					.toString();
			File file = new File(log_soubor);
			try {
				file.createNewFile();
			} catch (IOException e) {
				CHYBA = getResources().getString(
						R.string.error_creating_file);
				return false;
			}
			if (file.exists()
					&& file.canWrite()) {

				publishProgress(Utility.nazevSouboru(SOUBOR_HLAVNI)
						+ " - "
						+ getResources().getString(
								R.string.import0));
	            dialog.setProgress(0);
	            
				FileOutputStream fos = null;

				try {
					fos = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					CHYBA = getResources().getString(
							R.string.file_not_found)
							+ " " + SOUBOR;
					return false;
				}
				
				try {

					WorkbookSettings ws = new WorkbookSettings();
					ws.setLocale(GlobalniData.locale);
					// Pro CZ SK to podle me bude Cp1250
					// jinak to je System default encoding
					if (GlobalniData.locale.getCountry().compareToIgnoreCase("CZ") == 0
							|| GlobalniData.locale.getCountry()
									.compareToIgnoreCase("SK") == 0) {
						ws.setEncoding("Cp1250");
					}
					Workbook workbook = Workbook.getWorkbook(new File(
							SOUBOR_HLAVNI), ws);

					Sheet sheet = workbook.getSheet(0);
					dialog.setMax(sheet.getRows());

					fos.write(SOUBOR_HLAVNI.getBytes());
					fos.write("\r\n".getBytes());
					
					fos.write(getResources().getString(
							R.string.file_contains_errors).getBytes());
					fos.write("\r\n".getBytes());
					
				    mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
				    mDbHelper.open();

					for (int cislo_radku = 0; cislo_radku < sheet.getRows(); cislo_radku++) {
						boolean preskocit = false;

						if (sheet.getCell(0, cislo_radku).getContents()
								.toLowerCase().compareTo("id") == 0) {
							preskocit = true;
						}
						if (!preskocit) {
							int id  = Integer.parseInt(sheet.getCell(0, cislo_radku).getContents());
							String title1 = sheet.getCell(1, cislo_radku).getContents();
							String title2 = sheet.getCell(2, cislo_radku).getContents();
							String title3 = sheet.getCell(3, cislo_radku).getContents();
							int colorbg = (int) Long.parseLong(Utility.barvaZHTML(sheet.getCell(4, cislo_radku).getContents()));
							int colorfg = Integer.parseInt(sheet.getCell(5, cislo_radku).getContents());
							int position = Integer.parseInt(sheet.getCell(6, cislo_radku).getContents());
							

							if (!mDbHelper.existujeRozpis(id)) {
								mDbHelper.vytvoritRozpis(id, title1, title2, title3, colorbg, colorfg, position);
							} else {
								chyba_kolize = true;
								fos.write(new StringBuffer(
										String.valueOf(cislo_radku + 1)).append(
										" ").append(
										getResources()
												.getString(R.string.row))
										.append(":\r\n").toString()
										.getBytes());								
								String cely_radek = "";
								for (int i = 0; i < 12; i++) {
									cely_radek += sheet.getCell(i,
											cislo_radku).getContents()
											+ "; ";

								}
								fos.write(cely_radek.getBytes());
								fos.write("\r\n".getBytes());
								
								fos.write(new StringBuffer(
										getResources().getString(
												R.string.interferes_with_previous_row))
										.append(" ").append("id=")
										.append(String.valueOf(id)).append(", ")
										.append("\r\n").toString()
										.getBytes());

							}

                            dialog.incrementProgressBy(1);
						} else {
                            dialog.incrementProgressBy(1); // preskoceny
						}
					}

					mDbHelper.close();
					workbook.close();
				} catch (IOException e) {
					CHYBA = getResources().getString(
							R.string.error_in_file)
							+ " " + SOUBOR_HLAVNI;
					return false;
				} catch (BiffException e) {
					CHYBA = getResources().getString(
							R.string.error_reading_file)
							+ " " + SOUBOR_HLAVNI;
					return false;
				} finally {
					if (null != fos) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException ioe) {
						}
					}
				}
				
				if (chyba_kolize) {
					CHYBA = "kolize";
					return false;
				}
				return true;
			} else {
				CHYBA = getResources().getString(
						R.string.error_writing_to_file);
				return false;
			}
		}

	    /** Zkontroluje XLS soubor a nalezene chyby zapise do log.txt.
	     * @param soubor nazev souboru ve slozce, pokud jeden je false
	     * @param jeden true, pokud byl vybran jediny soubor
	     * @return false pri chybe, CHYBA pak obsahuje popis chyby nebo "kolize"
	     * */
	    private boolean importXLS_1(String soubor, boolean jeden) {
	    	try {
	    	//jmeno a cesta k souboru typu XLS
	    	String xls_soubor;
	    	
	    	// With jeden false, the bare name from dejSeznamSouboru is resolved in the folder of
	    	// SOUBOR, where it was found.
	    	if (!jeden){
	    		xls_soubor = SOUBOR.substring(0, SOUBOR.lastIndexOf("/") + 1) + soubor;
	    	} else xls_soubor = SOUBOR;
				
			//---------------------------------------------
			//kontrola prostredi
			File SD_cesta;
			// If this folder is missing or not writable, no check can run and the method returns
			// false.
			SD_cesta = new File(GlobalniData.CESTA_SCHOOL);
			//kontrola, zda .SD existuje a je pristupna i pro zapis
			if (SD_cesta.exists() && SD_cesta.canWrite()){
		    	boolean ok = true;
		    	
	    		//-------------
	    		//vytvoreni souboru log.txt na disku .SD card
	    		String stanoveni_log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
	    		File stanoveni_log = new File(stanoveni_log_soubor);
	    		// Only a single-file check creates log.txt. In the set check the main file's check
	    		// has already created it, and a missing log here ends with the writing error
	    		// below.
	    		if (jeden){
	    			try {
						stanoveni_log.createNewFile();
					} catch (IOException e) { // a zase obecna exception hlaska, asi by byl lepsi neco konktetniji
						CHYBA = getResources().getString(R.string.error_creating_file);
						return false;		    				
					}
		    	}
		    	//-------------	
				//test zda existuje a je pristupny
		    	if (stanoveni_log.exists() && stanoveni_log.canWrite()){
		    		//nazev souboru, ktery se zpracovava
		    		publishProgress(Utility.nazevSouboru(xls_soubor) + " - "
		    				+ getResources().getString(R.string.file_control));
		    		dialog.setProgress(0);
		    		

					//---------------------------------------------
					//nacteni XLS a kontrola
					FileOutputStream fos = null;
					try {
						// A single file starts a new log.txt. The files of an import of all
						// schedules are appended to the main file's log.
						fos = new FileOutputStream(stanoveni_log, !jeden);
                		try {
        	    	    	int placings = 0, done = 0, expanded = 0;
        	            	int celkovy_pocet = 0;
        	            	
        	        	    //nastaveni kvuli cestine
        	        		WorkbookSettings ws = new WorkbookSettings();
        					ws.setLocale(GlobalniData.locale);
        					if (GlobalniData.locale.getCountry().compareToIgnoreCase("CZ") == 0 || 
        						GlobalniData.locale.getCountry().compareToIgnoreCase("SK") == 0){
        						ws.setEncoding("Cp1250");
        					}
                			// Every sheet is checked, not just the first. The progress maximum is
                			// the sum of their row counts, and each row, header or not, adds one.
                			Workbook prvniWorkbook = Workbook.getWorkbook(new File(xls_soubor), ws);
    						//celkovy pocet radek v souboru
                			for (int list = 0; list < prvniWorkbook.getNumberOfSheets(); list++)
                				celkovy_pocet += prvniWorkbook.getSheet(list).getRows();
    						//nastavim maximum dialogu
                			dialog.setMax(celkovy_pocet);
        	        		
                			//hlavicka v log.txt
                			fos.write(xls_soubor.getBytes());
                    		fos.write("\r\n".getBytes());
                    		fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
                    		fos.write("\r\n".getBytes());
                			// projedu vsechny listy v workbooku
                        	for (int list = 0; list < prvniWorkbook.getNumberOfSheets(); list++){
                				Sheet sheet = prvniWorkbook.getSheet(list);
    	                    	for (int cislo_radku = 0; cislo_radku < sheet.getRows(); cislo_radku++) {
    	                    		// testuje, zda je to radek s popisky
    	                    		boolean prvni_radek = false;
    	                    		if (sheet.getCell(0, cislo_radku).getContents().toLowerCase().compareTo("id") == 0){
    	                    			prvni_radek = true;
    	                    		}
    	                    		//pokud to je radek s popisky, tak ho nekontroluju
    	                    		if (prvni_radek == false ){
										// ok tells of this row alone; the rows before it are kept
										// in okPredtim
										boolean okPredtim = ok;
										ok = true;
										//id rozpisu se bere z xls jen pri importu vice souboru
										if (!jeden) try {
											Integer.parseInt(sheet.getCell(0, cislo_radku).getContents());
										} catch (NumberFormatException e) {
				                    		fos.write((new StringBuffer(Integer.toString(cislo_radku+1)).append(". ")
				                    				.append(getResources().getString(R.string.row)))
				                    				.append(" ")
				                    				.append(getResources().getString(R.string.id_must_be_a_number)).toString().getBytes());
				                    		fos.write("\r\n".getBytes());
											ok = false;
										}
										//zkusim, zda je placings cislo
										try {
											// Columns: 1 placings, 5 date, 6 hours, 7 done, 8
											// expanded; 2 to 4 are free text and go unchecked. A
											// failed parse leaves placings, done and expanded at
											// the previous row's value for the range checks below.
											placings = Integer.parseInt(sheet.getCell(1, cislo_radku).getContents());
										} catch (NumberFormatException e) {
				                    		fos.write((new StringBuffer(Integer.toString(cislo_radku+1)).append(". ")
				                    				.append(getResources().getString(R.string.row)))
				                    				.append(" ")
				                    				.append(getResources().getString(R.string.placing_must_be_greater_than_0)).toString().getBytes());
				                    		fos.write("\r\n".getBytes());
											ok = false;
										}
										String datum = sheet.getCell(5, cislo_radku).getContents(); 
										//pocet hodin musi byt cislo
										try {
											Integer.parseInt(sheet.getCell(6, cislo_radku).getContents());
										} catch (NumberFormatException e) {
				                    		fos.write((new StringBuffer(Integer.toString(cislo_radku+1)).append(". ")
				                    				.append(getResources().getString(R.string.row)))
				                    				.append(" ")
				                    				.append(getResources().getString(R.string.number_of_hours_must_be_a_number)).toString().getBytes());
				                    		fos.write("\r\n".getBytes());
											ok = false;
										}
										try {
											done = Integer.parseInt(sheet.getCell(7, cislo_radku).getContents());
										} catch (NumberFormatException e) {
				                    		fos.write((new StringBuffer(Integer.toString(cislo_radku+1)).append(". ")
				                    				.append(getResources().getString(R.string.row)))
				                    				.append(" ")
				                    				.append(getResources().getString(R.string.done_must_be_0_or_1)).toString().getBytes());
				                    		fos.write("\r\n".getBytes());
											ok = false;
										}
										try {
											expanded = Integer.parseInt(sheet.getCell(8, cislo_radku).getContents());
										} catch (NumberFormatException e) {
				                    		fos.write((new StringBuffer(Integer.toString(cislo_radku+1)).append(". ")
				                    				.append(getResources().getString(R.string.row)))
				                    				.append(" ")
				                    				.append(getResources().getString(R.string.expanded_must_be_0_or_1)).toString().getBytes());
				                    		fos.write("\r\n".getBytes());
											ok = false;
										}
			                			//kontrola placings
										if (!Utility.kontrolaID(placings)){
				                    		fos.write((new StringBuffer(Integer.toString(cislo_radku+1)).append(". ")
				                    				.append(getResources().getString(R.string.row)))
				                    				.append(" ")
				                    				.append(getResources().getString(R.string.placing_must_be_greater_than_0)).toString().getBytes());
				                    		fos.write("\r\n".getBytes());
											ok = false;
			                			}
										//kontrola, zda datum je 'normalni' datum
			                			if (!Utility.kontrolaDatumu(datum)){
				                    		fos.write((new StringBuffer(Integer.toString(cislo_radku+1)).append(". ")
				                    				.append(getResources().getString(R.string.row)))
				                    				.append(" ")
				                    				.append(getResources().getString(R.string.date_is_not_formatted_correctly)).toString().getBytes());
				                    		fos.write("\r\n".getBytes());
											ok = false;
			                			}
										//kontrola, zda done je 0 nebo 1
			                			if (!Utility.kontrolaBoolean(done)){
				                    		fos.write((new StringBuffer(Integer.toString(cislo_radku+1)).append(". ")
				                    				.append(getResources().getString(R.string.row)))
				                    				.append(" ")
				                    				.append(getResources().getString(R.string.done_must_be_0_or_1)).toString().getBytes());
				                    		fos.write("\r\n".getBytes());
											ok = false;
			                			}
										//kontrola, zda expanded je 0 nebo 1
			                			if (!Utility.kontrolaBoolean(expanded)){
				                    		fos.write((new StringBuffer(Integer.toString(cislo_radku+1)).append(". ")
				                    				.append(getResources().getString(R.string.row)))
				                    				.append(" ")
				                    				.append(getResources().getString(R.string.expanded_must_be_0_or_1)).toString().getBytes());
				                    		fos.write("\r\n".getBytes());
											ok = false;
			                			}
			                			//pokud byla chyba, vypsat radek
			                			if (ok == false){
			                				String cely_radek = "";
			                        		// A faulty row is copied to the log as its first nine
			                        		// cells, each followed by "; ".
			                        		for (int i = 0; i < 9; i++){
					                			cely_radek =  cely_radek + sheet.getCell(i, cislo_radku).getContents() + "; ";
			                        		}
				                    		fos.write(cely_radek.getBytes());
				                    		fos.write("\r\n\r\n".getBytes());
			                			}
			                			// ok ends false if any row on any sheet failed, because it
			                			// is declared outside both loops.
			                			ok = ok && okPredtim;
	    	                    	} //if (prvni_radek == false 
	                        		
		                			//inkrementace progressbaru
	                				dialog.incrementProgressBy(1);
			    	                   	
    	                    	} //for radky
    	                    	
                        	} // for listy
                        	
                        	prvniWorkbook.close();
        	        
            		} catch (IOException e) { // a zase obecna exception hlaska, asi by byl lepsi neco konktetniji
            			CHYBA = getResources().getString(R.string.error_in_file) + " " + xls_soubor;
            			return false;
            		} catch (BiffException e) {
            			CHYBA = getResources().getString(R.string.error_reading_file) + " " + xls_soubor;
            			return false;
                    }
	        		
				} catch (FileNotFoundException e) {
					CHYBA = getResources().getString(R.string.file_not_found) + " " + xls_soubor;
					return false;
				} finally{
					//-------------
					//konec - zaviram fos a soubor
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} 
						catch (IOException e) {
						}
					}
				}	//finally end
			
				//-------------
				// vyhodnoceni kontroly
				if (ok)	return true;
				CHYBA = "kolize";
				return false;
		    	} 	//	if (stanoveni_log.exists() && stanoveni_log.canWrite()){
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			
			} 	// if - prostredi
			else {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			}
	    	} catch (Throwable undeclared) {
	    		throw rethrow(undeclared);
	    	}
			
	    } // importXLS_1
	    
	    /** Importuje data z XLS souboru do DB. Bunky, ktere uz v DB jsou,
	     *  se nevkladaji a zapisou se do log.txt jako kolize.
	     * @param soubor nazev souboru ve slozce, pokud jeden je false
	     * @param jeden true - data se vkladaji do vybraneho rozpisu, jehoz data se nejdriv smazou,
	     *   false - id rozpisu se bere z prvniho sloupce
	     * @return false pri chybe, CHYBA pak obsahuje popis chyby nebo "kolize"
	     * */
	    private boolean importXLS_1_akce(String soubor, boolean jeden) {
	    	try {
	    	//jmeno a cesta k souboru typu XLS
	    	String xls_soubor;
	    	// Single mode backs up the database when the preference allows, then removes every
	    	// cell of the selected schedule before reading. The file therefore replaces that
	    	// schedule's data instead of merging with it.
	    	if (jeden){
		    	// zalozni export DB podle nastaveni
	    		SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    		if (mySharedPreferences.getBoolean("backup", true)){
	    			exportZalohaDB();
	    		}
		    	xls_soubor = SOUBOR;
	    	}
	    	else{
	    		xls_soubor = SOUBOR.substring(0, SOUBOR.lastIndexOf("/") + 1) + soubor;
	    	}
	    		
			//---------------------------------------------
			//smazu data vybraneho rozpisu
			if (jeden){
				mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
				mDbHelper.open();
				mDbHelper.smazRozpis_Data(GlobalniData.VYBRANY_ROZPIS);
				mDbHelper.close();
			}
			
			Boolean chyba_kolize = false;
				
	    		//-------------
	    		//vytvoreni souboru log.txt na disku .SD card
	    		String stanoveni_log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
	    		File stanoveni_log = new File(stanoveni_log_soubor);
	    		if (jeden){
	    			try {
						stanoveni_log.createNewFile();
					} catch (IOException e) { // a zase obecna exception hlaska, asi by byl lepsi neco konktetniji
						CHYBA = getResources().getString(R.string.error_creating_file) + " " + SOUBOR;
						return false;		    				
					}
		    	}
		    	//-------------	
				//test zda existuje a je pristupny
		    	if (stanoveni_log.exists() && stanoveni_log.canWrite()){
		    		//nazev souboru, ktery se zpracovava
		    		String nazev_file = Utility.nazevSouboru(xls_soubor);
		    		

		    		publishProgress(nazev_file + " - "
		    				+ getResources().getString(R.string.import0));
		    		dialog.setProgress(0);
		    		

					//---------------------------------------------
					//nacteni XLS a import do DB
					FileOutputStream fos = null;
					try {
						// The files of an import of all schedules are appended to the main file's log.
						fos = new FileOutputStream(stanoveni_log, !jeden);
            	    	// id stays 0 in single mode, because rows go to VYBRANY_ROZPIS instead.
            	    	int id = 0, expanded = 0;
            	    	
                		try {
    	            	int celkovy_pocet = 0;
    	            	
    	        	    //nastaveni kvuli cestine
    	        		WorkbookSettings ws = new WorkbookSettings();
    					ws.setLocale(GlobalniData.locale);
    					if (GlobalniData.locale.getCountry().compareToIgnoreCase("CZ") == 0 || 
    						GlobalniData.locale.getCountry().compareToIgnoreCase("SK") == 0){
    						ws.setEncoding("Cp1250");
    					}
            			Workbook prvniWorkbook = Workbook.getWorkbook(new File(xls_soubor), ws);
						//celkovy pocet radek v souboru
    	            	for (int list = 0; list < prvniWorkbook.getNumberOfSheets(); list++)
    	            		celkovy_pocet += prvniWorkbook.getSheet(list).getRows();
						//nastavim maximum dialogu
    	                dialog.setMax(celkovy_pocet);
        	        	
            			//hlavicka v log.txt
            			fos.write(xls_soubor.getBytes());
                		fos.write("\r\n".getBytes());
                		fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
                		fos.write("\r\n".getBytes());

                		mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
                		mDbHelper.open();

                	for (int list = 0; list < prvniWorkbook.getNumberOfSheets(); list++){
        				Sheet sheet = prvniWorkbook.getSheet(list);
        				
	                	for (int cislo_radku = 0; cislo_radku < sheet.getRows(); cislo_radku++) {
	                		// testuje, zda je to radek s popisky
	                		boolean prvni_radek = false;
	                		if (sheet.getCell(0, cislo_radku).getContents().toLowerCase().compareTo("id") == 0){
	                			prvni_radek = true;
	                		}
	                		//pokud to je radek s popisky, tak ho neimportuju
	                		if (prvni_radek == false ){
		                		//id rozpisu se bere z xls jen pri importu vice souboru
								if (!jeden) id = Integer.parseInt(sheet.getCell(0, cislo_radku).getContents());
								int placings = Integer.parseInt(sheet.getCell(1, cislo_radku).getContents());
								String title = sheet.getCell(2, cislo_radku).getContents();
								String description = sheet.getCell(3, cislo_radku).getContents();
								String note = sheet.getCell(4, cislo_radku).getContents();
								String datum = sheet.getCell(5, cislo_radku).getContents();
								int number_of_hours = Integer.parseInt(sheet.getCell(6, cislo_radku).getContents());
								int done = Integer.parseInt(sheet.getCell(7, cislo_radku).getContents());
								expanded = Integer.parseInt(sheet.getCell(8, cislo_radku).getContents());
								
								//hledam zadanou bunku
								Cursor cursorBunka;
								// A cell is identified by schedule id and placings. An existing
								// match is a collision, logged with the row's nine cells, and the
								// row is skipped rather than overwritten.
								if (!jeden){
									cursorBunka = mDbHelper.najdiBunku(id, placings);
								} else{
									cursorBunka = mDbHelper.najdiBunku(GlobalniData.VYBRANY_ROZPIS, placings);
								}
								
								int pocet = cursorBunka.getCount();
								//pokud bunka neexistuje, zalozim ji
								if (pocet > 0){
				                    //bunka uz existuje, zapisu kolizi do log.txt
				                		String cely_radek = "";
				                		for (int i = 0; i < 9; i++){
		                        			cely_radek =  cely_radek + sheet.getCell(i, cislo_radku).getContents() + "; ";
				                		}
										chyba_kolize = true;
			                    		fos.write((new StringBuffer(getResources().getString(R.string.row)).append(": ")).toString().getBytes());
			                    		fos.write("\r\n".getBytes());
			                    		fos.write(cely_radek.getBytes());
			                    		fos.write("\r\n".getBytes());
			                    		String radek;
										if (pocet > 1){
											radek = getResources().getString(R.string.interferes_with_previous_rows);
										}
										else{
											radek = getResources().getString(R.string.interferes_with_previous_row);
										}
			                    		fos.write(radek.getBytes());
			                    		fos.write("\r\n\r\n".getBytes());
								} //if, bunka existuje
								else{
				                    if (!jeden) mDbHelper.vytvorBunku(id, placings,
				                    		title, description, note, datum, number_of_hours, done,
				                    		expanded);

				                    // pridavam data do vybraneho rozpisu
				                    else mDbHelper.vytvorBunku(GlobalniData.VYBRANY_ROZPIS, placings,
				                    		title, description, note, datum, number_of_hours, done,
				                    		expanded);
								} //else
			                    cursorBunka.close();
			                    
                				dialog.incrementProgressBy(1);
			                    
	                		//end if (prvni_radek == false
	                		} else dialog.incrementProgressBy(1);
	                	} // for, radky
	        		} // for, listy
                	prvniWorkbook.close();
                	mDbHelper.close();
	        		
	        		}
				    catch (IOException e) { // a zase obecna exception hlaska, asi by byl lepsi neco konktetniji
					CHYBA = getResources().getString(R.string.error_in_file) + " " + xls_soubor;
					return false;
				    }//catch (IOException e) end 
				    catch (BiffException e) {
				    	CHYBA = getResources().getString(R.string.error_reading_file) + " " + xls_soubor;
				    	return false;
				    }
				}
				catch (FileNotFoundException e) {			
					CHYBA = getResources().getString(R.string.file_not_found) + " " + xls_soubor;
					return false;
				}
				finally{
					//-------------		    		
					//konec - zaviram fos a soubor
			    		if (fos != null) {
			    			try {
			    				fos.flush();
			    				fos.close();
			    			} 
			    			catch (IOException e) {
			    			}
			    		}
				}	//finally end
			} 	//	if (stanoveni_log.exists() && stanoveni_log.canWrite()){
			else{
				//kdyz nejde zapsat do log.txt
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			}
			// The result xls (1) is set once the file has been read, even with collisions. After a
			// set import no schedule is selected, while single mode keeps the selected one.
			Intent intent = new Intent();
			intent.putExtra(S_SubMenu.SUB_MENU_POZICE, xls);
			setResult(RESULT_OK, intent);
			//po importu vice souboru neni vybrany zadny rozpis
						if (!jeden) GlobalniData.VYBRANY_ROZPIS = 0;
						if (chyba_kolize){
							CHYBA = "kolize";
							return false;
						}
				return true;
	    	} catch (Throwable undeclared) {
	    		throw rethrow(undeclared);
	    	}

	    } // importXLS_1_akce

        /**
         * Checks the rows of the main CSV file and writes the errors found to log.txt.
         * 
         * @return false on an error, CHYBA then holds its description
         */
        private boolean importCSV_ALL_HLAVNI() {
            try {
                // The main CSV is read as semicolon-separated UTF-8 with "#" comment lines and
                // trimmed fields. Columns 0 id, 4 background colour, 5 foreground colour and 6
                // position are checked. Columns 1 to 3 are read without a check, and column 7
                // matches no case.
                final int pocet_sloupcu = 8;

                int cislo_radku = 0; // vychozi pocet radku = 0

                final File sdDir = new File(GlobalniData.CESTA_SCHOOL);

                if (sdDir.exists() && sdDir.canWrite()) {

                    final String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
                    File file = new File(log_soubor);

                    try {
                        // if file doesnt exists, then create it
                        file.createNewFile();
                    } catch (IOException e) {
                        CHYBA = getResources().getString(R.string.error_creating_file);
                        return false;
                    }

                    boolean chybaImport = false;
                    if (file.exists() && file.canWrite()) {
                        final File fileSoubor;
                        fileSoubor = new File(SOUBOR_HLAVNI);

                        dialog.setProgress(0);
                        publishProgress(new StringBuffer(fileSoubor.getName()).append(" - ")
                                .append(getResources().getString(R.string.file_control)).toString());

                        // the progress counts the bytes of the whole file
                        dialog.setMax(Utility.safeLongToInt(fileSoubor.length()));
                        FileOutputStream fos = null;

                        try {
                            fos = new FileOutputStream(file);
                            CsvReader reader = null;
                            try {
                                reader = new CsvReader(SOUBOR_HLAVNI, ';', Charset.forName("UTF-8"));
                                reader.setDelimiter(';');
                                reader.setUseComments(true);
                                reader.setComment('#');
                                reader.setTrimWhitespace(true);

                                int id = 0;
                                int colorfg = 0;
                                fos.write(SOUBOR_HLAVNI.getBytes());
                                fos.write("\r\n".getBytes());
                                fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
                                fos.write("\r\n".getBytes());
                                // cislo_radku counts records from 1, the header included, and is
                                // the number written in the log.
                                while (reader.readRecord()) {

                                    cislo_radku++;

                                    // preskakovac radek s nazvy poli
                                    boolean preskocit = false;
                                    if (reader.get(0).toLowerCase().compareTo("id") == 0) {
                                        preskocit = true;
                                    }

                                    if (preskocit) {
                                        dialog.incrementProgressBy(reader.getRawRecord().getBytes().length);
                                        continue;
                                    }
                                    // chybaImport tells of this row alone; the rows before it are
                                    // kept in chybaPredtim
                                    boolean chybaPredtim = chybaImport;
                                    chybaImport = false;

                                    for (int i = 0; i < pocet_sloupcu; i++) {
                                        switch (i) {
                                            case 0:
                                                try {
                                                    // When parsing fails, id keeps the previous record's
                                                    // value, or 0 for the first, and kontrolaID below
                                                    // tests that value. colorfg behaves the same way.
                                                    id = Integer.parseInt(reader.get(i));
                                                } catch (NumberFormatException e) {
                                                    fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ")
                                                            .append(getResources().getString(R.string.row)).append(" ")
                                                            .append(getResources().getString(R.string.id_must_be_a_number))
                                                            .toString().getBytes());
                                                    fos.write("\r\n".getBytes());
                                                    chybaImport = true;
                                                }
                                                break;
                                            case 1:
                                                reader.get(i); // musim načíst, ale nepotrebuju
                                                break;
                                            case 2:
                                                reader.get(i); // musim načíst, ale nepotrebuju
                                                break;
                                            case 3:
                                                reader.get(i); // musim načíst, ale nepotrebuju
                                                break;
                                            case 4:
                                                try {
                                                    Long.parseLong(Utility.barvaZHTML(reader.get(i)));
                                                } catch (NumberFormatException e) {
                                                    fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ")
                                                            .append(getResources().getString(R.string.row)).append(" ")
                                                            .append(getResources()
                                                                    .getString(R.string.malformed_background_color))
                                                            .toString().getBytes());
                                                    fos.write("\r\n".getBytes());
                                                    chybaImport = true;
                                                }
                                                break;
                                            case 5:
                                                try {
                                                    colorfg = Integer.parseInt(reader.get(i));
                                                } catch (NumberFormatException e) {
                                                    fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ")
                                                            .append(getResources().getString(R.string.row)).append(" ")
                                                            .append(getResources()
                                                                    .getString(R.string.malformed_foreground_color))
                                                            .toString().getBytes());
                                                    fos.write("\r\n".getBytes());
                                                    chybaImport = true;
                                                }
                                                break;
                                            case 6:
                                                try {
                                                    Integer.parseInt(reader.get(i));
                                                } catch (NumberFormatException e) {
                                                    fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ")
                                                            .append(getResources().getString(R.string.row)).append(" ")
                                                            .append(getResources()
                                                                    .getString(R.string.position_must_be_a_number))
                                                            .toString().getBytes());
                                                    fos.write("\r\n".getBytes());
                                                    chybaImport = true;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                    if (!Utility.kontrolaID(id)) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ")
                                                .append(getResources().getString(R.string.row)).append(" ")
                                                .append(getResources().getString(R.string.id_must_be_greater_than_0))
                                                .toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }

                                    if (!Utility.kontrolaBarvy(colorfg)) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ")
                                                .append(getResources().getString(R.string.row)).append(" ")
                                                .append(getResources().getString(R.string.malformed_foreground_color))
                                                .toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }

                                    // A faulty record is copied to the log as its raw text,
                                    // followed by a blank line.
                                    if (chybaImport) {
                                        // hlavicka radku
                                        fos.write(reader.getRawRecord().getBytes());
                                        // odsazeni
                                        fos.write("\r\n\r\n".getBytes());
                                    }
                                    chybaImport = chybaImport || chybaPredtim;

                                    dialog.incrementProgressBy(reader.getRawRecord().getBytes().length);
                                }
                            } catch (IOException e) {
                                CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR_HLAVNI;
                                return false;
                            } finally {
                                if (reader != null) {
                                    reader.close();
                                }
                            }
                        } catch (final FileNotFoundException e) {
                            CHYBA = getResources().getString(R.string.file_not_found);
                            return false;
                        } finally {
                            // closing stuff
                            if (fos != null) {
                                try {
                                    fos.flush();
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }

                        // The data file in SOUBOR is checked next whatever the main file's result
                        // was, appending to this log. If it fails, the result is "kolize",
                        // replacing any other message it set.
                        if (!importCSV_1(false)) {
                            CHYBA = "kolize";
                            return false;
                        }

                        // One bad row anywhere makes the whole file fail here. spustitDialog is set
                        // only when every row passed.
                        if (chybaImport) {
                            CHYBA = "kolize";
                            return false;
                        } else {
                            spustitDialog = true;
                            return true;
                        }
                    } else {
                        CHYBA = getResources().getString(R.string.error_writing_to_file);
                        return false;
                    }
                }

                // Reached only when the schedule directory is missing or not writable. Then no
                // file can be checked.
                CHYBA = getResources().getString(R.string.error_writing_to_file);
                return false;
            } catch (Throwable thrown) {
                // Any other throwable is passed on through rethrow.
                throw rethrow(thrown);
            }
        }

        private boolean importCSV_vsechny_projit_akce() {

            // Loads the schedules from the main file, then the cells from the data file, into the
            // cleared database. A failure of either step gives "kolize", replacing any other
            // message that step set.
            boolean importOK = importCSV_ALL_HLAVNI_akce();

            // the second step runs even when the first one failed
            if (!importCSV_1_akce(false)) {
                importOK = false;
            }

            // vysledek provedeni importu
            if (!importOK) {
                CHYBA = "kolize";
            }

            return importOK;

        }

        @SuppressWarnings("resource")
        private boolean importCSV_ALL_HLAVNI_akce() {
          try {
        	
            // Database pass over the main CSV: each non-header record becomes a schedule unless
            // its id already exists, which is logged as a collision. The seventh column is passed
            // as the last argument of vytvoritRozpis, the one the SQL and XLS imports fill from
            // position.
            Boolean chyba_kolize = false;
            
            // pocet sloupcu v *.csv
            final int 
            	pocet_sloupcu = 7; // id, nadpis, ..., parent, ...       	
            
             // chybový log soubor
            final String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
            final File file = new File(log_soubor);
            
            //zda lze zapisovat do souboru
            try {
				file.createNewFile();
			} catch (IOException e) {
				CHYBA = getResources().getString(R.string.error_creating_file);
				return false;
			}
            
            if (file.exists() && file.canWrite()) {
            	
            	File fileSoubor = new File(SOUBOR_HLAVNI);
            	
            	dialog.setProgress(0);
            	publishProgress(new String[] {fileSoubor.getName()+" - "+getResources().getString(R.string.import0)});
            	dialog.setMax(Utility.safeLongToInt(fileSoubor.length()));
            	
            	// název sloupců
                int id = 0, colorbg = 0, colorfg = 0, parent = 0;
                String title1 = "", title2 = "", title3 = "";
                
                // stream
                FileOutputStream fos = null;
                
                try {
                    {
                    	CsvReader import_novy = null;
                    	int cislo_radku = 0;
                    	
                    	// stream
                    	fos = new FileOutputStream(file);
                    	
                        try {
                            import_novy = new CsvReader(SOUBOR_HLAVNI, ';', Charset.forName("UTF-8"));
                            
                            import_novy.setDelimiter(';');		// oddělovač položek
                            import_novy.setUseComments(true);			// komentáře
                            import_novy.setComment('#');			// komentáře x
                            import_novy.setTrimWhitespace(true);		// mezery před a za textem

                            fos.write(SOUBOR_HLAVNI.getBytes());
                            fos.write("\r\n".getBytes());                                                       
                            fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
                            fos.write("\r\n".getBytes());
                                                                                        
                            mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
                            mDbHelper.open();
                            
                            while (import_novy.readRecord()) {
                                cislo_radku ++;
                                
                                /**	Jednotlivé sloupce z CSV
                                 * 	sloupec[0] = id
                                 * 	sloupec[1] = title1
                                 * 	sloupec[2] = title2
                                 * 	sloupec[3] = title3
                                 * 	sloupec[4] = colorbg
                                 * 	sloupec[5] = colorfg
                                 * 	sloupec[6] = parent
                                 */
                                
                                // je to hlavička tabulky?
                                boolean preskocit = false;
                                if (import_novy.get(0).toLowerCase().compareTo("id")==0) {
                                	preskocit = true;
                                }
                                if (!preskocit) {	
	                                // The values are parsed without a try. A field that does not
	                                // parse throws NumberFormatException, which leaves the method
	                                // through the outer catch and rethrow.
	                                for (int sl=0; sl < pocet_sloupcu; sl++) {
	                                	switch(sl) {case 0: {id=Integer.parseInt(import_novy.get(sl)); break;}
	                                				case 1: {title1=import_novy.get(sl); break;}
	                                				case 2: {title2=import_novy.get(sl); break;}
	                                				case 3: {title3=import_novy.get(sl); break;}	                                				
	                                				case 4: {colorbg=(int) Long.parseLong(Utility.barvaZHTML(import_novy.get(sl))); break;}
	                                				case 5: {colorfg=Integer.parseInt(import_novy.get(sl)); break;}
	                                				case 6: {parent=Integer.parseInt(import_novy.get(sl)); break;}
	                                }
	                                } // for
                                
                                // import do DB
                                if (!mDbHelper.existujeRozpis(id)) {
                                    mDbHelper.vytvoritRozpis(id, title1, title2, title3, colorbg, colorfg, parent);
                                } else {
                                	chyba_kolize = true;
                                	fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(" ").
                        			    			append(getResources().getString(R.string.row)).append(":\r\n").toString()
                        			    			.getBytes());
                			    	fos.write(import_novy.getRawRecord().getBytes());
                			    	fos.write("\r\n".getBytes());
                                	fos.write(new StringBuffer(
                                			getResources().getString(R.string.interferes_with_previous_row)).
                                			append(" ").append("id=").append(String.valueOf(id)).append(", ").
                                			append("\r\n").toString().getBytes());
                                }
                                } // preskocit
                                // Header records also advance the progress by their raw byte
                                // length, so the bar follows the bytes read.
                                dialog.incrementProgressBy(import_novy.getRawRecord().getBytes().length);
                            } //while
                            
                            mDbHelper.close();
                        } catch (IOException e) {
                        	CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR_HLAVNI;
                        	return false;
                        } finally {
                            //zavřít stream pro čtení
                            if (import_novy != null) {
                            	import_novy.close();
                            }
                        }
                    }
                    
                } catch (FileNotFoundException e) {
                	CHYBA = getResources().getString(R.string.file_not_found);
                	return false;
                }
                finally {
                    //zavřít stream pro psaní
                    if (fos != null) {
                        try {
							fos.flush();
							fos.close();
						} catch (IOException e) {}
                    }
                }                 
            }
            
            else {
            	CHYBA = getResources().getString(R.string.error_writing_to_file);
            	return false;
            }
            if (chyba_kolize) {
                CHYBA = "kolize";
                return false;
            }
            
            return true;
          } catch (Throwable undeclared) {
              throw rethrow(undeclared);
          }
        }

        /*
   		 * ************************************************
   		 * import dat z CSV 1
   		 * ************************************************
   		 */
        private boolean importCSV_1(boolean jeden)
        {                 
          try
          {          
          // Checks the data CSV in SOUBOR, nine columns per record: 0 schedule id (checked only in
          // set mode), 1 order, 5 date, 6 hours, 7 done and 8 expanded. Columns 2 to 4 are free
          // text and are read without a check.
          boolean chybaImport = false;
          final int pocet_sloupcu = 9;         

          File sdDir = new File(GlobalniData.CESTA_SCHOOL);
          if (sdDir.exists() && sdDir.canWrite())
      	  {    	
    	  String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/").append("log.txt").toString();
    	  File file = new File(log_soubor);
          FileOutputStream fos = null;          
          // Single mode creates and truncates log.txt. Set mode appends to the log that the main
          // file's check has just written.
          try {if (jeden) file.createNewFile();} catch (IOException ex) {CHYBA = getResources().getString(R.string.error_creating_file); return false;}
          
          if (file.exists() && file.canWrite())
          {
        	  //kontrola souboru s plánem na nové období
        	  File fileSoubor = new File(SOUBOR);
              publishProgress(fileSoubor.getName() + " - " + getResources().getString(R.string.file_control));        	  
        	  dialog.setProgress(0);
        	  
        	  dialog.setMax(Utility.safeLongToInt(fileSoubor.length()));
              
              try
              {
        	
          	  // A single file starts a new log. The data file of an import of all schedules is
          	  // appended to the main file's log.
          	  fos = new FileOutputStream(file, !jeden);
              CsvReader reader = null;
              
              try
              {              
                  reader = new CsvReader(SOUBOR, ';', Charset.forName("UTF-8"));
                  
                  reader.setDelimiter(';');
                  reader.setUseComments(true);
                  reader.setComment('#');
                  reader.setTrimWhitespace(true);

                  int cislo_radku = 0;
                  //data k importu			  
                  int Poradi=0,Done=0,Expand=0;
                  String Datum="";
                  //hlavička LOGu      			  
                  fos.write(SOUBOR.getBytes());
                  fos.write("\r\n".getBytes());
                  fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
                  fos.write("\r\n".getBytes());
                  

          	      while (reader.readRecord())
          	      {
          		    cislo_radku++;
          		    boolean preskocit = false;
          		      
    			    if (reader.get(0).toLowerCase().compareTo("id") == 0) preskocit = true; //hlavicka 
    			    if (preskocit)                    
    			    {
    				  dialog.incrementProgressBy(reader.getRawRecord().getBytes().length);	
    				  continue;
    			    }
    			    // chybaImport tells of this row alone; the rows before it are kept in chybaPredtim
    			    boolean chybaPredtim = chybaImport;
    			    chybaImport = false;
    			    //kontrola vlastní správnosti hodnot    			      		
    			    for (int i = 0; i < pocet_sloupcu; i++) //0=ID
    			    {                  		    	  
    				    switch (i)
    				    {    			
    				  	case 0: //ID, read only when several files are imported
    				  	  if (!jeden) try
    				  	  {
    				  		Integer.parseInt(reader.get(i));
    				  	  }
    				  	  catch (NumberFormatException ex)
    				  	  {
    				  		fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.id_must_be_a_number)).toString().getBytes());
    				  		fos.write("\r\n".getBytes());
    				  		chybaImport = true;
    				  	  }
    				  	break;
    				  	case 1: //Poradi
    						try
    						{
                              // When parsing fails, Poradi, Done and Expand keep the previous
                              // record's value, and the range checks below test that value.
                              Poradi = Integer.parseInt(reader.get(i));
    						}
                              catch (NumberFormatException ex)
                            {
                              fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.placing_must_be_greater_than_0)).toString().getBytes());
                              fos.write("\r\n".getBytes());
                              chybaImport = true;
                            }  
    			        break;
    			  	case 2: //Title
                        reader.get(i);
    			    break;
    			  	case 3: //Description
                        reader.get(i);
    				break;	
    			  	case 4: //Note
                        reader.get(i);
    				break;
    			  	case 5: //Datum
                        Datum = reader.get(i);	
    				break;	
    			  	case 6: //Hodiny
                        try 
                        {
                          Integer.parseInt(reader.get(i));	
                        }
                        catch (NumberFormatException ex)
                        {
                          fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.number_of_hours_must_be_a_number)).toString().getBytes());
                          fos.write("\r\n".getBytes());
                          chybaImport = true;
                        }
    				break;	
    			  	case 7: //Done
                        try
                        {
                          Done = Integer.parseInt(reader.get(i));
                        }
                        catch (NumberFormatException ex)
                        {
                          fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.done_must_be_0_or_1)).toString().getBytes());
                          fos.write("\r\n".getBytes());
                          chybaImport = true;
                        }
    				break;	
    			  	case 8: //Expand
                        try
                        {
                          Expand = Integer.parseInt(reader.get(i));
                        }
                        catch (NumberFormatException ex)
                        {
                          fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.expanded_must_be_0_or_1)).toString().getBytes());
                          fos.write("\r\n".getBytes());
                          chybaImport = true;
                        }
    				break;	
    			  	}
              }   	  

    			  //kontrola zda je nastaven Poradi
                  if (!Utility.kontrolaID(Poradi))
                  {
                	fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.placing_must_be_greater_than_0)).toString().getBytes());
                    fos.write("\r\n".getBytes());
                    chybaImport = true;
                  }
                	
                      
                  //kontrola zda je Datum ve správném tvaru  
                  if (!Utility.kontrolaDatumu(Datum))
                  {
                    fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.date_is_not_formatted_correctly)).toString().getBytes());
                    fos.write("\r\n".getBytes());
                    chybaImport = true;
                  }
                  
                  //kontrola zda je Done 0 | 1
                  if (!Utility.kontrolaBoolean(Done))
                  {
                    fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.done_must_be_0_or_1)).toString().getBytes());
                    fos.write("\r\n".getBytes());
                    chybaImport = true;
                  }
                  
                  //kontrola zda je Expanded 0 | 1
                  if (!Utility.kontrolaBoolean(Expand))
                  {
                    fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.expanded_must_be_0_or_1)).toString().getBytes());
                    fos.write("\r\n".getBytes());
                    chybaImport = true;
                  }

                  if (chybaImport)
                  {
                	fos.write(reader.getRawRecord().getBytes());
                    fos.write("\r\n\r\n".getBytes());
                  }
                  chybaImport = chybaImport || chybaPredtim;
                  
                  dialog.incrementProgressBy(reader.getRawRecord().getBytes().length);
      			}
              }                   
          	  catch (IOException ex) {CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR; return false;}
          	  finally
          	  {
                if (reader != null) 
                {
                  reader.close();
              	}
          	  }                  	  
              }
              catch (FileNotFoundException ex) {CHYBA = getResources().getString(R.string.file_not_found); return false;}
              finally
              {
                if (fos != null)
                {
          		  try
          		  {
          	        fos.flush();
                    fos.close();
          		  }
          		  catch (IOException ex) { }
                }
              }
          }      	  
          else {CHYBA = getResources().getString(R.string.error_writing_to_file); return false;}

          // Both modes end the same way: any faulty record turns the result into "kolize".
          if (jeden) 
          {
        	if (chybaImport) {CHYBA = "kolize"; return false;}
        	else return true;
          }
          else
          {
        	if (chybaImport) {CHYBA = "kolize"; return false;}
          	else return true;
          }
          }	
          // Reached only when CESTA_SCHOOL is missing or not writable.
          CHYBA = getResources().getString(R.string.error_writing_to_file);
          return false;
          }
          catch (Throwable undeclared)
          {
            throw rethrow(undeclared);
          }
        } 	

		
		
		
		private boolean importCSV_1_akce(boolean jeden) { //jeden =true pro
															//přímý přístup do DB
															// a false pro
															// importování
															// prvních dat
			
			///bool jeden=true ...import do stávajících dat
			if(jeden) {
			//Import - kopie db
			//pokud je v nastavení zapnutá záloha, udělat zálohu db
				SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				if(prefType.getBoolean("backup", true)) exportZalohaDB();
			
			
			// Single mode clears only the selected schedule's cells, then fills that schedule from
			// the file. Set mode instead adds cells to the schedule named in column 0 of each
			// record.
			mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
			mDbHelper.open();
			mDbHelper.smazRozpis_Data(GlobalniData.VYBRANY_ROZPIS);
			mDbHelper.close();
			}
			
			Boolean chyba_kolize=false;
		    int pocet_sloupcu=9;
			String log_soubor=GlobalniData.CESTA_SCHOOL+"/log.txt";
		    File file = new File( log_soubor );
			// log.txt is created and truncated only in single mode. Set mode appends to the log of
			// the main file's import.
			if(jeden) try {
				 file.createNewFile();
			 } catch (IOException e1) {
				 CHYBA=getResources().getString(R.string.error_creating_file);
				 return false;
				}
		 	try {
		 		if (file.exists() && file.canWrite()) {
		 			FileOutputStream fos; 
		 			final File fileSoubor = new File( SOUBOR );
		 			dialog.setProgress(0);
		 			publishProgress(fileSoubor.getName()+" - "+getResources().getString(R.string.import0));
		 			dialog.setMax(Utility.safeLongToInt(fileSoubor.length()));
			    
		 			// A single file starts a new log. The data file of an import of all schedules
		 			// is appended to the main file's log.
		 			fos = new FileOutputStream(file, !jeden);
		 			CsvReader csv_reader=null;
			    
		 			try {
			    	
		 				csv_reader = new CsvReader(SOUBOR,';',Charset.forName("UTF-8")); 
		 				//nastavení CsvReader:
		 				csv_reader.setDelimiter(';');
		 				csv_reader.setUseComments(true);
		 				csv_reader.setComment('#');
		 				csv_reader.setTrimWhitespace(true);
		    
		 				int id=0,pozice=0,number_of_hours=0,done = 0, expanded = 0;
		 				String title="",description="", note = "", datum = "";
		 				int cislo_radku=0;
		 			    
		 				fos.write(SOUBOR.getBytes());
		 				fos.write("\r\n".getBytes());
		 				fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
		 				fos.write("\r\n".getBytes());
		 				mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
		 				mDbHelper.open();
			    
		 				while (csv_reader.readRecord()) {
		 					cislo_radku++;
		 					boolean preskocit = false;
		 					if((csv_reader.get(0)).toLowerCase().compareTo("id") == 0){
		 						preskocit = true;
		 					}
		 					if (!preskocit) {
		 						for(int i=0;i<pocet_sloupcu;i++) {
		 							switch(i) {
		 							// In single mode column 0 is never read, and every cell goes
		 							// to VYBRANY_ROZPIS.
		 							case 0: if(!jeden) id = Integer.parseInt(csv_reader.get(i));
		 									break;
		 							case 1: pozice = Integer.parseInt(csv_reader.get(i));
		 									break;
		 							case 2: title = csv_reader.get(i);
		 									break;
		 							case 3: description = csv_reader.get(i);
		 							case 4: note = csv_reader.get(i);
		 									break;
		 							case 5: datum = csv_reader.get(i);
		 									break;
		 							case 6: number_of_hours  = Integer.parseInt(csv_reader.get(i));
		 									break;
		 							case 7: done = Integer.parseInt(csv_reader.get(i));
											break;
		 							case 8: expanded = Integer.parseInt(csv_reader.get(i));
											break;
		 							}
		 						}
		 						Cursor cursorBunka = null;
		 						if(!jeden) { 
		 							cursorBunka = mDbHelper.najdiBunku(id,pozice);
		 						} else {
		 							cursorBunka = mDbHelper.najdiBunku(GlobalniData.VYBRANY_ROZPIS,pozice);
		 						}
		 						int pocet = cursorBunka.getCount();
		 						// A cell already stored at the same schedule and position is a
		 						// collision. It is logged with its record number and raw text, and
		 						// nothing is overwritten.
		 						if(pocet > 0) {
                			               	chyba_kolize = true;
                			               	String radek;
                			               	fos.write((cislo_radku+" "+getResources().getString(R.string.row)+":\r\n").getBytes());
		                					fos.write(csv_reader.getRawRecord().getBytes());
		                					fos.write("\r\n".getBytes());
                			               	if(pocet>1) radek = getResources().getString(R.string.interferes_with_previous_rows);
                			               	else radek = getResources().getString(R.string.interferes_with_previous_row);
                			               	fos.write(radek.getBytes());
                			               	fos.write("\r\n\r\n".getBytes());
                			            }
                			            else {
                							if(!jeden) {
		                						mDbHelper.vytvorBunku(id,pozice,title,description,note,datum,number_of_hours,done,expanded);
		                					} else { //musí být nakopírovány do vybraného rozpisu
		                			 			mDbHelper.vytvorBunku(GlobalniData.VYBRANY_ROZPIS,pozice,title,description,note,datum, number_of_hours,done,expanded);
		                			 		}
                			            }
	    							cursorBunka.close();
		 							dialog.incrementProgressBy(csv_reader.getRawRecord().getBytes().length);
		 					} else {
		 						dialog.incrementProgressBy(csv_reader.getRawRecord().getBytes().length);
		 					}
		 				}
		 				mDbHelper.close();
		 			} catch(IOException e) {
		 				CHYBA=getResources().getString(R.string.error_in_file)+" "+SOUBOR;
		 				return false;
		 			} finally {
		 				if(csv_reader != null) {
		 					csv_reader.close();
		 				}
		 				if(fos!= null) {
		 					try {
		 						fos.flush();
		 						fos.close();
		 					} catch (IOException e) {
		 					}
		 				}
		 			}
	    
		 		} else { 
		 			CHYBA=getResources().getString(R.string.error_writing_to_file);
		 			  return false;
		 		}
		 		// The result carries csv (2). After a set import no schedule is selected, and any
		 		// collision still returns "kolize".
		 		Intent intent = new Intent();
		 		intent.putExtra(S_SubMenu.SUB_MENU_POZICE, csv);
		 		setResult(RESULT_OK,intent);
		 		if(!jeden) {
		 			GlobalniData.VYBRANY_ROZPIS = 0;
		 		}
		 		if(chyba_kolize == true)
		 		{
		 			CHYBA="kolize";
		 			return false;
		 		} else {
		 			return true;
		 		}
	    
	    
		 		} catch (FileNotFoundException e) {
		 			CHYBA=getResources().getString(R.string.file_not_found);
		 			return false;
		 		}
		 	

		}
	}

	/**
	 * Static adapter fed from the activity's static DATA and DATA2 arrays. Its constructor decodes
	 * one icon per row, in the order onCreate fills the rows.
	 */
	private static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Bitmap[] Ikony;
		public EfficientAdapter(Context context) {
			Ikony= new Bitmap[POCET_DAT]; //init pole
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inDensity tells BitmapFactory which density the icons are decoded for, taken from
			// GlobalniData.DENSITY, so they are scaled to match the screen.
			options.inDensity = GlobalniData.DENSITY;
			mInflater = LayoutInflater.from(context);
			int i=0;
			Ikony[i]=BitmapFactory.decodeResource(context.getResources(),R.drawable.i32_undo,options);
			i++;
			Ikony[i]=BitmapFactory.decodeResource(context.getResources(),R.drawable.i32_xls,options);
			i++;
			Ikony[i]=BitmapFactory.decodeResource(context.getResources(),R.drawable.i32_csv,options);
			i++;
			Ikony[i]=BitmapFactory.decodeResource(context.getResources(),R.drawable.i32_sql,options);
			i++;
			Ikony[i]=BitmapFactory.decodeResource(context.getResources(),R.drawable.i32_android,options);
			}

		public int getCount() {
			return POCET_DAT;
		}

		/**
		 * getItem and getItemId both return the row position.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is offered, and its ViewHolder is kept
			// in the tag so reuse skips findViewById. The text size and face are set again on
			// every call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.r_sub_menu_import, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setTextSize(20);
			holder.text2.setTextSize(12);
			holder.text.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,Typeface.ITALIC));
			
			holder.text2.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,Typeface.ITALIC));
			
			holder.text.setText(DATA[position]);
			holder.text2.setText(DATA2[position]);
			holder.icon.setImageBitmap(Ikony[position]);
			return convertView;
		}

		static class ViewHolder {
			TextView text;
			TextView text2;
			ImageView icon;
		}
	}

	/**
	 * Vyhodí zadanou výjimku beze změny, i kontrolovanou; návratový typ jen umožní volajícímu
	 * napsat "throw rethrow(...)".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable vyjimka) throws T {
		// At each call T is inferred as RuntimeException, so a checked exception passes without a
		// throws clause. The cast is erased and does not check the type.
		throw (T) vyjimka;
	}
}
