package cz.jalrivik.vascak.schedules.s_menu;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cz.jalrivik.vascak.schedules.GlobalniData;
import cz.jalrivik.vascak.schedules.R;
import cz.jalrivik.vascak.schedules.S_SchedulesDbAdapter;
import cz.jalrivik.vascak.schedules.utility.Utility;

import java.io.File;
import java.util.Timer;

/**
 * Import submenu: row 0 closes the screen, and rows 1 to 4 choose xls, csv, sql or db. The chosen
 * type is kept in TYP, then a file manager is opened and its result is dispatched back here by
 * that type.
 */
public class S_SubMenuImport extends ListActivity 
{
	private static final int NOTIFY_IMPORT = 100;

	ProgressDialog	dialog;
	private Timer				timer = new Timer();

	private final static int DIALOG_KEY = 1;

	/**
	 * These are static and are rebuilt on every onCreate, so their contents always follow the last
	 * created instance.
	 */
	private static int POCET_DAT;
	private static String[] DATA;
	private static String[] DATA2;
	private static int[] DATA_POZICE;
	
	/**
	 * These values match the list positions and the cases in importRozvrh: 1 xls, 2 csv, 3 sql, 4
	 * db.
	 */
	private final int xls = 1;
	private final int csv = 2;
	private final int sql = 3;
	private final int db = 4;

	// kody akci pro ImportNovyTask
	private static final int IMPORT_XLS_1 = 1;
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

	private static final int GET_ManagerFile = 1;
	/**
	 * This is set before the file manager starts and read again in onActivityResult. A position
	 * outside 1 to 4 leaves the previous value in place.
	 */
	private String TYP = "";
	private String SOUBOR_HLAVNI = "";
	/**
	 * This is a field rather than a local because the dialog listeners read it later, at click
	 * time.
	 */
	private String SOUBOR = "";         // cesta k souboru
	private String AKCE = "";
	
	private S_SchedulesDbAdapter mDbHelper;
	

	protected void onListItemClick(ListView parent, View v, int Pozice, long id) 
    {
		Intent mIntent = new Intent();
		// Row 0 is the "undo" entry, so it returns RESULT_CANCELED. Any other row is a type index
		// for importRozvrh.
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
		requestWindowFeature(Window.FEATURE_NO_TITLE); // zakáže jméno aktivity nahoře
		int j = 0;
	    int i;

		// nastavení proměnných s rozměry zařízení
		DisplayMetrics dm = new DisplayMetrics();
		// The screen size must be stored before the width cap below, which reads SIRKA_OBRAZOVKY.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
		GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;

		setContentView(R.layout.r_sub_menu_layout_import);

		TextView posledni_id1 = (TextView)findViewById(R.id.poradi1);
		TextView posledni_id2 = (TextView)findViewById(R.id.poradi2);

		int posledniID;
		mDbHelper = new S_SchedulesDbAdapter(this);
		mDbHelper.open();
		posledniID = mDbHelper.dejPosledniRozpis();
		mDbHelper.close();
        	
		posledni_id1.setText(getResources().getString(R.string.the_last_number_in_the_table));
	 	posledni_id2.setText(String.valueOf(posledniID));
		
		getWindow().setGravity(Gravity.CENTER); 

		// There are five rows: undo plus four import types. The last entry does not increment j,
		// so j ends at 4, the last valid index.
		POCET_DAT = 5;

		DATA = new String[POCET_DAT];
		DATA2 = new String[POCET_DAT];
		DATA_POZICE = new int[POCET_DAT];
		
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
	    // The measuring TextView uses the same bold italic face and size 20 as the list rows, so
	    // the measured widths match what is drawn.
	    provelikost.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
	    provelikost.setTextSize(20);

	    Paint mPaintText = provelikost.getPaint();
	    
	    for(i = 0;i<POCET_DAT;i++)
	    {
	    	// A space is added on each side so the widest label does not touch the edges.
	    	sirkaDocasna = (int)mPaintText.measureText(" "+ DATA[i] +" ");
	    	if(sirkaDocasna > sirkaProVelikost )
	    	{
	    		sirkaProVelikost = sirkaDocasna; //vetsi je nova
	    	}
	    }


		// Worked example: with SCALE_DENSITY 2 and a widest label of 300 px, the width becomes 300
		// + 96 = 396 px.
		sirkaProVelikost = sirkaProVelikost + (int)(48 * GlobalniData.SCALE_DENSITY); // Po okrajich
	    
	    // The width is capped at the screen width minus 26 scaled units. With a 480 px screen and
	    // density 2, the cap is 428 px.
	    if(sirkaProVelikost > (GlobalniData.SIRKA_OBRAZOVKY  - (int)(26 * GlobalniData.SCALE_DENSITY)))
	    {
	    	sirkaProVelikost = GlobalniData.SIRKA_OBRAZOVKY - (int)(26 * GlobalniData.SCALE_DENSITY); // Po okrajich
	    }


	    LinearLayout Lajout = (LinearLayout) findViewById(R.id.LinearLayoutDen);
	    LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(sirkaProVelikost, LinearLayout.LayoutParams.WRAP_CONTENT);
	    Lajout.setLayoutParams(okraj);
	    
		setListAdapter(new EfficientAdapter(this));
	}


