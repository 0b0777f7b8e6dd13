/*
 * Checks AppHostInfo's host lookup: a host is read from XesHostRule.map under its key plus
 * SDKInfo.businessLineId; without such an entry, the xue host falls back to the main host and the
 * study-center host to the key without a line id. When SERVER_URL_PROPERTY is set, every host and
 * URL takes its value. Both the property and businessLineId are global, so setUp clears the
 * property and tearDown restores both.
 */
package com.evrirex.lib.framework.config;

import static org.junit.Assert.assertEquals;

import com.evrirex.lib.framework.config.host.XesHostRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The hosts the app's configuration reads (AppConfig's HOST_* fields call these getters).
 */
public class AppHostInfoTest {
    /** The build points the test JVM at the stand-in server; these tests read the table itself. */
    private final String given = System.getProperty(AppHostInfo.SERVER_URL_PROPERTY);

    @Before
    public void setUp() {
        // Cleared so the first two tests see the table values rather than the build's server
        // setting.
        System.clearProperty(AppHostInfo.SERVER_URL_PROPERTY);
    }

    @After
    public void tearDown() {
        // Restores the value the build gave, or its absence, so other tests in the JVM are
        // unaffected.
        if (given == null) {
            System.clearProperty(AppHostInfo.SERVER_URL_PROPERTY);
        } else {
            System.setProperty(AppHostInfo.SERVER_URL_PROPERTY, given);
        }
        // Every test overwrites businessLineId, so it is put back to SUBJECT_APPID after each one.
        SDKInfo.businessLineId = APPInfoConfig.SUBJECT_APPID;
    }

    @Test
    public void eachBusinessLineGetsItsOwnEntryOfTheTable() {
        SDKInfo.businessLineId = "30";
        // The key is the host constant with the line id appended, for example HOST_MAIN_STANDARD +
        // "30".
        assertEquals(XesHostRule.map.get(XesHostRule.HOST_MAIN_STANDARD + "30"), AppHostInfo.getHostMainStandard());
        assertEquals(XesHostRule.map.get(XesHostRule.HOST_MAIN_STANDARD_XUE + "30"), AppHostInfo.getXueHostMainStandard());
        SDKInfo.businessLineId = "20";
        assertEquals(XesHostRule.map.get(XesHostRule.HOST_DIANDU_LOGIN + "20"), AppHostInfo.getHostDianduLogin());
    }

    @Test
    public void aHostWithoutAnEntryFallsBackToTheCommonOneThenTheMainHost() {
        SDKInfo.businessLineId = "20";
        // Only the "30" line has a xue host; the others have no entry at all.
        assertEquals(AppHostInfo.getHostMainStandard(), AppHostInfo.getXueHostMainStandard());
        SDKInfo.businessLineId = "99";
        assertEquals(XesHostRule.map.get(XesHostRule.HOST_STUDY_CENTER), AppHostInfo.getHostStudyCenter());
    }

    @Test
    public void theServerSettingReplacesEveryHost() {
        // Every getter returns the property exactly, and getUrl replaces a full URL's scheme and
        // host with it while keeping the path.
        System.setProperty(AppHostInfo.SERVER_URL_PROPERTY, "http://127.0.0.1:18080");
        assertEquals("http://127.0.0.1:18080", AppHostInfo.getHostMainStandard());
        assertEquals("http://127.0.0.1:18080", AppHostInfo.getHostStudentLive());
        assertEquals("http://127.0.0.1:18080", AppHostInfo.getHostWSSOpenAi());
        assertEquals("http://127.0.0.1:18080", AppHostInfo.getHostLogin());
        // AppBaseInfo's monitor host follows the same property.
        assertEquals("http://127.0.0.1:18080", AppBaseInfo.getMonitorHost());
        assertEquals("http://127.0.0.1:18080/upgrade/api/app/v1/checkUpdate", AppHostInfo.getUrl("https://upgradeapi.app.example/upgrade/api/app/v1/checkUpdate"));
    }
}
