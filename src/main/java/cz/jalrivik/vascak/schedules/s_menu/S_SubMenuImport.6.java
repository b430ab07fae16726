package cz.jalrivik.vascak.schedules.s_menu;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import cz.jalrivik.vascak.schedules.GlobalniData;
import cz.jalrivik.vascak.schedules.R;
import cz.jalrivik.vascak.schedules.S_SchedulesDbAdapter;
import cz.jalrivik.vascak.schedules.utility.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

/**
 * List screen that checks spreadsheet files and imports their rows as schedule cells.
 */
public class S_SubMenuImport extends ListActivity {

	//DB
    private String SOUBOR;
	private S_SchedulesDbAdapter mDbHelper;
    //Progress dialog
    ProgressDialog dialog;
	
	/**
	 * Background task. Both methods report failure by returning false with the reason left in
	 * CHYBA.
	 */
	private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {
		/**
		 * Stays empty until a failure. It then holds a localized message or the marker "kolize".
		 */
		private String CHYBA = "";
	    
	    /** Zkontroluje XLS soubor a nalezene chyby zapise do log.txt.
	     * @param soubor nazev souboru ve slozce, pokud jeden je false
	     * @param jeden true, pokud byl vybran jediny soubor
	     * @return false pri chybe, CHYBA pak obsahuje popis chyby nebo "kolize"
	     * */
	    private boolean importXLS_1(String soubor, boolean jeden) {
	    	try {
	    	//jmeno a cesta k souboru typu XLS
	    	String xls_soubor;
	    	
	    	if (!jeden){
	    		// Takes the folder of SOUBOR and appends the file name, e.g. "/sd/a/first.xls" +
	    		// "b.xls" gives "/sd/a/b.xls". Without any "/" in SOUBOR, lastIndexOf gives -1 and
	    		// only soubor remains.
	    		xls_soubor = SOUBOR.substring(0, SOUBOR.lastIndexOf("/") + 1) + soubor;
	    	} else xls_soubor = SOUBOR;
				
			//---------------------------------------------
			//kontrola prostredi
			File SD_cesta;
			// If this folder is missing or not writable, no check runs at all and the method
			// returns true.
			SD_cesta = new File(GlobalniData.CESTA_SCHOOL);
			//kontrola, zda .SD existuje a je pristupna i pro zapis
			if (SD_cesta.exists() && SD_cesta.canWrite()){
		    	boolean ok = true;
		    	
	    		//-------------
	    		//vytvoreni souboru log.txt na disku .SD card
	    		String stanoveni_log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
	    		File stanoveni_log = new File(stanoveni_log_soubor);
	    		// The log is created only for a single file; when several files are processed,
	    		// log.txt is expected to exist already. createNewFile does not fail when the file
	    		// is already there.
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
						// Opening without append truncates log.txt, so each call starts a fresh
						// log holding only this file's messages.
						fos = new FileOutputStream(stanoveni_log);
                		try {
        	    	    	int placings = 0, done = 0, expanded = 0;
        	            	int celkovy_pocet = 0;
        	            	
        	        	    //nastaveni kvuli cestine
        	        		WorkbookSettings ws = new WorkbookSettings();
        					ws.setLocale(GlobalniData.locale);
        					// Cp1250 is forced only for Czech and Slovak locales; other locales
        					// keep the default encoding from jxl.
        					if (GlobalniData.locale.getCountry().compareToIgnoreCase("CZ") == 0 || 
        						GlobalniData.locale.getCountry().compareToIgnoreCase("SK") == 0){
        						ws.setEncoding("Cp1250");
        					}
                			// A file that is not a readable XLS workbook surfaces as
                			// BiffException.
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
    	                    		// A row counts as the header when column 0 reads "id" in any
    	                    		// case, and it may occur on any sheet or row.
    	                    		if (sheet.getCell(0, cislo_radku).getContents().toLowerCase().compareTo("id") == 0){
    	                    			prvni_radek = true;
    	                    		}
    	                    		//pokud to je radek s popisky, tak ho nekontroluju
    	                    		if (prvni_radek == false ){
										//zkusim, zda je placings cislo
										try {
											placings = Integer.parseInt(sheet.getCell(1, cislo_radku).getContents());
										} catch (NumberFormatException e) {
				                    		// Row numbers are written 1-based to match the
				                    		// spreadsheet view.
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
											// Number of hours only has to parse; its value is not
											// range-checked.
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
			                        		// Dumps the nine expected columns, 0 to 8, each
			                        		// followed by "; ", so the row can be found in the
			                        		// spreadsheet.
			                        		for (int i = 0; i < 9; i++){
					                			cely_radek =  cely_radek + sheet.getCell(i, cislo_radku).getContents() + "; ";
			                        		}
				                    		fos.write(cely_radek.getBytes());
				                    		fos.write("\r\n\r\n".getBytes());
			                			}
	    	                    	} //if (prvni_radek == false 
	                        		
		                			//inkrementace progressbaru
	                				dialog.incrementProgressBy(1);
			    	                   	
    	                    	} //for radky
    	                    	
                        	} // for listy
                        	
                        	// The workbook is closed only on the normal path.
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
							// Flush or close errors are ignored so that they do not replace the
							// result already decided.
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
				// "kolize" tells the caller the file opened fine but rows failed the checks, and
				// that the details are in log.txt.
				CHYBA = "kolize";
				return false;
		    	} 	//	if (stanoveni_log.exists() && stanoveni_log.canWrite()){
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			
			} 	// if - prostredi
			else return true;
	    	} catch (Throwable undeclared$) {
	    		throw rethrow$(undeclared$);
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
	    	if (jeden){
		    	// zalozni export DB podle nastaveni
	    		SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    		// The backup runs when the preference has never been set, because the default is
	    		// true.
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
				// The selected schedule's rows are deleted before the workbook is even opened, so
				// any later failure leaves the schedule emptied. The backup export above is the
				// only copy, which is why it has to run first.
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
						// Here the message also names the source file.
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
						fos = new FileOutputStream(stanoveni_log);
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

                		// One adapter stays open for the whole import and is reused for lookups
                		// and inserts.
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
								// These parses are unguarded. A non-numeric cell throws
								// NumberFormatException, which none of the catches below handle,
								// so it leaves the method through the outer rethrow with earlier
								// rows already inserted.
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
								if (!jeden){
									// A cell is identified by schedule id and placing. Any
									// existing match is a collision and the row is skipped, not
									// overwritten.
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
										// More than one match picks the plural message.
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
			                    // The cursor is closed in both branches before moving to the next
			                    // row.
			                    cursorBunka.close();
			                    
                				// Progress advances once per imported or colliding row.
                				dialog.incrementProgressBy(1);
			                    
	                		//end if (prvni_radek == false
	                		} else dialog.incrementProgressBy(1);
	                	} // for, radky
	        		} // for, listy
                	prvniWorkbook.close();
                	// The DB adapter is closed only on the normal path.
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
			Intent intent = new Intent();
			// Position 1 tells S_SubMenu which item to return to. RESULT_OK is set even when
			// collisions follow.
			intent.putExtra(S_SubMenu.SUB_MENU_POZICE, 1);
			setResult(RESULT_OK, intent);
			//po importu vice souboru neni vybrany zadny rozpis
						if (!jeden) GlobalniData.VYBRANY_ROZPIS = 0;
						// Collisions are reported only after every other row has been inserted and
						// the result already set, so "kolize" here means a partial import, not a
						// rollback.
						if (chyba_kolize){
							CHYBA = "kolize";
							return false;
						}
				return true;
	    	} catch (Throwable undeclared$) {
	    		throw rethrow$(undeclared$);
	    	}

	    } // importXLS_1_akce

	} // private class ImportNovyTask extends AsyncTask<Integer, String, Integer>


}