	/*
	 * Priprava na import
	 */
	private void importRozvrh(int Pozice)
	{
		int stavKarty;
		stavKarty = Utility.jeKartaPouzitelna();
		// A card state of 0 means usable and 1 means read only. Any other value is reported as an
		// unknown error.
		if(stavKarty == 0)
		{
			// The base folder is created first, then TYP, then TYP/NAZEV_SCHEDULES, because each
			// level sits inside the one before it.
			Utility.vytvorAdresarnaKarte("");
			switch (Pozice)
			{
				case 1:
					TYP = "xls";
					Utility.vytvorAdresarnaKarte(TYP);
					Utility.vytvorAdresarnaKarte(TYP + "/" + GlobalniData.NAZEV_SCHEDULES);
					break;
				case 2:
					TYP = "csv";
					Utility.vytvorAdresarnaKarte(TYP);
					Utility.vytvorAdresarnaKarte(TYP + "/" + GlobalniData.NAZEV_SCHEDULES);
					break; 
				case 3:
					TYP = "sql";
					Utility.vytvorAdresarnaKarte(TYP);
					Utility.vytvorAdresarnaKarte(TYP + "/" + GlobalniData.NAZEV_SCHEDULES);
					break;    
				case 4:
					TYP = "db";
					Utility.vytvorAdresarnaKarte(TYP);
					Utility.vytvorAdresarnaKarte(TYP + "/" + GlobalniData.NAZEV_SCHEDULES);
					break;    
		        	}
			Intent myIntent = new Intent();
			myIntent.setClassName("cz.jalrivik.vascak.schedules", "cz.jalrivik.vascak.schedules.s_menu.R_Manager");
			// The manager receives the type, which is presumably used to filter its file list.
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

		 // A cancelled pick does nothing. Any other result is dispatched by the TYP that
		 // importRozvrh saved. An unmatched TYP is ignored.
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
	
	private void importSQLite(String soubor)
	{
		// The path is kept for later steps. The db import continues in posledniVarovani.
		SOUBOR = soubor;
		posledniVarovani("db");
	}

	private void importSQL(String soubor)
	{
		SOUBOR = soubor;

		// This takes the text after the last "/". A path without "/" gives lastIndexOf -1, so the
		// whole string is used.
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
        
        
        // The delete question only appears when the database holds exactly one schedule with at
        // most one row. Any larger database goes straight to import.
        if(mDbHelper.dejPocetRozpisu() == 1 && mDbHelper.dejPocetRadkuRozpisu() <= 1)
        {
        	// zjistim, jestli je v databazi jen jeden rozpis a v nem jen jeden radek
        	zeptat_se = true;
        }
        
		// The helper is closed before the dialog is shown, which is why the listener opens its
		// own.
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
                 // Both the schedule table and its data are cleared before the SQL import runs.
                 // Answering "no" cancels the whole import, not just the deletion.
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
		SOUBOR = soubor;

		String cesta = "";
		String poradi = "";
		String nazev = "";
		String nazev_schedules_data = GlobalniData.NAZEV_SCHEDULES + "_" + getResources().getString(R.string.data); 
		Boolean zmenitJeden = true;

		
		// The path must contain "/". Otherwise substring(0, -1) throws.
		cesta = SOUBOR.substring(0, SOUBOR.lastIndexOf("/"));

		nazev = SOUBOR.substring(SOUBOR.lastIndexOf("/") + 1);
		
		// A data file name starts with NAZEV_SCHEDULES + "_" + data. Because it also starts with
		// NAZEV_SCHEDULES, the next check would reject it as well.
		if((nazev.length() >= nazev_schedules_data.length()) && (nazev.substring(0, nazev_schedules_data.length()).compareTo(nazev_schedules_data) == 0))
		{
			zmenitJeden = false; //jde o soubor s daty
		}
		
		if((nazev.length() >= GlobalniData.NAZEV_SCHEDULES.length()) && (nazev.substring(0, GlobalniData.NAZEV_SCHEDULES.length()).compareTo(GlobalniData.NAZEV_SCHEDULES) == 0))
		{
			zmenitJeden = false; //od puvodnich rozvrhu neimportuji jen do jednoho rozvrhu
		}
		
		// A name that does not start with NAZEV_SCHEDULES is imported into the selected schedule
		// only, after confirmation.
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
				// Worked example: if NAZEV_SCHEDULES is "N" and data is "D", then "N_D3.csv" and
				// "N3.csv" both give poradi "3". The pair then becomes N3.csv and N_D3.csv in the
				// same folder.
				poradi = nazev.substring(GlobalniData.NAZEV_SCHEDULES.length(), nazev.lastIndexOf("."));
			}

			// Both paths are rebuilt from poradi, so picking either file of a pair resolves to the
			// same two files.
			SOUBOR_HLAVNI = new StringBuffer(cesta).append("/").append(GlobalniData.NAZEV_SCHEDULES).append(poradi).append(".csv").toString();
			SOUBOR = new StringBuffer(cesta).append("/").append(nazev_schedules_data).append(poradi).append(".csv").toString();

			File file_hlavni = new File(SOUBOR_HLAVNI);
			File file_data = new File(SOUBOR); 
			
		    Boolean existuje = true;
		    
		    if(!file_hlavni.exists())
		    {
		    	nazev = SOUBOR_HLAVNI.substring(SOUBOR_HLAVNI.lastIndexOf("/") + 1);
		    	existuje = false;
		    }
		    
		    // When both files are missing, the data file name wins because it is checked last. The
		    // message names only one file.
		    if(!file_data.exists())
		    {
		    	nazev = SOUBOR.substring(SOUBOR.lastIndexOf("/") + 1);
		    	existuje = false;
		    }
		    
		    /* Nastaveni dialogu podle toho, jestli soubory existuji nebo ne*/
	
		    if(existuje)
		    {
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
		        // The first letter is capitalised and the rest lowercased. This needs a non-empty
		        // warning string.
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

		// A name starting with NAZEV_SCHEDULES is a full schedule export and is imported whole,
		// without asking.
		if((nazev.length() >= GlobalniData.NAZEV_SCHEDULES.length()) && (nazev.substring(0, GlobalniData.NAZEV_SCHEDULES.length()).compareTo(GlobalniData.NAZEV_SCHEDULES) == 0))
		{
			zmenitJeden = false;
		}
		
		if(zmenitJeden)
		{
			// Only a name without "_" prompts for a single schedule import. Answering "no" imports
			// nothing. A name with "_" is imported whole.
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
}
