/*
 * RecyclerView that lets a row slide left to uncover a button beneath it. onInterceptTouchEvent
 * records the press point and, for a row with more than one child, takes its last child as the
 * sliding content and its first child's width as the slide limit; once a horizontal move passes
 * the touch slop and outweighs the vertical move, it claims the gesture. onTouchEvent then moves
 * the content within minus menu width to 0 and on release snaps it open or shut, remembering the
 * open content in mOpenContent so a later press elsewhere or closeMenu shuts it.
 */
package com.evrirex.parentsmeeting.modules.personals.debug;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 左滑删除的列表：行的最后一个子控件（内容）盖在第一个子控件（删除按钮）上，手指左滑把内容移开露出按钮，
 * 同时只开一行；closeMenu 把开着的行合上
 */
public class SlideDelRecyclerView extends RecyclerView {

    private final int mTouchSlop;
    private View mOpenContent;
    private View mTouchContent;
    private int mMenuWidth;
    private float mDownX;
    private float mDownY;
    private float mStartTranslation;
    private boolean mSliding;

    public SlideDelRecyclerView(Context context) {
        this(context, null);
    }

    public SlideDelRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
            mSliding = false;
            mTouchContent = null;
            View row = findChildViewUnder(e.getX(), e.getY());
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
                ViewGroup group = (ViewGroup) row;
                mTouchContent = group.getChildAt(group.getChildCount() - 1);
                mMenuWidth = group.getChildAt(0).getWidth();
                mStartTranslation = mTouchContent.getTranslationX();
            }
            // A press anywhere except on the open row's content, including rows that cannot slide,
            // closes the open row.
            if (mOpenContent != null && mOpenContent != mTouchContent) {
                closeMenu();
            }
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && mTouchContent != null) {
            float dx = e.getX() - mDownX;
            if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(e.getY() - mDownY)) {
                mSliding = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mSliding) {
            return super.onTouchEvent(e);
        }
        // Start offset plus finger travel, clamped; e.g. with a 200 px menu starting closed, a
        // move of -250 gives -200 and a move of +30 gives 0.
        float translation = Math.max(-mMenuWidth, Math.min(0, mStartTranslation + e.getX() - mDownX));
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            mTouchContent.setTranslationX(translation);
        } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            mSliding = false;
            // 过半则停在打开处，否则合上
            if (translation < -mMenuWidth / 2f) {
                // With a 200 px menu, releasing below -100 opens fully; -100 or above closes.
                mTouchContent.animate().translationX(-mMenuWidth);
                mOpenContent = mTouchContent;
            } else {
                mTouchContent.animate().translationX(0);
                mOpenContent = null;
            }
        }
        return true;
    }

    public void closeMenu() {
        if (mOpenContent != null) {
            mOpenContent.animate().translationX(0);
            mOpenContent = null;
        }
    }
}
