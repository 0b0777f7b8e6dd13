/*
 * Drives the RecyclerView of call participants. setData replaces the list through a DiffUtil pass
 * keyed on uid, while the per-user state callbacks patch one item in place and refresh it with a
 * partial or full rebind. Before each replacement, remote users who left the list have their
 * cached renderer dropped and their remote audio and video muted on the RTCEngine. View holders
 * obtain renderers from getSurfaceByUid, which creates one SurfaceView per uid and reuses it
 * across binds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.midatec.omni.RTCEngine;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.MultiVideoCallUser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.viewholder.MultiVideoCallViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大班直播视频RecyclerView Adapter
 */
public class BaseMultiVideoCallAdapter extends RecyclerView.Adapter<MultiVideoCallViewHolder> {

    public static final int PAYLOAD_AUDIO = 1;
    public static final int PAYLOAD_VOLUME = 3;

    private List<MultiVideoCallUser> mData;
    private RTCEngine mRTCEngine;
    /**
     * Renderer views cached by uid string. Entries are removed when their user leaves the list.
     */
    private Map<String, SurfaceView> mSurfaceViewMap = new HashMap<>();

    public BaseMultiVideoCallAdapter(RTCEngine rtcEngine) {
        mData = new ArrayList<>();
        mRTCEngine = rtcEngine;
    }

    public void setData(List<MultiVideoCallUser> data) {
        // The old list is snapshotted before mData is overwritten, since the diff compares against
        // it after the swap.
        final List<MultiVideoCallUser> oldData = new ArrayList<>(mData);
        final List<MultiVideoCallUser> newData = data;
        // Must run before mData is cleared, because it walks the current list to find the users
        // who are leaving.
        muteOffMicUserStream(data);
        mData.clear();
        mData.addAll(data);
        // The diff is computed synchronously on the calling thread and then dispatched as
        // item-level notifications.
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldData.size();
            }

