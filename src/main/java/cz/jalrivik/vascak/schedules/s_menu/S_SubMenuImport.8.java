package cz.jalrivik.vascak.schedules.s_menu;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.csvreader.CsvReader;

import cz.jalrivik.vascak.schedules.GlobalniData;
import cz.jalrivik.vascak.schedules.R;
import cz.jalrivik.vascak.schedules.S_SchedulesDbAdapter;
import cz.jalrivik.vascak.schedules.utility.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class S_SubMenuImport extends ListActivity {
    
    private                S_SchedulesDbAdapter mDbHelper;
    private                String SOUBOR;
    private                String SOUBOR_HLAVNI;
           ProgressDialog dialog;
    
    private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {
        private       String  CHYBA = "";
       
        @SuppressWarnings("resource")
        private boolean importCSV_ALL_HLAVNI_akce() {
          try {
        	
        	// zda se bude ukládat záloha do databáze
        	SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        	// If the preference has never been set, the default of true means a backup runs before
        	// the import.
        	if(prefType.getBoolean("backup", true)){
        		exportZalohaDB();
        	}
        	
            Boolean chyba_kolize = false;
            
            // pocet sloupcu v *.csv
            final int 
            	pocet_sloupcu = 7; // id, nadpis, ..., parent, ...       	
            
             // chybový log soubor
            final String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
            final File file = new File(log_soubor);
            
            //zda lze zapisovat do souboru
            try {
				// createNewFile returning false because the file already exists is not an error.
				// Only an IOException stops the import.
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

                            // The header is written on every run, even when no row ends up
                            // colliding.
                            fos.write(SOUBOR_HLAVNI.getBytes());
                            fos.write("\r\n".getBytes());                                                       
                            fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
                            fos.write("\r\n".getBytes());
                                                                                        
                            mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
                            mDbHelper.open();
                            
                            // cislo_radku counts every record returned, including the header row,
                            // so logged row numbers start at 1 with the header.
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
                                // A row whose first field is "id", in any case, is treated as the
                                // header and not imported.
                                if (import_novy.get(0).toLowerCase().compareTo("id")==0) {
                                	preskocit = true;
                                }
                                if (!preskocit) {	
	                                // Only fields 0 to 6 are read, and any further columns are
	                                // ignored. A non-numeric id, colorfg or parent throws
	                                // NumberFormatException, which is not an IOException and
	                                // leaves the method through the outer catch.
	                                for (int sl=0; sl < pocet_sloupcu; sl++) {
	                                	switch(sl) {case 0: {id=Integer.parseInt(import_novy.get(sl)); break;}
	                                				case 1: {title1=import_novy.get(sl); break;}
	                                				case 2: {title2=import_novy.get(sl); break;}
	                                				case 3: {title3=import_novy.get(sl); break;}	                                				
	                                				// This is parsed as a long, so a value above
	                                				// Integer.MAX_VALUE is accepted. For example,
	                                				// 4294901760 becomes -65536 after the cast.
	                                				case 4: {colorbg=(int) Long.parseLong(Utility.barvaZHTML(import_novy.get(sl))); break;}
	                                				// Unlike colorbg, this is parsed as an int, so
	                                				// 4294901760 here throws.
	                                				case 5: {colorfg=Integer.parseInt(import_novy.get(sl)); break;}
	                                				case 6: {parent=Integer.parseInt(import_novy.get(sl)); break;}
	                                }
	                                } // for
                                
                                // import do DB
                                if (!mDbHelper.existujeRozpis(id)) {
                                    // An existing id is never overwritten. The row is logged
                                    // instead.
                                    mDbHelper.vytvoritRozpis(id, title1, title2, title3, colorbg, colorfg, parent);
                                } else {
                                	// Importing continues after a collision. Rows stored before
                                	// and after it stay in the database.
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
                                // Skipped and colliding rows still count toward progress.
                                dialog.incrementProgressBy(import_novy.getRawRecord().getBytes().length);
                            } //while
                            
                            mDbHelper.close();
                        } catch (IOException e) {
                        	CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR;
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
							// Errors on flush or close are ignored and do not change the result.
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
                // This fixed marker lets the caller tell collisions apart from localized error
                // messages.
                CHYBA = "kolize";
                return false;
            }
            
            return true;
          } catch (Throwable undeclared$) {
              throw rethrow$(undeclared$);
          }
        }

        
    }
    
}
