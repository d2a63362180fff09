// A stand-in for an ad service that is not rebuilt here: only the members the pages call.
package com.moudle.professional.main.ad;

public class AdConfig {
    // The least number of seconds between the stored ad time and the next ad.
    public static String getIntervalSeconds() {
        return "30";
    }
}
