package com.evrirex.parentsmeeting.modules.livevideo.business;

/**
 * 修改设备横竖屏状态
 */
public interface ActivityChangeLand extends LiveProvide {
    /**
     * 切换横竖屏
     */
    void changeLOrP();

    /**
     * 设置是否自动切换
     *
     * @param auto
     */
    void setAutoOrientation(final boolean auto);

    /**
     * 设置横竖屏
     *
     * @param requestedOrientation
     */
    @Deprecated
    void setRequestedOrientation(int requestedOrientation);
}
