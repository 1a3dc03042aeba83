/*
 * Runs one round of a logo quiz. It loads the category's next question from the game database,
 * shows its picture, and builds answer slots plus 16 letter buttons that the player taps to spell
 * the brand name. A tap flies a button into the first empty slot, and once every slot is filled
 * checkResult either shakes the slots or, on a correct answer, updates the achievement database,
 * pays coins and shows the question's comment. Four paid lifelines (check a letter, open a letter,
 * skip, remove fillers) pass through AskLifeline and checkSum before their *Btn method runs; check
 * and open set the checkBtn/openOne flags, which change what the next tap does and block leaving
 * the screen. The partly solved state is written to default shared preferences on leaving and
 * replayed in onCreate when the same question id comes back, while a 15-second countdown restarted
 * by taps shakes an affordable lifeline button as a hint.
 */
package com.garbevan.logoquizbrands;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

public class GameActivity extends Activity {
    /**
     * Opened and closed around each use rather than kept open; GetStringForAchiv replaces it with
     * a new adapter, and CorrectAnswer reopens whichever instance is current to store progress.
     */
    private DbAdapter gameAdapterAchiv;

    private Boolean fromGame = false;
    /**
     * Set only by SkipWordBtn; when true, CorrectAnswer pays no coins for the solve.
     */
    private Boolean withLifeLine = false;
    /**
     * Answer slots in answer order, one per character except spaces; hyphen slots are included and
     * start filled with "-". SaveState, the restore loop in onCreate and checkResult all walk this
     * list in that order.
     */
    ArrayList<TextView> wordChars = new ArrayList<>();
    /**
     * All buttons_count letter buttons in creation order, which is also the order their letters
     * are saved in "last_buttons".
     */
    ArrayList<Button> buttonsChars = new ArrayList<>();
    /**
     * Counts finished vertical shakes after a correct answer; FinishIt runs when it reaches
     * wordChars.size().
     */
    int charCountAnimated = 0;
    /**
     * Open-letter lifeline pending: the next slot tap reveals that slot's letter, button taps are
     * ignored, and leaving the screen or asking for another lifeline is refused until then.
     */
    private Boolean openOne = false;
    /**
     * Check-letter lifeline pending: the next button tap is verified against the answer; slot
     * taps, lifelines and leaving are refused until then.
     */
    private Boolean checkBtn = false;
    /**
     * Id of the shown question, passed to UpdateAchiv on a correct answer; onCreate sets it from
     * quest._id, not through its same-named local variable.
     */
    private int current_id = 0;
    private Constant.Categories category;
    /**
     * Cleared by every lifeline, including a Remove replayed from saved state; SetStatistic counts
     * the solve as lifeline-free only while it is still true.
     */
    private Boolean withoutLifeline = true;
    /**
     * Lifeline prices in coins, read by checkSum, by AskLifeline's confirmation text and by the
     * *Btn methods that charge them.
     */
    private Integer checkCost = 5;
    private Integer openCost = 5;
    private Integer skipCost = 15;
    private Integer removeCost = 10;
    /**
     * Coins paid for a correct answer unless Skip was used.
     */
    private Integer trueanswercost = 8;
    private Boolean DoOnDismiss = false;
    /**
     * Set by the rewarded-video callback when a video finishes; onResume or onActivityResult turns
     * it into the coin dialog and clears it, so one video gives one reward.
     */
    private Boolean videoViewed = false;
    /**
     * Set once the answer is solved; AskLifeline then refuses every lifeline.
     */
    private Boolean correctAnswer = false;
    /**
     * True after Remove has been applied; AskLifeline refuses a second Remove, and SaveState
     * stores it as "isRemoveUsed".
     */
    public Boolean removeUsed = false;

