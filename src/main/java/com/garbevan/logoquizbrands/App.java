/*
 * Application subclass that keeps a static reference to itself and sets up services for the whole
 * process at startup: multidex, a Google Analytics tracker, the VK SDK, a default serif font
 * override and an uncaught-exception handler that reports crashes to the tracker. Activities reach
 * it through getInstance or getContext, which both return null until onCreate has run.
 */
package com.garbevan.logoquizbrands;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.view.View;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.vk.sdk.VKSdk;

public class App extends Application {


    private static App instance;
    public static GoogleAnalytics analytics;
    public static Tracker tracker;


    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Passes the view to Constant.setBack with a null third argument. Activities call this from
     * onDestroy with their header view; a null view is ignored.
     */
    public void unloadBackground(View view) {
        if (view != null)
            Constant.setBack(this, view, null);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs in attachBaseContext, before onCreate, so classes kept in secondary dex files
        // can be loaded during the rest of startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        analytics = GoogleAnalytics.getInstance(this);
        // Hits stored on the device are dispatched every 1800 seconds, that is every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
        tracker.enableExceptionReporting(true);

        VKSdk.initialize(this);

        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF",
                "RobotoMedium.ttf");

        //exception service
        ExceptionReporter myHandler = new ExceptionReporter(
                tracker, // Currently used Tracker.
                Thread.getDefaultUncaughtExceptionHandler(), // Current default
                // uncaught exception
                // handler.
                this); // Context of the application.

        // Make myHandler the new default uncaught exception handler.
        myHandler.setExceptionParser(new AnalyticsExceptionParser(this, null));
        // The reporter wraps the handler that was the default before it, so a crash is still
        // passed on to that handler after it is reported. The tracker must already exist at this
        // point, so this has to stay after newTracker.
        Thread.setDefaultUncaughtExceptionHandler(myHandler);

    }
}
