/*
 * Category selection screen that shows the coin total and starts a quiz game in the chosen
 * category. Each category view carries its category name as a tag, and StartGame forwards that
 * name to GameActivity as the "Category" extra. If videoViewed is set when the screen resumes,
 * giveLifeline opens a reward dialog whose button credits 5 or 50 coins through AddCoins. The
 * amount depends on whether Constant.GetPackageCount has grown past Constant.StartPackagesCount.
 * The back key and the back button go to StartOrRatingActivity, and BuyMenu opens BuyActivity.
 * Each of these closes this screen first.
 */
package com.garbevan.logoquizbrands;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;

public class CategoryActivity extends Activity {

    /**
     * Comes from the "showMessage" intent extra. When true, the "no_questions" text is shown in an
     * info dialog once the screen has been built.
     */
    private Boolean showMessage = false;

    /**
     * Checked and cleared in onResume, so each time it is set the reward dialog opens once.
     */
    private Boolean videoViewed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_activity);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            showMessage = extras.getBoolean("showMessage");
        }

        final TextView coinsCount = (TextView) findViewById(R.id.category_coinsCount);
        final Integer coins = Constant.GetCoins(this);
        if (coinsCount != null) {
            // The total is shown with an "x" suffix, for example "40x"; AddCoins keeps the same
            // format.
            coinsCount.setText(coins + "x");
        }

        Localize();

        Appodeal.hide(this, Appodeal.BANNER);
        Appodeal.hide(this, Appodeal.BANNER_BOTTOM);

        if (showMessage)
            ShowInfoMessage(Constant.GetLocalization(this, "no_questions"));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoViewed) {
            // Cleared before the dialog is queued, so a second resume does not open another one.
            videoViewed = false;
            giveLifeline();
        }
    }

    private void giveLifeline() {

        // Posts the dialog to the UI thread and clears the flag once more when it runs there.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoViewed = false;
                ShowInfoCoins();
            }
        });
    }

    /**
     * Slides the view in from one full width of its own to the left into its place, taking
     * durationTime ms after a delay of startOffset ms. The right-hand version below mirrors this
     * with +1.0.
     */
    private void TranslateAnimateFromLeft(View view, int durationTime, int startOffset) {
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(durationTime);
        animation.setStartOffset(startOffset);
        view.startAnimation(animation);
    }

    private void TranslateAnimateFromRight(View view, int durationTime, int startOffset) {
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(durationTime);
        animation.setStartOffset(startOffset);
        view.startAnimation(animation);
    }

    public void ShowInfoCoins() {
        final Dialog dialog = new Dialog(CategoryActivity.this, R.style.cust_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.winner_dialog);

        Boolean reviewed = false;

        // A StartPackagesCount of 0 or less skips the check and gives the small reward. For
        // example, with 120 recorded and 121 now, the reward is 50 and the record becomes 121. The
        // next call with 121 then gives 5, so the same increase is not rewarded twice.
        if (Constant.StartPackagesCount > 0) {
            int currentPackages = Constant.GetPackageCount(CategoryActivity.this);
            if (currentPackages > Constant.StartPackagesCount) {
                reviewed = true;
                Constant.StartPackagesCount = currentPackages;
            }
        }

        final int rewardCoins = (reviewed) ? 50 : 5;

        TextView winnerCountTextView = (TextView) dialog.findViewById(R.id.WinnerCount);
        if (winnerCountTextView != null)
            winnerCountTextView.setText(" " + String.valueOf(rewardCoins));

        TextView textView = (TextView) dialog.findViewById(R.id.WinnerTextView);
        if (textView != null)
            textView.setText(Constant.GetLocalization(CategoryActivity.this, "your_winning"));

        TextView textView2 = (TextView) dialog.findViewById(R.id.WinnerTextView2);
        if (textView2 != null)
            textView2.setText(Constant.GetLocalization(CategoryActivity.this, "addition_info"));

        Button dialogButtonInfo = (Button) dialog
                .findViewById(R.id.WinnerButtonInfo);
        // Coins are credited only from this button's click, after the dialog is dismissed.
        dialogButtonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AddCoins(rewardCoins);
            }
        });

        dialog.show();
    }

    private void AddCoins(Integer moreCoins) {
        Toast.makeText(this, Constant.GetLocalization(CategoryActivity.this, "taked_coins") + ": " + moreCoins, Toast.LENGTH_SHORT).show();

        // Constant.AddCoins returns the new total, and that total is used to refresh the label.
        Integer coins = Constant.AddCoins(CategoryActivity.this, moreCoins);

        TextView coinsCount = (TextView) findViewById(R.id.category_coinsCount);
        if (coinsCount != null) {
            coinsCount.setText(coins + "x");
        }

        // SetBonusCoins receives the amount just won, while SetStatCoins receives the new total.
        Constant.SetBonusCoins(CategoryActivity.this, moreCoins);
        Constant.SetStatCoins(CategoryActivity.this, coins);
    }

    public void ShowInfoMessage(String message) {

        final Dialog dialog = new Dialog(this, R.style.cust_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.info_dialog);

        TextView text = (TextView) dialog.findViewById(R.id.InfoTextView);
        // Sets the given message as the dialog's only text; the OK button just dismisses the
        // dialog.
        text.setText(message);

        // Assign action handler for OK Button click.
        Button dialogButtonInfo = (Button) dialog
                .findViewById(R.id.dialogButtonInfoOK);
        dialogButtonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Tags the request with this screen's Constant.Activities name under the "activity" key, then
     * closes this screen.
     */
    public void BuyMenu(View view) {
        playSound(R.raw.button_click);
        this.finish();
        Intent intent = new Intent(this, BuyActivity.class);
        intent.putExtra("activity", Constant.Activities.Category.name());
        startActivity(intent);
        CategoryActivity.this.overridePendingTransition(R.animator.enter_anim,
                R.animator.exit_anim);
    }

    private void Localize() {

        ((TextView) findViewById(R.id.category_technic_name)).setText(Constant.GetLocalization(CategoryActivity.this, "technic"));
        ((TextView) findViewById(R.id.category_internet_name)).setText(Constant.GetLocalization(CategoryActivity.this, "internet"));
        ((TextView) findViewById(R.id.category_food_name)).setText(Constant.GetLocalization(CategoryActivity.this, "food"));
        ((TextView) findViewById(R.id.category_cars_name)).setText(Constant.GetLocalization(CategoryActivity.this, "cars"));
        ((TextView) findViewById(R.id.category_games_name)).setText(Constant.GetLocalization(CategoryActivity.this, "games_category"));
        ((TextView) findViewById(R.id.category_fashion_name)).setText(Constant.GetLocalization(CategoryActivity.this, "fashion_category"));

        ((Button) findViewById(R.id.category_backbtn)).setText(Constant.GetLocalization(this, "back"));
    }

    public void StartGame(View view) {
        // The tapped view must carry a tag; its string is the category that is sent to the game.
        LoadGameActivity(view.getTag().toString());
    }

    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) CategoryActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no active network. A connection that is still being set up
        // counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void StartShake(View view, long duration) {
        final Animation shake = AnimationUtils.loadAnimation(CategoryActivity.this, R.anim.shake);
        // The offset delays the start of the shake by the given number of milliseconds.
        shake.setStartOffset(duration);
        view.startAnimation(shake);
    }

    private void StartShakeVertical(View view, long duration) {
        final Animation shakeVertical = AnimationUtils.loadAnimation(CategoryActivity.this, R.anim.shake_vertical);
        shakeVertical.setStartOffset(duration);
        // Every listener callback is empty, so the vertical shake behaves like the plain shake
        // apart from its direction.
        shakeVertical.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

            }
        });
        view.startAnimation(shakeVertical);
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Exceptions from releasing the header background or from Constant.onDestroy are dropped,
        // so teardown does not throw.
        try {
            ((App) this.getApplication())
                    .unloadBackground(findViewById(R.id.category_head));
            Constant.onDestroy(this);
        } catch (Exception ex) {

        }
    }


    @Override
    public void onBackPressed() {
        // The back key leads to StartOrRatingActivity instead of the previous screen.
        LoadStartOrRatingActivity();
    }

    public void GoBack(View view) {
        LoadStartOrRatingActivity();
    }

    /**
     * Plays the click sound, finishes this screen, then starts StartOrRatingActivity. The
     * transition override must follow startActivity.
     */
    private void LoadStartOrRatingActivity() {
        playSound(R.raw.button_click);
        this.finish();
        Intent intent = new Intent(this, StartOrRatingActivity.class);
        startActivity(intent);
        CategoryActivity.this.overridePendingTransition(R.animator.enter_anim,
                R.animator.exit_anim);
    }

    /**
     * Silent when sound is turned off in Constant or when getMp returns no player.
     */
    private void playSound(final Integer resourceId) {
        if (!Constant.GetSounded(CategoryActivity.this))
            return;


        final MediaPlayer mp = Constant.getMp(CategoryActivity.this, resourceId);
        if (mp != null)
            mp.start();
    }

    /**
     * Closes this screen before starting GameActivity with the chosen category, so back from the
     * game does not return here.
     */
    private void LoadGameActivity(String category) {
        playSound(R.raw.button_click);
        this.finish();
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("Category", category);
        startActivity(intent);
        CategoryActivity.this.overridePendingTransition(R.animator.enter_anim,
                R.animator.exit_anim);
    }
}
