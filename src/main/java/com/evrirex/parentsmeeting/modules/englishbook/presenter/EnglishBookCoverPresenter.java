/*
 * Starts the cover audio on the player that AudioPlayerManager.get returns for the application
 * context, and tells the view when that audio stops by itself. The player is looked up through
 * ContextManager, not through the Context argument, so play, pause and resume all reach the same
 * shared player.
 */
package com.evrirex.parentsmeeting.modules.englishbook.presenter;

import android.content.Context;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.englishbook.contract.EnglishBookCoverContract;

/**
 * Plays the cover's audio on the shared player and tells the page when it ended.
 */
public class EnglishBookCoverPresenter implements EnglishBookCoverContract.Presenter {
    private EnglishBookCoverContract.View mView;

    public EnglishBookCoverPresenter(EnglishBookCoverContract.View view) {
        this.mView = view;
    }

    @Override
    public void play(Context context, final String url) {
        // The url is captured by the callback, so the view learns which cover's audio ended.
        AudioPlayerManager.get(ContextManager.getApplication()).start(url, new PlayerCallback() {
            @Override
            public void onCompletion(Object dataSource, AudioPlayerManager manager) {
                super.onCompletion(dataSource, manager);
                mView.onPlayCompleted(url);
            }

            @Override
            public void onError(String msg, Object dataSource, AudioPlayerManager manager) {
                super.onError(msg, dataSource, manager);
                // An error is reported like a normal end, so in either case the page receives
                // onPlayCompleted rather than waiting.
                mView.onPlayCompleted(url);
            }
        });
    }

    @Override
    public void pause(Context context) {
        AudioPlayerManager.get(ContextManager.getApplication()).pause();
    }

    @Override
    public void resume(Context context) {
        AudioPlayerManager.get(ContextManager.getApplication()).resume();
    }
}
