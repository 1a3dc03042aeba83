/*
 * Robolectric tests of the start screen: its play and shop buttons, the sound and language
 * settings, the rating panel with its reset, and the first-launch advert consent question. Stored
 * values are read back through Constant and Host, so each check covers both what is stored and
 * what the screen shows. reopen starts the start screen again, so tests can see what remains after
 * they leave it.
 */
package com.garbevan.logoquizbrands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.appodeal.ads.Appodeal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * Starts a new start screen by explicit intent, for tests that need it again after leaving it.
     */
    private static StartOrRatingActivity reopen() {
        return Host.start(new Intent(Host.app(), StartOrRatingActivity.class));
    }

    @Test
    public void playOpensTheCategoriesAndTheShopComesBackHere() {
        Host.click(Host.home(), R.id.start_play);
        assertTrue(Host.next() instanceof CategoryActivity);

        Host.click(reopen(), R.id.start_shop);
        BuyActivity shop = Host.next();
        // The shop records Start as the screen it came from, and back returns there.
        assertEquals(Constant.Activities.Start, shop.activityType);
        shop.onBackPressed();
        assertTrue(Host.next() instanceof StartOrRatingActivity);
    }

    @Test
    public void soundAndLanguageAreStoredAndChangeWhatTheScreenShows() {
        StartOrRatingActivity start = Host.home();
        View screen = start.getWindow().getDecorView();
        assertEquals("Sound: on", Host.text(screen, R.id.start_sound));
        Host.click(start, R.id.start_sound);
        assertFalse(Constant.GetSounded(start));
        assertEquals("Sound: off", Host.text(screen, R.id.start_sound));

        Host.click(start, R.id.start_language);
        // Item 2 must select Constant.Languages.Deutch. Host.idle() lets the change apply before
        // the texts are read. "Ton: aus" shows that the sound setting survives the change.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Host.idle();
        assertEquals(Constant.Languages.Deutch, Constant.GetLang(start));
        assertEquals("Spielen", Host.text(screen, R.id.start_play));
        assertEquals("Ton: aus", Host.text(screen, R.id.start_sound));
    }

    @Test
    public void theRatingShowsWhatASolvedQuestionChangedAndResetZeroesItAndTheProgress() {
        Host.home();
        GameActivity game = Host.play("Internet");
        Host.type(game, "GOOGLE");
        // The rating is read only after Host.wait(1000), so work delayed after the answer is
        // counted.
        Host.wait(1000);

        StartOrRatingActivity start = reopen();
        Host.click(start, R.id.start_rating);
        View screen = start.getWindow().getDecorView();
        // Opening the rating hides the start menu; back shows it again below.
        assertEquals(View.GONE, start.findViewById(R.id.start_menu).getVisibility());
        String statistic = Host.text(screen, R.id.start_stat_text);
        // One solved six-letter word, GOOGLE, gives 1 word, 6 letters and 28 coins earned, and the
        // rating shows the same 28.
        assertTrue(statistic, statistic.contains("Questions answered: 1 / 18\nWords: 1\nLetters: 6\nCoins earned: 28"));
        assertTrue(statistic, statistic.contains("Words without hints: 1\nDays in the game: 0"));
        assertEquals("Rating: 28", Host.text(screen, R.id.start_rating_value));

        Host.click(start, R.id.start_reset);
        statistic = Host.text(screen, R.id.start_stat_text);
        assertTrue(statistic, statistic.contains("Questions answered: 0 / 18\nWords: 0\nLetters: 0\nCoins earned: 0"));
        assertEquals("Rating: 0", Host.text(screen, R.id.start_rating_value));
        // Reset must also zero the Internet progress, so the next game starts again at a
        // six-letter question.
        assertEquals(0, Host.progress(Constant.Categories.Internet));

        start.onBackPressed();
        assertEquals(View.VISIBLE, start.findViewById(R.id.start_menu).getVisibility());
        assertEquals(6, Host.play("Internet").wordChars.size());
    }

    @Test
    public void thePolicyQuestionShowsOnceAndItsAnswerGoesToTheAdverts() {
        // After Host.launch(), the next activity is the start screen and the newest dialog is the
        // policy question.
        Host.launch();
        StartOrRatingActivity start = Host.next();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertEquals("We show adverts. Allow personalised adverts?",
                Host.text(policy.getWindow().getDecorView(), R.id.message_info));
        // Answering no stores refused consent, marks the first policy start as done and passes
        // false to the adverts. Rewarded video is still set up.
        Host.answer(R.id.message_no);
        assertFalse(Constant.GetConsentAccept(start));
        assertFalse(Constant.FirstPolicyStart(start));
        assertFalse(Appodeal.hasConsent());
        assertTrue(Appodeal.isLoaded(Appodeal.REWARDED_VIDEO));

        reopen();
        // assertSame shows that reopening raised no new dialog once the first policy start is
        // recorded.
        assertSame(policy, ShadowDialog.getLatestDialog());
    }
}
