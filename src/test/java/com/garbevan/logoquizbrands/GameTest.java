/*
 * Plays whole game screens through Host, starting from the home screen with the policy accepted.
 * Letters are typed by tapping letter buttons, the answer slots are read back as a string with '*'
 * for an empty slot, and the stored coins, progress and statistics are compared before and after.
 * The tests cover wrong and right answers, the 8-coin reward, the end of a category, restoring an
 * unfinished board, answers laid out in two rows, and when adverts show.
 */
package com.garbevan.logoquizbrands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.appodeal.ads.Appodeal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Each test starts from the home screen, so the launch set-up and the advert consent are
     * already done.
     */
    @Before
    public void home() {
        Host.home();
    }

    /**
     * The board as a string, with '_' for each hidden button, so two boards can be compared whole.
     */
    private static String buttons(GameActivity game) {
        StringBuilder letters = new StringBuilder();
        for (Button button : game.buttonsChars)
            letters.append(button.getVisibility() == View.VISIBLE ? button.getText() : "_");
        return letters.toString();
    }

    @Test
    public void lettersFillTheSlotsLeftToRightAndATappedSlotGivesItsLetterBack() {
        GameActivity game = Host.play("Internet");
        // Internet's first answer is GOOGLE, which has 6 letters, offered among 16 buttons.
        assertEquals(16, game.buttonsChars.size());
        Host.type(game, "GO");
        assertEquals("GO****", Host.slots(game));

        // Tapping a filled slot empties it and shows its letter again; a new G then goes back to
        // the first empty slot.
        game.wordChars.get(0).performClick();
        Host.wait(600);
        assertEquals("*O****", Host.slots(game));
        Host.type(game, "G");
        assertEquals("GO****", Host.slots(game));
    }

    @Test
    public void aFullWrongAnswerChangesNothingStored() {
        GameActivity game = Host.play("Internet");
        int coins = Host.coins();
        // All six slots filled in the wrong order: no coins, progress or statistics change, and
        // the proceed button stays hidden.
        Host.type(game, "OGOGLE");
        Host.wait(1000);

        assertEquals("OGOGLE", Host.slots(game));
        assertEquals(coins, Host.coins());
        assertEquals(0, Host.progress(Constant.Categories.Internet));
        assertEquals(0, Host.stat("words_count"));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.game_resume_button).getVisibility());
    }

    @Test
    public void aRightAnswerPaysStoresShowsTheCommentAndProceedOpensTheNextQuestion() {
        // German is chosen so that the comment text shown after the answer can be checked in that
        // language.
        Constant.SetLang(Host.app(), Constant.Languages.Deutch);
        GameActivity game = Host.play("Internet");
        // Shown as progress over the category's question count.
        assertEquals("0 / 3", Host.text(game.getWindow().getDecorView(), R.id.game_current_num));
        int coins = Host.coins();
        Host.type(game, "GOOGLE");
        Host.wait(1000);

        // Solving the 6-letter GOOGLE pays 8 coins, stores progress 1 and adds 1 word, 6 letters
        // and 1 word solved without lifelines.
        assertEquals(coins + 8, Host.coins());
        assertEquals(1, Host.progress(Constant.Categories.Internet));
        assertEquals(1, Host.stat("words_count"));
        assertEquals(6, Host.stat("letters_count"));
        assertEquals(1, Host.stat("without_lifelines_used"));
        assertEquals("Google wurde 1998 gegründet.", Host.text(game.getWindow().getDecorView(), R.id.game_commenttext));
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_commenttext).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_resume_button).getVisibility());

        Host.click(game, R.id.game_resume_button);
        GameActivity next = Host.next();
        // The next question's answer has 7 slots, YOUTUBE as typed in the advert test.
        assertEquals(7, next.wordChars.size());
        assertEquals("1 / 3", Host.text(next.getWindow().getDecorView(), R.id.game_current_num));
    }

    @Test
    public void pastTheLastQuestionTheCategoryScreenSaysNoQuestions() {
        // Progress 3 is past Internet's last question, so the game screen hands over to the
        // category screen, which shows the notice.
        Host.setProgress(Constant.Categories.Internet, 3);
        Host.play("Internet");
        assertTrue(Host.next() instanceof CategoryActivity);
        assertEquals("There are no more questions in this category.",
                Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.InfoTextView));
    }

    @Test
    public void leavingMidWordAndComingBackRestoresTheBoard() {
        GameActivity game = Host.play("Internet");
        Host.type(game, "GOO");
        String buttons = buttons(game);
        // Back in the middle of a word leaves for the category screen.
        game.onBackPressed();
        Host.idle();
        assertTrue(Host.next() instanceof CategoryActivity);

        // A new game screen shows the same filled slots and the same visible and hidden buttons as
        // before.
        GameActivity again = Host.play("Internet");
        Host.wait(1000);
        assertEquals("GOO***", Host.slots(again));
        assertEquals(buttons, buttons(again));
    }

    @Test
    public void twoWordAndHyphenatedAnswersLayOutInTwoRows() {
        // The Cars answer at progress 10 fills 9 slots, 4 in the first row and 5 in the second.
        Host.setProgress(Constant.Categories.Cars, 10);
        GameActivity cars = Host.play("Cars");
        assertEquals(9, cars.wordChars.size());
        assertSame(cars.wordChars.get(0).getParent(), cars.wordChars.get(3).getParent());
        assertSame(cars.wordChars.get(4).getParent(), cars.wordChars.get(8).getParent());
        assertNotSame(cars.wordChars.get(3).getParent(), cars.wordChars.get(4).getParent());

        // Food at progress 7 has a fixed hyphen in slot 4, which stays in the first row. Typing
        // the 8 letters solves the word and stores progress 8.
        Host.setProgress(Constant.Categories.Food, 7);
        GameActivity food = Host.play("Food");
        assertEquals("****-****", Host.slots(food));
        assertSame(food.wordChars.get(0).getParent(), food.wordChars.get(4).getParent());
        assertNotSame(food.wordChars.get(4).getParent(), food.wordChars.get(5).getParent());
        Host.type(food, "COCACOLA");
        Host.wait(1000);
        assertEquals(1, Host.stat("words_count"));
        assertEquals(8, Host.progress(Constant.Categories.Food));
    }

    @Test
    public void theBannerShowsInPlayAndEveryThirdProceedShowsTheInterstitial() {
        // Hidden first, so an interstitial left showing by an earlier step cannot pass the final
        // check.
        Appodeal.hide(null, Appodeal.INTERSTITIAL);
        GameActivity game = Host.play("Internet");
        assertTrue(Appodeal.isShowing(Appodeal.BANNER_BOTTOM));

        // The advert count starts at 1. The first proceed takes it to 2 and shows nothing; the
        // second takes it to 3 and shows the interstitial.
        Constant.AddAdvertCount(Host.app(), 1);
        Host.type(game, "GOOGLE");
        Host.wait(1000);
        Host.click(game, R.id.game_resume_button);
        assertFalse(Appodeal.isShowing(Appodeal.INTERSTITIAL));

        game = Host.next();
        Host.type(game, "YOUTUBE");
        Host.wait(1000);
        Host.click(game, R.id.game_resume_button);
        assertTrue(Appodeal.isShowing(Appodeal.INTERSTITIAL));
    }
}
