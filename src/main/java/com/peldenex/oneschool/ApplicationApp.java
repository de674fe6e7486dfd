/*
 * Initializes the ThreeTen date-time backport once when the application process starts.
 */
package com.peldenex.oneschool;

import android.app.Application;

import com.jakewharton.threetenabp.AndroidThreeTen;

public class ApplicationApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AndroidThreeTen.init(this);
    }
}
