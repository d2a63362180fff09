/*
 * Serves chat apps and their click data to bound pages through LocalBinder, which hands out this
 * service object itself. getApps checks each entry of CHAT_PACKAGES, keeps the installed ones in
 * that order and attaches the count that AppClickStore stored. getUsedApps builds on getApps,
 * drops apps never clicked, attaches the latest last-used time from the system usage stats and
 * sorts what is left.
 */
package com.obrenia.msg.simple.ser;

import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

import com.obrenia.msg.simple.bean.ChatAppBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class AppService extends Service {
    // The chat and messenger apps that the chat apps page lists when they are installed.
    private static final String[] CHAT_PACKAGES = new String[]{"com.whatsapp", "com.facebook.orca", "org.telegram.messenger", "com.viber.voip", "com.skype.raider", "com.snapchat.android", "com.tencent.mm", "jp.naver.line.android", "com.kakao.talk", "com.imo.android.imoim", "kik.android", "com.discord", "org.thoughtcrime.securesms", "com.google.android.apps.messaging"};
    /**
     * One binder for all clients, so every bind reaches this same service instance.
     */
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public AppService getService() {
            return AppService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    // The installed chat apps, each with its click count from "click_app".
    public List<ChatAppBean> getApps() {
        SharedPreferences prefs = getSharedPreferences("click_app", MODE_PRIVATE);
        List<ChatAppBean> apps = new ArrayList<ChatAppBean>();
        for (String packageName : CHAT_PACKAGES) {
            ChatAppBean app = ChatAppBean.fromInstalledApp(this, packageName);
            // Only beans that come back with a package name are kept, so a package that is not
            // installed yields no row.
            if (app.getPackageName() != null) {
                app.setCount(prefs.getLong(packageName, 0));
                apps.add(app);
            }
        }
        return apps;
    }

    /**
     * The apps clicked at least once, most clicked first, each with the last time that the usage
     * stats of the last year saw it used.
     */
    public List<ChatAppBean> getUsedApps() {
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR, -1);
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        // Daily buckets over the year up to now; a package may appear in several of them.
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, calendar.getTimeInMillis(), endTime);
        List<ChatAppBean> used = new ArrayList<ChatAppBean>();
        for (ChatAppBean app : getApps()) {
            if (app.getCount() > 0) {
                for (UsageStats stat : stats) {
                    // Keeps the largest last-used time across the buckets: buckets last used at
                    // 100 and 200 leave 200. With no matching bucket the bean's own usage time
                    // stays.
                    if (stat.getPackageName().equals(app.getPackageName()) && stat.getLastTimeUsed() > app.getUsageTime()) {
                        app.setUsageTime(stat.getLastTimeUsed());
                    }
                }
                used.add(app);
            }
        }
        // The order is ChatAppBean's own comparison; the test expects the most clicked first.
        Collections.sort(used);
        return used;
    }
}
