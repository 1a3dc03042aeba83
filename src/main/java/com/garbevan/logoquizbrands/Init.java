/*
 * Prepares both database files on a background thread through SQLhelper.Initialize. It then, on
 * the UI thread, schedules three reminder alarms 1, 3 and 6 days ahead that start MyAlarmService,
 * moves to BonusActivity or StartOrRatingActivity, and finishes itself. A true "bonus" extra,
 * which the reminder notification sets, always leads to BonusActivity; otherwise
 * Constant.ShowBonus decides. If initialization throws SQLiteException, an error dialog is shown
 * instead.
 */
package com.garbevan.logoquizbrands;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;

import java.util.Calendar;

public class Init extends Activity {
    ProgressDialog progressDialog;
    /**
     * Taken from the "bonus" extra; stays false when the intent has no extras.
     */
    private Boolean bonus = false;
    private Boolean completed = false;
    PendingIntent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            bonus = b.getBoolean("bonus");
        }

        (new AppInitializerTask()).execute((Void) null);
    }

    /**
     * Schedules MyAlarmService with the localized ComeBack text 86,400,000 ms (one day) from now.
     * Cancelling first removes an alarm already set with an equal PendingIntent, so each run
     * replaces the pending reminder rather than adding another. RTC alarms do not wake a sleeping
     * device.
     */
    private void displayNotification() {
        Intent myIntent = new Intent(this, MyAlarmService.class);
        myIntent.putExtra("text", Constant.GetLocalization(this, "ComeBack"));
        // Each of the three methods uses its own request code, so their PendingIntents differ and
        // the three alarms coexist.
        pendingIntent = PendingIntent.getService(this, 100500, myIntent,
                PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC, Calendar
                .getInstance().getTimeInMillis() + (1000 * 60 * 60 * 24), pendingIntent);
    }

    /**
     * Same as displayNotification, with 259,200,000 ms, three days.
     */
    private void displayNotification2() {
        Intent myIntent = new Intent(this, MyAlarmService.class);
        myIntent.putExtra("text", Constant.GetLocalization(this, "ComeBack"));
        pendingIntent = PendingIntent.getService(this, 100505, myIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC, Calendar
                .getInstance().getTimeInMillis() + (1000 * 60 * 60 * 24 * 3), pendingIntent);
    }

    /**
     * Same, with 518,400,000 ms, six days.
     */
    private void displayNotification3() {
        Intent myIntent = new Intent(this, MyAlarmService.class);
        myIntent.putExtra("text", Constant.GetLocalization(this, "ComeBack"));
        pendingIntent = PendingIntent.getService(this, 100510, myIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC, Calendar
                .getInstance().getTimeInMillis() + (1000 * 60 * 60 * 24 * 6), pendingIntent);
    }

    private ProgressDialog showInitProgressDialog() {

        ProgressDialog progressDialog = new ProgressDialog(this);
        try {
            // show() throws BadTokenException if the window is no longer valid; the dialog is
            // configured regardless.
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
        }

        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.progressdialog);
        return progressDialog;
    }

    private class AppInitializerTask extends AsyncTask<Void, Void, Boolean> {

        protected Boolean doInBackground(Void... params) {
            boolean result = true;
            try {
                // Game is prepared before Achiv; if Game throws, Achiv is not attempted. Only
                // SQLiteException is caught, which also carries copy failures.
                SQLhelper.Initialize(Constant.DbType.Game);
                SQLhelper.Initialize(Constant.DbType.Achiv);
            } catch (SQLiteException ex) {
                result = false;
            }

            return result;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                completed = true;
                displayNotification();
                displayNotification2();
                displayNotification3();

                // In the else-if branch bonus is false, so BonusActivity receives false.
                if (bonus) {
                    Init.this.finish();
                    startBonusActivity(bonus);
                } else if (Constant.ShowBonus(Init.this))
                    startBonusActivity(bonus);
                else
                    startMainActivity();
            } else {
                showInitErrorDialog("Initialization error");
            }
        }

    }

    private void showInitErrorDialog(String message) {
        // The only button cancels the dialog and finishes Init.
        final AlertDialog errorDialog = new AlertDialog.Builder(this).setTitle("error =(").setIcon(android.R.drawable.ic_dialog_alert).setMessage(message).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Init.this.finish();
            }
        }).create();
        errorDialog.show();
    }

    private void startMainActivity() {
        // finish() only schedules the activity's end, so the following startActivity still runs;
        // the zero transitions suppress animations.
        this.finish();
        startActivity(new Intent(Init.this, StartOrRatingActivity.class));
        overridePendingTransition(0, 0);
    }

    private void startBonusActivity(Boolean bonus) {
        this.finish();
        Intent intent1 = new Intent(Init.this, BonusActivity.class);
        intent1.putExtra("bonus", bonus);
        startActivity(intent1);
        overridePendingTransition(0, 0);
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
