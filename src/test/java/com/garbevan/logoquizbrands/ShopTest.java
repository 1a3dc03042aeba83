/*
 * Robolectric tests for the shop screen, opened from the start screen's shop button. They cover
 * store purchases, the rewarded video, the offer wall and share buttons. Purchases are handed
 * straight to onActivityResult with request code 1001 and a purchase JSON naming the pack.
 * PaidStore is bound as the billing service only in the test that needs a buy intent. Advert and
 * offer wall state sits in static fields of Appodeal and Tapjoy, and a sale in Constant.isPromo,
 * which noSale resets after each test.
 */
package com.garbevan.logoquizbrands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.ViewGroup;

import com.android.vending.billing.IInAppBillingService;
import com.appodeal.ads.Appodeal;
import com.tapjoy.Tapjoy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * The start screen each test begins from, set by home before every test and used by openShop.
     */
    private StartOrRatingActivity start;

    /** The store as the test alone makes it: it offers the purchase of any pack. */
    static class PaidStore extends IInAppBillingService.Stub {
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle result = new Bundle();
            // The intent only has to exist, since the test reads back just the request code it was
            // sent with. FLAG_IMMUTABLE is needed because Android 12 and later require a
            // mutability flag on a PendingIntent.
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(Host.app(), 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }
    }

    @Before
    public void home() {
        start = Host.home();
    }

    @After
    public void noSale() {
        // isPromo is static and outlives a test, so a sale left on would change what later tests
        // see.
        Constant.isPromo = false;
    }

    private BuyActivity openShop() {
        Host.click(start, R.id.start_shop);
        return Host.next();
    }

    private static Intent purchase(String sku) {
        // Only productId is set: for example, give_coinsbrands_2_sale gives
        // {"productId":"give_coinsbrands_2_sale"}.
        return new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + sku + "\"}");
    }

    private static String winnings() {
        // The value carries a leading space, as in " 5".
        return Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.WinnerCount);
    }

    @Test
    public void anUnpaidPackBuysNothing() {
        BuyActivity shop = openShop();
        // With the default billing service there is no buy intent. A pack click must therefore
        // leave the 20 starting coins and 0 bought coins, and adverts stay on.
        assertNotNull(shop.mService);
        Host.click(shop, R.id.money_3);
        assertEquals(20, Host.coins());
        assertEquals(0, Host.stat("buy_coins"));
        assertTrue(Constant.ShowAdvert(shop, false));
    }

    @Test
    public void aCompletedPurchaseAddsItsPackRecordsItAndTurnsAdsOff() {
        // Binding PaidStore under this component makes Robolectric hand it to the shop's
        // bindService, so a buy intent is offered.
        shadowOf(Host.app()).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), new PaidStore());
        Constant.isPromo = true;
        BuyActivity shop = openShop();
        Host.click(shop, R.id.money_2);
        // The store intent must go out with 1001, the code the onActivityResult calls below use.
        assertEquals(1001, shadowOf(shop).getLastIntentSenderRequest().requestCode);

        shop.onActivityResult(1001, Activity.RESULT_OK, purchase("give_coinsbrands_2_sale"));
        // 20 starting coins plus 150 for the sale pack 2 gives 170; buy_coins records only the
        // bought 150.
        assertEquals(170, Host.coins());
        assertEquals(150, Host.stat("buy_coins"));
        assertFalse(Constant.ShowAdvert(shop, false));

        Host.click(shop, R.id.buy_backbtn);
        assertTrue(Host.next() instanceof StartOrRatingActivity);
        // After a purchase, a game screen must show no bottom banner.
        Host.play("Internet");
        assertFalse(Appodeal.isShowing(Appodeal.BANNER_BOTTOM));
    }

    @Test
    public void theBiggestPackMakesNineHundredNinetyNineWhichStays() {
        BuyActivity shop = openShop();
        // Pack 4 caps the balance at 999, and pack 1 adds no coins on top. buy_coins still sums
        // both packs, reaching 1049.
        shop.onActivityResult(1001, Activity.RESULT_OK, purchase("give_coinsbrands_4"));
        assertEquals(999, Host.coins());
        shop.onActivityResult(1001, Activity.RESULT_OK, purchase("give_coinsbrands_1"));
        assertEquals(999, Host.coins());
        assertEquals(1049, Host.stat("buy_coins"));
    }

    @Test
    public void theRewardedVideoPaysFiveAndFiftyOnceAnAppWasInstalled() {
        BuyActivity shop = openShop();
        Host.click(shop, R.id.video_coins);
        // The winnings dialog is checked only after the last activity is paused and resumed, as
        // when leaving for the video and coming back.
        Host.last.pause().resume();
        assertEquals(" 5", winnings());
        Host.answer(R.id.WinnerButtonInfo);
        // 20 plus 5 gives 25. Once another app is installed the video pays 50, taking 25 to 75.
        assertEquals(25, Host.coins());

        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.other";
        // Installing any other package is enough here for the larger reward.
        shadowOf(Host.app().getPackageManager()).installPackage(app);
        Host.click(shop, R.id.video_coins);
        Host.last.pause().resume();
        assertEquals(" 50", winnings());
        Host.answer(R.id.WinnerButtonInfo);
        assertEquals(75, Host.coins());
    }

    @Test
    public void theOfferWallShowsItsPlacementAndTheBalanceIsCreditedOnReturn() {
        BuyActivity shop = openShop();
        Host.click(shop, R.id.tapjoy_coins);
        // The stub placement is shared by name, so this reads the placement the shop requested
        // content for.
        assertTrue(Tapjoy.getPlacement("LogoQuizBrandsPlacement", null).isContentReady());

        // 30 coins earned on the wall are credited after resume and Host.idle(): 20 + 30 = 50, and
        // the wall balance is spent down to 0.
        Tapjoy.balance = 30;
        Host.last.pause().resume();
        Host.idle();
        assertEquals(50, Host.coins());
        assertEquals(0, Tapjoy.balance);
    }

    @Test
    public void aShareButtonShowsForAnInstalledShareAppAndASharePaysOnReturn() {
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "Share";
        // A text/plain ACTION_SEND handler from the twitter package must give exactly one share
        // button.
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
        BuyActivity shop = openShop();
        ViewGroup buttons = shop.findViewById(R.id.buylinearbuttons);
        assertEquals(1, buttons.getChildCount());

        buttons.getChildAt(0).performClick();
        Intent share = shadowOf(shop).getNextStartedActivityForResult().intent;
        assertEquals("com.twitter.android", share.getPackage());
        // Even a cancelled result with request code 1 pays 25, so 20 becomes 45.
        shop.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(45, Host.coins());

        ConnectivityManager network = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a share click only shows a toast and pays nothing.
        shadowOf(network).setActiveNetworkInfo(null);
        buttons.getChildAt(0).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(45, Host.coins());
    }
}
