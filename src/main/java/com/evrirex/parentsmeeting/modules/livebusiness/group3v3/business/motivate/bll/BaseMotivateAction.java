package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll;

import android.view.View;

/**
 * @describe: 获取3v3激励共有的接口
 */
public interface BaseMotivateAction {


        /**
         * 展示能量提示
         */
        void showEnergyTip(View anchorView, int parentBottom, int paddingRight);

}
