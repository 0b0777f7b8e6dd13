/*
 * Replays the password interaction during playback. onMessage reads messages of type "190" and
 * compares the current playback time with the message's beginTime and endTime. Inside that window
 * it opens the pager for a new interaction id, and outside it closes the pager. onSeekRangeOut
 * closes any open interaction. mInteractId and isHasQuestion carry the open interaction across
 * these callbacks, and every pager call is posted to the main handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.wordinteract.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.wordinteract.WordInteractSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.wordinteract.pager.WordInteractPager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WordInteractBackDriver extends BaseLivePluginDriver {
    /**
     * Id of the interaction last opened. Repeats of its start message are ignored while playback
     * stays inside the window.
     */
    public String mInteractId = "";
    private WordInteractPager wordInteractPager;
    /**
     * Set when an interaction opens and cleared when it ends or on a seek out of range.
     * onSeekRangeOut acts only while it is set.
     */
    private boolean isHasQuestion = false;

    public WordInteractBackDriver(ILiveRoomProvider iLiveRoomProvider, Bundle initModuleDRJson) {
        super(iLiveRoomProvider, initModuleDRJson);
        // Built once for the driver and reused for every interaction it opens or closes.
        wordInteractPager = new WordInteractPager(WordInteractBackDriver.this, iLiveRoomProvider, mInitModuleJsonStr);
    }

    @Override
    public void onSeekRangeOut() {
        // Seeking out of range ends an open interaction at once. mInteractId is cleared, so a later
        // in-window message with the same id opens the interaction again.
        super.onSeekRangeOut();
        Loger.d("WordInteractBackDriver 口令互动回放：拖动进度条");
        if (wordInteractPager != null) {
            if (isHasQuestion) {
                isHasQuestion = false;
                mInteractId = "";
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        wordInteractPager.wordInteractEnd();
                    }
                });
            }
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        Loger.d("WordInteractBackDriver 口令互动回放：" + "ircTypeKey： " + ircTypeKey + " message: " + message);
        boolean startEquals = false;
        try {
            // If the message is not JSON, the outer catch swallows the error with no log. A
            // missing "properties" object is caught by the inner catch, which prints the stack
            // trace. Either way the message is dropped.
            JSONObject jsonObject = new JSONObject(message);
            try {
                JSONObject properties = jsonObject.getJSONObject("properties");
                switch (ircTypeKey) {
                    case "190":
                        String id = properties.optString("interactId");
                        long begin_time = jsonObject.optLong("beginTime");
                        long end_time = jsonObject.optLong("endTime");
                        // Playback time is divided by 1000 before it is compared with the message
                        // times. For example, 125400 gives 125, which lies inside a window with
                        // beginTime 120 and endTime 130.
                        long now = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
                        // The window is half-open, so at exactly end_time the end branch runs.
                        if (now >= begin_time && now < end_time) {
                            // A start for the id that is already open is only logged. A different
                            // id replaces mInteractId and opens the pager again.
                            if (TextUtils.equals(id, mInteractId)) {
                                startEquals = true;
                            }
                            if (startEquals) {
                                Loger.d("口令互动 互动id 一样不再继续处理 mInteractId：" + id);
                            } else {
                                Loger.d("口令互动 开启 mInteractId：" + id);
                                mInteractId = id;
                                isHasQuestion = true;
                                WordInteractSnoLog.snoStart(mLiveRoomProvider.getDLLogger(), mInteractId);
                                if (wordInteractPager != null) {
                                    LiveMainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Passes the local id captured when the message was
                                            // handled, not the field, so a later change to
                                            // mInteractId does not affect this call.
                                            wordInteractPager.wordInteractStart(id);
                                        }
                                    });
                                }
                            }
                        } else {
                            // Any message outside the window clears isHasQuestion, logs the end
                            // with the current mInteractId and keeps that id. On the main thread
                            // it then closes the pager and calls destroySelf.
                            Loger.d("口令互动 结束 mInteractId：" + id);
                            isHasQuestion = false;
                            WordInteractSnoLog.snoEnd(mLiveRoomProvider.getDLLogger(), mInteractId);
                            if (wordInteractPager != null) {
                                LiveMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        wordInteractPager.wordInteractEnd();
                                        destroySelf();
                                    }
                                });
                            }
                        }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Pager teardown is posted to the main thread, like every other pager call in this
                // driver.
                wordInteractPager.onDestroy();
            }
        });
    }
}
