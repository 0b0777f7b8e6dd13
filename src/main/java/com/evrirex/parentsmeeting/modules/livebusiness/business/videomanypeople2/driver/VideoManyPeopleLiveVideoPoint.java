/*
 * Installs a layout hook on the shared LiveVideoPoint instance that sizes the video area for a
 * landscape screen. It splits that area into a 4:3 slide region and a side strip with a head area
 * above a message area. The hook measures the screen, chooses the video rectangle from maxRatio,
 * and skips all work if the stored size already matches. Otherwise it centres the rectangle and
 * writes every derived coordinate back into the point.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

/**
 * 确定视频区域范围
 */
public class VideoManyPeopleLiveVideoPoint {

  /**
   * maxRatio selects one of two sizing rules: exactly 1.936f enables the capped-fill rule below,
   * and any other value keeps a strict 16:9 fit.
   */
  public static void interceptLiveVideoPoint(final float maxRatio) {
    LiveVideoPoint.getInstance().setVideoLayoutInter(new LiveVideoPoint.LiveVideoPointInter() {
      @Override
      public boolean initLiveVideoPoint(Activity activity, LiveVideoPoint liveVideoPointVar, ViewGroup.LayoutParams layoutParams) {
        ViewGroup.LayoutParams playLayoutParams = new ViewGroup.LayoutParams(layoutParams.width,
                layoutParams.height);

        View decorView = (View) activity.findViewById(android.R.id.content)
                .getParent();
        Rect displayFrame = new Rect();
        decorView.getWindowVisibleDisplayFrame(displayFrame);
        // Width is the longer side of the visible window frame and height is the shorter physical
        // screen side, so the pair always reads as landscape in either orientation.
        int screenWidth = Math.max(displayFrame.right - displayFrame.left,
                displayFrame.bottom - displayFrame.top);
        int screenHeight = Math.min(XesScreenUtils.getScreenHeight(),
                XesScreenUtils.getScreenWidth());
        float videoRatioInit = 16f / 9;
        float ratio = 1f * screenWidth / screenHeight;
        // Example at 2340x1080: ratio is about 2.17, above 1.936, so width becomes
        // (int)(1080*1.936)=2090 with height 1080; at 1600x1080 the last branch gives 1600x900.
        if (maxRatio == 1.936f) {
          if (ratio > videoRatioInit && ratio <= maxRatio) {
            // Each branch returns early when the point already holds exactly this size, so
            // repeated calls on an unchanged screen leave every field untouched.
            if (liveVideoPointVar.videoWidth == screenWidth
                    && liveVideoPointVar.videoHeight == screenHeight) {
              return false;
            }
            playLayoutParams.width = screenWidth;
            playLayoutParams.height = screenHeight;
          } else if (ratio > maxRatio) {
            if (liveVideoPointVar.videoWidth == (int) (screenHeight * maxRatio)
                    && liveVideoPointVar.videoHeight == screenHeight) {
              return false;
            }
            playLayoutParams.width = (int) (screenHeight * maxRatio);
            playLayoutParams.height = screenHeight;
          } else {
            if (liveVideoPointVar.videoWidth == screenWidth
                    && liveVideoPointVar.videoHeight == (int) (screenWidth / videoRatioInit)) {
              return false;
            }
            playLayoutParams.width = screenWidth;
            playLayoutParams.height = (int) (screenWidth / videoRatioInit);
          }
        } else {
          // A screen narrower than 16:9 fits the width and leaves bands above and below; otherwise
          // it fits the height and leaves bands at the sides.
          if (ratio < videoRatioInit) {
            if (liveVideoPointVar.videoWidth == screenWidth
                    && liveVideoPointVar.videoHeight == (int) (screenWidth / videoRatioInit)) {
              return false;
            }
            playLayoutParams.width = screenWidth;
            playLayoutParams.height = (int) (screenWidth / videoRatioInit);
          } else {
            if (liveVideoPointVar.videoWidth == (int) (screenHeight * videoRatioInit)
                    && liveVideoPointVar.videoHeight == screenHeight) {
              return false;
            }
            playLayoutParams.height = screenHeight;
            playLayoutParams.width = (int) (screenHeight * videoRatioInit);
          }
        }
        // Continuing 2340x1080: x2=(2340-2090)/2=125, pptWidth=1440, headWidth=650, x3=1565,
        // x4=2215, y2=0, headHeight=487, msgHeight=593.
        liveVideoPointVar.x2 = ((screenWidth - playLayoutParams.width) / 2);
        liveVideoPointVar.videoWidth = playLayoutParams.width;
        liveVideoPointVar.screenWidth = screenWidth;
        liveVideoPointVar.pptWidth = (int) (playLayoutParams.height * (4f / 3));
        liveVideoPointVar.headWidth = liveVideoPointVar.videoWidth - liveVideoPointVar.pptWidth;
        liveVideoPointVar.x3 = liveVideoPointVar.x2 + liveVideoPointVar.pptWidth;
        liveVideoPointVar.x4 = liveVideoPointVar.x2 + playLayoutParams.width;
        liveVideoPointVar.y2 = ((screenHeight - playLayoutParams.height) / 2);
        liveVideoPointVar.headHeight = (int) (liveVideoPointVar.headWidth / (4f / 3));
        liveVideoPointVar.msgHeight = playLayoutParams.height - liveVideoPointVar.headHeight;
        liveVideoPointVar.videoHeight = (playLayoutParams.height);
        liveVideoPointVar.y3 = liveVideoPointVar.y2 + liveVideoPointVar.headHeight;
        liveVideoPointVar.y4 = liveVideoPointVar.y2 + playLayoutParams.height;
        liveVideoPointVar.screenHeight = screenHeight;
        // Every path, whether it returns early or not, returns false.
        return false;
      }
    });
  }
}
