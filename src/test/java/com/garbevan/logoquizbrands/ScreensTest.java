/*
 * Robolectric tests that drive the bonus screen and the category screen through the Host helper.
 * They click views by id, then check coins and stored statistics through Host.coins() and
 * Host.stat(...), along with view texts and visibilities. Most tests also check which activity
 * Host.next() hands back afterwards. The category tests reach their screen by clicking start_play
 * on the screen Host.home() returns.
 */
package com.garbevan.logoquizbrands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bonus and category screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The award is only bounded, 6 to 9, not fixed. A second present must then add nothing and
     * leave its own count hidden.
     */
    @Test
    public void aPresentAwardsSixToNineCoinsOnceThenOpensTheStartScreen() {
        Host.home();
        BonusActivity bonus = Host.start(new Intent(Host.app(), BonusActivity.class));
        int coins = Host.coins();
        Host.click(bonus, R.id.present3);
        // won is the coin difference across the click, so the checks hold whatever the starting
        // balance is.
        int won = Host.coins() - coins;
        assertTrue(won >= 6 && won <= 9);
        assertEquals(won, Host.stat("bonus_coins"));
        assertEquals(coins + won, Host.stat("coins_count"));
        assertEquals(View.VISIBLE, bonus.findViewById(R.id.present_count3).getVisibility());
        // The label is the new total followed by x: for example, 20 coins and a win of 7 must read
        // 27x.
        assertEquals(coins + won + "x", Host.text(bonus.getWindow().getDecorView(), R.id.bonus_coinsCount));

        // A click on another present after one was opened must change nothing, and the start
        // screen must open next.
        Host.click(bonus, R.id.present1);
        assertEquals(coins + won, Host.coins());
        assertEquals(View.INVISIBLE, bonus.findViewById(R.id.present_count1).getVisibility());
        assertTrue(Host.next() instanceof StartOrRatingActivity);
    }

    @Test
    public void backOnTheBonusScreenOpensTheStartScreen() {
        Host.home();
        BonusActivity bonus = Host.start(new Intent(Host.app(), BonusActivity.class));
        bonus.onBackPressed();
        assertTrue(bonus.isFinishing());
        assertTrue(Host.next() instanceof StartOrRatingActivity);
    }

    @Test
    public void categoriesShowTheirNamesAndTheCoinsAndOpenTheirGame() {
        Host.click(Host.home(), R.id.start_play);
        CategoryActivity categories = Host.next();
        View screen = categories.getWindow().getDecorView();
        // 20x is the balance after Host.home() with nothing earned or bought; ShopTest expects the
        // same 20 coins.
        assertEquals("20x", Host.text(screen, R.id.category_coinsCount));
        assertEquals("Internet", Host.text(screen, R.id.category_internet_name));
        assertEquals("Technology", Host.text(screen, R.id.category_technic_name));
        assertEquals("Food", Host.text(screen, R.id.category_food_name));
        assertEquals("Cars", Host.text(screen, R.id.category_cars_name));
        assertEquals("Games", Host.text(screen, R.id.category_games_name));
        assertEquals("Fashion", Host.text(screen, R.id.category_fashion_name));

        Host.click(categories, R.id.category_cars_name);
        GameActivity game = Host.next();
        assertEquals("Cars", game.getIntent().getStringExtra("Category"));
        // The first Cars question opened here must have six word slots.
        assertEquals(6, game.wordChars.size());
    }

    @Test
    public void theShopOpensFromTheCategoriesAndComesBackThere() {
        Host.click(Host.home(), R.id.start_play);
        Host.click(Host.next(), R.id.category_buybtn);
        BuyActivity shop = Host.next();
        Host.click(shop, R.id.buy_backbtn);
        CategoryActivity categories = Host.next();
        // Coming back by the shop's back button must not ask the categories to show a message; an
        // absent extra also reads as false here.
        assertFalse(categories.getIntent().getBooleanExtra("showMessage", false));
    }
}
