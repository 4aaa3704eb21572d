/*
 * Opens the app database through SQLiteOpenHelper and builds or migrates it by running SQL scripts
 * from the assets folder "schema/". A new database runs schema.sql and then the numbered update
 * scripts. An upgrade runs only the scripts after the stored version. executeSchema reads each
 * script line by line and passes each complete statement to execSQL.
 */
package com.valravia.intelligent.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valravia.intelligent.ApplicationContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DBUtil extends SQLiteOpenHelper {

    private static final String sql = "schema.sql";

    /**
     * The context comes from the ApplicationContext singleton, which must be ready before this
     * helper is built.
     */
    public DBUtil(String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(ApplicationContext.getInstance().getApplicationContext(), name, factory, version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        executeSchema(db, sql);
        // Runs update2.sql through update16.sql, whatever version the helper was built with:
        // differ is 15, so i from 0 to 14 gives file numbers 2 to 16.
        updateDb(db, 1, 16);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        updateDb(db, oldVersion, newVersion);
    }

    private void updateDb(SQLiteDatabase db, int fromVersion, int toVersion) {
        if (toVersion <= fromVersion) {
            return;
        }
        // Runs one script per version step, in order: going from 3 to 5 runs update4.sql and then
        // update5.sql.
        int differ = toVersion - fromVersion;
        for (int i = 0; i < differ; i++) {
            String startWord = "update";
            String endWord = ".sql";
            String sqlFile = startWord + (fromVersion + i + 1) + endWord;
            executeSchema(db, sqlFile);
        }
    }

    private void executeSchema(SQLiteDatabase db, String schema) {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(
                    ApplicationContext.getInstance().getApplicationContext().getAssets().open("schema/" + schema)));
            String line;
            String buffer = "";
            // Statements may span several lines; execute once a line ends with ';'
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined with no separator, so a statement split across lines needs
                // whitespace at a line end or start. Text after the last ';' is never executed.
                buffer += line;
                if (line.trim().endsWith(";")) {
                    db.execSQL(buffer);
                    buffer = "";
                }
            }
            bufferedReader.close();
        } catch (IOException e) {
            // An unreadable script stops the create or upgrade, so the version is not recorded.
            throw new RuntimeException("Cannot read schema/" + schema, e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    // ignore close failure
                }
            }
        }
    }
}
