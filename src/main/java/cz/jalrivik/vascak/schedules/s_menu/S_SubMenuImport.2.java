package cz.jalrivik.vascak.schedules.s_menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import cz.jalrivik.vascak.schedules.GlobalniData;
import cz.jalrivik.vascak.schedules.R;
import cz.jalrivik.vascak.schedules.S_SchedulesDbAdapter;
import cz.jalrivik.vascak.schedules.utility.NotifyMessage;
import cz.jalrivik.vascak.schedules.utility.Utility;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class S_SubMenuImport extends ListActivity {

	ProgressDialog dialog;
	
	private Timer timer;
	
	private String SOUBOR;
	private String SOUBOR_HLAVNI;
	
	private S_SchedulesDbAdapter mDbHelper;
	
	private String AKCE;
	
	/**
	 * When zmenitJeden is true, this asks to import into the currently selected schedule and runs
	 * action 1. Otherwise it imports all schedules with action 4, but only if the main file for
	 * the chosen file's order number exists.
	 */
	private void importXLS2(boolean zmenitJeden){

		// rozdeleni na cestu a na nazev souboru
		String cesta = SOUBOR.substring(0, SOUBOR.lastIndexOf("/"));
		// SOUBOR must contain "/"; otherwise lastIndexOf returns -1 and the substring above
		// throws.
		String nazev = SOUBOR.substring(SOUBOR.lastIndexOf("/")+1);
		
		if (zmenitJeden){
			
			mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
	        mDbHelper.open();
	        // The adapter is closed right after reading the name, before the dialog waits for the
	        // user.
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
			    	new ImportNovyTask().execute(1);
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
			
			// The order number is the text between the NAZEV_SCHEDULES prefix and the first "_",
			// or the last "." if there is no "_". For example, <prefix>3_b.xls gives "3", and the
			// main file becomes <prefix>3.xls. The name must start with the prefix and contain one
			// of these characters after it, or substring throws.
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
			
			if (!file_hlavni.exists()){
				// The name is switched to the main file's name so the error dialog names the
				// missing main file, not the chosen one.
				nazev = SOUBOR_HLAVNI.substring(SOUBOR_HLAVNI.lastIndexOf("/")+1);
				existuje = false;
			}		
			
			// This message replaces the existing data of all schedules, unlike the single-schedule
			// message above.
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
				    	new ImportNovyTask().execute(4);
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
				// Capitalises only the first letter, so "WARNING" becomes "Warning". An empty
				// resource string would throw here.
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

	/**
	 * This is the final confirmation before all data is deleted. It is reached from the delete-all
	 * dialogs of results 4 and 8, or from wherever the caller passes "db".
	 */
	private void posledniVarovani(String akce){
	
		// The action is kept in a field because the click listener reads it later. Its value must
		// be "csv", "xls" or "db". Any other value still deletes all data but starts no import.
		AKCE = akce;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_all_schedules));
		builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
		builder.setTitle(getResources().getString(R.string.last_warning));
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {
		    	// vymazat vsechno
		    	mDbHelper = new S_SchedulesDbAdapter(S_SubMenuImport.this);
		        // All three tables are cleared before the import task starts, so the import writes
		        // into an empty database.
		        mDbHelper.open();
		        mDbHelper.smazSchool_Data();
		        mDbHelper.smazRozpis_Data();
		        mDbHelper.smazRozpis();
		        mDbHelper.close();
		        
		        if (AKCE.compareTo("csv")==0){
		        	new ImportNovyTask().execute(7);
		        }
		        else if (AKCE.compareTo("xls")==0){
		        	new ImportNovyTask().execute(3);
		        }
		        else if (AKCE.compareTo("db")==0){
		        	new ImportNovyTask().execute(11);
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
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id){
			case 1:
				dialog = new ProgressDialog(this);
				dialog.setTitle(getResources().getString(R.string.please_wait));	
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setMessage(getResources().getString(R.string.please_wait));
				dialog.setIndeterminate(false);
				// Not cancelable, so the user cannot dismiss the progress while an import is
				// running.
				dialog.setCancelable(false);			
				return dialog; 
		default:
			return null;	
		}
	}	
	
	/**
	 * When jeden is true, the notification says one file was imported; otherwise it says several
	 * files were. cesta is shown as the notification text.
	 */
	private void notifyMe(String cesta, Boolean jeden){
		  NotificationManager mgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		  
		  Notification note;
		  
		  if (jeden){
			  note = new Notification(R.drawable.i24_info, 
				  getResources().getString(R.string.file_was_imported), System.currentTimeMillis());
		  }
		  else {
			  note = new Notification(R.drawable.i24_info, 
					  getResources().getString(R.string.files_have_been_imported), System.currentTimeMillis());
		  }
		  // Tapping the notification opens NotifyMessage.
		  PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(this, NotifyMessage.class), 0);
		  
		  if (jeden){		  
			  note.setLatestEventInfo(this, getResources().getString(R.string.file_was_imported), cesta, intent);
		  }
		  else {			  
			  note.setLatestEventInfo(this, getResources().getString(R.string.files_have_been_imported), cesta, intent);			  
		  }	  
		  // Id 100 is fixed, so a new import notification replaces the previous one.
		  // removenotifyMe cancels the same id, and the two must stay equal.
		  mgr.notify(100, note); 
	}	
	
	private void removenotifyMe(){
		NotificationManager mgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		mgr.cancel(100);		
	}
	
	/**
	 * Runs one import step per action code, 1 to 11, under progress dialog 1. onPostExecute may
	 * start a new task for the next step: 1 leads to 2, 5 to 6, and 9 to 10. Codes 4 and 8 lead to
	 * 3 and 7 through the delete warnings.
	 */
	private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {
		
		private String CHYBA = "";
		private boolean spustitDialog = false;
	
		protected void onPreExecute() {
			super.onPreExecute();
			// Id 1 is a managed dialog. onCreateDialog builds it once and stores it in the dialog
			// field that onProgressUpdate, onPostExecute and spustitTimer use.
			showDialog(1);
		}
		
		/**
		 * params[0] is both the action code and the result. A failed step replaces it with -1 so
		 * onPostExecute shows the error instead of continuing.
		 */
		protected Integer doInBackground(Integer... params) {
                                                          
            /**
             * Naimportuje data z XLS hlavniho rozpisu z wizardu do databaze 
             */                 
        	if (params[0]==1){
    			boolean prislo = importXLS_1("", true);  			
     			if (prislo == false) params[0] = -1;         			
        	}
        	
        	/**
        	 * Naimportuje data z XLS hlavniho rozpisu z vyberu akce do databaze 
        	 */                 
        	else if (params[0]==2){
    			boolean prislo = importXLS_1_akce("", true);   			
     			if (prislo == false) params[0] = -1;         			
        	}        	
        		
        	/**
             * Naimportuje data z XLS vsech rozpisu z vyberu akci do databaze 
             */                 
        	else if (params[0]==3){
    			boolean prislo = importXLS_vsechny_projit_akce();  			
     			if (prislo == false) params[0] = -1;         			
        	}        	

        	/**
             * Naimportuje data z XLS vsech rozpisu z wizardu do databaze 
             */                 
        	else if (params[0]==4){
    			boolean prislo = importXLS_ALL_HLAVNI();    			
     			if (prislo == false) params[0] = -1;         			
        	}        	
        	
            /**
             * Naimportuje data z CSV hlavniho rozpisu z wizardu do databaze 
             */                 
        	else if (params[0]==5){
    			boolean prislo = importCSV_1(true);  			
     			if (prislo == false) params[0] = -1;         			
        	}
        	
        	/**
        	 * Naimportuje data z CSV hlavniho rozpisu z vyberu akce do databaze 
        	 */                 
        	else if (params[0]==6){
    			boolean prislo = importCSV_1_akce(true);   			
     			if (prislo == false) params[0] = -1;         			
        	}        	
        		
        	/**
             * Naimportuje data z CSV vsech rozpisu z vyberu akci do databaze 
             */                 
        	else if (params[0]==7){
    			boolean prislo = importCSV_vsechny_projit_akce();  			
     			if (prislo == false) params[0] = -1;         			
        	}        	

        	/**
             * Naimportuje data z CSV vsech rozpisu z wizardu do databaze 
             */                 
        	else if (params[0]==8){
    			boolean prislo = importCSV_ALL_HLAVNI();    			
     			if (prislo == false) params[0] = -1;         			
        	} 
        	        	
            /**
             * Naimportuje data z SQL z wizardu do databaze
             */                 
        	else if (params[0]==9){
    			boolean prislo = importSQL();
     			if (prislo == false) params[0] = -1;         			
        	}
       
            /**
             * Naimportuje data z SQL z vyberu akce do databaze
             */                 
        	else if (params[0]==10){
    			boolean prislo = importSQL_akce();
     			if (prislo == false) params[0] = -1;         			
        	} 
        	else if (params[0]==11){
    			boolean prislo = importSQLite();
     			if (prislo == false) params[0] = -1;         			
        	} 

        	// The returned code picks the follow-up step in onPostExecute. Code 11 reaches this
        	// point from the delete warning with "db".
        	return params[0];
		}

		/**
		 * Runs on the UI thread, so the background step can change the dialog text through
		 * publishProgress.
		 */
		protected void onProgressUpdate(String... progress) {
			dialog.setMessage(progress[0]);			
		}

		protected void onPostExecute(Integer result) {
            
            // dialog zrusime
			dialog.cancel();
    		
			// Cases 4 and 8 do nothing unless spustitDialog is set. Cases 3, 6, 7 and 11 notify,
			// start the removal timer and close the activity.
			switch(result){
			
				case 1: // pridano uspesne do XLS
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
					    	new ImportNovyTask().execute(2);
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
					new ImportNovyTask().execute(2);
				}	           	

				}
				break;
				
				case 2: // pridano uspesne do XLS a chce import
				{
					finish();
				}
				break;
					
				case 3: // pridano uspesne do XLS 
				{
	   		    	 // Vyvola notifyMe
		           	notifyMe(new StringBuffer(Utility.nazevSouboru(SOUBOR_HLAVNI))
		           	  .append(", ")
		           	  .append(Utility.nazevSouboru(SOUBOR)).toString(), false);
		           	spustitTimer();
		           	finish();
				}
				break;
				
				case 4: // vsechny rozpisy vymazat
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

			case 5: // pridano uspesne do CSV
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
				    	new ImportNovyTask().execute(6);					    	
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
					new ImportNovyTask().execute(6);
				}	           	

			}
			break;
			
			case 6: // pridano uspesne do CSV a chce import
			{
				notifyMe(new StringBuffer(Utility.nazevSouboru(SOUBOR))
	           	  .toString(), true);
	           	spustitTimer();
	           	finish();
			}
			break;

			case -1: // chyba
	   		    // Only the value "kolize" opens the log file. Any other text, including the
	   		    // initial empty string, is shown as a toast.
	   		    if (CHYBA.compareTo("kolize")==0){
		   		    	String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
	   
					Utility.spustitAsociovanouAplikaci("txt", log_soubor, getApplicationContext());
	   		    }
	   		    else {
	   		    	Toast.makeText(getApplicationContext(), CHYBA, Toast.LENGTH_LONG).show();
	   		    }
			break;

			case 7: // pridano uspesne do CSV 
			{
			   		 // Vyvola notifyMe
	           	notifyMe(new StringBuffer(Utility.nazevSouboru(SOUBOR_HLAVNI))
	           	  .append(", ")
	           	  .append(Utility.nazevSouboru(SOUBOR)).toString(), false);
	           	spustitTimer();
	           	finish();
			}
			break;
			
			case 8: // vsechny rozpisy vymazat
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
					
			case 9:
			{
				new ImportNovyTask().execute(10);					    	
			}
			break;
			
			case 10: // ukonceni
			{
				finish();
			}
			break;
			
			case 11: // databaze naimportovana
			{
				notifyMe(new StringBuffer(Utility.nazevSouboru(SOUBOR))
	           	  .toString(), false);
	           	spustitTimer();
	           	finish();
			}
			break;				
    	
			}

		}
		
		private void spustitTimer(){
			TimerTask task = new TimerTask(){			    
			public void run(){
				removenotifyMe();
			   } 
			};
			// 60000 ms is 60 s. The task runs on the Timer's own thread, so it still removes the
			// notification after finish(). timer must already exist when this is called.
			timer.schedule(task, 60000); // odstrani notifikaci po 60 sekundach
			dialog.dismiss();	         
		}	
		
		private boolean importSQLite(){

			boolean vratit=true;	
	    
			// export DB kvuli zalohovani pred importovanim
			if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("backup", true)) exportZalohaDB();		

			// zacatek importu dat
			File dbFile = new File(Environment.getDataDirectory()+"/data/cz.jalrivik.vascak.schedules/databases/schedules");
				
			// importovany soubor
			File file = new File(SOUBOR);
				
			// The database file is deleted before the copy. If copyFile throws, the method returns
			// false and the old file is already gone; only the backup made above remains, and only
			// when the "backup" preference is on.
			try {

				// vymaz DB
				dbFile.delete();
				// kopie a prejmenovani
				Utility.copyFile(file, dbFile);
				Intent intent = new Intent();
				// Position 4 is returned to the calling menu together with RESULT_OK.
				intent.putExtra(S_SubMenu.SUB_MENU_POZICE, 4);
				// vraceni vysledku do puvodni aktivity
				S_SubMenuImport.this.setResult(RESULT_OK, intent);
				// nastavit defaultni rozpis
				GlobalniData.VYBRANY_ROZPIS = 0;
					
			} catch (IOException e) {
				vratit = false;
			}
						
			return vratit;			
		}
	}

}
