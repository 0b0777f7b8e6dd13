package com.cyranor.filter.glfilter.resourcest;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class FaceModeTest {

    /** A part gives its position types as numbers, as the face part does for the same keys. */
    @Test
    public void partReadsNumericPositionTypes() {
        FaceMode.PartsDTO.EarsDTO part = new Gson().fromJson(
                "{\"width\":120,\"positionType\":1,\"positionType2\":2,\"positionRelationType\":0}",
                FaceMode.PartsDTO.EarsDTO.class);
        assertEquals(120, part.getWidth());
        assertEquals(1, part.getPositionType());
        assertEquals(2, part.getPositionType2());
    }
}
