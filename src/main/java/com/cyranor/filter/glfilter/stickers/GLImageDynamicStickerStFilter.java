/*
 * Builds a group filter with one DynamicStickerNormalStFilter for each ear part in the sticker's
 * face model. The filters are added to mFilters in part-list order, so a sticker with several
 * parts gets one pass per part.
 */
package com.cyranor.filter.glfilter.stickers;

import android.content.Context;

import com.cyranor.filter.glfilter.base.GLImageGroupFilter;
import com.cyranor.filter.glfilter.resourcest.FaceMode;
import com.cyranor.filter.glfilter.stickers.bean.ShangTangSticker;

import java.util.ArrayList;

/**
 * 动态贴纸的滤镜
 */
public class GLImageDynamicStickerStFilter extends GLImageGroupFilter {

    public GLImageDynamicStickerStFilter(Context context, ShangTangSticker dynamicSticker) {
        super(context);
        //动态贴纸
        //可能存在多组耳朵的贴纸
        FaceMode.PartsDTO parts = dynamicSticker.faceMode.getParts();
        // A model with no parts leaves the group empty.
        if (parts != null) {
            ArrayList<FaceMode.PartsDTO.EarsDTO> dtoArrayList = parts.getDtoArrayList();
            for (int i = 0; i < dtoArrayList.size(); i++) {
                FaceMode.PartsDTO.EarsDTO earsDTO = dtoArrayList.get(i);
                mFilters.add(new DynamicStickerNormalStFilter(context, dynamicSticker, earsDTO));
            }
        }
    }

}
