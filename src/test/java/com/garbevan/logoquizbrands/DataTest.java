/*
 * Checks the bundled databases against their fixed contents. Before each test both databases are
 * copied into place and opened through one DbAdapter; after each test the adapter closes them and
 * the default locale is put back. The tests cover words in the stored or device language,
 * questions chosen by progress within a category, progress rows in the achievement database, and
 * copying again when the stored version differs.
 */
package com.garbevan.logoquizbrands;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The bundled databases as SQLhelper copies them and DbAdapter reads them. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    /**
     * Kept so that close can undo the locale changes one test makes.
     */
    private final Locale locale = Locale.getDefault();
    private DbAdapter db;

    @Before
    public void copy() {
        SQLhelper.Initialize(Constant.DbType.Game);
        SQLhelper.Initialize(Constant.DbType.Achiv);
        // open returns the adapter itself, so both databases open on one chain.
        db = new DbAdapter(Host.app()).open(Constant.DbType.Game).open(Constant.DbType.Achiv);
    }

    @After
    public void close() {
        db.close(Constant.DbType.Game);
        db.close(Constant.DbType.Achiv);
        Locale.setDefault(locale);
    }

    @Test
    public void wordsComeInThePlayersLanguageAndAnUnknownKeyIsEmpty() {
        Constant.SetLang(Host.app(), Constant.Languages.France);
        assertEquals("Oui", Constant.GetLocalization(Host.app(), "yes"));
        assertEquals("Да", db.GetString(Constant.Languages.Russian, "yes"));
        // A key with no row gives an empty string rather than null.
        assertEquals("", Constant.GetLocalization(Host.app(), "no_such_key"));
    }

    @Test
    public void withoutAStoredChoiceTheLanguageFollowsTheDevice() {
        // With no stored choice the device locale decides: Portuguese gives "Sim", Ukrainian maps
        // to Russian, and Japanese falls back to English.
        Locale.setDefault(new Locale("pt", "BR"));
        assertEquals("Sim", Constant.GetLocalization(Host.app(), "yes"));
        Locale.setDefault(new Locale("uk", "UA"));
        assertEquals(Constant.Languages.Russian, Constant.GetLang(Host.app()));
        Locale.setDefault(new Locale("ja", "JP"));
        assertEquals(Constant.Languages.English, Constant.GetLang(Host.app()));
    }

    @Test
    public void aQuestionIsTheFirstAfterTheProgressAndNoneIsLeftPastTheLast() {
        // Progress 0 gives Internet's question with _id 1 and progress 1 gives _id 2. Cars starts
        // at _id 10. Past Internet's 3 questions, the result has _id -1 rather than being null.
        QuestClass first = db.GetQuestion(0, Constant.Categories.Internet);
        assertEquals(Integer.valueOf(1), first._id);
        assertEquals("GOOGLE", first.answer);
        assertEquals("logo_1", first.picname);
        assertEquals(Integer.valueOf(2), db.GetQuestion(1, Constant.Categories.Internet)._id);
        assertEquals(Integer.valueOf(10), db.GetQuestion(0, Constant.Categories.Cars)._id);
        assertEquals(Integer.valueOf(-1), db.GetQuestion(3, Constant.Categories.Internet)._id);
        // Every category holds 3 questions except None, which holds none.
        for (Constant.Categories category : Constant.Categories.values())
            assertEquals(category == Constant.Categories.None ? 0 : 3, (int) db.GetCategoryCount(category));
    }

    @Test
    public void progressIsCreatedThenUpdatedAndResetGamesSetsEveryCategoryBack() {
        // A category with no progress row yet reads 0.
        assertEquals(Integer.valueOf(0), db.getQuestionId(Constant.Categories.Food));
        // The first update creates Food's row and the second changes it; both report true.
        assertEquals(true, db.UpdateAchiv(Constant.Categories.Food, 7));
        assertEquals(true, db.UpdateAchiv(Constant.Categories.Food, 8));
        db.UpdateAchiv(Constant.Categories.Fashion, 17);
        assertEquals(Integer.valueOf(8), db.getQuestionId(Constant.Categories.Food));
        assertEquals(Integer.valueOf(2), db.GetPlayedCount(8, Constant.Categories.Food));

        // Clears the Fashion and Food rows set above, and every other category with them.
        db.ResetGames();
        for (Constant.Categories category : Constant.Categories.values())
            assertEquals(Integer.valueOf(0), db.getQuestionId(category));
    }

    @Test
    public void initializeCopiesAgainOnlyWhenTheVersionDiffers() {
        String path = Host.app().getDatabasePath("common_1_1.jar").getPath();
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        copy.delete("local", "identity=?", new String[]{"yes"});
        copy.close();
        // Same version, so nothing is copied again and the deleted row stays missing.
        SQLhelper.Initialize(Constant.DbType.Game);
        assertEquals("", Constant.GetLocalization(Host.app(), "yes"));

        copy = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        // Version 3 differs from the bundled 4, so Initialize copies the file again and the row
        // comes back.
        copy.setVersion(3);
        copy.close();
        SQLhelper.Initialize(Constant.DbType.Game);
        assertEquals(4, LaunchTest.version("common_1_1.jar"));
        assertEquals("Yes", Constant.GetLocalization(Host.app(), "yes"));
    }
}
