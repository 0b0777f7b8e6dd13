/*
 * Controller for the playback page. The bottom bar calls it to show the controls, pause or resume,
 * toggle buttons and status, and to forward SeekBar drag events as start, one or more progress
 * changes, then stop.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.view.View;
import android.widget.SeekBar;

/**
 * 回放播放器的控制器，底部栏通过它显示控制器、暂停和拖动进度
 */
public interface IPlayBackMediaCtr {

    void show();

    void showLong();

    void pause();

    void doPauseResume(boolean pause);

    void release();

    void setCanSeek(boolean canSeek);

    View getTitleRightBtn();

    void setFileName(String name);

    void setAutoOrientation(boolean autoOrientation);

    void setPlayNextVisable(boolean visable);

    void setSetSpeedVisable(boolean visible);

    void setVideoStatus(int status, int current, String name);

    void showSystemUi(boolean visible);

    void onStartTrackingTouch(SeekBar bar);

    void onProgressChanged(SeekBar bar, int progress, boolean fromuser);

    void onStopTrackingTouch(SeekBar bar);
}
