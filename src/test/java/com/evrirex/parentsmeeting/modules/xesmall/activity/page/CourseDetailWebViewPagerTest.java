package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evrirex.lib.corebrowser.view.XesWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * The course detail's web pagers (the group copy's page and the blurred process page) load https
 * pages, which may show plain-http images but not run plain-http scripts.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailWebViewPagerTest {

    @Test
    public void pagesRunNoPlainHttpScripts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://www.site-alpha.example/h5/course.html";
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE,
                systemSettings(new CourseDetailWebViewPager(activity, url, "", new HashMap<>()).wvWebView).getMixedContentMode());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE,
                systemSettings(new CourseDetailBlurWebViewPager(activity, url).wvWebView).getMixedContentMode());
    }

    /** Without the X5 core the SDK's web view runs on the system one, whose settings the pager sets. */
    private static WebSettings systemSettings(XesWebView webView) {
        return ((WebView) webView.getView()).getSettings();
    }
}
