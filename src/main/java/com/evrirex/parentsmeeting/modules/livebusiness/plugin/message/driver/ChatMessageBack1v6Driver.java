/*
 * Sets up the playback chat view for the 1v6 room and switches it as the video mode changes. On a
 * pad, mode "1" hides the regular message view and shows a separate pad input view in the student
 * header region. Other pad modes reuse or create the skinned message view. Off a pad, initView
 * always creates and adds a new skinned view. onModeChange rebuilds the pad layout and toggles the
 * message list. A "show_history_msg" event removes the pad input view on the main thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;
import android.view.View;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview.BaseLiveBackMessageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview.LiveBackMessage1v6PadInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview.LiveBackMessageMsView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview.LiveBackMessagePsView;

public class ChatMessageBack1v6Driver extends BaseChatMessageBackDriver {
    /**
     * Pad mode captured on every initView call; showHistoryMsg, onModeChange and onChanged all
     * read it.
     */
    private boolean ispad;
    private LiveBackMessage1v6PadInputView message1v6PadInputView;
    /**
     * Last "show_history_msg" value received; the removal check in onChanged uses it right away.
     */
    private boolean needShowHistoryMsg;

    public ChatMessageBack1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected BaseLiveBackMessageView initView() {
        ispad = mLiveRoomProvider.getDataStorage().getRoomData().isPadMode();
        // Any pad input view from an earlier call is detached first, so a rebuild on mode change
        // never leaves two in the header.
        if (message1v6PadInputView != null) {
            mLiveRoomProvider.removeView(message1v6PadInputView);
        }
        if (ispad) {
            // Pad and mode "1": the message view is only hidden, not removed, so a later mode can
            // show it again without creating a new one.
            if ("1".equals(mCurrentMode)) {
                if (mMsgView != null) {
                    mMsgView.setVisibility(View.GONE);
                }
                add1v6PadView();
            } else {
                if (mMsgView != null) {
                    mMsgView.setVisibility(View.VISIBLE);
                } else {
                    // skinType 1 uses the Ps view and every other value uses the Ms view.
                    if (skinType == 1) {
                        mMsgView = new LiveBackMessagePsView(mLiveRoomProvider.getWeakRefContext().get());
                    } else {
                        mMsgView = new LiveBackMessageMsView(mLiveRoomProvider.getWeakRefContext().get());
                    }
                    mLiveRoomProvider.addView(this, mMsgView, mPluginConfData.getViewLevel("message"), new LiveViewRegion("chat_message"));

                }
            }
        } else {
            if (skinType == 1) {
                mMsgView = new LiveBackMessagePsView(mLiveRoomProvider.getWeakRefContext().get());
            } else {
                mMsgView = new LiveBackMessageMsView(mLiveRoomProvider.getWeakRefContext().get());
            }
            mLiveRoomProvider.addView(this, mMsgView, mPluginConfData.getViewLevel("message"), new LiveViewRegion("chat_message"));
        }
        // On a pad in mode "1" this may be null if no message view was ever created.
        return mMsgView;
    }

    private void add1v6PadView() {
        message1v6PadInputView = new LiveBackMessage1v6PadInputView(mLiveRoomProvider.getWeakRefContext().get());

        mLiveRoomProvider.addView(this, message1v6PadInputView, mPluginConfData.getViewLevel("message_pad"), new LiveViewRegion("student_header"));
    }

    @Override
    protected boolean showHistoryMsg() {
        // History is shown only off a pad in mode "1"; on a pad that mode uses the input view
        // instead.
        return !ispad && "1".equals(mCurrentMode);
    }

    @Override
    public void onModeChange(String mode) {
        super.onModeChange(mode);
        // On pads the layout depends on the mode, so it is rebuilt here. Off a pad, the existing
        // view is kept and only its list visibility changes.
        if (ispad) {
            initView();
        }
        if (mMsgView != null) {
            // mCurrentMode is read after the base class has handled the mode, so this uses
            // whatever value the base class stored.
            if ("1".equals(mCurrentMode)) {
                mMsgView.showMsgList(true);
            } else {
                mMsgView.showMsgList(false);
            }
        }
    }

    @Override
    public void onChanged(PluginEventData data) {
        super.onChanged(data);
        String key = data.getOperation();
        switch (key) {
            case "show_history_msg":
                // Off a pad there is no input view to remove, so the event is ignored.
                if (!ispad) {
                    break;
                }
                needShowHistoryMsg = data.getBoolean("show_history_msg");
                if (mLiveRoomProvider == null) {
                    return;
                }
                if (message1v6PadInputView != null && needShowHistoryMsg) {
                    // Removal is posted to the main handler because the view hierarchy is changed
                    // from an event callback.
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            mLiveRoomProvider.removeView(message1v6PadInputView);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
