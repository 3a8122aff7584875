/*
 * Robolectric tests of the web screen. Given a url extra, it loads that URL into its WebView and
 * makes its progress bar indeterminate once a page starts; with no extras, the recorded last URL
 * is empty.
 */
package com.calrirex.ekyc.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoEkycWebActivityTest {

    @Test
    public void webScreenLoadsItsUrl() {
        String url = "https://kyc.example/session?token=t1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoEkycWebActivity.class).putExtra("url", url);
        MoEkycWebActivity activity = Robolectric.buildActivity(MoEkycWebActivity.class, intent).setup().get();
        assertEquals(url, shadowOf(activity.webView).getLastLoadedUrl());
        // Starting a page through the activity's own WebViewClient is what switches the progress
        // bar to indeterminate.
        shadowOf(activity.webView).getWebViewClient().onPageStarted(activity.webView, url, null);
        assertTrue(activity.progressBar.isIndeterminate());
    }

    @Test
    public void webScreenWithoutExtrasLoadsNothing() {
        MoEkycWebActivity activity = Robolectric.buildActivity(MoEkycWebActivity.class).setup().get();
        assertEquals("", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
