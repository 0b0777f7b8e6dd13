/*
 * Rotates search words in a TextSwitcher through a main-looper Handler and a Runnable that reposts
 * itself. setEntity swaps the word list and resets the cursor, and startBannerView shows a word at
 * once and schedules the next. endBannerView pauses, resumeBannerView reschedules only after a
 * start, and destory stops and forgets the start. Every word shown is reported to the presenter
 * with source "home".
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.search;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextSwitcher;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;

import java.util.List;

/**
 * 首页搜索词轮播：每隔 refreshTime 秒（未下发时 5 秒）在 TextSwitcher 中换下一个词，并上报展示
 */
public class HomeSearchBannerViewCategory implements HomeSearchWordContract.IHomeSearchViewCategory {
    private static final int DEFAULT_INTERVAL_SECONDS = 5;

    private final TextSwitcher textSwitcher;
    private final HomeSearchWordContract.BasePresenter presenter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private HomeSearchWordViewModel viewModel;
    /**
     * -1 means nothing shown yet. showNextWord advances before reading, so the first word shown is
     * index 0.
     */
    private int position = -1;
    /**
     * Set by startBannerView and cleared only by destory.
     */
    private boolean started;

    private final Runnable showNext = new Runnable() {
        @Override
        public void run() {
            showNextWord();
            // Reposting keeps the rotation going until its callbacks are removed. The delay is
            // read again each time, so a new refreshTime applies from the next word.
            handler.postDelayed(this, getIntervalMillis());
        }
    };

    private HomeSearchBannerViewCategory(TextSwitcher textSwitcher, HomeSearchWordContract.BasePresenter presenter) {
        this.textSwitcher = textSwitcher;
        this.presenter = presenter;
    }

    /**
     * Each call builds a separate object with its own Handler callbacks, so stop calls must reach
     * the instance that was started.
     */
    public static HomeSearchBannerViewCategory getInstance(TextSwitcher textSwitcher, HomeSearchWordContract.BasePresenter presenter) {
        return new HomeSearchBannerViewCategory(textSwitcher, presenter);
    }

    @Override
    public void setEntity(HomeSearchWordViewModel viewModel) {
        this.viewModel = viewModel;
        // Resets the cursor so a new list starts at its first word, and getNowViewModelContent
        // returns null until then.
        position = -1;
    }

    @Override
    public HomeSearchWordViewModel.WordContent getNowViewModelContent() {
        List<HomeSearchWordViewModel.WordContent> contents = viewModel == null ? null : viewModel.getContents();
        if (XesEmptyUtils.isEmpty(contents) || position < 0) {
            return null;
        }
        // The modulo keeps the index in range if the list shrank after the word was shown.
        // Example: position 4 with 3 words reads index 1.
        return contents.get(position % contents.size());
    }

    @Override
    public void startBannerView() {
        // Removing first stops a repeated start from leaving two callback chains, which would
        // rotate words twice as fast.
        handler.removeCallbacks(showNext);
        started = true;
        // Runs synchronously on the caller's thread, so the first word appears and is reported at
        // once.
        showNext.run();
    }

    @Override
    public void endBannerView() {
        // Leaves started set, so a later resumeBannerView restarts the rotation.
        handler.removeCallbacks(showNext);
    }

    @Override
    public void resumeBannerView() {
        if (started) {
            handler.removeCallbacks(showNext);
            // Waits a full interval rather than showing a word at once, so the word from before
            // the pause stays up one more period.
            handler.postDelayed(showNext, getIntervalMillis());
        }
    }

    @Override
    public void destory() {
        started = false;
        handler.removeCallbacks(showNext);
    }

    private void showNextWord() {
        List<HomeSearchWordViewModel.WordContent> contents = viewModel == null ? null : viewModel.getContents();
        if (XesEmptyUtils.isEmpty(contents)) {
            return;
        }
        // Wraps around. With 3 words the positions go 0, 1, 2, 0.
        position = (position + 1) % contents.size();
        HomeSearchWordViewModel.WordContent content = contents.get(position);
        textSwitcher.setText(content.getName());
        if (presenter != null) {
            presenter.showHotWord(content.getName(), "home", false);
        }
    }

    private long getIntervalMillis() {
        // A missing model or a refreshTime of 0 or less falls back to 5 seconds. Example:
        // refreshTime 3 gives 3000 ms, computed in long arithmetic by the 1000L literal.
        int seconds = viewModel != null && viewModel.getRefreshTime() > 0 ? viewModel.getRefreshTime() : DEFAULT_INTERVAL_SECONDS;
        return seconds * 1000L;
    }
}
