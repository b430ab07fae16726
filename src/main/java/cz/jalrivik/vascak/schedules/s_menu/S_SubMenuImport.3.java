package cz.jalrivik.vascak.schedules.s_menu;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import cz.jalrivik.vascak.schedules.GlobalniData;
import cz.jalrivik.vascak.schedules.R;
import cz.jalrivik.vascak.schedules.utility.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Activity importující data pro aplikaci z SQL souboru.
 */
public class S_SubMenuImport extends ListActivity {

	/**
	 * Path of the SQL file to import. It is opened for reading and also written as the first line
	 * of the log.
	 */
	private String SOUBOR;
	ProgressDialog dialog;

	/**
	 * Pomocná třída pro import do databáze z SQL souboru. SQL soubor se
	 * kontroluje na správnost dat a zjištěné chyby se zapisují do logovacího
	 * souboru, odkud lze dohledat, kde je chyba. Chybu popisuje a hledá ji v
	 * každé zadané restrikci.
	 *
	 */
	private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {

		/**
		 * Message for the user, set whenever importSQL returns false. It holds "kolize" when the
		 * file was read but some INSERT failed the checks.
		 */
		private String CHYBA = "";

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
				// A backup is made unless the "backup" preference is explicitly false. An unset
				// preference means true.
				boolean z = zaloha.getBoolean("backup", true);
				if (z) {
					exportZalohaDB();
				}
				FileInputStream fis = null;
				FileOutputStream fos = null;

				boolean chybaImport = false;
				File sdPath = new File(GlobalniData.CESTA_SCHOOL);
				if (sdPath.exists() && sdPath.canWrite()) {
					String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append(
							"/log.txt").toString();
					File file = new File(log_soubor);
					try {
						// This has no effect when the log already exists. The stream opened below
						// truncates it, so the log holds only the latest run.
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
							// This removes everything from "-- " (two dashes and a space) to the
							// end of the line. For example, "INSERT ...; -- note" keeps only
							// "INSERT ...; ". Two dashes without a space are left in place.
							dotazy = dotazy.replaceAll("(?:-- .*)", "");

							// The maximum is the length after comments are removed, so the pozice
							// + 1 increments add up to at most this value.
							dialog.setMax(dotazy.length());

							String cely_dotaz = "";
							R_SubMenuDotazSQL dotazsql = new R_SubMenuDotazSQL();
							while (true) {
								// The text is split at every ';', including one inside a quoted
								// value. The apostrophe parity check below joins the pieces again
								// with a single space. For example, "INSERT ... 'a;b');" first
								// gives "INSERT ... 'a;", which has one apostrophe, so it is kept
								// and the next piece is appended.
								int pozice = dotazy.indexOf(";");
								if (pozice > -1) {
									String dotaz = dotazy.substring(0,
											pozice + 1);
									// Line breaks become spaces, so a statement spread over
									// several lines reaches getType and the log as one line.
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
									// A statement counts as complete only when it ends in ';' and
									// has an even number of apostrophes. cely_dotaz is never empty
									// here, because dotaz always ends with ';'.
									if (konec.compareTo(";") == 0
											&& R_SubMenuUtility.pocetZnaku("'", cely_dotaz) % 2 == 0) {
										// Only INSERT statements are validated. Everything else is
										// logged as dropped and does not count as an error.
										Object obj = dotazsql
												.getType(cely_dotaz);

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
										// The buffer is cleared only after a complete statement.
										// An unfinished one is carried into the next piece.
										cely_dotaz = "";
									}
									dotazy = dotazy.substring(pozice + 1);
								} else {
									// Text after the last ';', together with any unfinished
									// statement, is handled as a final statement. It does not go
									// through the ';' or parity checks.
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
								// Advances by the characters consumed, including the ';'. The
								// final piece leaves through break and skips this.
								dialog.incrementProgressBy(pozice + 1);
							}
							// Fills the bar, because the last piece is never counted.
							dialog.setProgress(dialog.getMax());
						} catch (IOException e) {
							CHYBA = getResources().getString(R.string.error_in_file)
									+ " " + SOUBOR;
							return false;
						} finally {
							// Runs on every return path inside the try. Close failures are ignored
							// so that the other stream still gets closed.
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
				}

				// Every statement has been checked by now, so the log lists all invalid inserts,
				// not only the first.
				if (chybaImport) {
					CHYBA = "kolize";
					return false;
				} else {
					return true;
				}
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}
		}

		/**
		 * Checks one INSERT against the column rules of its table and logs each problem as the
		 * statement, a message and the offending value. Returns true when any problem was found.
		 * On a write failure it sets CHYBA and returns false, so that insert is not counted as
		 * invalid.
		 */
		private boolean sqlInsert(FileOutputStream fos, R_SubMenuDotazSQL.insertSQL insert) {

			String tabulka = insert.getTableName();
			boolean chybaImport = false;
			try {
				if (tabulka.compareTo("schedules") == 0) {
					String[] sloupce = insert.getSloupce();
					String[] hodnoty = insert.getHodnoty();

					// Expects hodnoty to hold at least one value for each name in sloupce.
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
								// The value is converted with Utility.barvaZHTML and must then
								// parse as a long. The parsed number is not used, only whether it
								// parses.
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
								// Unlike the background, the foreground must already be a decimal
								// int that kontrolaBarvy accepts. A parse failure and a rejected
								// value log the same message.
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
								// Any int is accepted, including negative values and zero.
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
							// placings uses the same kontrolaID rule as id.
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
								// expanded and done are parsed as int and passed to
								// kontrolaBoolean. A non-number and a rejected number log the same
								// message.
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
	}
}
