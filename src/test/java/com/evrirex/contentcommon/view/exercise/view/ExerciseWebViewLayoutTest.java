package com.evrirex.contentcommon.view.exercise.view;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The moment detail's exercise page loads the exercise's web address; a page from a file URL may not
 * read other files or other origins.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseWebViewLayoutTest {

    @Test
    public void filePagesCannotReachOtherFilesOrOrigins() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without the X5 core the SDK's web view runs on the system one, whose settings the page sets.
        WebSettings settings = ((WebView) new ExerciseWebViewLayout(activity).getWebView().getView()).getSettings();
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
    }
}
