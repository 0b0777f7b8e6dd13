/*
 * Feeds JSON to AdvertDataParser's two parserAdvert overloads. The one taking an AdvertEntity
 * fills it and reports success. The one taking a slot key returns the entity for that slot, or
 * null. A plain Application is enough for both.
 */
package com.evrirex.parentsmeeting.module.advertmanager.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertDetailEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.SFAdvertEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The advert data the splash ad and the home popups are built from. A plain Application: the
 * parser needs none of the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdvertDataParserTest {

    /**
     * Shows which advert fills which field: the report fields take the first advert's id and
     * content id, and grade and slot come from "dnf". is_full_screen is still 1 although only the
     * second advert sets it.
     */
    @Test
    public void advertListKeepsTheFirstAdvertsIdsAndPrefersTheScheme() throws Exception {
        JSONObject json = new JSONObject("{\"dnf\":{\"grade\":3,\"adslot_id\":7},\"extra\":\"e\",\"adverts\":["
                + "{\"id\":\"11\",\"type\":\"1\",\"content\":{\"id\":5,\"scheme\":\" xeswangxiao://xrsApp?m=a \",\"url\":\"http://u\",\"img_url\":\"i1\"}},"
                + "{\"id\":\"12\",\"type\":\"1\",\"count_down\":5,\"is_full_screen\":1,\"content\":{\"id\":6,\"url\":\"http://v\",\"img_url\":\"i2\"}}]}");
        AdvertEntity entity = new AdvertEntity();

        // True means the whole list parsed; the entity is filled in place.
        assertTrue(AdvertDataParser.parserAdvert(json, entity));

        // Ad id from the first advert ("11"), not the second ("12").
        assertEquals("11", entity.getAdvertUmsEntity().getAd_id());
        // The material id is the first advert's content id, 5, read as a string.
        assertEquals("5", entity.getAdvertUmsEntity().getMaterial_id());
        assertEquals(3, entity.getAdvertUmsEntity().getGrade_id());
        assertEquals(7, entity.getAdvertUmsEntity().getAdslot_id());
        assertEquals(1, entity.getAdvertUmsEntity().getIs_full_screen());
        AdvertDetailEntity first = entity.getDetailList().get(0);
        AdvertDetailEntity second = entity.getDetailList().get(1);
        // The scheme wins over url and comes back with its surrounding spaces trimmed.
        assertEquals("xeswangxiao://xrsApp?m=a", first.getActionUrl());
        // The first advert has no count_down, so the parser gives it 3.
        assertEquals(3, first.getCount_down());
        // Without a scheme the advert's url becomes its action url.
        assertEquals("http://v", second.getActionUrl());
        // An advert's own count_down, 5 here, replaces the default of 3.
        assertEquals(5, second.getCount_down());
    }

    @Test
    public void imageAdvertWithoutContentFailsTheParse() throws Exception {
        // An image advert (type "1") with no "content" object.
        JSONObject json = new JSONObject("{\"adverts\":[{\"id\":\"11\",\"type\":\"1\"}]}");

        // A missing content makes the whole parse fail instead of yielding a partial list.
        assertFalse(AdvertDataParser.parserAdvert(json, new AdvertEntity()));
    }

    @Test
    public void onlyTheSecondFloorSlotGivesAnEntity() throws Exception {
        // Top-level keys are slot ids: slot "3" holds an advert marked second_floor_display "1",
        // and slot "1" has no adverts.
        JSONObject json = new JSONObject("{\"3\":{\"adverts\":[{\"id\":\"21\",\"type\":\"1\",\"card_name\":\"c\","
                + "\"ad_extra\":{\"second_floor_display\":\"1\"},"
                + "\"content\":{\"id\":8,\"img_url\":\"floor\",\"scheme\":\"s\",\"url\":\"u\"},"
                + "\"sub_content\":{\"img_url\":\"top\",\"extend\":{\"display\":true}}}]},"
                + "\"1\":{\"adverts\":[]}}");

        // This overload's return type is general, so the test casts it to the second-floor entity.
        SFAdvertEntity floor = (SFAdvertEntity) AdvertDataParser.parserAdvert(json, "3");

        assertEquals("21", floor.getAdvertUmsEntity().getAd_id());
        // imgUrl is taken from sub_content, while floorImgUrl comes from content.
        assertEquals("top", floor.getSecondFloorEntity().imgUrl);
        assertEquals("floor", floor.getSecondFloorEntity().floorImgUrl);
        // display comes from sub_content.extend.display.
        assertTrue(floor.getSecondFloorEntity().display);
        // A slot with no adverts yields null rather than an empty entity.
        assertNull(AdvertDataParser.parserAdvert(json, "1"));
    }
}
