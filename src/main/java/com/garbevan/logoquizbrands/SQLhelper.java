/*
 * Opens two prebuilt SQLite databases shipped as assets. Initialize, which must run before any
 * helper is constructed, copies an asset into the app's database folder when the device file
 * cannot be opened or its user_version differs from the expected constant. onCreate and onUpgrade
 * throw, so a missing or stale file fails at open instead of yielding an empty schema. The static
 * paths are shared state set by Initialize and read by the copy step.
 */
package com.garbevan.logoquizbrands;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SQLhelper extends SQLiteOpenHelper {

    private static final String DB_NAME_GAME = "common_1_1.jar";
    private static final String DB_ASSETS_PATH_GAME = "common_1_1.jar";
    /**
     * Compared with the file's user_version; raising it makes the next Initialize overwrite the
     * device file with the asset.
     */
    private static final int DB_VERSION_GAME = 4;

    /**
     * A separate file, so re-copying the game database leaves saved progress in place.
     */
    private static final String DB_NAME_ACHIV = "common_1_2.jar";
    private static final String DB_ASSETS_PATH_ACHIV = "common_1_2.jar";
    private static final int DB_VERSION_ACHIV = 1;

    private static final String LOG_TAG = SQLhelper.class.getName();

    /**
     * Filled by Initialize; both files share the folder of the game database.
     */
    private static String DB_FOLDER = "";
    private static String DB_PATH_GAME = "";
    private static String DB_PATH_ACHIV = "";

    private static final int DB_FILES_COPY_BUFFER_SIZE = 8192;


    /**
     * Any type other than Game selects the achievements file and version.
     */
    public SQLhelper(Context context, Constant.DbType db_type) {
        super(context, (db_type == Constant.DbType.Game) ? DB_NAME_GAME : DB_NAME_ACHIV, null,
                (db_type == Constant.DbType.Game) ? DB_VERSION_GAME : DB_VERSION_ACHIV);
    }

    public static void Initialize(Constant.DbType db_type) {
        DB_FOLDER = App.getInstance().getApplicationContext().getDatabasePath(DB_NAME_GAME).getParent();
        DB_PATH_GAME = DB_FOLDER + "/" + DB_NAME_GAME;
        DB_PATH_ACHIV = DB_FOLDER + "/" + DB_NAME_ACHIV;

        if (!isInitialized(db_type)) {
            copyInialDBfromAssets(db_type);
        }
    }

    private static boolean isInitialized(Constant.DbType db_type) {
        String db_path = "";
        Integer db_version = 0;
        switch (db_type) {
            case Game:
                db_path = DB_PATH_GAME;
                db_version = DB_VERSION_GAME;
                break;
            case Achiv:
                db_path = DB_PATH_ACHIV;
                db_version = DB_VERSION_ACHIV;
                break;
        }

        SQLiteDatabase checkDB = null;
        boolean databaseVersionMatched = false;
        try {
            // The flags lack CREATE_IF_NECESSARY, so a missing file throws SQLiteException, which
            // is logged and counted as not initialized.
            checkDB = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            databaseVersionMatched = (checkDB.getVersion() == db_version);
        } catch (SQLiteException e) {
            Log.w(LOG_TAG, e.getMessage());
        } finally {
            if (checkDB != null)
                checkDB.close();
        }
        // True only when the file opened and its version matched: a device file at version 3
        // against DB_VERSION_GAME 4 gives false and a re-copy.
        return (checkDB != null && databaseVersionMatched);
    }

    /**
     * Overwrites the target file with the asset of the same name. An IOException is rethrown as a
     * SQLiteException, which Init reports, and the streams are closed either way.
     */
    private static void copyInialDBfromAssets(Constant.DbType db_type) {
        InputStream bufInput = null;
        OutputStream bufOutput = null;

        String DB_PATH = "";
        String DB_NAME = "";
        switch (db_type) {
            case Game:
                DB_PATH = DB_PATH_GAME;
                DB_NAME = DB_ASSETS_PATH_GAME;
                break;
            case Achiv:
                DB_PATH = DB_PATH_ACHIV;
                DB_NAME = DB_ASSETS_PATH_ACHIV;
                break;
        }

        Context context = App.getInstance().getApplicationContext();

        try {
            bufInput = new BufferedInputStream(context.getAssets().open(DB_NAME), DB_FILES_COPY_BUFFER_SIZE);
            File FileDirectory = new File(DB_FOLDER);
            if (!FileDirectory.exists())
                FileDirectory.mkdir();
            // FileOutputStream truncates an existing file, so its old contents are fully replaced.
            bufOutput = new BufferedOutputStream(new FileOutputStream(DB_PATH), DB_FILES_COPY_BUFFER_SIZE);

            byte[] buffer = new byte[DB_FILES_COPY_BUFFER_SIZE];
            int length;
            while ((length = bufInput.read(buffer)) > 0) {
                bufOutput.write(buffer, 0, length);
            }

            bufOutput.flush();
            bufOutput.close();
            bufInput.close();
        } catch (IOException e) {
            throw new SQLiteException(e.getMessage());
        } finally {
            try {
                if (bufInput != null)
                    bufInput.close();
                if (bufOutput != null)
                    bufOutput.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * SQLiteOpenHelper calls this for a file at version 0, such as one it just created because
     * none existed.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        throw new SQLiteException("Call SQLhelper.Initialize first. This method should never be called.");
    }

    /**
     * Called when the file's version is lower than the one passed to the constructor.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException("Call SQLhelper.Initialize first. This method should never be called.");
    }
}
