/*
 * Reads and writes two SQLite databases: a game database holding questions (quest) and translated
 * strings (local), and an achievements database whose Achiv table saves, per category, the _id of
 * the question reached. open(dbType) must run before any method that uses that type's handle.
 * Progress is an _id threshold: GetQuestion returns the first question above it, and
 * GetPlayedCount counts those at or below it.
 */
package com.garbevan.logoquizbrands;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DbAdapter {

    /**
     * Columns of the quest table; category holds the ordinal of Constant.Categories, which is
     * turned back into the enum by index when read.
     */
    public static final String KEY_QUEST_CATEGORY = "category";
    public static final String KEY_QUEST_PICNAME = "picname";
    public static final String KEY_QUEST_ANSWER = "answer";
    public static final String KEY_QUEST_COMMENT_RUS = "comment_rus";
    public static final String KEY_QUEST_COMMENT_EN = "comment_en";
    public static final String KEY_QUEST_COMMENT_DE = "comment_de";
    public static final String KEY_QUEST_COMMENT_FR = "comment_fr";
    public static final String KEY_QUEST_COMMENT_ES = "comment_es";
    public static final String KEY_QUEST_COMMENT_POR = "comment_por";
    public static final String KEY_QUEST_ROWID = "_id";

    /**
     * Columns of the local table; GetString picks a language column by position, in the order rus,
     * en, de, fr, es, por.
     */
    public static final String KEY_LOCAL_ROWID = "_id";
    public static final String KEY_LOCAL_NAME = "identity";
    public static final String KEY_LOCAL_RUS = "rus";
    public static final String KEY_LOCAL_EN = "en";
    public static final String KEY_LOCAL_DE = "de";
    public static final String KEY_LOCAL_FR = "fr";
    public static final String KEY_LOCAL_ES = "es";
    public static final String KEY_LOCAL_POR = "por";

    /**
     * Achiv columns: category stores the enum name, and currentgame_id the saved question _id.
     */
    public static final String KEY_ACHIV_CATEGORY = "category";
    public static final String KEY_ACHIV_CURRENTGAME_ID = "currentgame_id";
    public static final String KEY_ACHIV_ROWID = "_id";

    private static final String DATABASE_TABLE_QUEST = "quest";
    private static final String DATABASE_TABLE_LOCAL = "local";
    private static final String DATABASE_TABLE_ACHIEVEMENTS = "Achiv";

    private SQLhelper dbHelperGame;
    private SQLiteDatabase databaseGame;

    private SQLhelper dbHelperAchiv;
    private SQLiteDatabase databaseAchiv;
    private Context context;

    public DbAdapter(Context context) {
        this.context = context;
    }

    /**
     * Opens a fresh helper as writable; SQLhelper.Initialize must already have put the file in
     * place, since the helper throws from onCreate and onUpgrade.
     */
    public DbAdapter open(Constant.DbType dbType) throws SQLException {
        switch (dbType) {
            case Game:
                dbHelperGame = new SQLhelper(context, dbType);
                databaseGame = dbHelperGame.getWritableDatabase();
                break;
            case Achiv:
                dbHelperAchiv = new SQLhelper(context, dbType);
                databaseAchiv = dbHelperAchiv.getWritableDatabase();
                break;
        }
        return this;
    }

    /**
     * The type must have been opened first, or its helper field is still null.
     */
    public void close(Constant.DbType dbType) {
        switch (dbType) {
            case Game:
                dbHelperGame.close();
                break;
            case Achiv:
                dbHelperAchiv.close();
                break;
        }
    }

    /**
     * Counts by fetching every _id; an empty table or any exception yields 0, and the cursor is
     * closed either way.
     */
    public int GetTotalQuestionCount(){
        Cursor c = databaseGame.query(DATABASE_TABLE_QUEST, new String[]{"_id"}, null, null, null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getCount();
            }
        } catch (Exception ex) {
        }
        finally {
            c.close();
        }
        return 0;
    }

    public String GetString(Constant.Languages currentLocalization, String key) {
        Cursor c = databaseGame.query(DATABASE_TABLE_LOCAL, new String[]{"_id", "identity", "rus", "en", "de", "fr", "es", "por"}, "identity=?", new String[]{key}, null, null, null);
        try {
            if (c.moveToFirst()) {
                // The index is the language ordinal plus 2, skipping _id and identity: ordinal 1
                // reads index 3, the en column, so Languages must declare its constants in column
                // order. A key with no match, or an exception, returns an empty string.
                return c.getString(currentLocalization.ordinal() + 2);
            }
        } catch (Exception ex) {
        } finally {
            c.close();
        }

        return "";
    }
    /**
     * Loads all questions in _id order; an empty table gives an empty list. Nothing is caught
     * here, so a stored category outside the enum's range throws ArrayIndexOutOfBoundsException to
     * the caller.
     */
    public ArrayList<QuestClass> CheckDataBase(){
        ArrayList<QuestClass> questions = new ArrayList<QuestClass>();
        Cursor cur = databaseGame.query(DATABASE_TABLE_QUEST, new String[]{"_id", "picname", "answer", "comment_rus", "comment_en","comment_de","comment_fr", "comment_es", "comment_por", "category"}, null, null, null, null, "_id ASC");
        cur.moveToFirst();

        for(int i=0;i<cur.getCount();i++){

            // moveToFirst already placed the cursor on row 0, so it advances only from the second
            // pass on.
            if(i!=0) cur.moveToNext();
            QuestClass qc = new QuestClass();
            qc._id = cur.getInt(0);
            qc.picname = cur.getString(1);
            qc.answer = cur.getString(2);
            qc.comment_rus = cur.getString(3);
            qc.comment_en = cur.getString(4);
            qc.comment_de = cur.getString(5);
            qc.comment_fr = cur.getString(6);
            qc.comment_es = cur.getString(7);
            qc.comment_por = cur.getString(8);
            qc.category = Constant.Categories.values()[cur.getInt(9)];

            questions.add(qc);
        }
        cur.close();

        return questions;
    }
    /**
     * Returns the lowest _id in the category above currentGameId: with category ids 5, 9 and 12,
     * currentGameId 9 gives 12 and 0 gives 5.
     */
    public QuestClass GetQuestion(Integer currentGameId, Constant.Categories currentCategory){

        Cursor cur = databaseGame.query(DATABASE_TABLE_QUEST, new String[]{"_id", "picname", "answer", "comment_rus", "comment_en","comment_de","comment_fr", "comment_es", "comment_por", "category"}, "category="+ String.valueOf(currentCategory.ordinal()) + " AND _id>"+currentGameId, null, null, null, "_id ASC");
        QuestClass qc = new QuestClass();
        // -1 marks that no later question exists or that the query failed; the other fields then
        // stay null.
        qc._id = -1;
        try {
            if (cur.moveToFirst()) {
                qc._id = cur.getInt(0);
                qc.picname = cur.getString(1);
                qc.answer = cur.getString(2);
                qc.comment_rus = cur.getString(3);
                qc.comment_en = cur.getString(4);
                qc.comment_de = cur.getString(5);
                qc.comment_fr = cur.getString(6);
                qc.comment_es = cur.getString(7);
                qc.comment_por = cur.getString(8);
                qc.category = Constant.Categories.values()[cur.getInt(9)];
            }
        } catch (Exception ex) {
        } finally {
            cur.close();
        }
        return qc;
    }
    //вычисление того сколько вопросов было отвечено в категории
    public Integer GetPlayedCount(Integer idAchiv,Constant.Categories category) {

        // With category ids 5, 9 and 12, idAchiv 9 counts 2 and 12 counts 3; no match or an
        // exception gives 0.
        Cursor cur = databaseGame.query(DATABASE_TABLE_QUEST, new String[]{"_id", "picname"}, "category=" + String.valueOf(category.ordinal()) + " AND _id<=" + idAchiv, null, null, null, "_id ASC");
        Integer count = 0;
        try {
            if (cur.moveToFirst()) {
                count = cur.getCount();
            }
        } catch (Exception ex) {
        } finally {
            cur.close();
        }
        return count;
    }

    /**
     * Looks the category up by enum name; a missing row or an exception gives 0, and GetQuestion
     * given 0 returns the category's lowest _id above 0.
     */
    public Integer getQuestionId(Constant.Categories category){
        Cursor cursor = databaseAchiv.query(DATABASE_TABLE_ACHIEVEMENTS, new String[]{KEY_ACHIV_ROWID, KEY_ACHIV_CATEGORY, KEY_ACHIV_CURRENTGAME_ID}, "category=?", new String[]{category.name()}, null, null, null);
        Integer result = 0;
        try {
            if (cursor.moveToFirst())
                result = cursor.getInt(2);
        } catch (Exception ex) {
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Sets the saved _id to 0 for the six categories named here, creating any rows that are
     * missing.
     */
    public void ResetGames(){
        UpdateAchiv(Constant.Categories.Internet,0);
        UpdateAchiv(Constant.Categories.Cars,0);
        UpdateAchiv(Constant.Categories.Technic,0);
        UpdateAchiv(Constant.Categories.Food,0);
        UpdateAchiv(Constant.Categories.Games,0);
        UpdateAchiv(Constant.Categories.Fashion,0);
    }

    /**
     * When the update matches no row, it inserts the category with 0 and repeats the update, so
     * saving 7 for Cars on an empty table leaves one row (Cars, 7) and returns true. A failed
     * insert returns -1 rather than throwing, so the second update then gives false.
     */
    public Boolean UpdateAchiv(Constant.Categories category, Integer passedCount) {
        ContentValues contentValues = createContentValuesAchiv(passedCount);
        Boolean r = databaseAchiv.update(DATABASE_TABLE_ACHIEVEMENTS, contentValues, "category=?", new String[]{category.name()}) > 0;

        if (r == false) {
            ContentValues cv = new ContentValues();
            cv.put("category", category.name());
            cv.put("currentgame_id", 0);
            databaseAchiv.insert(DATABASE_TABLE_ACHIEVEMENTS, null, cv);
            r = databaseAchiv.update(DATABASE_TABLE_ACHIEVEMENTS, contentValues, "category=?", new String[]{category.name()}) > 0;
        }

        return r;
    }

    /**
     * Holds only currentgame_id, so updates leave the category column unchanged.
     */
    private ContentValues createContentValuesAchiv(Integer passedCount) {
        ContentValues values = new ContentValues();
        values.put(KEY_ACHIV_CURRENTGAME_ID, passedCount);
        return values;
    }


    /**
     * Counts all questions in the category regardless of progress; none, or an exception, gives 0.
     */
    public Integer GetCategoryCount(Constant.Categories category) {
        Cursor cur = databaseGame.query(DATABASE_TABLE_QUEST, new String[]{"_id", "category"}, "category=" + String.valueOf(category.ordinal()), null, null, null, null);
        Integer count = 0;
        try {
            if (cur.moveToFirst()) {
                count = cur.getCount();
            }
        } catch (Exception ex) {
        } finally {
            cur.close();
        }
        return count;
    }
}
