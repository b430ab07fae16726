package cz.jalrivik.vascak.schedules.s_menu;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.csvreader.CsvReader;

import cz.jalrivik.vascak.schedules.GlobalniData;
import cz.jalrivik.vascak.schedules.R;
import cz.jalrivik.vascak.schedules.utility.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class S_SubMenuImport extends ListActivity
{
    ProgressDialog dialog; //progress dialog
    
    private String SOUBOR;
    
/* ****************************************************************
 * inner class ImportNovyTask (extends AsyncTask<Integer, String, Integer>
 */
    private class ImportNovyTask extends AsyncTask<Integer, String, Integer>    	
    {
        /**
         * This holds the user-facing reason when the import returns false.
         */
        private String CHYBA = "";
        
        /*
   		 * ************************************************
   		 * import dat z CSV 1
   		 * ************************************************
   		 */
        private boolean importCSV_1(boolean jeden)
        {                 
          try
          {          
          boolean chybaImport = false;
          final int pocet_sloupcu = 9;         

          File sdDir = new File(GlobalniData.CESTA_SCHOOL);
          if (sdDir.exists() && sdDir.canWrite())
      	  {    	
    	  String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/").append("log.txt").toString();
    	  File file = new File(log_soubor);
          FileOutputStream fos = null;          
          // The log file is created only when jeden is set. Otherwise it must already exist, or
          // the writability check below fails.
          try {if (jeden) file.createNewFile();} catch (IOException ex) {CHYBA = getResources().getString(R.string.error_creating_file); return false;}
          
          if (file.exists() && file.canWrite())
          {
        	  //kontrola souboru s plánem na nové období
        	  File fileSoubor = new File(SOUBOR);
              publishProgress(fileSoubor.getName() + " - " + getResources().getString(R.string.file_control));        	  
        	  dialog.setProgress(0);
        	  
        	  // The bar's maximum is the file size in bytes, and each record advances it by its
        	  // raw byte length, so progress roughly tracks bytes read.
        	  dialog.setMax(Utility.safeLongToInt(fileSoubor.length()));
              
              try
              {
        	
          	  // The stream is opened without append, so each run overwrites the previous log.
          	  fos = new FileOutputStream(file);
              CsvReader reader = null;
              
              try
              {              
                  reader = new CsvReader(SOUBOR, ';', Charset.forName("UTF-8"));
                  
                  reader.setDelimiter(';');
                  reader.setUseComments(true);
                  reader.setComment('#');
                  // Trimming lets numeric fields with spaces around them, such as " 1", still
                  // parse.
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
          		    // Row numbers count every record the reader returns, starting at 1 and
          		    // including the header. Lines starting with '#' are not records, so they are
          		    // not counted.
          		    cislo_radku++;
          		    boolean preskocit = false;
          		      
    			    // A record whose first column reads "id" in any letter case is a header row.
    			    // It is skipped but still advances the progress bar and the row counter.
    			    if (reader.get(0).toLowerCase().compareTo("id") == 0) preskocit = true; //hlavicka 
    			    if (preskocit)                    
    			    {
    				  dialog.incrementProgressBy(reader.getRawRecord().getBytes().length);	
    				  continue;
    			    }
    			    //kontrola vlastní správnosti hodnot    			      		
    			    for (int i = 0; i < pocet_sloupcu; i++) //0=ID
    			    {                  		    	  
    				    switch (i)
    				    {    			
    				  	case 1: //Poradi
    						try
    						{
                              // If parsing fails, Poradi keeps the value from the previous row,
                              // because it is declared outside the loop. The check below then
                              // tests that earlier value.
                              Poradi = Integer.parseInt(reader.get(i));
    						}
                              catch (NumberFormatException ex)
                            {
                              // This message is the same one the Poradi range check writes further
                              // down, so one bad row can log it twice.
                              fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ").append(getResources().getString(R.string.row)).append(" ").append(getResources().getString(R.string.placing_must_be_greater_than_0)).toString().getBytes());
                              fos.write("\r\n".getBytes());
                              chybaImport = true;
                            }  
    			        break;
    			  	case 2: //NazevBanky
                        reader.get(i);
    			    break;
    			  	case 3: //NazevBroker
                        reader.get(i);
    				break;	
    			  	case 4: //UzZnamka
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

                  // The offending raw record is written after its error lines, followed by a blank
                  // line that separates entries.
                  if (chybaImport)
                  {
                	fos.write(reader.getRawRecord().getBytes());
                    fos.write("\r\n\r\n".getBytes());
                  }
                  
                  dialog.incrementProgressBy(reader.getRawRecord().getBytes().length);
      			}
              }                   
          	  catch (IOException ex) {CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR; return false;}
          	  finally
          	  {
                // The reader is closed even when reading fails partway through the file.
                if (reader != null) 
                {
                  reader.close();
              	}
          	  }                  	  
              }
              catch (FileNotFoundException ex) {CHYBA = getResources().getString(R.string.file_not_found); return false;}
              finally
              {
                // Errors while flushing or closing the log are ignored, so they do not replace the
                // result or an error already set.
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

          if (jeden) 
          {
        	// "kolize" marks a failure caused by invalid data rather than by I/O. The details are
        	// in log.txt.
        	if (chybaImport) {CHYBA = "kolize"; return false;}
        	else return true;
          }
          else
          {
        	if (chybaImport) {CHYBA = "kolize"; return false;}
          	else return true;
          }
          }	
          return true;          
          }
          catch (Throwable undeclared)
          {
            throw rethrow$(undeclared);
          }
        } 	
    }
}
