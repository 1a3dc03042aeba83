/*
 * Runs the coin shop screen, where the player gains coins by buying Play billing products,
 * watching an Appodeal rewarded video, opening a Tapjoy offer wall, or sharing the game through
 * social apps. onCreate reads the caller's activity type and category, fills the localized labels,
 * builds share buttons from installed apps and binds the billing service, whose binder is kept in
 * mService for BuySomething and onActivityResult. Every reward path ends in AddCoins, which
 * updates the stored total through Constant and refreshes the counter label. A finished video only
 * sets videoViewed, which the next onResume or onActivityResult turns into a reward dialog.
 * Leaving the screen finishes it and starts the screen named by activityType.
 */
package com.garbevan.logoquizbrands;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiLink;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKAttachments;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity also serves as the Tapjoy placement listener and currency balance listener;
 * GetOfferWall hands itself to Tapjoy through placementListener.
 */
public class BuyActivity extends Activity implements TJPlacementListener,TJGetCurrencyBalanceListener {

    private static String sTokenKey = "VK_ACCESS_TOKEN";
    /**
     * Permission scopes requested from VK when a photo upload or wall post fails while the device
     * is online.
     */
    private static String[] sMyScope = new String[]{"wall", "photos"};
    /**
     * Screen to return to when leaving; defaults to Start, is replaced in onCreate by the
     * "activity" extra, and any value without its own case falls through to the start screen.
     */
    Constant.Activities activityType = Constant.Activities.Start;
    /**
     * Billing service binder; null until onServiceConnected runs and again after a disconnect, so
     * each use must check it first.
     */
    IInAppBillingService mService;
    TJPlacementListener placementListener;
    /**
     * Keeps mService in step with the binding started in onCreate and released in onDestroy.
     */
    ServiceConnection mServiceConn = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };
    /**
     * Category extra from the caller, passed back to GameActivity when returning to a game.
     */
    String tag = "";
    /**
     * Product IDs of the four coin packs; the _sale variants replace them while Constant.isPromo
     * is true, and both variants of a pack grant the same coins.
     */
    final String money_1 = "give_coinsbrands_1";
    final String money_2 = "give_coinsbrands_2";
    final String money_3 = "give_coinsbrands_3";
    final String money_4 = "give_coinsbrands_4";
    final String money_1_sale = "give_coinsbrands_1_sale";
    final String money_2_sale = "give_coinsbrands_2_sale";
    final String money_3_sale = "give_coinsbrands_3_sale";
    final String money_4_sale = "give_coinsbrands_4_sale";
    /**
     * Coins per pack, matched by number to the product IDs: give_coinsbrands_3 or its sale variant
     * yields 400.
     */
    final int coins_1 = 50;
    final int coins_2 = 150;
    final int coins_3 = 400;
    final int coins_4 = 999;
    /**
     * Set by the rewarded video callback; checked and cleared on resume or activity result, so one
     * finished video gives one reward dialog.
     */
    boolean videoViewed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_activity);
        Localize();

        // Extras are optional; without them activityType stays Start. valueOf throws if the
        // "activity" string is missing or names no enum constant.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            this.activityType = Constant.Activities.valueOf(b.getString("activity"));
            this.tag = b.getString("Category");
        }

        // Only the finished event is handled, and it only records the fact; the reward dialog is
        // shown later, once this activity is back in front.
        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoLoaded(boolean b) {

            }

            @Override
            public void onRewardedVideoFailedToLoad() {

            }

            @Override
            public void onRewardedVideoShown() {

            }

            @Override
            public void onRewardedVideoFinished(double v, String s) {
                videoViewed = true;
            }

            @Override
            public void onRewardedVideoClosed(boolean finished) {

            }
        });

        // Balance is shown in the form "120x".
        Integer coins = Constant.GetCoins(this);
        TextView lblcoins = (TextView) findViewById(R.id.buy_coinsCount);
        lblcoins.setText(coins + "x");
        CreateShareButtons();

        // Promo mode swaps in the sale artwork; BuySomething picks the matching sale product IDs
        // from the same flag, so the picture and the product bought stay consistent.
        if (Constant.isPromo) {
            ImageButton btn_money_1 = (ImageButton) findViewById(R.id.money_1);
            if (btn_money_1 != null)
                btn_money_1.setImageResource(R.drawable.coins_1_sale);
            ImageButton btn_money_2 = (ImageButton) findViewById(R.id.money_2);
            if (btn_money_2 != null)
                btn_money_2.setImageResource(R.drawable.coins_2_sale);
            ImageButton btn_money_3 = (ImageButton) findViewById(R.id.money_3);
            if (btn_money_3 != null)
                btn_money_3.setImageResource(R.drawable.coins_3_sale);
            ImageButton btn_money_4 = (ImageButton) findViewById(R.id.money_4);
            if (btn_money_4 != null)
                btn_money_4.setImageResource(R.drawable.coins_4_sale);
        } else {
            ImageButton btn_money_1 = (ImageButton) findViewById(R.id.money_1);
            if (btn_money_1 != null)
                btn_money_1.setImageResource(R.drawable.coins_1);
            ImageButton btn_money_2 = (ImageButton) findViewById(R.id.money_2);
            if (btn_money_2 != null)
                btn_money_2.setImageResource(R.drawable.coins_2);
            ImageButton btn_money_3 = (ImageButton) findViewById(R.id.money_3);
            if (btn_money_3 != null)
                btn_money_3.setImageResource(R.drawable.coins_3);
            ImageButton btn_money_4 = (ImageButton) findViewById(R.id.money_4);
            if (btn_money_4 != null)
                btn_money_4.setImageResource(R.drawable.coins_4);
        }

        // Binding is asynchronous: mService stays null until the connection arrives, so a purchase
        // tap right after opening the screen does nothing.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, BIND_AUTO_CREATE);

        // Banners are hidden on this screen.
        Appodeal.hide(this, Appodeal.BANNER);
        Appodeal.hide(this, Appodeal.BANNER_BOTTOM);

        placementListener = this;
    }

    /**
     * Posts the reward dialog to the UI thread so callbacks on any thread can trigger it.
     */
    private void giveLifeline() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowInfoCoins();
            }
        });
    }

    /**
     * The reward is 50 coins when the stored package count has grown above
     * Constant.StartPackagesCount, otherwise 5; when StartPackagesCount is 0 or less the check is
     * skipped and 5 is given. Example: StartPackagesCount 3 and GetPackageCount 4 give 50 and
     * raise StartPackagesCount to 4, so an immediate second call gives 5. Coins are added only
     * from the dialog button's click handler.
     */
    public void ShowInfoCoins() {
        final Dialog dialog = new Dialog(BuyActivity.this, R.style.cust_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.winner_dialog);
        Boolean stat = false;
        if (Constant.StartPackagesCount > 0) {
            int pack = Constant.GetPackageCount(this);
            if (pack > Constant.StartPackagesCount) {
                stat = true;
                Constant.StartPackagesCount = pack;
            }
        }

        final int lifeCount = stat ? 50 : 5;
        TextView count = (TextView) dialog.findViewById(R.id.WinnerCount);
        if (count != null)
            count.setText(" " + String.valueOf(lifeCount));
        TextView text = (TextView) dialog.findViewById(R.id.WinnerTextView);
        if (text != null)
            text.setText(Constant.GetLocalization(this, "your_winning"));
        TextView text2 = (TextView) dialog.findViewById(R.id.WinnerTextView2);
        if (text2 != null)
            text2.setText(Constant.GetLocalization(this, "addition_info"));

        Button dialogButton = (Button) dialog.findViewById(R.id.WinnerButtonInfo);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AddCoins(lifeCount);
            }
        });
        dialog.show();
    }

    /**
     * Maps the tapped view's resource entry name (money_1 to money_4) to a product ID, asks the
     * billing service (API version 3) for its details and, if the product is listed, launches the
     * purchase flow whose result reaches onActivityResult. A view with another name leaves the SKU
     * empty. Remote, JSON and send failures are caught and ignored, so a purchase that cannot
     * start shows nothing.
     */
    public void BuySomething(View v) {
        playSound(R.raw.button_click);
        ArrayList<String> skuList = new ArrayList<String>();
        String value = getResources().getResourceEntryName(v.getId());
        String sku = "";
        if (Constant.isPromo) {
            if (value.equals("money_1")) sku = money_1_sale;
            if (value.equals("money_2")) sku = money_2_sale;
            if (value.equals("money_3")) sku = money_3_sale;
            if (value.equals("money_4")) sku = money_4_sale;
        } else {
            if (value.equals("money_1")) sku = money_1;
            if (value.equals("money_2")) sku = money_2;
            if (value.equals("money_3")) sku = money_3;
            if (value.equals("money_4")) sku = money_4;
        }
        skuList.add(sku);

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        try {
            // No purchase is possible until the service is bound.
            if (mService == null) return;
            Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);

            int response = skuDetails.getInt("RESPONSE_CODE");
            // 0 is the billing success code; any other response ends the method without feedback.
            if (response == 0) {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                for (String thisResponse : responseList) {
                    JSONObject object = new JSONObject(thisResponse);
                    String sku_id = object.getString("productId");
                    if (sku_id.equals(sku)) {
                        // Payload built from package and product; onActivityResult rebuilds the
                        // same string from the returned product ID.
                        String payload = "inapp:" + getPackageName() + ":" + sku;

                        Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), sku_id, "inapp", payload);
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                        if (pendingIntent == null) return;
                        // 1001 is the request code onActivityResult checks for purchase results.
                        startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                    }
                }
            }
        } catch (RemoteException e) {
        } catch (JSONException e) {
        } catch (IntentSender.SendIntentException e) {
        }
    }

    /**
     * Reads the Tapjoy currency balance; if it is positive, credits that many coins on the UI
     * thread and then spends the same amount on the Tapjoy side, so a balance of 30 adds 30 coins
     * and asks Tapjoy to deduct 30. A zero balance or a failed read changes nothing.
     */
    private void CheckCurrency() {
        Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
            @Override
            public void onGetCurrencyBalanceResponse(String s, int balance) {
                if (balance > 0)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AddCoins(balance);
                            Tapjoy.spendCurrency(balance, new TJSpendCurrencyListener() {
                                @Override
                                public void onSpendCurrencyResponse(String s, int i) {

                                }

                                @Override
                                public void onSpendCurrencyResponseFailure(String s) {

                                }
                            });
                        }
                    });
            }

            @Override
            public void onGetCurrencyBalanceResponseFailure(String s) {

            }
        });
    }

    /**
     * Passes a coin count to Constant.GetTapJoyPoints on the UI thread and discards the result;
     * null is skipped.
     */
    private void UpdatePref(final Integer coins) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (coins == null) return;
                Constant.GetTapJoyPoints(BuyActivity.this, coins);
            }
        });
    }

    /**
     * Requests the offer wall placement; content is shown from onRequestSuccess. When Tapjoy is
     * not connected the placement is still fetched but no request is made.
     */
    public void GetOfferWall(View v) {
        playSound(R.raw.button_click);
        TJPlacement pl = Tapjoy.getPlacement("LogoQuizBrandsPlacement", placementListener);
        if (Tapjoy.isConnected()) {

            pl.requestContent();
        }
    }

    /**
     * Lets Constant.GetTapJoyPoints turn a point total into a coin amount on the UI thread and
     * credits it only when positive.
     */
    private void UpdateCoins(final Integer fcoins) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fcoins == null) return;
                Integer coins = Constant.GetTapJoyPoints(BuyActivity.this, fcoins);
                if (coins > 0) AddCoins(coins);
            }
        });
    }

    /**
     * Shows a toast, adds the amount to the stored total through Constant.AddCoins and puts the
     * returned total in the counter, then records the amount as bonus coins and the new total in
     * stats. It touches views and toasts, so it must run on the UI thread, which is why several
     * callers wrap it in runOnUiThread.
     */
    private void AddCoins(final Integer coins) {

        Toast.makeText(this, Constant.GetLocalization(this, "taked_coins") + ": " + coins, Toast.LENGTH_SHORT).show();
        Integer newcoins = Constant.AddCoins(this, coins);
        TextView lblcoins = (TextView) findViewById(R.id.buy_coinsCount);
        if (lblcoins != null)
            lblcoins.setText(newcoins + "x");

        Constant.SetBonusCoins(this, coins);
        Constant.SetStatCoins(this, newcoins);
    }

    /**
     * findViewById results are used without null checks, so every id here must exist in
     * buy_activity.
     */
    private void Localize() {
        Button tapjoy_coins = (Button) findViewById(R.id.tapjoy_coins);
        tapjoy_coins.setText(Constant.GetLocalization(this, "tapjoy_coins"));

        Button video_coins = (Button) findViewById(R.id.video_coins);
        video_coins.setText(Constant.GetLocalization(this, "watch_video"));

        TextView videotext = (TextView) findViewById(R.id.get_free_text);
        videotext.setText(Constant.GetLocalization(this, "get_free_text"));

        TextView tapjoytext = (TextView) findViewById(R.id.get_buy_coins);
        tapjoytext.setText(Constant.GetLocalization(this, "get_buy_coins"));

        TextView tell_for_coins = (TextView) findViewById(R.id.tell_for_coins);
        tell_for_coins.setText(Constant.GetLocalization(this, "tell_for_coins"));

        Button back_btn = (Button) findViewById(R.id.buy_backbtn);
        back_btn.setText(Constant.GetLocalization(this, "back"));
    }

    @Override
    public void onStart() {
        super.onStart();


    }


    /**
     * Runs on every return to the screen, including after the video or offer wall closes, so
     * Tapjoy earnings and a finished video are both picked up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        CheckCurrency();

        if(videoViewed) {
            videoViewed = false;
            giveLifeline();
        }

    }

    /**
     * Queries apps that accept plain-text ACTION_SEND and adds at most one button per supported
     * network, matched by substring of the package name; the buttons list stops duplicates when
     * one network has several share activities, so two matching Facebook activities yield one
     * button bound to the first package found. A network with no matching app gets no button.
     */
    public void CreateShareButtons() {
        PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        List<Constant.Socials> buttons = new ArrayList<Constant.Socials>();
        LinearLayout side = (LinearLayout) findViewById(R.id.buylinearbuttons);
        for (int i = 0; i < resInfo.size(); i++) {
            final ResolveInfo info = resInfo.get(i);
            String packageName = info.activityInfo.packageName;
            if (packageName.contains("twitter") && !buttons.contains(Constant.Socials.Twitter)) {
                ImageButton btnTwitter = GenerateBtn(Constant.Socials.Twitter, packageName);
                buttons.add(Constant.Socials.Twitter);
                side.addView(btnTwitter);
            }

            if (packageName.contains("vkontakte") && !buttons.contains(Constant.Socials.VK)) {
                ImageButton btnVk = GenerateBtn(Constant.Socials.VK, packageName);
                buttons.add(Constant.Socials.VK);
                side.addView(btnVk);
            }

            if (packageName.contains("com.google.android.apps.plus") && !buttons.contains(Constant.Socials.Google_Plus)) {
                ImageButton btnGooglePlus = GenerateBtn(Constant.Socials.Google_Plus, packageName);
                buttons.add(Constant.Socials.Google_Plus);
                side.addView(btnGooglePlus);
            }

            if (packageName.contains("facebook") && !buttons.contains(Constant.Socials.Facebook)) {
                ImageButton btnFacebook = GenerateBtn(Constant.Socials.Facebook, packageName);
                buttons.add(Constant.Socials.Facebook);
                side.addView(btnFacebook);
            }
        }
    }

    /**
     * Shows the rewarded video only if online and one is already loaded, otherwise an info
     * message; the reward arrives later through videoViewed.
     */
    public void WatchVideo(View v) {
        playSound(R.raw.button_click);
        if (!checkOnInet()) return;

        if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
            Appodeal.show(this, Appodeal.REWARDED_VIDEO);
        } else {
            Constant.ShowInfoMessage(this, Constant.GetLocalization(this, "no_video"));
        }
    }

    /**
     * Builds one share button. Each network's boolean preference, keyed by its enum name, starts
     * true and is set false on click, so on later visits the button is created disabled; for VK,
     * the int "vk" equal to 1 (its default) forces the button enabled whatever the boolean says.
     */
    private ImageButton GenerateBtn(final Constant.Socials social, final String packageName) {
        ImageButton btn = new ImageButton(this);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Default true: a network never shared from this screen gets an enabled button.
        Boolean social_toggle = preferences.getBoolean(social.name(), true);
        if (social.name().equals(Constant.Socials.VK.name()) && preferences.getInt("vk", 1) == 1)
            social_toggle = true;
        Constant.setBack(this, btn, R.color.trans);
        btn.setEnabled(social_toggle);
        // Zero width with weight 1 splits the row evenly among however many buttons are added.
        LinearLayout.LayoutParams tv1Params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btn.setLayoutParams(tv1Params);
        switch (social) {
            case Twitter:
                if (social_toggle)
                    btn.setImageResource(R.drawable.states_twitter);
                else
                    btn.setImageResource(R.drawable.twitter_social_disabled);
                break;
            case VK:
                if (social_toggle)
                    btn.setImageResource(R.drawable.states_vk);
                else
                    btn.setImageResource(R.drawable.vk_social_disabled);
                break;
            case Google_Plus:
                if (social_toggle)
                    btn.setImageResource(R.drawable.states_google);
                else
                    btn.setImageResource(R.drawable.google_social_disabled);
                break;
            case Facebook:
                if (social_toggle)
                    btn.setImageResource(R.drawable.states_facebook);
                else
                    btn.setImageResource(R.drawable.facebook_social_disabled);
                break;
        }
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playSound(R.raw.button_click);

                // Offline taps return before any preference is written, so the share stays
                // available.
                if (!checkOnInet()) return;

                // Flags are written before the share starts, so the button is disabled on the next
                // visit even if the share is cancelled. Writing "vk" as 2 on any network's click
                // ends VK's forced enable.
                SharedPreferences.Editor ed = preferences.edit();
                ed.putBoolean(social.name(), false);
                ed.putInt("vk", 2);


                ed.apply();

                // Facebook and VK use their own share paths; Twitter and Google Plus send text
                // straight to the resolved package.
                if (social == Constant.Socials.Facebook) {
                    final ImageButton iv = (ImageButton) v;
                    iv.setImageResource(R.drawable.facebook_social_disabled);
                    ShareFacebook();
                    return;
                } else if (social == Constant.Socials.VK) {
                    final ImageButton iv = (ImageButton) v;
                    iv.setImageResource(R.drawable.vk_social_disabled);
                    ShareToVK();
                    return;
                } else {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.setPackage(packageName);
                    String messageText = "";
                    switch (social) {
                        case Twitter:
                            final ImageButton tw = (ImageButton) v;
                            tw.setImageResource(R.drawable.twitter_social_disabled);
                            // Message is the localized share text followed by a short link.
                            messageText = Constant.GetLocalization(BuyActivity.this, "share_text") + " goo.gl/YQAKdf";
                            break;
                        case Google_Plus:
                            final ImageButton iv = (ImageButton) v;
                            iv.setImageResource(R.drawable.google_social_disabled);
                            messageText = Constant.GetLocalization(BuyActivity.this, "share_text") + " http://goo.gl/YQAKdf";
                            break;
                    }
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, messageText);
                    // Request code 1 sends the result to onActivityResult.
                    startActivityForResult(intent, 1);
                }
            }

        });
        return btn;
    }

    public void ShareToVK() {
        SendLinkVK();
    }

    /**
     * Uploads a bundled screenshot as a VK wall photo, then posts the localized share text with
     * that photo and a store link attached; 5 coins are credited only when the post succeeds. An
     * error at either step while online starts VK login with sMyScope, and a successful login in
     * onActivityResult calls this method again, so the share resumes after authorization.
     */
    public void SendLinkVK() {
        final Bitmap imageVK = BitmapFactory.decodeResource(this.getResources(), R.drawable.screen1);
        VKRequest request = VKApi.uploadWallPhotoRequest(new VKUploadImage(imageVK, VKImageParameters.pngImage()), 0, 0);
        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);
                // The upload reply is parsed as a photo array, and its first element is attached
                // to the post.
                VKApiPhoto photoModel = ((VKPhotoArray) response.parsedModel).get(0);

                VKAttachments attachments = new VKAttachments();
                attachments.add(photoModel);
                String url = "https://play.google.com/store/apps/details?id=com.garbevan.logoquizbrands";
                attachments.add(new VKApiLink(url));

                VKRequest post = VKApi.wall().post(VKParameters.from("message", Constant.GetLocalization(BuyActivity.this, "share_text"), "attachments", attachments));
                post.executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);
                        AddCoins(5);
                    }

                    @Override
                    public void onError(VKError error) {
                        if (isOnline()) {
                            VKSdk.login(BuyActivity.this, sMyScope);
                        } else Toast.makeText(getApplicationContext(), Constant.GetLocalization(BuyActivity.this,"internet_not_connected"), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(VKError error) {
                if (isOnline()) {
                    VKSdk.login(BuyActivity.this, sMyScope);
                } else {
                    Toast.makeText(getApplicationContext(), Constant.GetLocalization(BuyActivity.this, "internet_not_connected"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns false and shows a toast when offline, so callers can simply return.
     */
    private Boolean checkOnInet() {
        if (!isOnline()) {
            Toast.makeText(getApplicationContext(), Constant.GetLocalization(this, "internet_not_connected"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Shares the store page URL for this package; request code 1 sends the result through
     * onActivityResult like the other shares.
     */
    private void ShareFacebook() {
        if (!checkOnInet()) return;
        String urlToShare = "http://play.google.com/store/apps/details?id=" + getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, urlToShare);

        // See if official Facebook app is found
        boolean facebookAppFound = false;
        List<ResolveInfo> matches = getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : matches) {
            // Lowercasing before the prefix test makes the package match case-insensitive.
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                intent.setPackage(info.activityInfo.packageName);
                facebookAppFound = true;
                break;
            }
        }

        // As fallback, launch sharer.php in a browser
        if (!facebookAppFound) {
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + urlToShare;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
        }

        startActivityForResult(intent, 1);
    }

    /**
     * A connecting network counts as online; no active network gives false.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Order matters: the video flag is handled first, then the VK SDK gets to consume its login
     * result (calling SendLinkVK on success) and the method returns early if it did; only after
     * that are share and purchase results handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(videoViewed) {
            videoViewed = false;
            giveLifeline();
        }

        if (VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                SendLinkVK();
            }

            @Override
            public void onError(VKError error) {
            }
        })) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that reaches this point with no data intent credits 25 coins, before the
        // request code is looked at.
        if (data == null) AddCoins(25);

        // Purchase results carry request code 1001 from BuySomething; a missing data intent ends
        // handling here.
        if (requestCode == 1001)
        {
            if (data == null) return;
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            if (resultCode == RESULT_OK)
            {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");

                    String unpayload = "inapp:" + getPackageName() + ":" + sku;
                    // The rebuilt payload string is passed to consumePurchase as the purchase
                    // token, and Constant.ShowAdvert is called with true before coins are
                    // credited.
                    mService.consumePurchase(3, getPackageName(), unpayload);
                    Constant.ShowAdvert(this, true);
                    // Each pack and its sale variant credit the same amount and log it as bought
                    // coins; give_coinsbrands_2_sale adds 150, and an unknown product ID credits
                    // nothing.
                    if (sku.equals(money_1)) {
                        AddCoins(coins_1);
                        Constant.SetBuyCoins(this, coins_1);
                    }
                    if (sku.equals(money_2)) {
                        AddCoins(coins_2);
                        Constant.SetBuyCoins(this, coins_2);
                    }
                    if (sku.equals(money_3)) {
                        AddCoins(coins_3);
                        Constant.SetBuyCoins(this, coins_3);
                    }
                    if (sku.equals(money_4)) {
                        AddCoins(coins_4);
                        Constant.SetBuyCoins(this, coins_4);
                    }

                    if (sku.equals(money_1_sale)) {
                        AddCoins(coins_1);
                        Constant.SetBuyCoins(this, coins_1);
                    }
                    if (sku.equals(money_2_sale)) {
                        AddCoins(coins_2);
                        Constant.SetBuyCoins(this, coins_2);
                    }
                    if (sku.equals(money_3_sale)) {
                        AddCoins(coins_3);
                        Constant.SetBuyCoins(this, coins_3);
                    }
                    if (sku.equals(money_4_sale)) {
                        AddCoins(coins_4);
                        Constant.SetBuyCoins(this, coins_4);
                    }
                } catch (JSONException e) {
                } catch (RemoteException e) {
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Unbinds only when a binder is held. All cleanup errors are caught and ignored, so a failure
     * in one step skips the steps after it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mService != null) unbindService(mServiceConn);
            ((App) getApplication()).unloadBackground(findViewById(R.id.category_head));
            Constant.onDestroy(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        GoToActivity();
    }

    public void GoBack(View v) {
        GoToActivity();
    }

    /**
     * Game returns with the saved category; Category and Start have fixed targets; any other type
     * goes to the start screen.
     */
    private void GoToActivity() {
        playSound(R.raw.button_click);
        switch (activityType) {
            case Game:
                LoadGameActivity();
                break;
            case Category:
                LoadCategoryActivity();
                break;
            case Start:
                LoadStartOrRatingActivity();
                break;
            default:
                LoadStartOrRatingActivity();
                break;
        }
    }

    /**
     * Finishing before starting the next screen keeps this one out of the back stack; the two Load
     * methods below follow the same order.
     */
    private void LoadStartOrRatingActivity() {
        finish();
        startActivity(new Intent(this, StartOrRatingActivity.class));
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
    }

    private void LoadGameActivity() {
        finish();
        Intent i = new Intent(this, GameActivity.class);
        i.putExtra("Category", tag);
        startActivity(i);
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
    }

    private void LoadCategoryActivity() {
        finish();
        startActivity(new Intent(this, CategoryActivity.class));
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
    }

    /**
     * Plays only when Constant reports sound enabled; a null player is skipped.
     */
    private void playSound(Integer path) {
        if (!Constant.GetSounded(this)) return;
        MediaPlayer mp = Constant.getMp(this, path);
        if (mp != null) mp.start();
    }

    /**
     * Toasts and credits the reported balance when Tapjoy calls this activity as its balance
     * listener; CheckCurrency passes its own listener rather than this one.
     */
    @Override
    public void onGetCurrencyBalanceResponse(String s, int i) {

        Toast.makeText(this,"+ " + String.valueOf(i),Toast.LENGTH_LONG).show();
        AddCoins(i);
        Tapjoy.spendCurrency(0, new TJSpendCurrencyListener() {
            @Override
            public void onSpendCurrencyResponse(String s, int i) {

            }

            @Override
            public void onSpendCurrencyResponseFailure(String s) {

            }
        });
    }

    @Override
    public void onGetCurrencyBalanceResponseFailure(String s) {

    }

    /**
     * Shows the offer wall as soon as the request from GetOfferWall succeeds; rewards earned there
     * are collected by CheckCurrency on the next onResume.
     */
    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {

        tjPlacement.showContent();
    }

    /**
     * Request failures and the remaining placement events are ignored, so a failed offer wall
     * request gives the player no feedback.
     */
    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {

    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {

    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {

    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {

    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

    }
}
