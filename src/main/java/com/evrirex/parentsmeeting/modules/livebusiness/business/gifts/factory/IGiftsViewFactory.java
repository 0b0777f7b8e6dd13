/*
 * Interface that turns the live session info and an Android Context into an IGiftsView, so callers
 * never name the concrete view class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.factory;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * 礼物展示类工厂接口
 */
public interface IGiftsViewFactory {

    IGiftsView gnerateReadPkgView(LiveGetInfo getInfo,Context context);

}
