package com.evrirex.ui.widget.helper;

/**
 * EasyScrollLayout 底部的特殊子 view：自己测量、给出摆放位置，并在内容滑到底后先处理滑动与惯性
 */
public interface SpecialFooter {
    void onMeasureDimen(int widthMeasureSpec, int heightMeasureSpec);

    /**
     * @param currentOffsetY 当前内容偏移
     * @param outLocation    写入 x、y
     */
    void onFillLocation(int currentOffsetY, int[] outLocation);

    boolean catchUserFling(int velocityY);

    boolean catchNestFling(int velocityY);

    boolean catchUserSlide(int dy);

    boolean catchNestSlide(int dy);

    void onSlideStarted();

    /**
     * @return 消耗的距离
     */
    int catchPreScroll(int moveY, int dYConsumed);

    /**
     * @return 消耗的距离
     */
    int catchEndScroll(int velocity, int consumeY);
}
