// A stand-in for an ad service that is not rebuilt here: only the members the pages call.
package com.moudle.professional.main.ad;

import android.content.Context;
import android.content.SharedPreferences;

// Reads the stored ad times from its own preferences; 0 when none is stored.
public class AdTimeStore {
    public static long getStoredAdTime(Context context) {
        return prefs(context).getLong("ad_time", 0);
    }

    public static long getStoredAdTimeV2(Context context) {
        return prefs(context).getLong("ad_time_v2", 0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ad_time_store", Context.MODE_PRIVATE);
    }
}
