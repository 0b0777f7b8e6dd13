package com.cyranor.filter.glfilter.stickers.bean;

import com.cyranor.filter.glfilter.resourcest.FaceMode;

/**
 * Stand-in for the filter SDK's face sticker resource (com.cyranor.filter, not served): the
 * sticker's face mode.
 */
public class ShangTangSticker {
    public FaceMode faceMode;
}
