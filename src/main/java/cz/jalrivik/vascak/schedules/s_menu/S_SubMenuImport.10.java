package cz.jalrivik.vascak.schedules.s_menu;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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

// podmenu importu

public class S_SubMenuImport extends ListActivity {
	private static int POCET_DAT;
	private static String[] DATA;
	private static String[] DATA2;
	private S_SchedulesDbAdapter mDbHelper;
	private String SOUBOR;
	ProgressDialog dialog;

	private static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Bitmap[] Ikony;
		public EfficientAdapter(Context context) {
			// Only indexes 0 to 4 are filled, so POCET_DAT must be at least 5 or this throws. Any
			// position above 4 shows no icon.
			Ikony= new Bitmap[POCET_DAT]; //init pole
			BitmapFactory.Options options = new BitmapFactory.Options();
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

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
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
			// Styles are set on every call because a recycled row is reused for any position.
			holder.text.setTextSize(20);
			holder.text2.setTextSize(12);
			holder.text.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,Typeface.ITALIC));
			
			holder.text2.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,Typeface.ITALIC));
			
			// DATA and DATA2 are static and indexed by list position, so each must hold at least
			// POCET_DAT entries.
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
	
	// ---------------------------------------------
	// generování dat pro novou tabulku
	private class ImportNovyTask extends AsyncTask<Integer,String,Integer> {
		
		private String CHYBA="";

		private void exportZalohaDB() { //zazalohuje db do zvoleného souboru
			File dbFile = new File(Environment.getDataDirectory()
					+ "/data/cz.jalrivik.vascak.schedules/databases/schedules"); 
			String cesta2=GlobalniData.CESTA_SCHOOL+"/";
			String nazev=GlobalniData.NAZEV_SCHEDULES+"_"+Utility.toAscii(getResources().getString(R.string.backup));
			cesta2 += nazev+ ".db";
			// The backup is skipped when the chosen import file is the backup itself, so that file
			// is not overwritten before it is read. An IOException is ignored and the import goes
			// on without a backup.
			if(SOUBOR.compareTo(cesta2)!=0) {
				File file2 = new File(cesta2);
				try {
					file2.createNewFile();
					Utility.copyFile( dbFile,file2); //zálohuje db
				} catch (IOException ioe) {
				}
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
				// The backup preference is on when it has never been set.
				if(prefType.getBoolean("backup", true)) exportZalohaDB();
			
			
			mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
			mDbHelper.open();
			// The selected schedule's cells are deleted before reading. Collisions in this mode
			// can therefore only come from earlier rows of the same file.
			mDbHelper.smazRozpis_Data(GlobalniData.VYBRANY_ROZPIS);
			mDbHelper.close();
			}
			
			Boolean chyba_kolize=false;
		    int pocet_sloupcu=9;
			String log_soubor=GlobalniData.CESTA_SCHOOL+"/log.txt";
		    File file = new File( log_soubor );
			// The log is created only for a direct import. Otherwise the write below goes ahead
			// only if the log already exists, and fails with error_writing_to_file if it does not.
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
		 			// Progress is counted in bytes, so the maximum is the file size and each
		 			// record adds its own raw length.
		 			dialog.setMax(Utility.safeLongToInt(fileSoubor.length()));
			    
		 			// The log is truncated on every run.
		 			fos = new FileOutputStream(file);
		 			CsvReader csv_reader=null;
			    
		 			try {
			    	
		 				csv_reader = new CsvReader(SOUBOR,';',Charset.forName("UTF-8")); 
		 				//nastavení CsvReader:
		 				csv_reader.setDelimiter(';');
		 				csv_reader.setUseComments(true);
		 				csv_reader.setComment('#');
		 				csv_reader.setTrimWhitespace(true);
		    
		 				int id=0,pozice=0,number_of_hours=0,done = 0, free_resourses = 0;
		 				String title="",description="", note = "", datum = "";
		 				int cislo_radku=0;
		 			    
		 				// The file path and the "contains errors" heading are always written, even
		 				// when no row collides.
		 				fos.write(SOUBOR.getBytes());
		 				fos.write("\r\n".getBytes());
		 				String CHYBA2=getResources().getString(R.string.file_contains_errors);
		 				fos.write(CHYBA2.getBytes());
		 				fos.write("\r\n".getBytes());
		 				mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
		 				mDbHelper.open();
			    
		 				while (csv_reader.readRecord()) {
		 					cislo_radku++;
		 					boolean preskocit = false;
		 					// A row whose first column is "id", in any case, counts as a header
		 					// and is skipped. It still advances the row counter and the progress
		 					// bar.
		 					if((csv_reader.get(0)).toLowerCase().compareTo("id") == 0){
		 						preskocit = true;
		 					}
		 					if (!preskocit) {
		 						for(int i=0;i<pocet_sloupcu;i++) {
		 							switch(i) {
		 							// The id column is read only when importing new data. A direct
		 							// import writes every row into VYBRANY_ROZPIS instead.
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
		 							case 8: free_resourses = Integer.parseInt(csv_reader.get(i));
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
		 						// An existing cell at the same schedule and position blocks the
		 						// insert. The row is logged with its number and raw text, and the
		 						// import carries on with the next row.
		 						if(pocet > 0) {
                			               	chyba_kolize = true;
                			               	String radek;
                			               	fos.write((cislo_radku+" "+getResources().getString(R.string.row)+":\r\n").getBytes());
		                					fos.write(csv_reader.getRawRecord().getBytes());
		                					fos.write("\r\n".getBytes());
                			               	// The plural wording is used when more than one
                			               	// existing cell matches.
                			               	if(pocet>1) radek = getResources().getString(R.string.interferes_with_previous_rows);
                			               	else radek = getResources().getString(R.string.interferes_with_previous_row);
                			               	fos.write(radek.getBytes());
                			               	fos.write("\r\n\r\n".getBytes());
                			            }
                			            else {
                							if(!jeden) {
		                						mDbHelper.vytvorBunku(id,pozice,title,description,note,datum,number_of_hours,done,free_resourses);
		                					} else { //musí být nakopírovány do vybraného rozpisu
		                			 			mDbHelper.vytvorBunku(GlobalniData.VYBRANY_ROZPIS,pozice,title,description,note,datum, number_of_hours,done,free_resourses);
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
		 		// The result is set even when collisions were found, so the caller learns about
		 		// the import either way.
		 		Intent intent = new Intent();
		 		intent.putExtra(S_SubMenu.SUB_MENU_POZICE, 2);
		 		setResult(RESULT_OK,intent);
		 		if(!jeden) {
		 			// After importing new data, no schedule stays selected.
		 			GlobalniData.VYBRANY_ROZPIS = 0;
		 		}
		 		if(chyba_kolize == true)
		 		{
		 			// This marker, unlike the localized messages, reports that some rows were
		 			// skipped and are listed in log.txt.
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
	} // novy task

}
