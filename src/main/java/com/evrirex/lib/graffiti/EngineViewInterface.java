package com.evrirex.lib.graffiti;

/**
 * 画板视图与引擎之间的接口
 */
public interface EngineViewInterface {

    /**
     * 视图上产生的画笔数据交给引擎
     */
    interface ProduceCallBack {
        /**
         * @param pageNumber 页码
         * @param action     1 = 按下, 2 = 移动, 3 = 抬起或取消
         * @param x          相对画布宽度的比例
         * @param y          相对画布高度的比例
         */
        void onGraffitiUpdate(int pageNumber, int action, float x, float y);
    }
}
