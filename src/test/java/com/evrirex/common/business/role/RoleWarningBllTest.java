/*
 * Checks the role-warning hand-off in RoleWarningBll: getRoleWarningUri caches the target uri,
 * role and tab under a key carried in the "p" object of the uri's "d" param, and that key reads
 * them back. getHomeUri and getTargetUri are derived from the cache, and removeCache drops it.
 * Missing keys and values that are not numbers give 0.
 */
package com.evrirex.common.business.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The role-warning hand-off: the target is cached under a key carried in the warning uri's "d"
 * param, read back by that key (the way RoleWarningActivity reads it), and dropped on cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoleWarningBllTest {

    /**
     * Pulls the cache key out of the JSON in the warning uri's "d" query param.
     */
    private static String uniqueOf(Uri warningUri) throws Exception {
        JSONObject p = new JSONObject(warningUri.getQueryParameter("d")).getJSONObject("p");
        return p.optString(RoleWarningBll.KEY_UNIQUE);
    }

    @Test
    public void cachedTargetIsReadBackByTheWarningUrisKeyAndDroppedOnCancel() throws Exception {
        RoleWarningBll bll = RoleWarningBll.getInstance();
        Uri target = Uri.parse("xeswangxiao://xrsApp?m=live&l=1&r=2&rTab=3&id=77");
        // Role "2" and tab "3" are cached for this target.
        Uri warning = bll.getRoleWarningUri(target, "2", "3", true);

        assertEquals("common/rolewarning", warning.getQueryParameter("m"));
        assertEquals("1", warning.getQueryParameter("l"));
        String unique = uniqueOf(warning);
        assertEquals(2, bll.getTargetRole(unique));
        // The cached tab 3 comes back as "index" inside the home uri's "d" param.
        assertEquals(3, new JSONObject(bll.getHomeUri(unique).getQueryParameter("d")).getJSONObject("p").getInt("index"));
        Uri stripped = bll.getTargetUri(unique);
        assertEquals("77", stripped.getQueryParameter("id"));
        // The target uri keeps its id but loses l, r and rTab.
        assertNull("the role-switch params are dropped", stripped.getQueryParameter("l"));
        assertNull(stripped.getQueryParameter("rTab"));

        bll.removeCache(unique);
        assertEquals(0, bll.getTargetRole(unique));
        assertNull(bll.getTargetUri(unique));
    }

    @Test
    public void unknownKeyOrNonNumericCacheGivesTheDefaults() throws Exception {
        RoleWarningBll bll = RoleWarningBll.getInstance();
        // Role "parent" is not a number and the tab is null, so both read back as 0.
        String unique = uniqueOf(bll.getRoleWarningUri(Uri.parse("xeswangxiao://xrsApp?m=live"), "parent", null, false));
        assertEquals(0, bll.getTargetRole(unique));
        assertEquals(0, bll.getTargetTab(unique));
        assertEquals(0, bll.getTargetRole("no-such-key"));
    }
}