    /**
     * Restored from "isRemoveUsed" for the same question; makes RemoveUnusedBtn hide the fillers
     * again without charging or counting a second time.
     */
    private Boolean removeOnStart = false;
    /**
     * Letter buttons per round, laid out as two rows of buttons_count / 2; the answer length limit
     * and line breaks in GenerateWordLetters derive from it.
     */
    int buttons_count = 16;
    private QuestClass quest;
    /**
     * Idle-hint countdown; null while stopped.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_activity);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromGame = extras.getBoolean("fromGame");
            // Category comes from the launching intent and stays null when there are no extras.
            category = Constant.Categories.valueOf(extras.getString("Category"));
        }

        // The bottom banner is shown only when Constant.ShowAdvert allows it; otherwise both
        // banner placements are hidden.
        if (Constant.ShowAdvert(this, false))
            Appodeal.show(this, Appodeal.BANNER_BOTTOM);
        else {
            Appodeal.hide(this, Appodeal.BANNER);
            Appodeal.hide(this, Appodeal.BANNER_BOTTOM);
        }

        final FrameLayout layout = (FrameLayout) findViewById(R.id.bottomFrameForAdvert);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen height in dp picks the ad frame height: at density 2.0 and 1280 px the screen is
        // 640 dp, which falls in the middle band and gives ceil(52 × 2.0) = 104 px. Up to 720 dp
        // the frame is 52 dp high, above that 92 dp.
        int dpHeight = (int) Math.ceil(dm.heightPixels / dm.density);
        if (layout != null) {
            if (dpHeight <= 400) // low
                layout.getLayoutParams().height = (int) Math.ceil(52 * dm.density);
            else if (dpHeight <= 720) // med
                layout.getLayoutParams().height = (int) Math.ceil(52 * dm.density); // 52
            else // hi
                layout.getLayoutParams().height = (int) Math.ceil(92 * dm.density);
        }

        gameAdapterAchiv = new DbAdapter(this);
        gameAdapterAchiv.open(Constant.DbType.Achiv);
        // The Achiv database supplies the category's question id; this local shadows the field,
        // which is set from quest._id further down.
        int current_id = gameAdapterAchiv.getQuestionId(category);
        gameAdapterAchiv.close(Constant.DbType.Achiv);

        gameAdapterGame = new DbAdapter(this);
        gameAdapterGame.open(Constant.DbType.Game);
        // Loads the question row for that id; an _id of -1 means the category has no question left
        // to play.
        quest = gameAdapterGame.GetQuestion(current_id, category);
        gameAdapterGame.close(Constant.DbType.Game);

        if (quest._id == -1) {
            // Leaves for the category screen with its message flag; the return skips the rest of
            // onCreate, including the timer, the ad callbacks and localization.
            LoadCategoryActivity(true);
            return;
        } else {
            this.current_id = quest._id;
            ImageView img = (ImageView) findViewById(R.id.picname_quest);
            // The picture is looked up by its name among the drawable resources.
            img.setImageResource(getResources().getIdentifier(quest.picname, "drawable", getPackageName()));

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            int id = preferences.getInt("last_id", 0);
            String buttons = "";
            String answ = "";
            // Saved state is reused only when it belongs to this question id; otherwise buttons
            // stays empty and a fresh random set is built.
            if (this.current_id == id) {
                removeOnStart = preferences.getBoolean("isRemoveUsed", false);
                buttons = preferences.getString("last_buttons", "");
                answ = preferences.getString("last_answer", "");
            }
            // The answer is upper-cased, so the slot tags and the answer's own button letters are
            // upper case.
            GenerateWordLetters(quest.answer.toUpperCase(), Constant.Languages.English, R.id.game_frame_letters, buttons);
            // Remove runs before the saved letters are replayed: it disables the filler buttons at
            // once, so the replay below, which needs a visible and enabled button, can only use
            // answer buttons. The slots are still empty here, so its ResetChars has nothing to
            // undo.
            if (removeOnStart) {
                RemoveUnusedBtn();
            }
            // Each saved char maps to the wordChars slot at the same index. Fixed '-' slots are
            // stored as "-", and '*' marks a slot that was empty. A button already flying to a
            // slot is disabled, so a repeated letter takes another button.
            if (!answ.equals("")) {
                for (int i = 0; i < answ.length(); i++) {
                    char letter = answ.charAt(i);
                    if (String.valueOf(letter).equals("*"))
                        continue;
                    for (int y = 0; y < buttonsChars.size(); y++) {
                        // The first matching button that is still visible and enabled flies into
                        // slot i; if none matches, that saved letter is dropped.
                        if (buttonsChars.get(y).getText().toString().equals(String.valueOf(letter)) && buttonsChars.get(y).getVisibility() == View.VISIBLE && buttonsChars.get(y).isEnabled()) {
                            AnimateBtn(buttonsChars.get(y), wordChars.get(i));
                            break;
                        }
                    }
                }
            }
        }

        // Only the finished callback acts: it flags the reward, and the coin dialog is shown from
        // onResume or onActivityResult once the activity is back.
        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoLoaded(boolean isPrecache) {
            }

            @Override
            public void onRewardedVideoFailedToLoad() {
            }

            @Override
            public void onRewardedVideoShown() {
            }

            @Override
            public void onRewardedVideoFinished(double amount, String name) {
                videoViewed = true;
            }

            @Override
            public void onRewardedVideoClosed(boolean finished) {
            }
        });

        TextView tv = (TextView) findViewById(R.id.coinsCount);
        // The coin counter shows the balance followed by "x", e.g. "25x"; changeCoins and AddCoins
        // write it in the same form.
        tv.setText(Constant.GetCoins(this) + "x");
        startTimer();

        // When the advert counter stands at 2, an advert is loaded here so it is ready when
        // LoadNextGame calls ShowAdvert at that same count.
        if (Constant.GetAdvertCount(this) == 2)
            Constant.LoadAdvert(this);

        // Gives e.g. "12 / 50": the played count for the stored question id over the category
        // size.
        String progress = GetStringForAchiv(category);
        TextView tvCurrent = (TextView) findViewById(R.id.game_current_num);
        if (tvCurrent != null)
            tvCurrent.setText(progress);

        FrameLayout frame = (FrameLayout) findViewById(R.id.frame_image);
        if (frame != null) {
            frame.setDrawingCacheEnabled(true);
            // The picture slides in from two of its own widths to the left over 700 ms.
            TranslateAnimateFromLeft(frame, 700, 0);
        }

        Localize();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Either callback may be the first to see the flag; it is cleared before granting, so only
        // one of them shows the dialog per video.
        if (videoViewed) {
            videoViewed = false;
            giveLifeline();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (videoViewed) {
            videoViewed = false;
            giveLifeline();
        }
    }

    private void giveLifeline() {
        // Posted to the UI thread because it builds and shows a dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowInfoCoins();
            }
        });
    }

    public void ShowInfoCoins() {
        final Dialog dialog = new Dialog(this, R.style.cust_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.winner_dialog);
        // The default reward is 5 coins; it becomes 50 when the package count has risen above
        // StartPackagesCount, which is only checked while that count is above 0. Storing the new
        // count means one rise pays 50 only once: stored 2, now 3, gives 50 coins and the stored
        // count becomes 3.
        int countCoins = 5;
        Boolean addedPackage = false;
        if (Constant.StartPackagesCount > 0) {
            int NewPackageCount = Constant.GetPackageCount(this);
            if (NewPackageCount > Constant.StartPackagesCount) {
                addedPackage = true;
                Constant.StartPackagesCount = NewPackageCount;
            }
        }

        if (addedPackage) {
            countCoins = 50;
        }

        TextView tvWin = (TextView) dialog.findViewById(R.id.WinnerCount);
        if (tvWin != null)
            tvWin.setText(" " + String.valueOf(countCoins));

        TextView infoLabel = (TextView) dialog.findViewById(R.id.WinnerTextView);
        if (infoLabel != null)
            infoLabel.setText(Constant.GetLocalization(this, "your_winning"));
        TextView additionLabel = (TextView) dialog.findViewById(R.id.WinnerTextView2);
        if (additionLabel != null)
            additionLabel.setText(Constant.GetLocalization(this, "addition_info"));

        final int finalCountCoins = countCoins;
        Button btn = (Button) dialog.findViewById(R.id.WinnerButtonInfo);
        // Coins are added only from this button's click, after the dialog is dismissed.
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                AddCoins(finalCountCoins);
            }
        });

        dialog.show();
    }

    private void AddCoins(Integer count) {
        Toast.makeText(this, Constant.GetLocalization(this, "taked_coins") + ": " + count, Toast.LENGTH_SHORT).show();
        // Constant.AddCoins returns the new balance; the granted amount goes to the bonus
        // statistic and the new balance to SetStatCoins before the on-screen counter is refreshed.
        Integer newCoins = Constant.AddCoins(this, count);
        Constant.SetBonusCoins(this, count);
        Constant.SetStatCoins(this, newCoins);

        TextView tvCoins = (TextView) findViewById(R.id.coinsCount);
        tvCoins.setText(newCoins + "x");
    }

    /**
     * Sets the proceed and back button captions from the localization table.
     */
    private void Localize() {
        Button proceedBtn = (Button) findViewById(R.id.game_resume_button);
        proceedBtn.setText(Constant.GetLocalization(this, "proceed"));
        Button backBtn = (Button) findViewById(R.id.game_backbtn);
        backBtn.setText(Constant.GetLocalization(this, "back"));
    }

    /**
     * Builds "played / total" for the header: the played count comes from the Achiv database's
     * stored question id and the total from the category size. It replaces both adapter fields
     * with new adapters, each closed again before returning.
     */
    private String GetStringForAchiv(Constant.Categories category) {
        gameAdapterAchiv = new DbAdapter(this);
        gameAdapterAchiv.open(Constant.DbType.Achiv);
        int lastID = gameAdapterAchiv.getQuestionId(category);
        gameAdapterAchiv.close(Constant.DbType.Achiv);

        gameAdapterGame = new DbAdapter(this);
        gameAdapterGame.open(Constant.DbType.Game);
        int playedCount = gameAdapterGame.GetPlayedCount(lastID, category);
        int categoryCount = gameAdapterGame.GetCategoryCount(category);
        gameAdapterGame.close(Constant.DbType.Game);
        return String.valueOf(playedCount) + " / " + String.valueOf(categoryCount);
    }

