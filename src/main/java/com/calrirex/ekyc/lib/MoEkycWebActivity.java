/*
 * Shows a single WebView that loads the URL passed in the Intent's "url" extra. JavaScript is
 * enabled, and every navigation is kept inside this view. A progress bar, tinted with the accent
 * colour, is visible while each page loads.
 */
package com.calrirex.ekyc.lib;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.network.ColorIds;
import app.network.LayoutIds;
import app.network.ViewIds;

import compat.ColorLookup;

public class MoEkycWebActivity extends AppCompatActivity {

    public ProgressBar progressBar;
    public WebView webView;
    public String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.ACTIVITY_EKYC_WEB);
        webView = findViewById(ViewIds.WEB_VIEW);
        progressBar = findViewById(ViewIds.PROGRESS_BAR);
        configureWebView();
        // The URL must be read before `loadUrl`. With no extras it stays "", and with extras
        // lacking "url" `getString` returns null.
        checkForUrl();
        webView.loadUrl(url);
    }

    public final void configureWebView() {
        // `SRC_IN` replaces the drawable's own colour with the accent colour while keeping its
        // shape.
        progressBar.getProgressDrawable().setColorFilter(
                ColorLookup.getColor(this, ColorIds.EKYC_ACCENT), PorterDuff.Mode.SRC_IN);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new PageLoadClient());
        webView.setWebChromeClient(new WebChromeClient());

    }

    private void checkForUrl() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            url = bundle.getString("url");
        }
    }

    public class PageLoadClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps links in this WebView instead of
            // handing them to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }
}
