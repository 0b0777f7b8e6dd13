/*
 * Visibility control for the media bar, plus a hook that moves its SeekBar to a given position.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base;

public interface IMediaControl {
    void toggleMediaVisible();

    void show();

    void showLong();

    void hide();

    void seekSeekBarTo(long targetProgress);
}
