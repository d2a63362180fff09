/*
 * Shows the activity_privacy layout and nothing more; it reads no extras and keeps no state.
 */
package com.obrenia.msg.simple;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

// Shows the privacy policy.
public class PrivacyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_privacy);
    }
}
