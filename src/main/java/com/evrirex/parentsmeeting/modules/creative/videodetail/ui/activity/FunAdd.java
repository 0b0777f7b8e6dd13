/*
 * Implemented by CtVideoDetailActivity: removeFun drops one area, and addFun rebuilds the
 * module-ordered areas.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.activity;

import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.detailfun.DetailFun;

/**
 * 功能区的增减：一个功能区取到补充数据后把自己换成按模块排好的功能区
 */
public interface FunAdd {
    void removeFun(DetailFun fun);

    void addFun();
}
