/*
 * Each test starts at home, sets 40 coins and opens Internet's first question, GOOGLE. The asserts
 * show the prices: skip 15, remove 10, open one 5 and check one 5. They check that coins are taken
 * only after yes, what each lifeline does to the board, the offer shown when coins run short, and
 * the idle shake that points to a lifeline.
 */
package com.garbevan.logoquizbrands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LifelineTest {
    private GameActivity game;

    @Before
    public void play() {
        Host.home();
        // 40 coins is enough for any single lifeline.
        Host.setCoins(40);
        game = Host.play("Internet");
    }

    private String dialogText() {
        return Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message_info);
    }

    /** Says yes without idling: the chosen lifeline's buttons turn until the next tap. */
    private void yes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.message_ok).performClick();
    }

    private int visibleButtons() {
        int visible = 0;
        for (Button button : game.buttonsChars)
            if (button.getVisibility() == View.VISIBLE)
                visible++;
        return visible;
    }

    @Test
    public void skipChargesOnlyAfterYesAndSolvesWithoutTheReward() {
        Host.click(game, R.id.skip_btn);
        // Answering no leaves the 40 coins untouched.
        assertEquals("Skip this word? It costs 15 coins.", dialogText());
        Host.answer(R.id.message_no);
        assertEquals(40, Host.coins());

        Host.click(game, R.id.skip_btn);
        Host.answer(R.id.message_ok);
        // The skip fills the answer and stores progress, but it counts as a lifeline used and not
        // as a word solved without one.
        Host.wait(1500);
        assertEquals("GOOGLE", Host.slots(game));
        assertEquals(25, Host.coins());
        assertEquals(1, Host.progress(Constant.Categories.Internet));
        assertEquals(1, Host.stat("lifelines_used"));
        assertEquals(0, Host.stat("without_lifelines_used"));
    }

    @Test
    public void removeHidesTheOtherLettersAndSurvivesLeavingWithoutASecondCharge() {
        Host.click(game, R.id.remove_btn);
        Host.answer(R.id.message_ok);
        Host.wait(1000);
        assertEquals(30, Host.coins());
        // Only GOOGLE's 6 letter buttons are left visible: 4 distinct letters, with O and G twice.
        assertEquals(6, visibleButtons());

        game.onBackPressed();
        Host.idle();
        game = Host.play("Internet");
        Host.wait(1000);
        // Coming back shows the same 6 buttons, with no second charge and no second lifeline
        // counted.
        assertEquals(30, Host.coins());
        assertEquals(1, Host.stat("lifelines_used"));
        assertEquals(6, visibleButtons());
        Host.type(game, "GOOGLE");
        Host.wait(1000);
        // 30 + 8 = 38: unlike a skip, a word solved after remove still pays the reward.
        assertEquals(38, Host.coins());
    }

    @Test
    public void openOnePutsTheRightLetterInTheTappedSlot() {
        Host.click(game, R.id.open_btn);
        yes();
        assertEquals(35, Host.coins());
        // Slot 4 of GOOGLE holds L.
        game.wordChars.get(4).performClick();
        Host.wait(1000);
        assertEquals("****L*", Host.slots(game));
    }

    @Test
    public void openOneIgnoresATapOnTheFixedHyphen() {
        Host.setProgress(Constant.Categories.Food, 7);
        game = Host.play("Food");
        Host.click(game, R.id.open_btn);
        yes();
        // The tap on the hyphen in slot 4 is ignored, so open one is still waiting and the next
        // tap puts C into slot 0.
        game.wordChars.get(4).performClick();
        game.wordChars.get(0).performClick();
        Host.wait(1000);
        assertEquals("C***-****", Host.slots(game));
    }

    @Test
    public void checkOneSendsARightLetterToItsSlotAndHidesAWrongOne() {
        Host.click(game, R.id.check_btn);
        yes();
        assertEquals(35, Host.coins());
        // A right letter goes to its own slot, the last one, rather than to the first empty slot.
        Host.type(game, "E");
        Host.wait(1000);
        assertEquals("*****E", Host.slots(game));

        Host.click(game, R.id.check_btn);
        yes();
        Button wrong = null;
        // Picks the last button whose letter is not in GOOGLE.
        for (Button button : game.buttonsChars)
            if (!"GOOGLE".contains(button.getText()))
                wrong = button;
        wrong.performClick();
        Host.wait(1000);
        assertEquals(View.INVISIBLE, wrong.getVisibility());
        assertEquals("*****E", Host.slots(game));
        // Two checks at 5 coins each: 40 - 10 = 30.
        assertEquals(30, Host.coins());
    }

    @Test
    public void tooFewCoinsOffersTheShopAndARewardedVideo() {
        // 3 coins is below every lifeline's price, so the short-of-coins dialog opens in place of
        // the confirmation.
        Host.setCoins(3);
        Host.click(game, R.id.skip_btn);
        assertEquals("You need more coins", Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_nolifeline_header));
        Host.answer(R.id.dialog_nolifeline_watchvideo);
        // Pausing and resuming stands for coming back from the video; the reward dialog then shows
        // 5, and 3 + 5 = 8.
        Host.last.pause().resume();
        Host.idle();
        assertEquals(" 5", Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.WinnerCount));
        Host.answer(R.id.WinnerButtonInfo);
        assertEquals(8, Host.coins());

        Host.click(game, R.id.skip_btn);
        Host.answer(R.id.dialog_nolifeline_shop);
        BuyActivity shop = Host.next();
        // The shop knows it was opened from the game, and Back restarts the game with the same
        // category.
        assertEquals("Game", shop.activityType.name());
        shop.onBackPressed();
        Host.idle();
        Intent back = org.robolectric.Shadows.shadowOf(Host.app()).peekNextStartedActivity();
        assertEquals("Internet", back.getStringExtra("Category"));
        assertTrue(Host.next() instanceof GameActivity);
    }

    @Test
    public void fifteenIdleSecondsShakeTheDearestAffordableLifeline() {
        // 12 coins pays for remove at 10 and open one at 5 but not for skip at 15, so remove is
        // the dearest lifeline that can be afforded.
        Host.setCoins(12);
        // No frames are drawn, so a shake stays on its view.
        ShadowChoreographer.setPaused(true);
        View remove = game.findViewById(R.id.remove_btn);
        // Nothing shakes at 14 seconds; by 15.5 seconds only remove is shaking.
        Host.wait(14000);
        assertNull(remove.getAnimation());
        Host.wait(1500);
        assertNotNull(remove.getAnimation());
        assertNull(game.findViewById(R.id.skip_btn).getAnimation());
        assertNull(game.findViewById(R.id.open_btn).getAnimation());
    }
}
