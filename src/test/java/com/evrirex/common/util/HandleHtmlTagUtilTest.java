/*
 * Checks that HandleHtmlTagUtil keeps empty tags in user text unchanged.
 */
package com.evrirex.common.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Tag handling of user text before Html.fromHtml (moment titles and cards).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HandleHtmlTagUtilTest {

    @Test
    public void anEmptyClosingTagInUserTextIsKeptAsAnEmptyTagIs() {
        // Both an empty opening tag and an empty closing tag must survive unchanged.
        assertEquals("a<>b", HandleHtmlTagUtil.handle("a<>b"));
        assertEquals("a</>b", HandleHtmlTagUtil.handle("a</>b"));
    }
}
