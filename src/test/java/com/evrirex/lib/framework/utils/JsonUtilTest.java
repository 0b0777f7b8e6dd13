package com.evrirex.lib.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The JSON the pages keep in preferences: VideoPlatformSpUtils stores praise counts as numbers and
 * reads them back through GsonToMaps as texts; broken text gives no result instead of a crash.
 */
public class JsonUtilTest {

    @Test
    public void storedCountsComeBackAsTexts() {
        String json = JsonUtil.toJson(Collections.singletonMap("1001", 3));
        Map<String, String> map = JsonUtil.GsonToMaps(json);
        assertEquals("3", map.get("1001"));
        assertEquals(3, Integer.parseInt(map.get("1001")));
        assertEquals("{\"a\":1}", JsonUtil.jsonToMap("{\"skin\":{\"a\":1}}").get("skin"));
    }

    @Test
    public void brokenTextGivesNoResult() {
        assertNull(JsonUtil.jsonToMap("not json"));
        assertNull(JsonUtil.jsonToObject("{\"a\":", Map.class));
        List<String> list = JsonUtil.jsonToList("[\"a\", ", String.class);
        assertTrue(list.isEmpty());
    }
}
