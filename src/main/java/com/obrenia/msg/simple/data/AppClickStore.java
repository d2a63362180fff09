/*
 * Starts a chat app through its launch intent and then counts the launch in shared preferences,
 * which AppService reads back for the chat and statistics pages.
 */
package com.obrenia.msg.simple.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Launches chat apps and records each launch in the "click_app" preferences: the click count under
 * the package name and the time of the last launch under the package name followed by "time".
 */
public class AppClickStore {
    public static final AppClickStore instance = new AppClickStore();

    // A package with no launch intent starts nothing and records nothing.
    public void launch(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
        SharedPreferences prefs = context.getSharedPreferences("click_app", Context.MODE_PRIVATE);
        // The count is read and written back plus one, so 2 becomes 3, and apply writes in the
        // background. Recording comes after startActivity, so a launch that throws is not counted.
        prefs.edit()
                .putLong(packageName, prefs.getLong(packageName, 0) + 1)
                .putLong(packageName + "time", System.currentTimeMillis())
                .apply();
    }
}
