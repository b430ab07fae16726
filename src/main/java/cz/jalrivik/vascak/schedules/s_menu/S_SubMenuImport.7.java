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

/**
 * Activity that imports schedule data from CSV files.
 */
public class S_SubMenuImport extends ListActivity {

    ProgressDialog dialog;
    private String SOUBOR_HLAVNI;

    private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {

        private String CHYBA = "";
        private boolean spustitDialog = false;

        /**
         * Checks the rows of the main CSV file and writes the errors found to log.txt.
         * 
         * @return false on an error, CHYBA then holds its description
         */
        private boolean importCSV_ALL_HLAVNI() {
            try {
                final int pocet_sloupcu = 8;

                int cislo_radku = 0; // vychozi pocet radku = 0

                final File sdDir = new File(GlobalniData.CESTA_SCHOOL);

                if (sdDir.exists() && sdDir.canWrite()) {

                    final String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
                    File file = new File(log_soubor);

                    // createNewFile does not throw when the file already exists. The exception
                    // only means the file could not be made.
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
                            // Opening without append truncates any earlier log, so each run leaves
                            // only its own errors.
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
                                // Log layout: the checked file path, then a general error line,
                                // then one line per problem.
                                fos.write(SOUBOR_HLAVNI.getBytes());
                                fos.write("\r\n".getBytes());
                                fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
                                fos.write("\r\n".getBytes());
                                while (reader.readRecord()) {

                                    // Row numbers start at 1 and count header rows too, so logged
                                    // numbers match the records the reader returns.
                                    cislo_radku++;

                                    // preskakovac radek s nazvy poli
                                    boolean preskocit = false;
                                    // A first column equal to "id", in any case, marks a header
                                    // row. It is skipped but still counted in the row number and
                                    // the progress.
                                    if (reader.get(0).toLowerCase().compareTo("id") == 0) {
                                        preskocit = true;
                                    }

                                    if (preskocit) {
                                        dialog.incrementProgressBy(reader.getRawRecord().getBytes().length);
                                        continue;
                                    }

                                    // Only columns 0, 4, 5 and 6 are checked. The rest of the
                                    // eight are read and their values dropped.
                                    for (int i = 0; i < pocet_sloupcu; i++) {
                                        switch (i) {
                                            case 0:
                                                try {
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
                                                    // The background colour only has to parse after
                                                    // conversion from HTML form. Its value is not kept.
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
                                                    // The position only has to be a whole number. No
                                                    // range is checked.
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

                                    // The range check runs even when the ID did not parse in this
                                    // row, so id then holds the last value set, which starts at 0.
                                    if (!Utility.kontrolaID(id)) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ")
                                                .append(getResources().getString(R.string.row)).append(" ")
                                                .append(getResources().getString(R.string.id_must_be_greater_than_0))
                                                .toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }

                                    // Unlike the background colour, the foreground value must also
                                    // pass this range check. colorfg keeps its last set value,
                                    // starting at 0, when this row's column did not parse.
                                    if (!Utility.kontrolaBarvy(colorfg)) {
                                        fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ")
                                                .append(getResources().getString(R.string.row)).append(" ")
                                                .append(getResources().getString(R.string.malformed_foreground_color))
                                                .toString().getBytes());
                                        fos.write("\r\n".getBytes());
                                        chybaImport = true;
                                    }

                                    // The raw row, followed by a blank line, is written after its
                                    // error lines so each problem can be traced to its source row.
                                    if (chybaImport) {
                                        // hlavicka radku
                                        fos.write(reader.getRawRecord().getBytes());
                                        // odsazeni
                                        fos.write("\r\n\r\n".getBytes());
                                    }

                                    // Progress adds the byte length of each raw record, moving
                                    // toward the file length set as the maximum.
                                    dialog.incrementProgressBy(reader.getRawRecord().getBytes().length);
                                }
                            } catch (IOException e) {
                                // Any read error ends the check at once. The finally blocks still
                                // close the reader and then flush and close the log.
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
                                // Errors while closing the log are ignored, so they never replace
                                // the result already chosen.
                                try {
                                    fos.flush();
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }

                        // The second check runs only after the log is closed, and even when rows
                        // failed, so both results are known; its failure reports the same "kolize"
                        // text as row errors.
                        if (!importCSV_1(false)) {
                            CHYBA = "kolize";
                            return false;
                        }

                        // chybaImport is never cleared inside the loop, so one bad row anywhere
                        // makes the whole file fail here. spustitDialog is set only when every row
                        // passed.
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
                // file is checked.
                return true;
            } catch (Throwable thrown) {
                // Any other throwable is passed on through rethrow$.
                throw rethrow$(thrown);
            }
        }

        /**
         * Runs both import steps and returns true only if both succeed. A failure leaves "kolize"
         * in CHYBA.
         */
        private boolean importCSV_vsechny_projit_akce() {

            boolean importOK = importCSV_ALL_HLAVNI_akce();

            // the second step runs even when the first one failed
            if (!importCSV_1_akce(false)) {
                importOK = false;
            }

            // vysledek provedeni importu
            if (!importOK) {
                // This is the same text the file check sets for row errors, so callers see one
                // failure value for both cases.
                CHYBA = "kolize";
            }

            return importOK;

        }
    }

}
