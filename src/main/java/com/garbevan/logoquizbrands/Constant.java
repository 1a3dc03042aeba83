/*
 * Keeps the game's shared settings, statistics, coin balance and a few helpers for sound, ads,
 * dialogs and view cleanup as static members. Almost every getter and setter reads or writes one
 * key in the default SharedPreferences, so values persist across launches and are visible to every
 * activity. Counter setters add their argument to the stored total instead of replacing it, and
 * ResetStat zeroes those totals. Database reads go through DbAdapter, which each method opens for
 * one DbType and closes before returning. Media players and ad display are held in static fields
 * and must be released through getMp or MediaPlayerDestroy.
 */
package com.garbevan.logoquizbrands;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Constant {

    /**
     * The constant names are stored as text under the "language" preference and parsed back with
     * valueOf, so renaming one makes earlier saved choices unreadable.
     */
    public enum Languages {
        Russian,
        English,
        Deutch,
        France,
        Spain,
        Portugal
    }

    /**
     * Process-wide flags with no persistence; they reset to false whenever the process restarts.
     */
    public static Boolean isPromo = false;
    public static Boolean isVideoInLevelViewed = false;

    public enum Lifelines {
        OpenOne,
        CheckOne,
        Skip,
        Remove
    }

    public enum Activities {
        Start,
        Category,
        Game
    }

    public enum Socials {
        VK,
        Facebook,
        Twitter,
        Google_Plus
    }

    /**
     * Shared across activities through this static field; it is not saved to preferences.
     */
    public static StartOrRatingActivity.adverts Advert;

    /**
     * AnsweredCount sums every constant except None.
     */
    public enum Categories {
        None,
        Internet,
        Technic,
        Food,
        Cars,
        Games,
        Fashion
    }


    /**
     * Filled by uploadPackages; stays null until that method has run once.
     */
    public static ArrayList<String> packages;

    /**
     * Owned by getMp, which releases the previous instance before creating the next, so only one
     * such player exists at a time.
     */
    private static MediaPlayer mp;
    /**
     * Created outside this class; MediaPlayerDestroy stops and releases it and sets it back to
     * null.
     */
    public static MediaPlayer mpBack;

    /**
     * Chooses which database DbAdapter.open and close act on; GetAchivCount needs both in turn.
     */
    public enum DbType {
        Game,
        Achiv
    }

    /**
     * Holds 24 Cyrillic letters, not the full alphabet.
     */
    static final String[] RussianLetters = new String[]{"А", "Б", "В", "Г", "Д", "Е", "Ж", "З", "И", "Й", "К", "Л", "М",
            "Н", "О", "П", "Р", "С", "Т", "У", "Ч", "Ш", "Ы", "Я"};
    static final String[] English_Spain_Deuch_France_Letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Holds 23 letters: the Latin alphabet without K, W and Y.
     */
    static final String[] PortugalLetters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",  "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V",  "X", "Z"};


    /**
     * Counts every installed package, including those that uploadPackages leaves out of the list.
     */
    public static int StartPackagesCount;

    /**
     * Deutch, France and Spain fall through to the same 26-letter Latin array as English, and so
     * does any other value via the default branch.
     */
    public static String[] GetLetters(Languages language) {

        switch (language) {

            case Russian:
                return RussianLetters;

            case Deutch:
                return English_Spain_Deuch_France_Letters;

            case France:
                return English_Spain_Deuch_France_Letters;

            case Portugal:
                return PortugalLetters;

            case Spain:
                return English_Spain_Deuch_France_Letters;

            default:
                return English_Spain_Deuch_France_Letters;

        }
    }

    /**
     * Uses the shared static dbHelper field, so two overlapping calls would replace each other's
     * adapter; the language comes from GetLang, so text follows the saved or derived language.
     */
    public static String GetLocalization(Context context, String ID) {
        dbHelper = new DbAdapter(context);
        dbHelper.open(DbType.Game);
        String text = dbHelper.GetString(GetLang(context), ID);
        dbHelper.close(DbType.Game);
        return text;
    }

    public static void ShowInfoMessage(Context mContext, String Info) {
        // The dialog closes only when the OK button is pressed.
        final Dialog dialog = new Dialog(mContext, R.style.cust_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.info_dialog);
        TextView InfoTextView = (TextView) dialog.findViewById(R.id.InfoTextView);
        // The text view is null-checked, so a layout without it still shows the dialog, just
        // empty.
        if (InfoTextView != null) InfoTextView.setText(Info);
        Button dialogButtonInfoOK = (Button) dialog.findViewById(R.id.dialogButtonInfoOK);
        dialogButtonInfoOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Defaults to true, so consent counts as accepted until SetConsentAccept stores false.
     */
    public static Boolean GetConsentAccept(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean("consentAccept", true);
    }

    public static void SetConsentAccept(Context context, Boolean accept) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("consentAccept", accept);
        editor.apply();
    }

    /**
     * Returns true until SetPolicyStart has stored false; nothing here sets it back to true.
     */
    public static Boolean FirstPolicyStart(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean("firststartpolicy", true);
    }

    public static void SetPolicyStart(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("firststartpolicy", false);
        editor.apply();
    }


    private static DbAdapter dbHelper;

    /**
     * A saved language always takes precedence over the device locale, and the derived value is
     * not written back.
     */
    public static Languages GetLang(Context context) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String language = settings.getString("language", "Empty");

        if (language.equals("Empty")) {

            // Locale.toString gives forms such as "fr_FR", and contains matches anywhere in that
            // text, so the branches are tested in order and the first match wins.
            String locale = Locale.getDefault().toString();

            // Any locale matching none of the codes below stays English.
            language = Languages.English.name();

            if (locale.contains("fr")) {
                language = Languages.France.name();

            } else if (locale.contains("en")) {
                language = Languages.English.name();

            } else if (locale.contains("de")) {
                language = Languages.Deutch.name();

            } else if (locale.contains("ru")) {
                language = Languages.Russian.name();

            } else if (locale.contains("pt")) {
                language = Languages.Portugal.name();

            } else if (locale.contains("es")) {
                language = Languages.Spain.name();

            } else if (locale.contains("uk")) {
                language = Languages.Russian.name();
            }
        }
        // valueOf throws IllegalArgumentException if the stored text is not an exact constant
        // name.
        return Languages.valueOf(language);
    }

    /**
     * Replaces the list on every call, so it reflects the packages installed at that moment.
     */
    public static void uploadPackages(Context context) {

        packages = new ArrayList<String>();

        PackageManager pm = context.getPackageManager();
        List<PackageInfo> allInstalled = pm.getInstalledPackages(0);

        // Taken before filtering, so it can be larger than packages.size().
        StartPackagesCount = allInstalled.size();

        for (int i = 0; i < allInstalled.size(); i++) {
            PackageInfo pkg = allInstalled.get(i);
            // Packages with no version name are skipped.
            if (pkg.versionName != null)
                packages.add(pkg.packageName);
        }
    }

    /**
     * Queries the package manager again on each call instead of using the cached list.
     */
    public static int GetPackageCount(Context context) {
        PackageManager pm = context.getPackageManager();

        List<PackageInfo> allInstalled = pm.getInstalledPackages(0);
        return allInstalled.size();
    }

    public static void SetLang(Context context, Languages language) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("language", language.name());
        editor.apply();
    }

    public static Boolean GetSounded(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean("sounded", true);
    }

    public static void SetSounded(Context context, Boolean sounded) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("sounded", sounded);
        editor.apply();
    }

    /**
     * Read, add and write happen in separate steps, so a negative argument lowers the total.
     * Example: stored 12, argument 3, gives 15.
     */
    public static void SetStatWordsCount(Context context, Integer words_count) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Integer old_words_count = settings.getInt("words_count", 0);
        Integer new_words_count = old_words_count + words_count;

        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("words_count", new_words_count);
        editor.apply();
    }

    public static String GetStatWordsCount(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return String.valueOf(settings.getInt("words_count", 0));
    }


    public static void SetStatLettersCount(Context context, Integer letters_count) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Integer old_letters_count = settings.getInt("letters_count", 0);
        Integer new_letters_count = old_letters_count + letters_count;

        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("letters_count", new_letters_count);
        editor.apply();
    }

    public static String GetStatLettersCount(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return String.valueOf(settings.getInt("letters_count", 0));
    }


    /**
     * Writes the current time only while the stored value is 0, so repeated calls keep the first
     * start; after ResetStat writes 0, the next call starts a new period.
     */
    public static void SetStatStartTime(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        long start_time = settings.getLong("start_time", 0);

        if (start_time == 0) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("start_time", System.currentTimeMillis());
            editor.apply();
        }
    }

    public static long GetStatStartTime(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getLong("start_time", 0);

    }

    /**
     * Adds to a running statistic of coins earned; the spendable balance is kept separately under
     * "coins" by AddCoins.
     */
    public static void SetStatCoins(Context context, Integer coins) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Integer old_coins = settings.getInt("coins_count", 0);

        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("coins_count", coins + old_coins);
        editor.apply();
    }

    public static String GetStatCoins(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return String.valueOf(settings.getInt("coins_count", 0));
    }

    public static void SetBuyCoins(Context context, Integer coins) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Integer old_coins = settings.getInt("buy_coins", 0);

        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("buy_coins", coins + old_coins);
        editor.apply();
    }

    public static String GetBuyCoins(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return String.valueOf(settings.getInt("buy_coins", 0));
    }

    public static void SetBonusCoins(Context context, Integer coins) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Integer old_coins = settings.getInt("bonus_coins", 0);

        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("bonus_coins", coins + old_coins);
        editor.apply();
    }

    public static String GetBonusCoins(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return String.valueOf(settings.getInt("bonus_coins", 0));
    }


    /**
     * Accumulates like the other counters; GetLifelinesCount reads the same "lifelines_used" key.
     */
    public static void SetLifelinesUsed(Context context, Integer count) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Integer old_count = settings.getInt("lifelines_used", 0);

        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("lifelines_used", count + old_count);
        editor.apply();
    }

    public static String GetLifelinesCount(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return String.valueOf(settings.getInt("lifelines_used", 0));
    }

    public static void SetWithoutLifelines(Context context, Integer count) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Integer old_count = settings.getInt("without_lifelines_used", 0);

        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("without_lifelines_used", old_count + count);
        editor.apply();
    }

    /**
     * Unlike the other statistic getters, returns the number itself instead of a string.
     */
    public static Integer GetWithoutLifelinesCount(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        return settings.getInt("without_lifelines_used", 0);
    }


    /**
     * Zeroes each statistic in one editor so they are applied together; the "coins" balance and
     * first-start flag are left as they are.
     */
    public static void ResetStat(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("words_count", 0);
        editor.putInt("letters_count", 0);
        editor.putInt("lifelines_count", 0);
        editor.putLong("start_time", 0);
        editor.putInt("coins_count", 0);
        editor.putInt("buy_coins", 0);
        editor.putInt("bonus_coins", 0);
        editor.putInt("lifelines_used", 0);
        editor.putInt("without_lifelines_used", 0);
        editor.apply();
    }


    /**
     * Days are counted as whole UTC days since the epoch. On the first call, last_day defaults to
     * today, so the difference is 0, today is stored and false is returned. A call on the next day
     * returns true, a gap of two or more days returns false, and both store today.
     */
    public static Boolean ShowBonus(Context context) {
        Long today = System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Long last_day = settings.getLong("last_day", today);

        Long difference = today - last_day;

        // A stored day later than today leaves the preference unchanged.
        if (difference < 0) return false;


        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("last_day", today);
        editor.apply();

        if (difference == 1) return true;


        return false;


    }

    /**
     * While "firstStart" is unset, the first call credits 20 coins to the balance and the
     * statistic and marks the flag; that call returns 20 instead of the updated balance.
     */
    public static Integer GetCoins(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Integer coins = settings.getInt("coins", 0);

        Boolean firstStart = settings.getBoolean("firstStart", false);
        if (!firstStart) {
            coins = 20;
            AddCoins(context, coins);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("firstStart", true);

            Constant.SetStatCoins(context, 20);
            editor.apply();

        }


        return coins;
    }

    /**
     * Two separate adapters are opened in sequence: the achievement database supplies an id, which
     * is then passed with the category to the game database to count played entries.
     */
    private static Integer GetAchivCount(Context context, Categories category) {
        DbAdapter dbHelper = new DbAdapter(context);
        dbHelper.open(Constant.DbType.Achiv);
        int achivId = dbHelper.getQuestionId(category);
        dbHelper.close(Constant.DbType.Achiv);

        dbHelper = new DbAdapter(context);
        dbHelper.open(DbType.Game);
        int answeredCount = dbHelper.GetPlayedCount(achivId, category);
        dbHelper.close(DbType.Game);

        return answeredCount;
    }


    public static Integer GetTotalGamesCount(Context context) {
        DbAdapter dbHelper = new DbAdapter(context);
        dbHelper.open(DbType.Game);
        int totalCount = dbHelper.GetTotalQuestionCount();
        dbHelper.close(DbType.Game);
        return totalCount;
    }

    /**
     * Treats points as a running total and returns the increase since the last stored total.
     * Example: stored 10, points 15 stores 15 and returns 5; points 8 keeps 10 stored and returns
     * -2.
     */
    public static Integer GetTapJoyPoints(Context context, Integer points) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        Integer old_points = settings.getInt("tapjoypoints", 0);
        Integer new_points = points - old_points;
        if (new_points <= 0) new_points = old_points;
        else new_points = points;

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("tapjoypoints", new_points);
        editor.apply();
        return points - old_points;
    }

    public static Integer GetRateCount(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getInt("rate_count", 0);


    }

    public static void AddRateCount(Context context, Integer count) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Integer rate_count = settings.getInt("rate_count", 0) + count;

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("rate_count", rate_count);
        editor.apply();
    }

    public static Integer GetAdvertCount(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getInt("advert_count", 0);


    }

    /**
     * A count of 0 resets the stored counter to 0; any other value is added. Example: stored 4,
     * count 2 gives 6, count 0 gives 0.
     */
    public static void AddAdvertCount(Context context, Integer count) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Integer advert_count = settings.getInt("advert_count", 0);

        if (count == 0) advert_count = 0;
        else advert_count = advert_count + count;

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("advert_count", advert_count);
        editor.apply();
    }

    /**
     * With close true, writes false and returns false; after that the method keeps returning
     * false, because nothing here stores true again.
     */
    public static Boolean ShowAdvert(Context context, Boolean close) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean showAdvert = settings.getBoolean("show_advert", true);

        if (close) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("show_advert", false);
            editor.apply();
            return false;
        }


        if (!showAdvert) return false;
        else return true;


    }

    /**
     * The value 999 is absorbing: once stored, further calls leave it unchanged and return 999,
     * and passing 999 sets the balance to 999 directly. Example: stored 30, add 5, stores and
     * returns 35.
     */
    public static Integer AddCoins(Context context, Integer coins) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Integer old_coins = settings.getInt("coins", 0);

        if (old_coins == 999) return 999;
        if (coins == 999) old_coins = 999;
        else old_coins += coins;

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("coins", old_coins);
        editor.apply();

        return old_coins;
    }


    /**
     * Rating is whole days since the recorded start plus the coins statistic. Example: start three
     * and a half days ago and 50 coins gives 3 + 50 = 53. If no start time was recorded, the 0
     * default makes days count from the epoch.
     */
    public static Integer CalculateRating(Context context) {
        Long start_time = GetStatStartTime(context);
        Integer days = (int) ((System.currentTimeMillis() - start_time) / DateUtils.DAY_IN_MILLIS);
        Integer coins = Integer.valueOf(GetStatCoins(context));
        Integer rating = days + coins;
        return rating;
    }


    /**
     * Each category needs two database round trips through GetAchivCount, so this opens and closes
     * twelve connections in total.
     */
    public static Integer AnsweredCount(Context context) {

        int food = GetAchivCount(context, Categories.Food);
        int cars = GetAchivCount(context, Categories.Cars);
        int technic = GetAchivCount(context, Categories.Technic);
        int internet = GetAchivCount(context, Categories.Internet);
        int games = GetAchivCount(context, Categories.Games);
        int fashion = GetAchivCount(context, Categories.Fashion);

        int result = food + cars + technic + internet + games + fashion;
        return result;
    }


    /**
     * Stores one flag that checkIsAdmob reads back with a default of true.
     */
    private static void setIsAdmob(Boolean val, Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor_settings = settings.edit();
        editor_settings.putBoolean("isAdmob", val);
        editor_settings.apply();
    }

    private static Boolean checkIsAdmob(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean("isAdmob", true);
    }


    public static void LoadAdvert(Context context) {

    }


    /**
     * Any player returned by an earlier call has been released by the time this returns, so
     * callers must not keep using it. MediaPlayer.create returns null if the resource cannot be
     * prepared.
     */
    public static MediaPlayer getMp(Context context, int resId) {

        if (mp != null) {
            mp.release();
        }

        mp = MediaPlayer.create(context, resId);
        return mp;
    }

    /**
     * Does nothing unless an interstitial is already loaded; when it is shown, both banner
     * placements are hidden with it.
     */
    public static void ShowAdvert(Activity act) {
        if(Appodeal.isLoaded(Appodeal.INTERSTITIAL)){
            Appodeal.show(act, Appodeal.INTERSTITIAL);
            Appodeal.hide(act, Appodeal.BANNER);
            Appodeal.hide(act, Appodeal.BANNER_BOTTOM);
        }

    }

    public static MediaPlayer getMpBackground(Context context) {
        return mpBack;
    }

    /**
     * setBackground exists only from API 16, so older devices use setBackgroundDrawable;
     * Resources.getDrawable(int) is deprecated from API 22, so newer devices use ContextCompat.
     */
    @SuppressWarnings({"deprecation", "ResourceType"})
    @SuppressLint("NewApi")
    public static void setBack(Context context, View view, Integer Res) {

        if (Build.VERSION.SDK_INT < 16) {
            if (Res == null)
                view.setBackgroundDrawable(null);
            else
                view.setBackgroundDrawable(context.getResources().getDrawable(Res));
        } else {
            // On these levels a null Res leaves the existing background in place, while the lower
            // branches clear it.
            if (Build.VERSION.SDK_INT > 21) {
                if (Res != null)
                    view.setBackground(ContextCompat.getDrawable(context, Res));
            } else {
                if (Res == null)
                    view.setBackground(null);
                else
                    view.setBackground(context.getResources().getDrawable(Res));
            }
        }
    }


    /**
     * Any failure finding the content root, such as a missing or empty content view, ends in an
     * early return instead of an exception.
     */
    public static void onDestroy(Activity act) {
        View rootView;
        try {
            rootView = ((ViewGroup) act.findViewById(android.R.id.content))
                    .getChildAt(0);
        } catch (Exception e) {
            rootView = null;
        }
        if (rootView == null) {
            return;
        }
        unbindDrawables(rootView);
    }

    /**
     * Clears each background drawable's callback so the drawable stops holding a reference to its
     * view, then recurses depth-first through every child before the parent's children are
     * removed.
     */
    public static void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            try {
                // AdapterView rejects removeAllViews with an exception, so its children stay
                // attached; any other failure from removal is ignored.
                if (!(view instanceof AdapterView<?>)) {
                    ((ViewGroup) view).removeAllViews();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Setting the field to null after release makes a second call a no-op instead of touching a
     * released player.
     */
    public static void MediaPlayerDestroy() {

        if (mpBack != null) {
            mpBack.stop();
            mpBack.release();
            mpBack = null;
        }
    }


}
