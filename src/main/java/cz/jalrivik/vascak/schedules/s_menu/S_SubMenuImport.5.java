package cz.jalrivik.vascak.schedules.s_menu;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import cz.jalrivik.vascak.schedules.GlobalniData;
import cz.jalrivik.vascak.schedules.R;
import cz.jalrivik.vascak.schedules.S_SchedulesDbAdapter;
import cz.jalrivik.vascak.schedules.utility.Utility;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

public class S_SubMenuImport extends ListActivity {

	ProgressDialog dialog;
	private S_SchedulesDbAdapter mDbHelper;
	private String SOUBOR_HLAVNI;
	private String SOUBOR;
	
	private class ImportNovyTask extends AsyncTask<Integer, String, Integer>  {
		private String CHYBA = "";
		private boolean spustitDialog = false;
		
		private boolean importXLS_ALL_HLAVNI() {
			// Nejprve zkontrolujeme hlavni soubor 
						
			File sdDir = new File(GlobalniData.CESTA_SCHOOL);
			if (!sdDir.exists()
					|| !sdDir.canWrite()) {
				// A missing or read-only directory ends the check with true. No log is written and
				// spustitDialog stays false.
				return true;
			}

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
					// A new FileOutputStream truncates log.txt, so the log only holds this run.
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
					// Czech and Slovak locales read the sheet as Cp1250. Other locales use the
					// platform default encoding.
					if (GlobalniData.locale.getCountry().compareToIgnoreCase("CZ") == 0
							|| GlobalniData.locale.getCountry()
									.compareToIgnoreCase("SK") == 0) {
						ws.setEncoding("Cp1250");
					}
					Workbook workbook = Workbook.getWorkbook(new File(
							SOUBOR_HLAVNI), ws);

					Sheet sheet = workbook.getSheet(0);
					dialog.setMax(sheet.getRows());

					int colorfg = 0;
					int id = 0;

					fos.write(SOUBOR_HLAVNI.getBytes());
					fos.write("\r\n".getBytes());

					fos.write(getResources().getString(
							R.string.file_contains_errors).getBytes());
					fos.write("\r\n".getBytes());

					// Header rows whose first cell reads "id" in any case are skipped but still
					// advance the progress bar, so it reaches getRows(). Logged row numbers are
					// 1-based.
					for (int cislo_radku = 0; cislo_radku < sheet.getRows(); cislo_radku++) {
						boolean preskocit = false;

						if (sheet.getCell(0, cislo_radku).getContents()
								.toLowerCase().compareTo("id") == 0) {
							preskocit = true;
						}
						if (!preskocit) {
							try {
								// If parsing fails, id keeps the previous row's value (0 on the
								// first row), and the kontrolaID check below tests that value.
								id = Integer.parseInt(sheet.getCell(0, cislo_radku).getContents());
							} catch (NumberFormatException e) {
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
								// The result is discarded; this only validates. It is parsed as a
								// long like in the import, where the value is cast to int, so
								// 4294967295 passes and becomes -1.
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
							// chybaImport is never reset per row, so once one row fails, every
							// later row is also written to the log in full.
							if (chybaImport) {
								String cely_radek = "";
								// Columns 0 to 11 of the row are joined with "; " so the log shows
								// the full input.
								for (int i = 0; i < 12; i++) {
									cely_radek += sheet.getCell(i,
											cislo_radku).getContents()
											+ "; ";
								}
								fos.write(cely_radek.getBytes());
								fos.write("\r\n\r\n".getBytes());
							}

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
					// The log is flushed and closed on every exit path. Errors while closing are
					// ignored.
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
					// Sibling files are only processed after the main file passed every check.
					for (String vybrany_soubor : dejSeznamSouboru(SOUBOR_HLAVNI)) {
						importXLS_1(vybrany_soubor, false);
					}
				}
				if (chybaImport) {
					// "kolize" is a marker rather than a localized text; the row details are
					// already in log.txt.
					CHYBA = "kolize";
					return false;
				}
				// The dialog flag is set only when the main file had no errors.
				spustitDialog = true;
				return true;
			} else {
				CHYBA = getResources().getString(
						R.string.error_writing_to_file);
				return false;
			}
		}
		private Set<String> dejSeznamSouboru(String nazevscestou) {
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
				// Assumes the name starts with GlobalniData.NAZEV_SCHEDULES. The order key is the
				// text after that prefix, up to the first underscore, or up to the extension if
				// there is no underscore. For example, prefix + "3_a.xls" gives "3", and prefix +
				// "3.xls" also gives "3".
				poradi = nazev.substring(GlobalniData.NAZEV_SCHEDULES.length(),nazev.indexOf("_"));
			} else {
				poradi = nazev.substring(GlobalniData.NAZEV_SCHEDULES.length(),nazev.lastIndexOf("."));
			}
			
			
			try {

				File f = new File(cesta);
				File[] soubory = f.listFiles();

				FileFilter fileFilter = new FileFilter() {
					public boolean accept(File file) {
						return !file.isHidden();
					}
				};

				// listFiles returns null when cesta is not a readable directory. The
				// NullPointerException is caught below, and the method then returns an empty set.
				soubory = f.listFiles(fileFilter);
				for (int i = 0; i < soubory.length; i++) {
					if (!soubory[i].isDirectory()) {
						if (Utility.priponaPozadovana(
								soubory[i].toString().substring(cesta.length()), pripona )) {

							// This skips the main file itself, so it is never imported twice.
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
									// A sibling file only matches as prefix + poradi + "_...",
									// with the same extension. The set holds bare names without
									// the path.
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
			boolean chyba = importXLS_ALL_HLAVNI_akce();
			
		    Set<String> vybrane_soubory = dejSeznamSouboru(SOUBOR_HLAVNI);
		    for (String vybrany_soubor : vybrane_soubory) {
		    	if (!importXLS_1_akce(vybrany_soubor,false)) {
		    		// Here chyba means success: it starts as the result of the main import and
		    		// becomes false when any sibling file fails. All siblings are imported even if
		    		// the main file failed.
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
			// Zacneme od hlavniho souboru.
			
			SharedPreferences pref = 
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			
			// A backup is made unless the "backup" preference is explicitly false; it defaults to
			// true.
			if (pref.getBoolean("backup", true)) {
				exportZalohaDB();
			}
			
			Boolean chyba_kolize = false;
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
							// No parse errors are caught in this loop. A non-numeric value in
							// column 0, 4, 5 or 6 throws NumberFormatException, which neither
							// catch below handles.
							int id  = Integer.parseInt(sheet.getCell(0, cislo_radku).getContents());
							String title1 = sheet.getCell(1, cislo_radku).getContents();
							String title2 = sheet.getCell(2, cislo_radku).getContents();
							String title3 = sheet.getCell(3, cislo_radku).getContents();
							// The long is narrowed to int. For example, 4294967295 becomes -1 and
							// 4278190080 becomes -16777216.
							int colorbg = (int) Long.parseLong(Utility.barvaZHTML(sheet.getCell(4, cislo_radku).getContents()));
							int colorfg = Integer.parseInt(sheet.getCell(5, cislo_radku).getContents());
							int position = Integer.parseInt(sheet.getCell(6, cislo_radku).getContents());
							

							// An existing id is never overwritten. The collision is logged with
							// the whole row and the loop carries on with the next rows.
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
							+ " " + SOUBOR;
					return false;
				} catch (BiffException e) {
					CHYBA = getResources().getString(
							R.string.error_reading_file)
							+ " " + SOUBOR;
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
				
				// A single collision makes the whole result false, even though every other row was
				// inserted.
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

	}
}
