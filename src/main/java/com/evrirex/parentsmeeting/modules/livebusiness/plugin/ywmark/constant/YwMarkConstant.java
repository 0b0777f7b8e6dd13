package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;

import java.util.ArrayList;

/**
 * The replay's teacher marks, as the mark plugin last received them, for the progress bar.
 */
public class YwMarkConstant {

    public static ArrayList<MarkItemEntityV2> mLists = new ArrayList<>();
}
