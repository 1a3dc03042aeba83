/*
 * Runs the home screen. On creation it calls Constant's start-time and package set-up, connects
 * Tapjoy, shows the coin count and labels every button in the stored language. Adverts start only
 * after consent: on first start the policy dialog asks, stores the answer and then initializes
 * Appodeal with it, while later starts initialize straight away. The menu and the rating panel
 * share the screen, and ShowRatingPanel swaps them. Localize rebuilds the statistics whenever the
 * panel is open, so a sound or language change reaches it as well. Moving to another screen
 * finishes this one first.
 */
package com.garbevan.logoquizbrands;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.tapjoy.Tapjoy;

/**
 * Home screen: play, shop, sound, language, and the rating with the statistics, which shows in
 * place of the menu.
 */
public class StartOrRatingActivity extends Activity {

    /**
     * The advert networks the app knows; Constant.Advert holds the one that was set up.
     */
    public enum adverts {
        Appodeal,
        /**
         * Only Appodeal is assigned in this class.
         */
        Admob
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);

        Constant.SetStatStartTime(this);
        // The baseline for the 50-coin reward given once another app has been installed.
        Constant.uploadPackages(this);
        Tapjoy.connect(getApplicationContext(), getString(R.string.tapjoy_key));

        // The adverts are set up only once the player has answered the policy question.
        if (Constant.FirstPolicyStart(this))
            ShowPolicy();
        else
            InitAdverts();

        // No banner is shown on this screen; GameTest checks that the bottom banner shows during
        // play.
        Appodeal.hide(this, Appodeal.BANNER);
        Appodeal.hide(this, Appodeal.BANNER_BOTTOM);

        TextView coinsCount = (TextView) findViewById(R.id.start_coinsCount);
        // Shown as the count followed by "x", for example "40x".
        coinsCount.setText(Constant.GetCoins(this) + "x");

