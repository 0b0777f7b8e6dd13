/*
 * Adapts the shared many-people video adapter to a fixed-size video grid. Tiles get the size set
 * by setItemSize, square corners, and a mic badge on the own tile. Each bind runs the base bind
 * first and then applies the mic state. The overridden hooks decide whether a tile shows live
 * video or a placeholder, using the state controller's permission, camera, RTC and private-call
 * values. Video surfaces are fetched per uid through getOrCreateSurfaceView and attached with
 * compareAndAddView. Nothing is attached while the own uid is in a private call or while the
 * controller reports a first enter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;

import java.util.List;

public class VideoModeAdapter extends VideoManyPeopleAdapter {
    /**
     * Zero until setItemSize runs; while either size is zero, setItemHeight leaves the inflated
     * layout size alone.
     */
    private int mItemWidth;
    private int mItemHeight;
    private boolean mIsFocusRoom;

    public VideoModeAdapter(Context mContext, RecyclerView recyclerView, List<VideoManyPeopleEntity> list, int spanCount, boolean isFocusRoom) {
        super(mContext, recyclerView, list, spanCount);
        this.mIsFocusRoom = isFocusRoom;
    }

    public void setItemSize(int itemWidth, int itemHeight) {
        this.mItemWidth = itemWidth;
        this.mItemHeight = itemHeight;
    }

    /**
     * Rebinds only position 0, with the "type_video" payload, and only when isAnim is true;
     * otherwise nothing is redrawn.
     */
    public void onPrivateCallEnd(boolean isAnim) {
        if (isAnim) {
            notifyItemChanged(0, "type_video");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VideoManyPeopleHolder videoManyPeopleHolder, int position, @NonNull List<Object> payloads) {
        // Mic state is applied after the base bind, so its visibility choices for the mic badge
        // and the non-public overlay are the last ones made.
        super.onBindViewHolder(videoManyPeopleHolder, position, payloads);
        //设置麦上麦下状态
        setOnMicState(videoManyPeopleHolder, position);

    }

    @Override
    public void onBindViewHolder(VideoManyPeopleHolder videoManyPeopleHolder, int position) {
        super.onBindViewHolder(videoManyPeopleHolder, position);
        //设置麦上麦下状态
        setOnMicState(videoManyPeopleHolder, position);
    }

    @Override
    protected void setItemHeight(VideoManyPeopleHolder videoManyPeopleHolder) {
        if (mItemHeight == 0 || mItemWidth == 0)
            return;
        ViewGroup.LayoutParams layoutParams = videoManyPeopleHolder.ivBottomBg.getLayoutParams();
        // The bottom background takes 26% of the item height, cast down to an int: a 400px item
        // gives a 104px strip.
        layoutParams.height = (int) (mItemHeight * 0.26);
        videoManyPeopleHolder.ivBottomBg.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams recycleViewParams = videoManyPeopleHolder.itemView.getLayoutParams();
        recycleViewParams.height = mItemHeight;
        recycleViewParams.width = mItemWidth;
        videoManyPeopleHolder.itemView.setLayoutParams(recycleViewParams);
    }

    @Override
    protected void setStudentName(VideoManyPeopleHolder holder, String name) {
        holder.tvStudentName.setText(name);
        holder.tvStudentNameInVF.setText(name);
    }

    @Override
    protected void handlePeopleOverSize(List<VideoManyPeopleEntity> peopleEntityList) {
        // Keeps the whole list as given; no entries are trimmed.
        this.peopleEntityList = peopleEntityList;
    }

    private void setOnMicState(@NonNull VideoManyPeopleHolder videoManyPeopleHolder, int position) {
        // Only the tile whose uid equals the own uid gets a mic badge; all other tiles hide it.
        boolean b = TextUtils.equals(peopleEntityList.get(position).getUid(), Util.getMyUid());
        if (b) {
            // In a focus room, an unlinked own tile shows the non-public overlay instead of a
            // badge. It returns early, so the last line, which hides the overlay, is skipped.
            if (mIsFocusRoom && !stateController.isMyStateLinked()) {
                videoManyPeopleHolder.ivVideoNonPublic.setVisibility(View.VISIBLE);
                videoManyPeopleHolder.onMicState.setVisibility(View.GONE);
                return;
            } else {
                videoManyPeopleHolder.onMicState.setVisibility(View.VISIBLE);
                videoManyPeopleHolder.onMicState.setImageResource(stateController.isMyStateLinked() ?
                        R.drawable.livebusiness_video_many_people_onmic : R.drawable.livebusiness_video_many_people_offmic);
            }
        } else {
            videoManyPeopleHolder.onMicState.setVisibility(View.GONE);
        }
        videoManyPeopleHolder.ivVideoNonPublic.setVisibility(View.GONE);
    }

    @Override
    protected void setView2Corner(VideoManyPeopleHolder holder) {
        // Removing the outline provider and outline clipping leaves tiles, and surfaces in
        // setSurfaceViewCorner, with square corners.
        holder.itemView.setOutlineProvider(null);
        holder.itemView.setClipToOutline(false);
    }

    @Override
    public void setSurfaceViewCorner(SurfaceView mSurfaceView) {
        mSurfaceView.setOutlineProvider(null);
        mSurfaceView.setClipToOutline(false);
    }

    /**
     * 处理自己的摄像头状态
     *
     * @param holder
     */
    @Override
    protected void setMyCameraViewState(VideoManyPeopleHolder holder, VideoManyPeopleEntity entity, String uid) {
        // Returns without any change when the private call belongs to the own uid, so the tile
        // stays as it was.
        String privateCallUid = stateController.getPrivateCallUid();
        if (TextUtils.equals(privateCallUid, Util.getMyUid()))
            return;
        boolean permission = stateController.getMyPermission();
        boolean cameraState = stateController.getMyCameraState();

        if (permission) {
            showBottomLayout(holder, true);

            // With permission but the camera off or isIllegalBlocked set, the video area is hidden
            // and the placeholder picture is shown instead.
            if (!cameraState || isIllegalBlocked) {
                holder.rlVideoView.setVisibility(View.GONE);
                holder.ivNoPeopleShowPicBg.setVisibility(View.VISIBLE);
            } else {
                holder.rlVideoView.setVisibility(View.VISIBLE);
                holder.ivVideoLogo.setVisibility(View.GONE);
                holder.rlWarningOpenCamera.setVisibility(View.GONE);
                previewMySelf(holder);
            }
        } else {
            showBottomLayout(holder, false);
            holder.rlVideoView.setVisibility(View.GONE);
            holder.rlWarningOpenCamera.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setOnMicUserState(VideoManyPeopleHolder holder, int position, VideoManyPeopleEntity entity) {
        // Only RTC state 2 shows the user's video; every other value shows the placeholder.
        if (stateController.getUserRTCState(position) == 2) {
            holder.rlVideoView.setVisibility(View.VISIBLE);
            holder.ivNoPeopleShowPicBg.setVisibility(View.GONE);
            previewOtherUser(holder, Util.safeParseLong(entity.getUid()));
        } else {
            holder.rlVideoView.setVisibility(View.GONE);
            holder.ivNoPeopleShowPicBg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setShowVideoViewLayout(VideoManyPeopleHolder holder, VideoManyPeopleEntity entity, String uid) {
        //处理自己rtc布局
        String privateCallUid = stateController.getPrivateCallUid();
        boolean mIsFirstEnter = stateController.isFirstEnter();
        if (TextUtils.equals(privateCallUid, Util.getMyUid()))
            return;
        // No surface is attached on first enter. After that, the uid's surface is fetched or
        // created and passed to compareAndAddView.
        if (!mIsFirstEnter) {
            Long oUid = Util.safeParseLong(uid);
            SurfaceView mSurfaceView = getOrCreateSurfaceView(oUid);
            compareAndAddView(holder, mSurfaceView);
        }
    }

    private void previewMySelf(VideoManyPeopleHolder holder) {
        String privateCallUid = stateController.getPrivateCallUid();
        boolean mIsFirstEnter = stateController.isFirstEnter();
//      普通状态下 并且不是第一进教室的状态下本地预览本人视频 默认放到背后
        if (TextUtils.equals(privateCallUid, Util.getMyUid()))
            return;
        if (!mIsFirstEnter) {
            Long myUid = Util.safeParseLong(Util.getMyUid());
            SurfaceView selfSurfaceView = getOrCreateSurfaceView(myUid);
            if (selfSurfaceView != null) {
                // The surface is not made a media overlay, so the own preview is drawn below any
                // surface that is one.
                selfSurfaceView.setZOrderMediaOverlay(false);
                compareAndAddView(holder, selfSurfaceView);
            }
        }
    }
}
