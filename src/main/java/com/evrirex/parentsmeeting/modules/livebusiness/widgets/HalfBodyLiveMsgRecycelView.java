package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 半身直播的聊天消息列表：最后一条消息 FADE_DELAY 毫秒后没有新消息，所有消息淡出，淡出后通知监听
 */
public class HalfBodyLiveMsgRecycelView extends RecyclerView {
    private static final long FADE_DELAY = 5000;
    private static final long FADE_DURATION = 500;
    private ItemFadeAnimListener mItemFadeAnimListener;

    private final Runnable fadeOut = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (mItemFadeAnimListener != null) {
                        mItemFadeAnimListener.onAllItemFadeOut();
                    }
                    setAlpha(1f);
                }
            });
        }
    };

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            animate().cancel();
            setAlpha(1f);
            removeCallbacks(fadeOut);
            postDelayed(fadeOut, FADE_DELAY);
        }
    };

    public HalfBodyLiveMsgRecycelView(Context context) {
        super(context);
    }

    public HalfBodyLiveMsgRecycelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
    }

    public void setItemFadeAnimListener(ItemFadeAnimListener listener) {
        this.mItemFadeAnimListener = listener;
    }

    public interface ItemFadeAnimListener {
        void onAllItemFadeOut();
    }
}
