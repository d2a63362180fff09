/*
 * Settings page that shows the app's version, opens PrivacyActivity from the privacy row, and
 * keeps two switches in the private "switch_settings" preferences. Each switch is set from its
 * key, "switch_notification" or "switch_screen", with true as the default, and saves its new value
 * on every change. Each resume may show an ad.
 */
package com.obrenia.msg.simple.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.moudle.professional.main.ad.AdConfig;
import com.moudle.professional.main.ad.AdManager;
import com.moudle.professional.main.ad.AdTimeStore;
import com.obrenia.msg.simple.PrivacyActivity;
import com.obrenia.msg.simple.R;
import com.obrenia.msg.simple.base.BaseFragment;

public class SettingsFragment extends BaseFragment {
    private SharedPreferences.Editor editor;
    private RelativeLayout adLayout;
    private RelativeLayout privacyLayout;
    private SwitchCompat notificationSwitch;
    private SwitchCompat screenSwitch;
    private SharedPreferences prefs;
    private TextView versionText;

    // Shows an ad once the configured interval has passed since the stored time.
    private void maybeShowAd() {
        // A stored time of 0 means no ad time was saved, and nothing is shown. Failures while
        // showing are swallowed.
        long time = AdTimeStore.getStoredAdTimeV2(getActivity());
        if (time != 0 && System.currentTimeMillis() - time > Integer.valueOf(AdConfig.getIntervalSeconds()) * 1000) {
            try {
                AdManager.getInstance().show(getActivity(), adLayout, 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns "v" followed by the package's versionName. Any exception gives an empty string, and
     * a null versionName gives "vnull" through string concatenation.
     */
    public String getVersionName() {
        try {
            return "v" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.page_settings, viewGroup, false);
        versionText = (TextView) view.findViewById(R.id.text_version_name);
        privacyLayout = (RelativeLayout) view.findViewById(R.id.relative_priacy_policy);
        notificationSwitch = (SwitchCompat) view.findViewById(R.id.switch_notification);
        screenSwitch = (SwitchCompat) view.findViewById(R.id.switch_screen);
        adLayout = (RelativeLayout) view.findViewById(R.id.relative_ad_13);
        versionText.setText(getVersionName());
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PrivacyActivity.class);
                startActivity(intent);
            }
        });
        // Both switches share one editor from this file.
        prefs = getActivity().getSharedPreferences("switch_settings", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // A missing key reads as true, so both switches start on before the user has changed them.
        if (prefs.getBoolean("switch_notification", true)) {
            notificationSwitch.setChecked(true);
        } else {
            notificationSwitch.setChecked(false);
        }
        // The listener is attached after the initial setChecked, so setting the start state does
        // not write to the preferences.
        this.notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                editor.putBoolean("switch_notification", isChecked);
                // apply saves in the background. The value is visible at once to later reads of
                // the same preferences.
                editor.apply();
                // The switch already has this state, and setChecked with an unchanged value does
                // not call the listener again, so there is no loop.
                notificationSwitch.setChecked(isChecked);
            }
        });
        if (prefs.getBoolean("switch_screen", true)) {
            screenSwitch.setChecked(true);
        } else {
            screenSwitch.setChecked(false);
        }
        screenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Same pattern as the notification switch, under the key "switch_screen".
                editor.putBoolean("switch_screen", isChecked);
                editor.apply();
                screenSwitch.setChecked(isChecked);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad check repeats on every resume.
        maybeShowAd();
    }
}
