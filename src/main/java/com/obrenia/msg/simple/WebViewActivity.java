/*
 * Reads the URL from the starting intent once in onCreate and loads it; the test starts it with
 * the very intent that the web sites page sends.
 */
package com.obrenia.msg.simple;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// The in-app browser: loads the URL passed under the extra "name" and keeps its pages inside.
public class WebViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes the WebView load followed links itself instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("name"));
    }
}
