/*
 * Checks BrowserBll's two URL tests. isAutoLogin returns the login host a URL matches, or "" when
 * none does, and tries the host list stored under xes_common_browser_w_host_key (a JSON array)
 * before the built-in ones. isLoading is true only for web URLs of known hosts. tearDown empties
 * the stored list, so each test starts from the defaults.
 */
package com.evrirex.parentsmeeting.module.browser.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrirex.common.sharedata.ShareDataManager;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

/**
 * Which pages the browser signs in (isAutoLogin: the login host a url matches, the stored hosts
 * before the defaults) and which get its loading style (isLoading).
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserBllTest {

    /**
     * Starts the app's server around the class, as the other app tests do.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        // Clears the stored host list so the defaults apply in the next test.
        ShareDataManager.getInstance().put("xes_common_browser_w_host_key", "", 2);
    }

    @Test
    public void loginHostMatchesTheDomainAndItsSubdomainsOnly() {
        // A built-in host comes back with its leading dot, the form used for a cookie domain.
        assertEquals(".site-alpha.example", BrowserBll.isAutoLogin("https://www.site-alpha.example/a?b=1"));
        // Host matching ignores case, and a URL with no path still matches.
        assertEquals(".site-alpha.example", BrowserBll.isAutoLogin("https://SITE-ALPHA.example"));
        // Backslashes after the scheme are read as slashes.
        assertEquals(".site-alpha.example", BrowserBll.isAutoLogin("https:\\\\m.site-alpha.example\\page"));
        // "evilsite-alpha.example" ends with the same letters but is not a subdomain, so it
        // matches nothing.
        assertEquals("", BrowserBll.isAutoLogin("https://evilsite-alpha.example/"));
        // Text that is not a URL yields "" rather than an exception.
        assertEquals("", BrowserBll.isAutoLogin("not a url"));
    }

    @Test
    public void storedHostsAreTriedBeforeTheDefaults() {
        // The stored list is a JSON array of hosts; the entry that matches is returned as written,
        // without a leading dot.
        ShareDataManager.getInstance().put("xes_common_browser_w_host_key", "[\"shop.example\",\"www.site-alpha.example\"]", 2);
        assertEquals("shop.example", BrowserBll.isAutoLogin("http://a.shop.example/"));
        assertEquals("www.site-alpha.example", BrowserBll.isAutoLogin("https://www.site-alpha.example/"));
    }

    @Test
    public void loadingStyleOnlyForWebPagesOfKnownHosts() {
        // The scheme is matched without regard to case; a custom scheme on a known host, or a web
        // URL of an unknown host, gets false.
        assertTrue(BrowserBll.isLoading("HTTPS://static.site-romeo.example/x"));
        assertFalse(BrowserBll.isLoading("xeswangxiao://static.site-romeo.example/x"));
        assertFalse(BrowserBll.isLoading("https://unknown.example/"));
    }
}
