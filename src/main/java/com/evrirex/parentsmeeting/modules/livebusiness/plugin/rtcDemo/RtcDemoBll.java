/*
 * Joins an RTC room named "demo" using the token from the live room's RTC config. start gets the
 * token through getTokenLazy, which caches it after the first read, and on success builds the room
 * through the RTC bridge and joins it. Token lookup failures and room errors both appear as
 * toasts. onDestroy destroys the room if one has been built.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.rtcDemo;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.bean.RtcConfig;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.common.base.BaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.Locale;

public class RtcDemoBll extends BaseBll {
    private String token;
    private String minitModuleJsonStr;
    private final String tag = "demo";
    private DataStorage mDataStorage;
    private Context mContext;
    private IRtcRoom mRtcRoom;
    private BaseLivePluginDriver mBaseLivePluginDriver;

    public RtcDemoBll(Context context, BaseLivePluginDriver pluginDriver) {
        super(context);
        this.mContext = context;
        this.mBaseLivePluginDriver = pluginDriver;
        this.mDataStorage = mBaseLivePluginDriver.getLiveRoomProvider().getDataStorage();
    }

    /**
     * Returns the cached token only when it is non-empty and a listener is given; a null listener
     * or an empty cache makes it read the config again and overwrite the field. A missing
     * RtcConfig reports "token not exist".
     */
    public void getTokenLazy(TokenListener listener) {
        if (!TextUtils.isEmpty(this.token) && listener != null) {
            listener.onSuccess(this.token);
        } else {
            RtcConfig config = this.mBaseLivePluginDriver.getLiveRoomProvider().getDataStorage().getExtraInfo().getRtcConfig();
            if (config != null) {
                // The config's token may itself be empty, in which case the next call reads the
                // config again.
                this.token = config.getToken();
                if (listener != null) {
                    listener.onSuccess(this.token);
                }
            } else if (listener != null) {
                listener.onError("token not exist");
            }

        }
    }

    public void start(String miniModuleJsonStr) {
        this.getTokenLazy(new TokenListener() {
            public void onSuccess(String token) {
                RtcDemoBll.this.joinRoom(token);
            }

            public void onError(String msg) {
                BigLiveToast.showToast("getToken error:" + msg);
            }
        });
    }



    /**
     * The room is built from the token field, which getTokenLazy has set before it calls
     * onSuccess.
     */
    private void joinRoom(String token) {
        this.initRtc();
        // Each call replaces mRtcRoom with a newly built room.
        this.mRtcRoom.joinRoom();
    }

    private void syncState() {
    }

    public void onDestroy() {
        if (this.mRtcRoom != null) {
            this.mRtcRoom.destroy();
        }
    }



    private void initRtc() {
        // Requests the room "demo" from the RTC bridge with UserRTCStatus as the per-user status
        // type; room errors show a toast formatted like "RtcRoom error [3]: msg".
        this.mRtcRoom = this.mBaseLivePluginDriver.getLiveRoomProvider().getRtcBridge().getRoom("demo", this.token, UserRTCStatus.class, new RoomListener() {
            public void onError(int code, String err) {
                BigLiveToast.showToast(String.format(Locale.getDefault(), "RtcRoom error [%d]: %s", code, err));
            }
        });
    }

    public void stop() {
    }

    /**
     * Both callbacks default to no-ops, so callers override only the outcome they care about.
     */
    public interface TokenListener {
        default void onError(String msg) {
        }

        default void onSuccess(String token) {
        }
    }
}
