// A stand-in for an ad service that is not rebuilt here: only the members the pages call.
package com.moudle.professional.main.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    // Shows the same plain placeholder as AdLoader.
    public void show(Activity activity, RelativeLayout layout, int slot) {
        AdLoader.getInstance().loadInto(activity, layout);
    }

    // Only logs the click.
    public void recordClick(Context context, int slot, String packageName) {
        Log.v("AdManager", "click in slot " + slot + " on " + packageName);
    }
}
