/*
 * Sets cookies on a host, then calls syncToWeb with a semicolon-separated cookie string, and reads
 * back the host's merged cookie.
 */
package com.evrirex.parentsmeeting.module.browser.business;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.smtt.sdk.CookieManager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

/**
 * The browser's sign-in cookies (syncToWeb): synced values replace the page host's cookies of the
 * same name, its other cookies stay, and is_app is always set.
 */
@RunWith(RobolectricTestRunner.class)
public class XesWebViewCookieUtilsTest {

    /**
     * The app under test starts against this class's server.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    @Test
    public void syncedCookiesReplaceTheHostsOwnOfTheSameNameAndKeepTheOthers() {
        String host = "https://www.site-alpha.example";
        CookieManager cm = CookieManager.getInstance();
        // A cookie the sync does not name, which must survive.
        cm.setCookie(host, "a=1");
        // A cookie of the same name as a synced one, which must be replaced.
        cm.setCookie(host, "tal_token=old");

        // Arguments: the page URL, the cookies to write ("name=value" pairs separated by ';') and
        // the cookie manager to write them into.
        XesWebViewCookieUtils.syncToWeb(host, "tal_token=new;client_sessionid=s1", cm);

        String cookie = cm.getCookie(host);
        assertTrue(cookie, cookie.contains("a=1"));
        assertTrue(cookie, cookie.contains("tal_token=new"));
        assertTrue(cookie, cookie.contains("client_sessionid=s1"));
        assertTrue(cookie, cookie.contains("is_app=true"));
        assertFalse(cookie, cookie.contains("tal_token=old"));
    }
}
