/*
 * Plays one listening page's audio on the application-wide player and forwards each player event
 * to the view: maximum duration, progress, playing, pause, stop, completion and error. stop and
 * release go to the instance that AudioPlayerManager.get returns for the application context. The
 * cover presenter obtains its player the same way, so these calls act on whatever that shared
 * player is running.
 */
package com.evrirex.parentsmeeting.modules.englishbook.presenter;

import android.content.Context;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.englishbook.contract.EvaluationFragmentContract;

/**
 * Plays a listening page's audio on the shared player and reports its state to the page.
 */
public class EvalutionFragmentPresenter implements EvaluationFragmentContract.Presenter {
    private EvaluationFragmentContract.View mView;

    public EvalutionFragmentPresenter(EvaluationFragmentContract.View view) {
        this.mView = view;
    }

    @Override
    public void playAudio(Context context, String audioPath) {
        // This uses the start overload that takes an extra int argument, here 100, unlike the
        // two-argument start the cover presenter uses.
        AudioPlayerManager.get(ContextManager.getApplication()).start(audioPath, 100, new PlayerCallback() {
            @Override
            public void onGetMaxDuration(int duration) {
                // Each override calls super first, so PlayerCallback's own handling still runs
                // before the event reaches the view.
                super.onGetMaxDuration(duration);
                mView.getMaxDuration(duration);
            }

            @Override
            public void onProgress(int progress, Object dataSource, AudioPlayerManager manager) {
                super.onProgress(progress, dataSource, manager);
                mView.onPlayProgress(progress);
            }

            @Override
            public void onCompletion(Object dataSource, AudioPlayerManager manager) {
                super.onCompletion(dataSource, manager);
                mView.onPlayCompleted();
            }

            @Override
            public void onPause(Object dataSource, AudioPlayerManager manager) {
                super.onPause(dataSource, manager);
                mView.onPlayPause();
            }

            @Override
            public void onStop(Object dataSource, AudioPlayerManager manager) {
                super.onStop(dataSource, manager);
                mView.onPlayStop();
            }

            @Override
            public void onError(String msg, Object dataSource, AudioPlayerManager manager) {
                super.onError(msg, dataSource, manager);
                // Errors have their own view callback here. The cover presenter instead treats an
                // error as completion.
                mView.onPlayError();
            }

            @Override
            public void onPlaying(Object dataSource, AudioPlayerManager manager) {
                super.onPlaying(dataSource, manager);
                mView.onPlaying();
            }
        });
    }

    @Override
    public void stop(Context context) {
        // The player is fetched again through the application context, so this reaches the
        // instance playAudio started even when a different Context is passed.
        AudioPlayerManager.get(ContextManager.getApplication()).stop();
    }

    @Override
    public void release(Context context) {
        // release acts on the shared instance, the same one stop targets.
        AudioPlayerManager.get(ContextManager.getApplication()).release();
    }
}
