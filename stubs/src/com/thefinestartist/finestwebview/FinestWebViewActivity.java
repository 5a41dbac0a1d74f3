/*
 * Small working replacement for FinestWebView's browser screen (not served): a toolbar in the
 * given colours and title over a WebView that loads the url.
 */
package com.thefinestartist.finestwebview;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class FinestWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getIntent().getIntExtra("theme", 0));
        super.onCreate(savedInstanceState);
        int[] animations = getIntent().getIntArrayExtra("animations");
        if (animations != null) {
            overridePendingTransition(animations[0], animations[1]);
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setTitle(getIntent().getStringExtra("titleDefault"));
        // toolbarColorRes and titleColorRes must both be set: a missing one reads as resource 0,
        // and getColor then throws Resources.NotFoundException, while FinestWebView has defaults.
        toolbar.setBackgroundColor(ContextCompat.getColor(this, getIntent().getIntExtra("toolbarColorRes", 0)));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, getIntent().getIntExtra("titleColorRes", 0)));
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        layout.addView(toolbar);
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }
}