            @Override
            public int getNewListSize() {
                return newData.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Identity is the uid string and content is equals, so a user whose fields changed
                // is rebound in place rather than removed and re-inserted.
                return TextUtils.equals(oldData.get(oldItemPosition).uid, newData.get(newItemPosition).uid);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return oldData.get(oldItemPosition).equals(newData.get(newItemPosition));
            }
        }).dispatchUpdatesTo(this);
    }

    /**
     * 取消关掉麦人的Stream
     *
     * @param newData 新的列表数据
     */
    private void muteOffMicUserStream(List<MultiVideoCallUser> newData) {
        // Example: with old list me, A, B, placeholder, C and new list me, A, the local user is
        // skipped, A is found, B is dropped from the surface cache and muted, and the loop stops
        // at the placeholder, so C is not examined.
        for (MultiVideoCallUser oldUser : mData) {
            // 不处理自己
            if (oldUser.isMe()) {
                continue;
            }
            // 占位图列表项后的所有项都没有Stream
            if (oldUser.isPlaceHolder()) {
                break;
            }
            boolean isExist = false;
            for (MultiVideoCallUser newUser : newData) {
                if (TextUtils.equals(oldUser.uid, newUser.uid)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                // The cached renderer is dropped even without an engine, so a returning user gets
                // a fresh SurfaceView.
                mSurfaceViewMap.remove(oldUser.uid);
            }
            // 如果旧数据用户在新列表中不存在，就取消这个人的Stream
            if (!isExist && mRTCEngine != null) {
                // The uid string is parsed to a long for the engine; a non-numeric uid becomes 0.
                mRTCEngine.muteRemoteAudio(Util.safeParseLong(oldUser.uid), true);
                mRTCEngine.muteRemoteVideo(Util.safeParseLong(oldUser.uid), true);
            }
        }
    }

    /**
     * 音频状态变化响应
     *
     * @param uid      音频所属用户id
     * @param hasAudio 是否有音频
     */
    public void onUserAudioStateChange(long uid, boolean hasAudio) {
        // Matches the first item whose parsed uid equals the engine uid; audio state becomes 4 or
        // 3, and the PAYLOAD_AUDIO payload lets the holder update only its audio view.
        for (int i = 0; i < mData.size(); i++) {
            MultiVideoCallUser user = mData.get(i);
            if (uid == Util.safeParseLong(user.uid)) {
                user.audioState = hasAudio ? 4 : 3;
                notifyItemChanged(i, PAYLOAD_AUDIO);
                break;
            }
        }
    }

    /**
     * 视频状态变化响应
     *
     * @param uid      视频所属用户id
     * @param hasVideo 是否有视频
     */
    public void onUserVideoStateChange(long uid, boolean hasVideo) {
        for (int i = 0; i < mData.size(); i++) {
            MultiVideoCallUser user = mData.get(i);
            if (uid == Util.safeParseLong(user.uid)) {
                user.videoState = hasVideo ? 4 : 3;
                // No payload is given, so the whole item rebinds through bindView.
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * RTC连接状态变化响应
     *
     * @param uid      所属用户id
     * @param rtcState rtc连接状态
     */
    public void onUserRTCStateChange(long uid, int rtcState) {
        for (int i = 0; i < mData.size(); i++) {
            MultiVideoCallUser user = mData.get(i);
            if (uid == Util.safeParseLong(user.uid)) {
                user.rtcState = rtcState;
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 音量变化响应
     *
     * @param uid    所属用户id
     * @param volume 音量
     */
    public void onUserVolumeStateChange(long uid, int volume) {
        for (int i = 0; i < mData.size(); i++) {
            MultiVideoCallUser user = mData.get(i);
            if (uid == Util.safeParseLong(user.uid)) {
                user.volume = volume;
                // PAYLOAD_VOLUME makes the bind redraw only the volume indicator.
                notifyItemChanged(i, PAYLOAD_VOLUME);
                break;
            }
        }
    }

    /**
     * 自己的音频状态变化
     *
     * @param audioState 音频状态
     */
    public void onMyAudioStateChange(int audioState) {
        // Only the head item is checked, since the local user is expected first; nothing changes
        // if it is not.
        if (XesEmptyUtils.isNotEmpty(mData)) {
            MultiVideoCallUser user = mData.get(0);
            if (user.isMe()) {
                user.audioState = audioState;
                notifyItemChanged(0, PAYLOAD_AUDIO);
            }
        }
    }

    /**
     * 自己的视频状态变化
     *
     * @param videoState 视频状态
     */
    public void onMyVideoStateChange(int videoState) {
        if (XesEmptyUtils.isNotEmpty(mData)) {
            MultiVideoCallUser user = mData.get(0);
            if (user.isMe()) {
                user.videoState = videoState;
                notifyItemChanged(0);
            }
        }
    }

    public List<MultiVideoCallUser> getData() {
        return mData;
    }

    @NonNull
    @Override
    public MultiVideoCallViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MultiVideoCallViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.live_business_multi_video_call_item, parent, false), this);
    }

    @Override
    public void onBindViewHolder(@NonNull MultiVideoCallViewHolder holder, int position) {
        holder.bindView(mData.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull MultiVideoCallViewHolder holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView may merge several payloads for one item; each is applied in turn, and
        // integers other than the two constants are ignored.
        if (XesEmptyUtils.isEmpty(payloads)) {
            onBindViewHolder(holder, position);
        } else {
            for (Object payload : payloads) {
                if ((int) payload == PAYLOAD_AUDIO) {
                    holder.updateAudioState(mData.get(position));
                } else if ((int) payload == PAYLOAD_VOLUME) {
                    holder.updateVolumeState(mData.get(position));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public RTCEngine getRTCEngine() {
        return mRTCEngine;
    }

    /**
     * Returns the cached renderer for the uid, creating and caching one through the engine on
     * first use; the result is null only when nothing is cached and there is no engine.
     */
    public SurfaceView getSurfaceByUid(String uid) {
        SurfaceView surfaceView = mSurfaceViewMap.get(uid);
        if (surfaceView == null) {
            if (getRTCEngine() == null) {
                return null;
            }
            surfaceView = getRTCEngine().createRendererView();
            mSurfaceViewMap.put(uid, surfaceView);
        }
        // The view is detached from its previous container so the caller can add it to a new
        // holder without Android rejecting a child that already has a parent.
        ViewGroup parent = (ViewGroup) surfaceView.getParent();
        if (parent != null) {
            parent.removeView(surfaceView);
        }
        return surfaceView;
    }
}
