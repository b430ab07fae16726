package cz.jalrivik.vascak.schedules.s_menu;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import cz.jalrivik.vascak.schedules.GlobalniData;
import cz.jalrivik.vascak.schedules.R;
import cz.jalrivik.vascak.schedules.S_SchedulesDbAdapter;
import cz.jalrivik.vascak.schedules.utility.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

// Activity that imports schedule data from an SQL file into the database.
// The import task reads the file, runs its INSERT statements and logs any errors.
public class S_SubMenuImport extends ListActivity 
{
    ProgressDialog dialog;
    private S_SchedulesDbAdapter mDbHelper;
    private String SOUBOR;
    
    /**
     * Background task that imports INSERT statements from the file in SOUBOR and writes rejected
     * rows to log.txt.
     */
    private class ImportNovyTask extends AsyncTask<Integer, String, Integer> 
    {
        /**
         * Message for the user when the import fails. It stays empty unless a failure path sets
         * it.
         */
        private String CHYBA = "";
        
        /**
         * Import akce ze souboru SQL.
         */
        private boolean importSQL_akce()
        {
            boolean chyba_kolize = false;
            File sdDir = new File(GlobalniData.CESTA_SCHOOL);
            // When the directory is missing or not writable, nothing is imported. The code below
            // still sets RESULT_OK and the method returns true.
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
                
                // A log that already exists is reused, because createNewFile only fails on an I/O
                // error. This check catches a log that cannot be written.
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
                    // The log is opened without append, so each import replaces the previous log.
                    // It starts with the import path and a header line.
                    fileLogOut = new FileOutputStream(logFile);
                    
                    /* Log */
                    fileLogOut.write(SOUBOR.getBytes());
                    fileLogOut.write("\r\n".getBytes());
                    fileLogOut.write(getResources().getString(R.string.file_contains_errors).getBytes());
                    fileLogOut.write("\r\n".getBytes());
                    
                    fileIn = new FileInputStream(fileSoubor);
                    try 
                    {                        
                        // The whole file is read into one buffer sized by available(). It is
                        // decoded with the platform default charset.
                        byte[] byteBuffer = new byte[fileIn.available()];
                        while (fileIn.read(byteBuffer) != -1);
                        String dotazy = new String(byteBuffer);
                        
                        int pozice = 0;
                        
                        publishProgress(fileSoubor.getName() + " - " + getResources().getString(R.string.import0));
                        dialog.setProgress(0);
                        // Comments are removed before splitting and before setMax. This keeps a
                        // ";" inside a comment from cutting a statement, and keeps the progress
                        // maximum equal to the text actually consumed. The pattern only removes
                        // "--" followed by a space.
                        dotazy = R_SubMenuUtility.odstranitKomentare(dotazy);
                        dotazy = dotazy.replaceAll("(?:-- .*)","");                            
                        dialog.setMax(dotazy.length());
                        
                        /**
                         * Osetreni proti odsekani posledniho dotazu, AK NEOBSAHUJE
                         * STREDNIK ";".
                         */
                        String cely_dotaz = "";
                        R_SubMenuDotazSQL dotazsql = new R_SubMenuDotazSQL(); 
                        // The text is cut at every ";", but pieces are joined in cely_dotaz until
                        // the joined text has an even number of apostrophes. This keeps a
                        // semicolon inside a quoted value from ending the statement. For example,
                        // "INSERT ... VALUES (1,'a;" has one apostrophe and is held back; the next
                        // piece "b');" brings the count to two, and then the statement runs.
                        while((pozice = dotazy.indexOf(";")) > -1)
                        {
                            String dotaz = dotazy.substring(0, pozice + 1);
                            // Line breaks become spaces, so a statement spanning several lines is
                            // handled as one line. Quoted values lose their line breaks too.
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
                                    // Statements that are not INSERTs are parsed but skipped
                                    // without any log entry.
                                    if(typ_dotazu instanceof R_SubMenuDotazSQL.insertSQL)
                                    {
                                        sqlInsertAkce(fileLogOut, (R_SubMenuDotazSQL.insertSQL) typ_dotazu);
                                    }
                                    cely_dotaz = "";
                                }
                            }                                
                            
                            // Progress moves forward by the characters consumed, including the
                            // ";". Together with setMax on the comment-stripped text, this brings
                            // the bar to the end as the text runs out.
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
                            sqlInsertAkce(fileLogOut, (R_SubMenuDotazSQL.insertSQL) typ_dotazu);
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
                    // Each stream is closed in its own try block, so a failure closing the input
                    // still lets the log be closed.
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
            
            // The result is set on every path that reaches this point, including the case where
            // the directory check failed.
            Intent zprava = new Intent();
            zprava.putExtra(S_SubMenu.SUB_MENU_POZICE, 3);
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
        	String tabulka = typ_dotazu.getTableName();
        	boolean chyba_kolize = false;
            if(tabulka.compareTo("schedules") == 0)
            {
                /**
                 * Promenne
                 */
                int id = -1;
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
                    // A column matches either by its name or by the number string paired with it
                    // here, from "1" for id up to "7" for position. Columns matching neither are
                    // ignored.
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
                        // The colour is parsed as a long and then cast to int, so values up to
                        // 4294967295 are accepted. That value becomes -1 as an int, and the high
                        // bits are kept as the sign.
                        colorbg = (int)Long.parseLong(Utility.barvaZHTML(hodnoty[indexColName]));
                    }
                    else
                    if(sloupce[indexColName].compareTo("colorfg") == 0 || sloupce[indexColName].compareTo("6") == 0)
                    {
                        // Unlike colorbg, this value is parsed directly as an int, so it must fit
                        // the int range. A non-numeric value throws NumberFormatException, and
                        // nothing here catches it.
                        colorfg = Integer.parseInt(hodnoty[indexColName]);
                    }
                    else
                    if(sloupce[indexColName].compareTo("position") == 0 || sloupce[indexColName].compareTo("7") == 0)
                    {
                        position = Integer.parseInt(hodnoty[indexColName]);
                    }
                }                        
                        
         		// A fresh adapter is opened and closed for each INSERT statement.
         		mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
         		mDbHelper.open();               
                /**
                 * Zda-li neexistuje stejne ID.
                 */
         		if(id != -1)
         		{
         			// When a schedule id already exists, the first row wins. Later rows with the
         			// same id are logged, not inserted.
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
        		
        		// A cell is identified by both id and placings, and both must be given. Leaving
        		// either out, or giving -1, is logged as an incorrect statement.
        		if(id != -1 && placings != -1)
        		{
        			Cursor cursorBunka = mDbHelper.najdiBunku(id, placings);
        			boolean rozpis_existuje = mDbHelper.existujeRozpis(id);
        			int pocet = cursorBunka.getCount();
         			// An existing cell is never overwritten. The new row is only logged as a
         			// collision, and the log says whether it overlaps one earlier row or several.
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
        				// The cell is created here without checking rozpis_existuje. A missing
        				// schedule is only reported when the row also collides.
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

    }
}
