/*
 * Bonus screen where the player opens one of five presents to win coins. A tap on a present picks
 * a random reward and credits it through Constant at once. It then plays a flip animation that
 * reveals a card showing the amount, and when the animation ends it leaves for
 * StartOrRatingActivity. The presentOpened flag limits each visit to one present. The back key and
 * the back button take the same exit path.
 */
package com.garbevan.logoquizbrands;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;

import java.util.Random;

public class BonusActivity extends Activity {

    /**
     * Loaded fresh on each AnimatePresent call and read from the listeners, which reach these
     * fields through the outer instance.
     */
    private Animation presentAnimation;
    private Animation countAnimation;
    /**
     * Set by the first present tap, so any later tap returns at once and no second reward is
     * credited.
     */
    private Boolean presentOpened = false;
    /**
     * Comes from the "bonus" intent extra and decides which info text Localize shows.
     */
    private Boolean bonus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bonus_activity);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bonus = extras.getBoolean("bonus");
        }

        Localize();

        TextView coinsCount = (TextView) findViewById(R.id.bonus_coinsCount);
        // The starting total is shown without the "x" suffix that the reveal adds later.
        coinsCount.setText(String.valueOf(Constant.GetCoins(BonusActivity.this)));

        Appodeal.hide(this, Appodeal.BANNER);
        Appodeal.hide(this, Appodeal.BANNER_BOTTOM);

    }

    /**
     * The present first shrinks with to_middle. Then the count card appears with countAnimation
     * while the present turns to card_back with presentAnimation. When presentAnimation ends, the
     * counter updates and the screen closes.
     */
    private void AnimatePresent(View presentImageView, int countDrawable, int countImageViewId) {

        // These locals are final so that the anonymous animation listeners can use them.
        final TextView coinsCount = (TextView) findViewById(R.id.bonus_coinsCount);
        final ImageView countImageView = (ImageView) findViewById(countImageViewId);

        final ImageView imageView = (ImageView) presentImageView;
        countImageView.setImageResource(countDrawable);

        // Read after StartAnimationOfMoving has already added the reward, so the total shown at
        // the end includes it. For example, 40 coins before and 8 won shows "48x".
        final Integer coins = Constant.GetCoins(this);

        Animation animation = AnimationUtils.loadAnimation(BonusActivity.this, R.anim.to_middle);
        this.presentAnimation = AnimationUtils.loadAnimation(BonusActivity.this, R.anim.from_middle);
        this.countAnimation = AnimationUtils.loadAnimation(BonusActivity.this, R.anim.from_middle);


        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
            }

            // Second step: the count card starts its own from_middle animation while the present
            // image is swapped to the card back and grows again.
            public void onAnimationEnd(Animation arg0) {
                countImageView.setVisibility(View.VISIBLE);
                countImageView.startAnimation(BonusActivity.this.countAnimation);

                imageView.setImageResource(R.drawable.card_back);
                presentAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    public void onAnimationStart(Animation arg0) {
                    }

                    // Last step. The screen closes as soon as the reveal ends, with no further tap
                    // needed.
                    public void onAnimationEnd(Animation arg0) {
                        coinsCount.setText(String.valueOf(coins) + "x");
                        LoadStartOrRatingActivity();
                    }
                });
                imageView.startAnimation(presentAnimation);
            }
        });

        imageView.startAnimation(animation);
    }

    public void StartAnimationOfMoving(View view) {
        if (presentOpened) return;

        presentOpened = true;
        int randomInt = Randomise();

        int countImageViewId = 0;

        // Maps the tapped present to the card view that belongs to it. An id outside the five
        // cases leaves the value at 0.
        switch (view.getId()) {
            case R.id.present1: {
                countImageViewId = R.id.present_count1;
            }
            break;
            case R.id.present2: {
                countImageViewId = R.id.present_count2;
            }
            break;
            case R.id.present3: {
                countImageViewId = R.id.present_count3;
            }
            break;
            case R.id.present4: {
                countImageViewId = R.id.present_count4;
            }
            break;
            case R.id.present5: {
                countImageViewId = R.id.present_count5;
            }
            break;

            default:
                break;
        }

        // Starts at 6 coins, which is also what a roll of 1 or any unmatched roll gives. For
        // example, a roll of 3 selects card8 and 8 coins.
        int countDrawable = R.drawable.card6;
        int coins = 6;
        switch (randomInt) {
            case 1: {
            }
            break;
            case 2: {
                countDrawable = R.drawable.card7;
                coins = 7;
            }
            break;
            case 3: {
                countDrawable = R.drawable.card8;
                coins = 8;
            }
            break;
            case 4: {
                countDrawable = R.drawable.card9;
                coins = 9;
            }
            break;
            case 5: {
                countDrawable = R.drawable.card10;
                coins = 10;
            }
            break;
            default:
                break;
        }

        // The reward is stored before the animation runs, so leaving during the animation still
        // keeps it. Here both SetBonusCoins and SetStatCoins receive the amount won.
        Constant.SetBonusCoins(BonusActivity.this, coins);
        Constant.SetStatCoins(BonusActivity.this, coins);
        Constant.AddCoins(BonusActivity.this, coins);

        if (view != null) {
            AnimatePresent(view, countDrawable, countImageViewId);
        }
    }

    /**
     * A new Random is created on each call, and the number it returns picks the reward in
     * StartAnimationOfMoving.
     */
    private int Randomise() {
        Random rand = new Random();


        int n = rand.nextInt(4);
        // Получаем случайное число в диапазоне от 0 до 4-1.
        n += 1;
        // Прибавляем единицу и получаем число в диапазоне от 1 до 4.

        return n;
    }

    /**
     * The "bonus" flag chooses between the bonus_info_return and bonus_info texts. The heading
     * text is shown in upper case.
     */
    private void Localize()
    {
        TextView bonusInfo = (TextView)findViewById(R.id.bonus_info);
        if (bonus)
        {
            bonusInfo.setText(Constant.GetLocalization(BonusActivity.this, "bonus_info_return"));
        }
        else
            bonusInfo.setText(Constant.GetLocalization(BonusActivity.this, "bonus_info"));

        ((TextView)findViewById(R.id.bunus_headtext)).setText(Constant.GetLocalization(BonusActivity.this, "bunus_headtext").toUpperCase());
        ((Button)findViewById(R.id.bunus_backbtn)).setText(Constant.GetLocalization(BonusActivity.this, "back"));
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

        // Exceptions from releasing the header background or from Constant.onDestroy are caught
        // and dropped, so they do not escape onDestroy.
        try {
            ((App) this.getApplication())
                    .unloadBackground(findViewById(R.id.bonus_head));
            Constant.onDestroy(this);
        } catch (Exception ex) {

        }
    }


    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with the same exit that the on-screen back button
        // uses.
        LoadStartOrRatingActivity();
    }

    public void GoBack(View view) {
        LoadStartOrRatingActivity();
    }

    /**
     * Finishes this screen before starting StartOrRatingActivity. The overridePendingTransition
     * call must come right after startActivity for the custom enter and exit animations to apply.
     */
    private void LoadStartOrRatingActivity() {
        playSound(R.raw.button_click);
        this.finish();
        Intent intent = new Intent(this, StartOrRatingActivity.class);
        startActivity(intent);
        BonusActivity.this.overridePendingTransition(R.animator.enter_anim,
                R.animator.exit_anim);
    }

    private void playSound(final Integer resourceId) {
        // Does nothing when sound is turned off in Constant, or when getMp returns no player.
        if (!Constant.GetSounded(BonusActivity.this))
            return;


        final MediaPlayer mp = Constant.getMp(BonusActivity.this, resourceId);
        if (mp != null)
            mp.start();
    }
}
