/*
 * Holds shared names for the public resource cache folder and a font file.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business.newpreload;

public interface CoursewareConstants {
    String mPublicCacheoutName = "publicRes";
    String FZY3JW_TTF = "FZY3JW.ttf";
}