    /**
     * Starts the view two of its own widths to the left and eases it into place; without
     * fill-after it ends at its layout position.
     */
    private void TranslateAnimateFromLeft(View v, int duration, int offset) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -2f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);

        animation.setDuration(duration);
        animation.setStartOffset(offset);
        animation.setInterpolator(new DecelerateInterpolator());
        v.startAnimation(animation);
    }

    /**
     * Slides the view two of its own widths to the right with acceleration; setFillAfter keeps it
     * drawn at that end point after the animation.
     */
    private void TranslateAnimateToRight(View v, int duration, int offset) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 2f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);

        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setStartOffset(offset);
        animation.setInterpolator(new AccelerateInterpolator());
        v.startAnimation(animation);
    }

    private void SaveState() {
        // Returns without touching the stored keys when no question was loaded.
        if (quest == null || quest._id == -1)
            return;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GameActivity.this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("last_id", quest._id);
        String answ = "";
        for (int i = 0; i < wordChars.size(); i++) {
            String s = wordChars.get(i).getText().toString();
            if (s.equals("")) {
                s = "*";
            }
            answ += s;
        }
        editor.putString("last_answer", answ);
        String btns = "";
        // Every button's letter is saved, hidden or not, in buttonsChars order, so onCreate can
        // rebuild the same buttons in the same places by reading one character per button.
        for (int i = 0; i < buttonsChars.size(); i++) {
            String s = buttonsChars.get(i).getText().toString();
            btns += s;
        }
        editor.putString("last_buttons", btns);
        editor.putBoolean("isRemoveUsed", removeUsed);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * True when there is an active network that is connected or connecting; false when there is no
     * active network.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Plays the shake animation resource after the given delay in milliseconds.
     */
    private void StartShake(View v, long offset) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        shake.setStartOffset(offset);
        v.startAnimation(shake);
    }

    public void SkipWord(View v) {
        AskLifeline(Constant.Lifelines.Skip);
    }

    /**
     * Solves the word by replaying taps: all filled slots are emptied, then for each slot in order
     * the first unused button with that slot's letter is clicked. lockedWord stops a repeated
     * letter from choosing the same button twice.
     */
    public void SkipWordBtn() {
        Integer coins = -1 * skipCost;
        changeCoins(coins);
        Constant.SetLifelinesUsed(this, 1);
        // Marks the round as helped, so CorrectAnswer pays no coins for it.
        withLifeLine = true;
        withoutLifeline = false;
        ArrayList<Integer> lockedWord = new ArrayList<Integer>();
        ResetChars();
        for (TextView x : wordChars) {
            for (int i = 0; i < buttonsChars.size(); i++) {
                if (!lockedWord.contains(i)) {
                    if (x.getTag(R.id.tag_id).toString().equals(buttonsChars.get(i).getText())) {
                        lockedWord.add(i);
                        // performClick runs the button's own handler, with its sound and its 500
                        // ms repeat guard; each button is clicked once here, so the guard only
                        // drops one the player tapped within the last 500 ms.
                        buttonsChars.get(i).performClick();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Empties the slots by clicking each filled one, which runs the slot handler and sends its
     * letter back to a button; hyphen slots are clicked too but their handler ignores them.
     */
    private void ResetChars() {
        for (TextView x : wordChars) {
            if (!x.getText().equals("")) {
                x.performClick();
            }
        }
    }

    public void RemoveUnused(View v) {
        AskLifeline(Constant.Lifelines.Remove);
    }

    public void RemoveUnusedBtn() {
        // When the removal is being reapplied from saved state (removeOnStart), it is not charged
        // or counted a second time.
        if (!removeOnStart) {
            Integer coins = -1 * removeCost;
            changeCoins(coins);
            Constant.SetLifelinesUsed(this, 1);
        }
        withoutLifeline = false;
        removeUsed = true;
        // Slots are emptied first, so every answer letter is back on a visible button before the
        // buttons to keep are chosen.
        ResetChars();
        ArrayList<Integer> lockedWord = new ArrayList<Integer>();
        // For each slot, the first not-yet-kept button with its letter is kept, so a letter that
        // appears twice keeps two buttons. For NIKE, 4 buttons are kept and the other 12 shrink
        // away.
        for (TextView x : wordChars) {
            String text = x.getTag(R.id.tag_id).toString();
            for (int i = 0; i < buttonsChars.size(); i++) {
                if (text.equals(buttonsChars.get(i).getText())) {
                    if (!lockedWord.contains(i)) {
                        lockedWord.add(i);
                        break;
                    }
                }
            }
        }
        // Each other button gets its own shrink animation and is disabled at once, so it cannot be
        // tapped while shrinking; the hiding itself happens when an animation ends.
        for (int y = 0; y < buttonsChars.size(); y++) {
            Animation a = AnimationUtils.loadAnimation(this, R.anim.reducebtn);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Every shrink animation calls this on its end; InviseBtn acts only on the
                    // first call.
                    InviseBtn(lockedWord);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            if (!lockedWord.contains(y)) {
                buttonsChars.get(y).startAnimation(a);
                buttonsChars.get(y).setEnabled(false);
            }
        }
    }

    /**
     * Guards InviseBtn so its hiding pass runs once instead of once per shrink animation.
     */
    Boolean disabled = false;

    private void InviseBtn(ArrayList<Integer> lockedWord) {
        if (!disabled) {
            disabled = true;
            for (int y = 0; y < buttonsChars.size(); y++) {
                if (!lockedWord.contains(y))
                    buttonsChars.get(y).setVisibility(View.INVISIBLE);
            }
        }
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
        // Any exception from releasing the header background or from Constant's cleanup is caught
        // and ignored.
        try {
            App app = (App) this.getApplication();
            app.unloadBackground(findViewById(R.id.game_head));
            Constant.onDestroy(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        LoadCategoryActivity(false);
    }

    public void GoBack(View v) {
        LoadCategoryActivity(false);
    }

    /**
     * showMessage is true only when onCreate found no question; then no click sound plays and
     * CategoryActivity gets the "showMessage" extra.
     */
    private void LoadCategoryActivity(Boolean showMessage) {
        if (!showMessage)
            playSound(R.raw.button_click);
        // The timer is stopped before the guards, so an exit refused during a pending check or
        // open lifeline also ends the idle hint until the next tap restarts it.
        stopTimer();
        if (checkBtn)
            return;
        if (openOne)
            return;
        // State is saved before finish so the next onCreate for this question can restore it.
        SaveState();
        finish();
        Intent intent = new Intent(this, CategoryActivity.class);
        if (showMessage) {
            intent.putExtra("showMessage", true);
        }
        startActivity(intent);
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
    }

    /**
     * Fades the slots in 100 ms apart, then the buttons 50 ms apart, continuing the same offset:
     * with 4 slots, the slots start at 0, 100, 200 and 300 ms and the 16 buttons at 400 to 1150
     * ms.
     */
    private void AnimateTextView() {
        long startOffset = 0;
        for (TextView x : wordChars) {
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(500);
            fadeIn.setStartOffset(startOffset);
            x.startAnimation(fadeIn);
            startOffset += 100;
        }
        for (Button x : buttonsChars) {
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(500);
            fadeIn.setStartOffset(startOffset);
            x.startAnimation(fadeIn);
            startOffset += 50;
        }
    }

    /**
     * Applies the same guards and the same save as LoadCategoryActivity; BuyActivity receives the
     * category and "Game" as the calling activity.
     */
    public void LoadBuyMenu(View v) {
        playSound(R.raw.button_click);
        stopTimer();
        if (checkBtn)
            return;
        if (openOne)
            return;

        SaveState();
        finish();
        Intent intent = new Intent(GameActivity.this, BuyActivity.class);
        intent.putExtra("Category", category.name());
        intent.putExtra("activity", Constant.Activities.Game.name());
        startActivity(intent);
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
    }

    private void AnimateBtn(final View btn, final TextView text) {
        btn.setEnabled(false);
        // Both views are disabled for the whole flight, so the "first empty and enabled slot"
        // search in GenerateLetterBtn skips a slot that is already the target of a letter still in
        // motion. This lets SkipWordBtn's back-to-back clicks fill successive slots.
        text.setEnabled(false);
        // Offsets come from the window positions of both views, so the button reaches the slot
        // although they sit in different layouts: a button at (100, 900) and a slot at (300, 400)
        // move by (200, -500).
        int[] pos1 = new int[2];
        btn.getLocationInWindow(pos1);
        int[] pos2 = new int[2];
        text.getLocationInWindow(pos2);
        // With false, each child keeps its own timing; the fade runs over the last 150 ms of the
        // 250 ms flight, from full opacity down to 0.2.
        AnimationSet animation = new AnimationSet(false);
        TranslateAnimation animTran = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, pos2[0] - pos1[0],
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, pos2[1] - pos1[1]);
        animTran.setDuration(250);
        animTran.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The button is hidden but re-enabled so undoChar can make it usable again; the
                // slot takes the button's letter, and every landing rechecks the whole answer.
                btn.setVisibility(View.INVISIBLE);
                btn.setEnabled(true);
                text.setText(((Button) btn).getText());
                text.setEnabled(true);
                TextInAnimation(text);
                checkResult();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.addAnimation(animTran);
        AlphaAnimation fadeout = new AlphaAnimation(1f, 0.2f);
        fadeout.setStartOffset(150);
        fadeout.setDuration(150);
        animation.addAnimation(fadeout);
        btn.startAnimation(animation);
    }

    private void TextInAnimation(TextView btn) {
        Animation anim = AnimationUtils.loadAnimation(GameActivity.this, R.anim.shake_textin);
        btn.startAnimation(anim);
    }

    private void TextOutAnimation(TextView btn) {
        Animation anim = AnimationUtils.loadAnimation(GameActivity.this, R.anim.shake_textout);
        btn.startAnimation(anim);
    }

    /**
     * Restarts this activity for the same category; the new onCreate takes the next question id
     * from the Achiv database.
     */
    public void LoadNextGame(View v) {
        playSound(R.raw.button_click);
        finish();
        Intent intent = new Intent(GameActivity.this, GameActivity.class);
        intent.putExtra("Category", category.name());
        startActivity(intent);
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
        // Advert pacing applies only when adverts are enabled: below 2 the counter is raised by 1;
        // at 2 this calls AddAdvertCount with 0 and shows the advert that onCreate loaded at that
        // count.
        if (!Constant.ShowAdvert(this, false))
            return;
        if (Constant.GetAdvertCount(this) < 2)
            Constant.AddAdvertCount(this, 1);
        else {
            Constant.AddAdvertCount(this, 0);
            Constant.ShowAdvert(this);
        }
    }

    /**
     * Returns true when the balance covers the lifeline's price; otherwise it shows the no-coins
     * dialog and returns false. Example: 12 coins with Skip at 15 gives -3, so the dialog appears.
     * A lifeline outside the four cases yields 0 and passes.
     */
    private Boolean checkSum(Constant.Lifelines lifeline) {
        int changeCoins = Constant.GetCoins(this);
        switch (lifeline) {
            case CheckOne:
                changeCoins = changeCoins - checkCost;
                break;
            case OpenOne:
                changeCoins = changeCoins - openCost;
                break;
            case Skip:
                changeCoins = changeCoins - skipCost;
                break;
            case Remove:
                changeCoins = changeCoins - removeCost;
                break;
            default:
                changeCoins = 0;
                break;
        }
        if (changeCoins >= 0) {
            return true;
        }
        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_nolifeline);

        AutoResizeTextView headLabel = (AutoResizeTextView) dialog.findViewById(R.id.dialog_nolifeline_header);
        if (headLabel != null)
            headLabel.setTextAutoSize(Constant.GetLocalization(this, "need_more_coins"));

        AutoResizeTextView tipLabel = (AutoResizeTextView) dialog.findViewById(R.id.dialog_nolifeline_tip);
        if (tipLabel != null)
            tipLabel.setTextAutoSize(Constant.GetLocalization(this, "game_see_video"));

        Button shopCoins = (Button) dialog.findViewById(R.id.dialog_nolifeline_shop);
        if (shopCoins != null) {
            shopCoins.setText(Constant.GetLocalization(this, "get_buy_coins"));
            // Going to the shop cancels the dialog and leaves the game through LoadBuyMenu, which
            // saves the round first.
            shopCoins.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                    LoadBuyMenu(view);
                }
            });
        }

        Button videoBtn = (Button) dialog.findViewById(R.id.dialog_nolifeline_watchvideo);
        if (videoBtn != null) {
            videoBtn.setText(Constant.GetLocalization(this, "watch_video"));
            // A rewarded video is shown only if one is loaded; its reward arrives later through
            // the videoViewed flag, not here.
            videoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                    if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO))
                        Appodeal.show(GameActivity.this, Appodeal.REWARDED_VIDEO);
                    else
                        Constant.ShowInfoMessage(GameActivity.this, Constant.GetLocalization(GameActivity.this, "no_video"));
                }
            });
        }

        Button close = (Button) dialog.findViewById(R.id.dialog_nolifeline_close);
        if (close != null) {
            close.setText("Ok");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playSound(R.raw.button_click);
                    dialog.cancel();
                }
            });
        }

        dialog.show();
        return false;
    }

    /**
     * Returns silently, before the click sound, while a check or open lifeline is pending, after
     * the answer is solved, and for a second Remove. No coins are taken here: checkSum only tests
     * the balance, and the chosen *Btn method charges after the player confirms.
     */
    public void AskLifeline(final Constant.Lifelines lifeline) {
        if (checkBtn)
            return;
        if (openOne)
            return;
        if (correctAnswer)
            return;
        if (lifeline == Constant.Lifelines.Remove && removeUsed)
            return;
        playSound(R.raw.button_click);
        if (!checkSum(lifeline))
            return;
        final Dialog dialog = new Dialog(this, R.style.cust_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lifeline_message);
        Button btn = (Button) dialog.findViewById(R.id.message_ok);
        btn.setText(Constant.GetLocalization(this, "yes"));
        TextView labelInfo = (TextView) dialog.findViewById(R.id.message_info);
        switch (lifeline) {
            case CheckOne:
                // Each '0' in the localized spend text is replaced by the price, e.g. a text
                // "spend 0" becomes "spend 15" for Skip.
                labelInfo.setText(Constant.GetLocalization(this, "check_btn_info") + " " + Constant.GetLocalization(this, "spend_money").replace("0", String.valueOf(checkCost)));
                break;
            case OpenOne:
                labelInfo.setText(Constant.GetLocalization(this, "open_btn_info") + " " + Constant.GetLocalization(this, "spend_money").replace("0", String.valueOf(openCost)));
                break;
            case Skip:
                labelInfo.setText(Constant.GetLocalization(this, "skip_btn_info") + " " + Constant.GetLocalization(this, "spend_money").replace("0", String.valueOf(skipCost)));
                break;
            case Remove:
                labelInfo.setText(Constant.GetLocalization(this, "remove_btn_info") + " " + Constant.GetLocalization(this, "spend_money").replace("0", String.valueOf(removeCost)));
                break;
        }

        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Confirming dismisses the dialog and runs the lifeline; the other button cancels
                // at no cost.
                dialog.dismiss();
                switch (lifeline) {
                    case CheckOne:
                        CheckButtonLifelineBtn();
                        break;
                    case OpenOne:
                        OpenOneLetterBtn();
                        break;
                    case Skip:
                        SkipWordBtn();
                        break;
                    case Remove:
                        RemoveUnusedBtn();
                        break;
                }
            }
        });
        Button btn2 = (Button) dialog.findViewById(R.id.message_no);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        btn2.setText(Constant.GetLocalization(this, "no"));

        dialog.show();
    }

    /**
     * Runs after every landing. It returns quietly while any slot is empty; hyphen slots always
     * hold "-", which matches their tag. Once all are full, each slot's text is compared with its
     * tag: NIKE spelled NIEK shakes the slots, while NIKE completes the round.
     */
    private void checkResult() {
        Boolean full = true;
        Boolean correct = true;
        for (TextView x : wordChars) {
            String used = x.getText().toString();
            String answer = (String) x.getTag(R.id.tag_id);
            if (used.equals("")) {
                full = false;
                correct = false;
                break;
            }
            if (!used.equals(answer))
                correct = false;
        }
        if (!full)
            return;
        if (!correct)
            IncorrectAnswer();
        else
            CorrectAnswer();
    }

    /**
     * Adds count (negative for a price) to the stored balance and shows the new total.
     */
    private void changeCoins(Integer count) {
        Integer newCoins = Constant.AddCoins(this, count);
        TextView tvCoins = (TextView) findViewById(R.id.coinsCount);
        tvCoins.setText(newCoins + "x");
    }

    /**
     * Ends the round: sets correctAnswer, locks buttons and slots, and starts vertical shakes
     * staggered by 50 ms, whose last end calls FinishIt.
     */
    private void CorrectAnswer() {
        playSound(R.raw.correct);
        correctAnswer = true;
        for (Button b : buttonsChars)
            b.setEnabled(false);
        long offset = 0;
        for (TextView x : wordChars) {
            x.setEnabled(false);
            StartShakeVertical(x, offset);
            offset += 50;
        }

        // Stores this question id as solved in the Achiv database, which is where the next
        // onCreate takes its question from.
        gameAdapterAchiv.open(Constant.DbType.Achiv);
        gameAdapterAchiv.UpdateAchiv(category, current_id);
        gameAdapterAchiv.close(Constant.DbType.Achiv);

        // Pays trueanswercost only when Skip was not used; SetStatistic gets the coins actually
        // paid, 0 after a skip.
        int countCoins = 0;
        if (!withLifeLine) {
            countCoins = trueanswercost;
            changeCoins(countCoins);
        }

        SetStatistic(countCoins);

        FrameLayout frame = (FrameLayout) findViewById(R.id.frame_image);
        LinearLayout btnLayout = (LinearLayout) findViewById(R.id.game_btn_layout);

        // The comment text is chosen by app language; a language outside these cases leaves it
        // empty.
        String comment = "";
        switch (Constant.GetLang(this)) {
            case Deutch:
                comment = quest.comment_de;
                break;
            case Spain:
                comment = quest.comment_es;
                break;
            case France:
                comment = quest.comment_fr;
                break;
            case Portugal:
                comment = quest.comment_por;
                break;
            case Russian:
                comment = quest.comment_rus;
                break;
            case English:
                comment = quest.comment_en;
                break;
        }
        // With a comment and a comment view, the picture slides out and the comment slides in,
        // scrollable. With a comment but no view, noComment is set, so FinishIt moves on to the
        // next question by itself; an empty comment leaves noComment false and the round waits on
        // the resume button.
        if (comment != null && !comment.equals("")) {
            if (frame != null)
                TranslateAnimateToRight(frame, 700, 0);
            TextView commentLabel = (TextView) findViewById(R.id.game_commenttext);
            if (commentLabel != null) {
                commentLabel.setText(comment);
                commentLabel.setMovementMethod(new ScrollingMovementMethod());
                commentLabel.setVisibility(View.VISIBLE);
                TranslateAnimateFromLeft(commentLabel, 700, 0);
            } else
                noComment = true;
        }

        // The lifeline button bar is hidden and the resume button slides in, whatever happened
        // with the comment.
        if (btnLayout != null)
            btnLayout.setVisibility(View.INVISIBLE);

        Button resume = (Button) findViewById(R.id.game_resume_button);
        if (resume != null) {
            resume.setVisibility(View.VISIBLE);
            TranslateAnimateFromLeft(resume, 700, 0);
        }
    }

    /**
     * Letters are counted as slots, so hyphens count and spaces do not; words are the answer split
     * on single spaces. BURGER KING gives 10 letters and 2 words, COCA-COLA gives 9 letters and 1
     * word.
     */
    private void SetStatistic(int coins) {
        Constant.SetStatLettersCount(this, wordChars.size());
        Constant.SetStatWordsCount(this, quest.answer.split(" ").length);
        Constant.SetStatCoins(this, coins);
        Constant.AddRateCount(this, 1);
        if (withoutLifeline) {
            Constant.SetWithoutLifelines(this, 1);
        }
    }

    /**
     * The answer is full but wrong: the error sound plays and every slot shakes at once, and the
     * slots stay filled for the player to undo.
     */
    private void IncorrectAnswer() {
        playSound(R.raw.error);
        for (TextView text : wordChars)
            StartShake(text, 0);
    }

    /**
     * Sends a slot's letter back: the first hidden button found for it is shown again and the slot
     * cleared; the out animation plays even when no button is found.
     */
    private void undoChar(TextView x) {
        for (Button btn : buttonsChars) {
            if (btn.getText() == x.getText() && btn.getVisibility() == View.INVISIBLE) {
                x.setText("");
                btn.setVisibility(View.VISIBLE);
                break;
            }
        }
        TextOutAnimation(x);
    }

    /**
     * Creates one answer slot whose tag is the expected character. A hyphen slot starts filled and
     * cannot be emptied; a space gets a transparent background and stays out of wordChars, so it
     * is only a gap in the layout.
     */
    private TextView GenerateTextView(String symbol) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        params.setMargins(5, 5, 5, 5);
        TextView text = new TextView(this);
        Constant.setBack(this, text, R.drawable.textview_back);
        if (symbol.equals("-"))
            text.setText(symbol);
        if (symbol.equals(" "))
            text.setBackgroundColor(0);
        text.setTextColor(getResources().getColor(R.color.text_color));
        text.setShadowLayer(1.5f, -1, 1, 0);
        text.setTypeface(text.getTypeface(), Typeface.BOLD);
        text.setPadding(0, 0, 0, 0);
        text.setTag(R.id.tag_id, symbol);
        text.setLayoutParams(params);

        text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Ignored while a check lifeline waits for a button tap.
                if (checkBtn)
                    return;

                if (text.getText().toString().equals("-"))
                    return;

                // Any slot tap handled past this point restarts the idle-hint countdown.
                startTimer();

                // Open lifeline: this tap is used up and the slot's own letter is brought in from
                // the buttons.
                if (openOne) {
                    openOne = false;
                    String myTag = view.getTag(R.id.tag_id).toString();
                    Boolean found = false;
                    for (Button b : buttonsChars) {
                        if (b.getVisibility() == View.VISIBLE) {
                            if (b.getText().equals(myTag)) {
                                found = true;
                                break;
                            }
                        }
                    }
                    // No visible button has the letter, so it already sits in another slot;
                    // undoing the first slot that shows it puts a button back.
                    if (!found) {
                        for (TextView x : wordChars) {
                            if (x.getText().equals(myTag)) {
                                undoChar(x);
                                break;
                            }
                        }
                    }

                    // Whatever this slot holds is sent back first; then the first visible button
                    // with the expected letter flies into it.
                    for (Button btn : buttonsChars) {
                        if (btn.getVisibility() != View.VISIBLE)
                            continue;

                        if (text.getText() != "") {
                            undoChar(text);
                        }
                        if (btn.getText().equals(myTag)) {
                            AnimateBtn(btn, text);
                            break;
                        }
                    }
                }

                // A normal tap on a filled slot sends its letter back to a button, with the click2
                // sound.
                if (text.getText() != "") {
                    undoChar(text);
                    playSound(R.raw.click2);
                }
            }
        });
        if (!symbol.equals(" ")) {
            wordChars.add(text);
        }
        return text;
    }

    /**
     * Builds an image cell the size of a slot; GenerateWordLetters uses it to mark where a long
     * unsplit word wraps.
     */
    private ImageView GenerateImage(int image) {
        LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        paramsImage.setMargins(5, 5, 5, 5);
        ImageView img = new ImageView(this);
        img.setLayoutParams(paramsImage);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setImageResource(image);
        Constant.setBack(this, img, R.color.trans);
        return img;
    }

    /**
     * Display-only cell for GenerateAnswer: it shows every character except a space, keeps the
     * character as its tag, and has no click handler and no place in wordChars.
     */
    private TextView GenerateAnswersTextView(String symbol) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        params.setMargins(5, 5, 5, 5);
        TextView text = new TextView(this);
        Constant.setBack(this, text, R.drawable.textview_back);
        if (!symbol.equals("-") && !symbol.equals(" "))
            text.setText(symbol);
        if (symbol.equals("-"))
            text.setText(symbol);
        if (symbol.equals(" "))
            text.setBackgroundColor(0);
        text.setTag(R.id.tag_id, symbol);
        text.setLayoutParams(params);
        return text;
    }

    /**
     * Plays only when sound is enabled in Constant and a player is returned for the resource.
     */
    private void playSound(Integer soundIndex) {
        if (!Constant.GetSounded(this)) return;
        MediaPlayer mp = Constant.getMp(this, soundIndex);
        if (mp != null)
            mp.start();
    }

    /**
     * Builds the 16 button letters. The answer's own letters come first, with duplicates kept and
     * space and hyphen skipped. Random fillers follow, each new to the set. The result is then
     * shuffled. For example, NIKE gives 4 answer letters and 12 fillers.
     */
    private String[] GetRandomiseLetters(String ques, String[] alphas) {
        String[] result = new String[buttons_count];
        Random rnd = new Random();
        int count = 0;
        for (int i = 0; i < ques.length(); i++) {
            char x = ques.charAt(i);
            if (x != ' ' && x != '-') {
                result[count] = String.valueOf(x);
                count++;
            }
        }
        // Unfilled entries are still null, which contains() handles. The loop ends only when the
        // alphabet has enough letters not already present to fill the array.
        while (count < buttons_count) {
            int a = rnd.nextInt(alphas.length);
            if (!Arrays.asList(result).contains(alphas[a])) {
                result[count] = alphas[a];
                count++;
            }
        }
        String[] shuffled = new String[buttons_count];
        ArrayList<Integer> drawnIndices = new ArrayList<>();
        Integer count2 = 0;
        // Shuffles by drawing random indices until each of the 16 has been taken once, copying
        // entries in draw order.
        while (drawnIndices.size() < buttons_count) {
            int a = rnd.nextInt(result.length);
            if (!drawnIndices.contains(a)) {
                drawnIndices.add(a);
                shuffled[count2] = result[a];
                count2++;
            }
        }
        return shuffled;
    }

    /**
     * Builds the slot rows, a separator strip and two rows of buttons, then adds them to the given
     * frame. It fills wordChars and buttonsChars as it goes, so it must run before any restore or
     * lifeline.
     */
    private void GenerateWordLetters(String message, Constant.Languages language, int frame, String lastBtns) {
        // At most 16 characters, or exactly 17 when the first space sits at index 8, which gives
        // two lines of 8. Other lengths return here with nothing built, leaving no slots or
        // buttons. "ABCDEFGH IJKLMNOP" passes.
        if (message.length() == (buttons_count + 1)) {
            int pos = buttons_count / 2;
            if (message.indexOf(' ') != pos)
                return;
        } else if (message.length() > buttons_count) {
            return;
        }

        LinearLayout.LayoutParams paramsFull = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        LinearLayout.LayoutParams paramsHalf = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
        paramsHalf.height = 0;
        LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.1f);
        paramsHalf.height = 0;
        LinearLayout.LayoutParams paramsChar = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        paramsChar.setMargins(1, 1, 1, 1);
        paramsChar.width = 0;


        LinearLayout resultLayout = new LinearLayout(this);
        resultLayout.setLayoutParams(paramsFull);
        // The head (weight 1), the strip (0.1) and the buttons (1) add up to this sum of 2.1.
        resultLayout.setWeightSum(2.1f);
        resultLayout.setClipChildren(false);
        resultLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout lineheadLayout = new LinearLayout(this);
        lineheadLayout.setLayoutParams(paramsLine);
        lineheadLayout.setWeightSum(2);
        lineheadLayout.setGravity(Gravity.CENTER_VERTICAL);
        lineheadLayout.setOrientation(LinearLayout.VERTICAL);
        Constant.setBack(this, lineheadLayout, R.drawable.lines);
        lineheadLayout.setClipChildren(false);

        LinearLayout headLayout = new LinearLayout(this);
        headLayout.setLayoutParams(paramsHalf);
        headLayout.setWeightSum(2);
        headLayout.setClipChildren(false);
        headLayout.setGravity(Gravity.CENTER_VERTICAL);
        headLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout btnLayout = new LinearLayout(this);
        btnLayout.setLayoutParams(paramsHalf);
        btnLayout.setClipChildren(false);
        btnLayout.setWeightSum(2);
        btnLayout.setId(R.id.game_btn_layout);
        btnLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout btnLayout1 = new LinearLayout(this);
        btnLayout1.setLayoutParams(paramsFull);
        btnLayout1.setClipChildren(false);
        btnLayout1.setWeightSum(buttons_count / 2);
        btnLayout1.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout btnLayout2 = new LinearLayout(this);
        btnLayout2.setLayoutParams(paramsFull);
        btnLayout2.setClipChildren(false);
        btnLayout2.setWeightSum(buttons_count / 2);
        btnLayout2.setOrientation(LinearLayout.HORIZONTAL);

        btnLayout.addView(btnLayout1);
        btnLayout.addView(btnLayout2);

        String[] alphas = Constant.GetLetters(language);

        String[] lastAnswers = new String[buttons_count];

        // A fresh round gets random letters; a restored round takes one character per button from
        // the saved string.
        if (lastBtns.equals(""))
            lastAnswers = GetRandomiseLetters(message, alphas);
        else {
            for (int i = 0; i < lastBtns.length(); i++)
                lastAnswers[i] = String.valueOf(lastBtns.charAt(i));
        }

        // The first 8 buttons go to the upper row and the rest to the lower one, and buttonsChars
        // holds them in this order.
        for (int i = 0; i < buttons_count; i++) {
            Button btn = GenerateLetterBtn(lastAnswers[i]);
            if (i < (buttons_count / 2))
                btnLayout1.addView(btn);
            else
                btnLayout2.addView(btn);
        }

        // 48 only marks "no separator" here. A hyphen wins over a space when both occur, and only
        // its first occurrence is used.
        int splitchar = 48;
        if (message.contains(" ")) {
            splitchar = ' ';
        }
        if (message.contains("-")) {
            splitchar = '-';
        }
        Boolean splitted = false;
        if (splitchar != 48) {
            int loc = message.indexOf(splitchar);
            String str = message.substring(loc + 1);
            String str2 = message.substring(0, loc);

            // The answer splits at the separator when the part before it fits one line (8) and the
            // part after has at most 15 characters. COCA-COLA gives COCA (4) and COLA (4), so it
            // splits.
            if (str.length() <= (buttons_count - 1) && str2.length() <= buttons_count / 2) {
                splitted = true;
            }
        }

        LinearLayout headAContainer = new LinearLayout(this);
        headAContainer.setLayoutParams(paramsHalf);
        headAContainer.setClipChildren(false);
        headAContainer.setWeightSum(buttons_count / 2 + 1);
        headAContainer.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        headAContainer.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout headBContainer = new LinearLayout(this);
        headBContainer.setLayoutParams(paramsHalf);
        headBContainer.setClipChildren(false);
        headBContainer.setWeightSum(buttons_count / 2 + 1);
        headBContainer.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        headBContainer.setOrientation(LinearLayout.HORIZONTAL);

        // Last index that can go on the first line: 7.
        int max_line = (buttons_count / 2) - 1;
        Boolean firstLine = true;
        Boolean firstSymbol = true;
        int gen = 0;
        for (int i = 0; i < message.length(); i++) {
            TextView text = GenerateTextView(Character.toString(message.charAt(i)));

            if (firstSymbol && i > max_line) {
                if (message.charAt(i) != ' ')
                    headAContainer.addView(GenerateImage(R.drawable.enter));
                firstLine = false;
                firstSymbol = false;
            }

            if (firstLine) {
                if (message.charAt(i) != ' ' && message.charAt(i) != '-' && i <= max_line) {
                    headAContainer.addView(text); //Add at first line
                } else if (splitted) {
                    if (message.charAt(i) != ' ') {
                        headAContainer.addView(text);
                    } else {
                        if (gen > 0) {
                            Constant.setBack(this, text, R.color.trans);
                            headAContainer.addView(text);
                        } else {
                            gen++;
                        }
                    }
                    firstLine = false;
                    firstSymbol = false;
                } else {
                    headAContainer.addView(text);
                }
            } else {
                if (message.charAt(i) != ' ') {
                    headBContainer.addView(text);
                } else {
                    if (i != (buttons_count / 2)) {
                        Constant.setBack(this, text, R.color.trans);
                        headBContainer.addView(text);
                    }
                }
            }
        }

        headLayout.addView(headAContainer);
        if ((message.length() > (buttons_count / 2) || splitted)) {
            headLayout.addView(headBContainer);
        }

        resultLayout.addView(headLayout);
        resultLayout.addView(lineheadLayout);
        resultLayout.addView(btnLayout);
        FrameLayout layout = (FrameLayout) findViewById(frame);
        if (layout != null) {
            layout.addView(resultLayout);
        }

    }

    /**
     * Restarts a single 15-second countdown whose ticks do nothing. On finish it shakes the
     * dearest lifeline the balance affords, Skip, then Remove, then Open, or the add-coins button
     * when none is affordable: with 12 coins the Remove button shakes. It does not restart itself,
     * so the hint fires once until the next tap.
     */
    private void startTimer() {
        stopTimer();
        if (timer != null)
            timer.cancel();
        timer = new CountDownTimer(15000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Not Used
            }

            public void onFinish() {
                playSound(R.raw.use_lifeline);
                int currentCoins = Constant.GetCoins(GameActivity.this);
                ImageButton skipBtn = (ImageButton) findViewById(R.id.skip_btn);
                ImageButton removeBtn = (ImageButton) findViewById(R.id.remove_btn);
                ImageButton openBtn = (ImageButton) findViewById(R.id.open_btn);
                ImageButton addBtn = (ImageButton) findViewById(R.id.add_btn);
                if (currentCoins >= skipCost && skipBtn != null) {
                    StartShake(skipBtn, 0);
                } else if (currentCoins >= removeCost && removeBtn != null) {
                    StartShake(removeBtn, 0);
                } else if (currentCoins >= openCost && openBtn != null) {
                    StartShake(openBtn, 0);
                } else {
                    if (addBtn != null)
                        StartShake(addBtn, 0);
                }
            }
        }.start();
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Builds a read-only one- or two-row layout of the answer with the same line rules as
     * GenerateWordLetters, but it splits only when both parts fit 8, adds no wrap image, and
     * returns the layout without attaching it.
     */
    private LinearLayout GenerateAnswer(String message) {
        LinearLayout.LayoutParams paramsFull = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

        LinearLayout.LayoutParams paramsHalf = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 75, 1.0f);
        paramsHalf.height = 0;
        LinearLayout.LayoutParams paramsChar = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        paramsChar.setMargins(1, 1, 1, 1);
        paramsChar.width = 0;
        LinearLayout headLayout = new LinearLayout(this);
        headLayout.setLayoutParams(paramsFull);
        headLayout.setWeightSum(1);
        headLayout.setClipChildren(false);
        headLayout.setGravity(Gravity.CENTER_VERTICAL);
        headLayout.setOrientation(LinearLayout.VERTICAL);


        int splitchar = 48;
        if (message.contains(" ")) {
            splitchar = ' ';
        }
        if (message.contains("-")) {
            splitchar = '-';
        }

        Boolean splitted = false;
        if (splitchar != 48) {
            int loc = message.indexOf(splitchar);
            String str = message.substring(loc + 1);
            String str2 = message.substring(0, loc);
            if (str.length() <= (buttons_count / 2) && str2.length() <= buttons_count / 2) {
                splitted = true;
            }
        }

        LinearLayout headAContainer = new LinearLayout(this);
        headAContainer.setLayoutParams(paramsHalf);
        headAContainer.setClipChildren(false);
        headAContainer.setWeightSum(buttons_count / 2 + 1);
        headAContainer.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        headAContainer.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout headBContainer = new LinearLayout(this);
        headBContainer.setLayoutParams(paramsHalf);
        headBContainer.setClipChildren(false);
        headBContainer.setWeightSum(buttons_count / 2 + 1);
        headBContainer.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        headBContainer.setOrientation(LinearLayout.HORIZONTAL);

        int max_line = (buttons_count / 2) - 1;
        Boolean firstLine = true;
        Boolean firstSymbol = true;
        int gen = 0;
        for (int i = 0; i < message.length(); i++) {
            TextView text = GenerateAnswersTextView(Character.toString(message.charAt(i)));
            if (firstSymbol && i > max_line) {
                firstLine = false;
                firstSymbol = false;
            }
            if (firstLine) {
                if (message.charAt(i) != ' ' && message.charAt(i) != '-' && i <= max_line) {
                    headAContainer.addView(text); //Add at first line
                } else if (splitted) {
                    if (message.charAt(i) != ' ') {
                        headAContainer.addView(text);
                    } else {
                        if (gen > 0) {
                            Constant.setBack(this, text, R.color.trans);
                            headAContainer.addView(text);
                        } else {
                            gen++;
                        }
                    }
                    firstLine = false;
                } else {
                    headAContainer.addView(text);
                }
            } else {
                if (message.charAt(i) != ' ') {
                    headBContainer.addView(text);
                } else {
                    if (i != 7) {
                        Constant.setBack(this, text, R.color.trans);
                        headBContainer.addView(text);
                    }
                }
            }
        }

        headLayout.addView(headAContainer);
        // The weight sum goes from 1 to 2 so the two rows share headLayout's height.
        if ((message.length() > (buttons_count / 2) || splitted)) {
            headLayout.setWeightSum(2);
            headLayout.addView(headBContainer);
        }
        return headLayout;
    }

    /**
     * Creates one letter button, adds it to buttonsChars and gives it its tap logic: ignored while
     * an open lifeline is pending, a verification step while a check lifeline is pending,
     * otherwise a flight to the first empty, enabled slot.
     */
    private Button GenerateLetterBtn(String message) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        params.setMargins(3, 3, 3, 3);
        Button btn = new Button(this);
        btn.setTextColor(getResources().getColor(R.color.text_color));
        btn.setShadowLayer(0, 0, 0, Color.BLACK);
        Constant.setBack(this, btn, R.drawable.states_btn);
        btn.setText(message);
        btn.setLayoutParams(params);

        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The time is stored before the test, so each rejected tap also restarts the
                // window: taps on one button at 0, 300 and 600 ms act only at 0.
                Long prevClickTime = lastClickMap.get(view); // get the last time the view was clicked by the user
                long clickTime = SystemClock.uptimeMillis(); // get current time
                lastClickMap.put(view, clickTime); // update the time view was clicked

                // if prevClickTime hasn't been set yet OR the click is at least the minimumInterval after the previous
                // click performed a click
                if (prevClickTime == null || clickTime - prevClickTime >= minimumInterval) {
                    if (openOne)
                        return;
                    playSound(R.raw.click1);
                    startTimer();
                    // The check lifeline spends this tap; clearing checkBtn first also lets the
                    // spinning buttons stop.
                    if (checkBtn) {
                        checkBtn = false;

                        String letter = ((Button) view).getText().toString();
                        Boolean found = false;
                        // Looks for an empty slot that expects this letter.
                        for (TextView x : wordChars) {
                            if (!x.getText().equals("")) {
                                continue;
                            }

                            if (x.getTag(R.id.tag_id).equals(letter)) {
                                found = true;
                                break;
                            }
                        }

                        // If there is none but some slot expects the letter, the first such slot
                        // is undone, freeing a place for it.
                        if (!found) {
                            for (TextView x : wordChars) {
                                if (x.getTag(R.id.tag_id).equals(letter)) {
                                    undoChar(x);
                                    found = true;
                                    break;
                                }
                            }
                        }

                        // No slot expects the letter, so it is a filler and its button is hidden.
                        if (!found) {
                            view.setVisibility(View.INVISIBLE);
                            return;
                        }

                        // The letter flies into the first empty slot that expects it, which after
                        // an undo is the slot just freed.
                        for (TextView x : wordChars) {
                            if (!x.getText().equals("")) {
                                continue;
                            }

                            if (x.getTag(R.id.tag_id).equals(letter)) {
                                AnimateBtn(view, x);
                                return;
                            }
                        }

                        return;
                    }

                    // Normal tap: picks the first slot that is empty and not the target of a
                    // letter in flight; with every slot full nothing happens.
                    for (TextView x : wordChars) {
                        if (x.getText().equals("") && x.isEnabled()) {
                            AnimateBtn(view, x);
                            break;
                        }
                    }
                }
            }
        });

        buttonsChars.add(btn);

        return btn;
    }

    // last click time of each letter button, used to ignore double taps
    private Map<View, Long> lastClickMap = new WeakHashMap<>();
    private final long minimumInterval = 500;

    /**
     * Shakes a solved slot after offset ms; each end adds to charCountAnimated, and the end that
     * brings it to wordChars.size() calls FinishIt once.
     */
    private void StartShakeVertical(View view, long offset) {
        final Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake_vertical);
        anim.setStartOffset(offset);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                charCountAnimated++;
                if (charCountAnimated == wordChars.size()) {
                    FinishIt();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(anim);
    }

    /**
     * Opened and closed around each query, like the Achiv adapter.
     */
    private DbAdapter gameAdapterGame;
    /**
     * Set by CorrectAnswer when there is a comment but no view to show it in; FinishIt then loads
     * the next question.
     */
    private Boolean noComment = false;

    /**
     * Runs after the last solve shake: stops the idle hint and, in the noComment case, starts the
     * next question.
     */
    private void FinishIt() {
        stopTimer();
        if (noComment)
            LoadNextGame(null);
    }

    public void CheckButtonLifeline(View v) {
        AskLifeline(Constant.Lifelines.CheckOne);
    }

    /**
     * Charges checkCost and sets checkBtn so the next button tap is verified. Each visible button
     * spins, restarting the same rotation at every end while checkBtn holds; once a tap clears it,
     * each still-visible button plays rotate_end once.
     */
    public void CheckButtonLifelineBtn() {
        Constant.SetLifelinesUsed(this, 1);
        Integer coins = -1 * checkCost;
        changeCoins(coins);
        int count = 0;
        withoutLifeline = false;
        checkBtn = true;
        while (count < buttonsChars.size()) {
            final Button btn = buttonsChars.get(count);
            Animation a = AnimationUtils.loadAnimation(this, R.anim.rotate);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (checkBtn) {
                        if (btn.getVisibility() == View.VISIBLE) {
                            btn.startAnimation(animation);
                        }
                    } else {
                        if (btn.getVisibility() == View.VISIBLE) {
                            Animation a = AnimationUtils.loadAnimation(GameActivity.this, R.anim.rotate_end);
                            btn.startAnimation(a);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            if (btn.getVisibility() == View.VISIBLE) {
                btn.startAnimation(a);
            }
            count++;
        }
    }

    public void OpenOneLetter(View v) {
        AskLifeline(Constant.Lifelines.OpenOne);
    }

    /**
     * Charges openCost and sets openOne so the next slot tap reveals that slot's letter. Every
     * slot spins until then, and then plays rotate_end once.
     */
    public void OpenOneLetterBtn() {
        Integer coins = -1 * openCost;
        changeCoins(coins);
        Constant.SetLifelinesUsed(this, 1);
        openOne = true;
        int count = 0;
        withoutLifeline = false;
        while (count < wordChars.size()) {
            final TextView wordChar = wordChars.get(count);
            Animation a = AnimationUtils.loadAnimation(this, R.anim.rotate);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (openOne) {
                        wordChar.startAnimation(animation);
                    } else {
                        Animation a = AnimationUtils.loadAnimation(GameActivity.this, R.anim.rotate_end);
                        wordChar.startAnimation(a);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            wordChar.startAnimation(a);
            count++;
        }
    }
}
