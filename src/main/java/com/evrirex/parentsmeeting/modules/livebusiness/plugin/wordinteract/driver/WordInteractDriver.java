/*
 * Drives the live password interaction from room messages. A "word_interact" message with pub true
 * opens the pager for a new interaction id. With pub false it closes the pager and destroys the
 * driver, but only after an interaction was opened. A "mode" message clears the id and passes the
 * new mode to the pager. word_interact messages received in training mode are ignored, and every
 * pager call is posted to the main handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.wordinteract.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.wordinteract.WordInteractSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.wordinteract.pager.WordInteractPager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import org.json.JSONObject;

public class WordInteractDriver extends BaseLivePluginDriver {
    /**
     * Id of the last published interaction. A publish with the same id is ignored, and a real mode
     * change clears the field.
     */
    public String mInteractId = "";
    private WordInteractPager wordInteractPager;
    /**
     * The last mode seen. Only a mode that differs from it counts as a switch.
     */
    private String lastMode = "";
    /**
     * Guards the stop path: a stop with no open interaction is only logged.
     */
    private boolean isHasQuestion = false;

    public WordInteractDriver(ILiveRoomProvider iLiveRoomProvider, Bundle initModuleDRJson) {
        super(iLiveRoomProvider, initModuleDRJson);
        wordInteractPager = new WordInteractPager(WordInteractDriver.this, iLiveRoomProvider, mInitModuleJsonStr);
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        Loger.d("口令互动 onMessage: ircTypeKey： " + ircTypeKey + " ， message: " + message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            switch (ircTypeKey) {
                case "word_interact":
                    //直播中判断互动
                    if (LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                        Loger.d("WordInteractDriver：当前是辅导，不处理主讲消息");
                        return;
                    }
                    // The payload sits under a key equal to the message type. If it is missing,
                    // the message is ignored.
                    JSONObject word_interact = jsonObject.optJSONObject(ircTypeKey);
                    if (null != word_interact) {
                        boolean startEquals = false;
                        String id = word_interact.optString("interactId");
                        // pub becomes 1 or 0, and a missing pub counts as 0, which is a stop.
                        int pub = word_interact.optBoolean("pub") ? 1 : 0;

                        // Only publishes are deduplicated. Trace: publish "a" opens, stop closes,
                        // and a second publish "a" is then ignored, because a stop leaves
                        // mInteractId as "a". Only a mode change clears it.
                        if (pub == 0) {
                            startEquals = false;
                        } else {//1
                            if (TextUtils.equals(id, mInteractId)) {
                                startEquals = true;
                            } else {
                                startEquals = false;
                            }
                        }

                        if (startEquals) {
                            Loger.d("口令互动 互动id 一样不再继续处理 mInteractId：" + mInteractId);
                            return;
                        }
                        if (pub == 1) {//发题
                            isHasQuestion = true;
                            mInteractId = id;
                            WordInteractSnoLog.snoStart(getDLLogger(), mInteractId);
                            if (wordInteractPager != null) {
                                LiveMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The runnable reads mInteractId when it runs, not when it
                                        // is posted, so a message that changes the field in
                                        // between changes the id used here.
                                        wordInteractPager.wordInteractStart(mInteractId);
                                    }
                                });
                            }
                        } else {//收题
                            if (isHasQuestion) {
                                isHasQuestion = false;
                                Loger.d("口令互动 收题 mInteractId：" + mInteractId);
                                WordInteractSnoLog.snoEnd(getDLLogger(), mInteractId);
                                if (wordInteractPager != null) {
                                    LiveMainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            wordInteractPager.wordInteractEnd();
                                            // destroySelf runs in the same runnable, after the
                                            // pager has closed.
                                            destroySelf();
                                        }
                                    });
                                }
                            } else {
                                Loger.d("口令互动 未发题，不处理收题 mInteractId：" + mInteractId);
                            }
                        }
                    }
                    break;
                case "mode":
                    final String mode = jsonObject.optString("mode");
                    //切流了
                    if (!lastMode.equals(mode)) {
                        lastMode = mode;
                        mDLLoggerToDebug.d("口令互动 : 切成: " + mode);
                        // Clearing the id lets the same interaction be published and opened again
                        // after the switch. isHasQuestion is left unchanged.
                        mInteractId = "";
                        if (wordInteractPager != null) {
                            LiveMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    wordInteractPager.onModeChange(mode);
                                }
                            });
                        }
                    } else {
                        mDLLoggerToDebug.d("口令互动 : 已经切流, 无需切流: " + mode);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any failure, including invalid JSON, is logged with its message and the message is
            // dropped.
            Loger.d(TAG, "获取口令互动信息失败：" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread, like every pager call in this driver.
                wordInteractPager.onDestroy();
            }
        });
    }
}
