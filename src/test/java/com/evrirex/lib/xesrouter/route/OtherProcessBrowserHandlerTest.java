/*
 * Checks when OtherProcessBrowserHandler asks for a separate browser process, reading the
 * otherProcess flag from a url or from a Bundle. It also covers inputs that carry no flag: a
 * non-http link, null and an empty bundle.
 */
package com.evrirex.lib.xesrouter.route;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OtherProcessBrowserHandlerTest {

    @Test
    public void otherProcessFlagComesFromUrlOrExtras() {
        // The flag is read from the url's query: otherProcess=1 gives true and otherProcess=0
        // gives false. A mailto link and null both give false without throwing.
        assertTrue(OtherProcessBrowserHandler.needOtherProcessBrowser("https://h5.example/game?otherProcess=1"));
        assertFalse(OtherProcessBrowserHandler.needOtherProcessBrowser("https://h5.example/game?otherProcess=0"));
        assertFalse(OtherProcessBrowserHandler.needOtherProcessBrowser("mailto:a@b.example"));
        assertFalse(OtherProcessBrowserHandler.needOtherProcessBrowser(null));

        Bundle extras = new Bundle();
        extras.putInt("otherProcess", 1);
        // The bundle form accepts either an int extra named otherProcess or a url extra that
        // carries the flag. An empty bundle has neither and gives false.
        assertTrue(OtherProcessBrowserHandler.needOtherProcessBrowserByBundle(extras));
        Bundle urlOnly = new Bundle();
        urlOnly.putString("url", "https://h5.example/?otherProcess=1");
        assertTrue(OtherProcessBrowserHandler.needOtherProcessBrowserByBundle(urlOnly));
        assertFalse(OtherProcessBrowserHandler.needOtherProcessBrowserByBundle(new Bundle()));
    }
}
