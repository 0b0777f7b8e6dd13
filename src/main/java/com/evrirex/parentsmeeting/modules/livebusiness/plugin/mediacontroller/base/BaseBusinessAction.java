/*
 * Gives default handling for media-controller button clicks. Most clicks become calls on the
 * player, media-controller, mark or plugin event bridges, with this class or its runtime subclass
 * as the sender, and several handlers do nothing here. The screenshot click is the only one with
 * local state: a lazily created ScreenShotSimple and a reused Runnable, guarded by a busy flag.
 * While a capture is pending, further taps only show a toast.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.event.LiveMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.ScreenShotSimple;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

public class BaseBusinessAction implements IBusinessActionListener {

    /**
     * The helper, the runnable and the busy flag are shared between doScreenShot and the posted
     * runnable; the flag stays true from the tap until the capture has run.
     */
    private ScreenShotSimple screenShotSimple;
    private Runnable sreenShotRunnable;
    private boolean mSreenShoting = false;

    @Override
    public void swFlowOnClick() {
        // getClass() names the runtime subclass as sender, while some handlers below pass
        // BaseBusinessAction.class instead.
        PlayerActionBridge.refreshPlayer(getClass());
    }

    @Override
    public void selectFlowOnClick() {
        MediaControllerEventBridge.videoRateClick(getClass());
    }

    @Override
    public void markOnClick(View view) {
        // With a null view the location stays {0,0} and width and height stay -1, so the mark
        // receiver gets these values in place of a real position and size.
        int location[] = new int[2];
        int width = -1;
        int height = -1;
        if(view != null){
            view.getLocationOnScreen(location);
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
        }
        // The "mediaControl" tag tells the mark handler which control started the click.
        LiveMarkEventBridge.liveMarkClick(BaseBusinessAction.class,"mediaControl",location,width,height);
    }

    @Override
    public void screenShotOnClick(View view, Context context) {
        doScreenShot(view, context);
    }

    @Override
    public void classOnClick() {
        // Plugin events carry only their key here; the payload is null.
        PluginEventBus.onEvent("entity_click", null);
    }

    @Override
    public void rankOnClick() {

    }

    @Override
    public void shareOnClick() {

    }

    @Override
    public void classPkOnClick() {
        PluginEventBus.onEvent("class_pk_click", null);
    }

    @Override
    public void pauseOnClick() {
        PlayerActionBridge.toggle(getClass());
    }

    @Override
    public void forwardSignOnClick() {
        MediaControllerEventBridge.videoForwardClick(getClass());
    }


    @Override
    public void nextOnClick() {
        MediaControllerEventBridge.videoNextClick(getClass());
    }

    @Override
    public void fullVideoOnClick(ImageView mFullBtn) {

    }

    @Override
    public void switchUrlOnClick() {

    }

    @Override
    public void markUnknowOnClick() {

    }

    @Override
    public void markListOnClick() {
        MediaControllerEventBridge.liveMarkListClick(BaseBusinessAction.class);
    }

    @Override
    public void allViewOnClick() {

    }

    @Override
    public void closeChatOnClick(boolean isHide) {
        MediaControllerEventBridge.closeChatClick(BaseBusinessAction.class,isHide);
    }

    @Override
    public void onRealSeekEnd() {

    }

    @Override
    public void onRealSeekControl(long currentTime, long totalTime) {

    }

    /**
     * Starts at most one capture at a time: it sets the flag, creates the helper and the runnable
     * on first use, then posts the capture 300 ms later on the view.
     */
    private void doScreenShot(View view, Context context) {
        if (mSreenShoting) {
            BigLiveToast.showToast("正在截屏中", true);
            return;
        }
        // The flag is set before posting, so a second tap within the 300 ms delay is rejected with
        // the toast.
        mSreenShoting = true;
        if (screenShotSimple == null) {
            // The helper is built once with the first context; contexts passed on later taps are
            // ignored.
            screenShotSimple = new ScreenShotSimple(context);
        }
        if (sreenShotRunnable == null) {
            sreenShotRunnable = new Runnable() {
                @Override
                public void run() {
                    screenShotSimple.getScreenShortBitmap();
                    // The flag is cleared only after the capture call returns, so the next tap is
                    // accepted from then on.
                    mSreenShoting = false;
                }
            };
        }
        if (screenShotSimple != null && sreenShotRunnable != null) {
            view.postDelayed(sreenShotRunnable, 300);
        }
    }

    @Override
    public void selectMsgTypeOnClick() {

    }
}
