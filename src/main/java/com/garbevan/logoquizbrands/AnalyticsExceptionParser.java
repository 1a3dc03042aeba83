package com.garbevan.logoquizbrands;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.ExceptionParser;

import java.util.Collection;

/**
 * Describes a crash for the analytics report with the thread's name and the whole stack trace,
 * causes included.
 */
public class AnalyticsExceptionParser implements ExceptionParser {

    public AnalyticsExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    @Override
    public String getDescription(String threadName, Throwable throwable) {
        return "Thread: " + threadName + ", Exception: " + Log.getStackTraceString(throwable);
    }
}