        Localize();
    }

    private void InitAdverts() {
        // Set before initialization, so Constant.Advert names the network as soon as set-up
        // begins.
        Constant.Advert = adverts.Appodeal;
        // The last argument is the stored consent. On first start it is the answer the dialog has
        // just saved.
        Appodeal.initialize(this, getString(R.string.appodeal_key),
                Appodeal.INTERSTITIAL | Appodeal.BANNER | Appodeal.REWARDED_VIDEO, Constant.GetConsentAccept(this));
    }

    /**
     * Asks once for consent to personalised adverts; the dialog closes only through its answers.
     */
    private void ShowPolicy() {
        final Dialog dialog = new Dialog(this, R.style.cust_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lifeline_message);
        // Back presses and taps outside the dialog do not close it, so adverts always wait for an
        // answer.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.message_info)).setText(Constant.GetLocalization(this, "policy_text"));

        Button accept = (Button) dialog.findViewById(R.id.message_ok);
        accept.setText(Constant.GetLocalization(this, "accept"));
        Button decline = (Button) dialog.findViewById(R.id.message_no);
        decline.setText(Constant.GetLocalization(this, "decline"));

        // A single listener serves both buttons; the id of the tapped view tells accept from
        // decline.
        View.OnClickListener answer = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Consent must be saved before InitAdverts, which reads it back through
                // GetConsentAccept.
                Constant.SetConsentAccept(StartOrRatingActivity.this, view.getId() == R.id.message_ok);
                Constant.SetPolicyStart(StartOrRatingActivity.this);
                InitAdverts();
            }
        };
        accept.setOnClickListener(answer);
        decline.setOnClickListener(answer);
        dialog.show();
    }

    private void Localize() {
        ((Button) findViewById(R.id.start_play)).setText(Constant.GetLocalization(this, "play"));
        ((Button) findViewById(R.id.start_shop)).setText(Constant.GetLocalization(this, "shop"));
        ((Button) findViewById(R.id.start_sound)).setText(Constant.GetLocalization(this,
                Constant.GetSounded(this) ? "sound_on" : "sound_off"));
        ((Button) findViewById(R.id.start_language)).setText(Constant.GetLocalization(this, "language"));
        ((Button) findViewById(R.id.start_rating)).setText(Constant.GetLocalization(this, "rating"));
        ((Button) findViewById(R.id.start_reset)).setText(Constant.GetLocalization(this, "reset"));
        ((Button) findViewById(R.id.start_backbtn)).setText(Constant.GetLocalization(this, "back"));

        // The statistics text is localized too, so it is rebuilt only while the panel can be seen.
        if (findViewById(R.id.start_rating_panel).getVisibility() == View.VISIBLE)
            ShowStatistic();
    }

    private void ShowStatistic() {
        // Integer division rounds down to whole days, so 36 hours since the start time show as 1.
        long days = (System.currentTimeMillis() - Constant.GetStatStartTime(this)) / DateUtils.DAY_IN_MILLIS;
        // Each line reads "label: value", and the first one shows answered questions over all
        // questions, for example "Answered: 5 / 30".
        String statistic = Constant.GetLocalization(this, "stat_answered") + ": " + Constant.AnsweredCount(this)
                + " / " + Constant.GetTotalGamesCount(this)
                + "\n" + Constant.GetLocalization(this, "stat_words") + ": " + Constant.GetStatWordsCount(this)
                + "\n" + Constant.GetLocalization(this, "stat_letters") + ": " + Constant.GetStatLettersCount(this)
                + "\n" + Constant.GetLocalization(this, "stat_coins") + ": " + Constant.GetStatCoins(this)
                + "\n" + Constant.GetLocalization(this, "stat_buy") + ": " + Constant.GetBuyCoins(this)
                + "\n" + Constant.GetLocalization(this, "stat_bonus") + ": " + Constant.GetBonusCoins(this)
                + "\n" + Constant.GetLocalization(this, "stat_lifelines") + ": " + Constant.GetLifelinesCount(this)
                + "\n" + Constant.GetLocalization(this, "stat_without") + ": " + Constant.GetWithoutLifelinesCount(this)
                + "\n" + Constant.GetLocalization(this, "stat_days") + ": " + days;
        ((TextView) findViewById(R.id.start_stat_text)).setText(statistic);
        ((TextView) findViewById(R.id.start_rating_value)).setText(
                Constant.GetLocalization(this, "rating") + ": " + Constant.CalculateRating(this));
    }

    public void Play(View view) {
        LoadActivity(new Intent(this, CategoryActivity.class));
    }

    public void BuyMenu(View view) {
        Intent intent = new Intent(this, BuyActivity.class);
        // Tells the buy screen to come back here.
        intent.putExtra("activity", Constant.Activities.Start.name());
        LoadActivity(intent);
    }

    public void ChangeSound(View view) {
        // The setting is flipped before playSound, which reads the new value. Turning sound on
        // therefore clicks, and turning it off stays silent.
        Constant.SetSounded(this, !Constant.GetSounded(this));
        playSound(R.raw.button_click);
        // Relabels the sound button to match the new setting.
        Localize();
    }

    public void ChooseLanguage(View view) {
        playSound(R.raw.button_click);
        new AlertDialog.Builder(this).setItems(R.array.languages, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tapped index is used to pick from Languages.values(), so R.array.languages
                // has to list the languages in the enum's order.
                Constant.SetLang(StartOrRatingActivity.this, Constant.Languages.values()[which]);
                Localize();
            }
        }).show();
    }

    public void ShowRating(View view) {
        playSound(R.raw.button_click);
        // The panel is made visible before its text is built.
        ShowRatingPanel(true);
        ShowStatistic();
    }

    /**
     * Sets the statistics and every category's progress back to 0; the days count from now.
     */
    public void ResetStatistic(View view) {
        playSound(R.raw.button_click);
        Constant.ResetStat(this);
        DbAdapter dbHelper = new DbAdapter(this);
        // The achievement database is opened only around ResetGames and closed straight after it.
        dbHelper.open(Constant.DbType.Achiv);
        dbHelper.ResetGames();
        dbHelper.close(Constant.DbType.Achiv);
        // Set after the reset, so the days statistic counts from now and ShowStatistic shows 0.
        Constant.SetStatStartTime(this);
        ShowStatistic();
    }

    private void ShowRatingPanel(boolean rating) {
        findViewById(R.id.start_menu).setVisibility(rating ? View.GONE : View.VISIBLE);
        findViewById(R.id.start_rating_panel).setVisibility(rating ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // While the rating panel is open, Back returns to the menu rather than leaving the screen.
        if (findViewById(R.id.start_rating_panel).getVisibility() == View.VISIBLE)
            GoBack(null);
        else
            super.onBackPressed();
    }

    public void GoBack(View view) {
        playSound(R.raw.button_click);
        ShowRatingPanel(false);
    }

    /**
     * Finishes first so that this screen leaves the back stack, like the other screens.
     */
    private void LoadActivity(Intent intent) {
        playSound(R.raw.button_click);
        // Finishing before starting the next screen keeps this one off the back stack.
        this.finish();
        startActivity(intent);
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
    }

    private void playSound(Integer resourceId) {
        if (!Constant.GetSounded(this))
            return;
        // getMp may return null, in which case no sound plays.
        MediaPlayer mp = Constant.getMp(this, resourceId);
        if (mp != null)
            mp.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown errors are swallowed so a failed cleanup cannot crash the activity.
        try {
            ((App) this.getApplication()).unloadBackground(findViewById(R.id.start_head));
            Constant.onDestroy(this);
        } catch (Exception ex) {
        }
    }
}
