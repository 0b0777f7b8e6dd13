/*
 * Exercises XesWebView on top of Robolectric's WebView shadow. A scroll listener hears the inner
 * view's scroll positions until it is replaced by null, and XesWebViewClient loads an https link
 * into the same view while returning false for a custom app scheme.
 */
package com.evrirex.lib.corebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's web view as the browser pages use it: BrowserTitleControl fades its title bar by the
 * scroll height, and links open in the same view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XesWebViewTest {

    @Test
    public void theScrollListenerHearsThePageScrollUntilItIsRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XesWebView webView = new XesWebView(activity);
        final List<Integer> heights = new ArrayList<>();
        // Records every reported height, so the test can count calls as well as read the last
        // value.
        webView.setOnScrollListener(new XesWebView.OnScrollListener() {
            @Override
            public void scrollHeight(int curHeight) {
                heights.add(curHeight);
            }
        });
        // Only the last entry is compared, so a scroll that reports more than once still passes.
        webView.getView().scrollTo(0, 120);
        assertEquals(Integer.valueOf(120), heights.get(heights.size() - 1));
        // Null detaches the listener; the list size taken next must not grow on the following
        // scroll.
        webView.setOnScrollListener(null);
        int count = heights.size();
        webView.getView().scrollTo(0, 10);
        assertEquals(count, heights.size());
    }

    @Test
    public void webLinksOpenInTheSameViewOtherSchemesAreLeftToThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XesWebView webView = new XesWebView(activity);
        XesWebViewClient client = new XesWebViewClient();
        // true means the client handled the URL itself; the shadow's last loaded URL shows it was
        // loaded into this same view.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.test/course"));
        assertEquals("https://example.test/course",
                shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl());
        // false leaves the custom scheme to the page.
        assertFalse(client.shouldOverrideUrlLoading(webView, "xeswangxiao://xrsApp?m=browser"));
    }
}
