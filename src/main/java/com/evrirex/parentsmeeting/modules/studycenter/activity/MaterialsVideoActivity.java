/*
 * Plays a local material video described by a MaterialsFileEntity that start() puts into the
 * launching intent, and adds a share action to the player controls. loadView swaps in this
 * screen's layout before the VideoActivity superclass builds the view. onVideoCreate reads the
 * entity and starts playback only once per instance. attachMediaController replaces any existing
 * controller with a MaterialVideoController whose share callback builds a ShareEntity from the
 * same entity, so sharing relies on initData having set fileEntity first.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoActivity;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.entity.MaterialsFileEntity;
import com.evrirex.parentsmeeting.modules.studycenter.widget.MaterialVideoController;

/**
 * 配备资料视频播放
 */
public class MaterialsVideoActivity extends VideoActivity {


    private MaterialsFileEntity fileEntity;
    /**
     * Guards initData so reading the intent and starting playback happen only once per instance,
     * even if onVideoCreate runs again.
     */
    private boolean hasInitData = false;

    @Override
    protected void loadView(int layoutId) {
        // The layoutId argument is ignored and this layout is always loaded; both fields are set
        // before super.loadView so the superclass sees them.
        mLayoutVideo = R.layout.activity_material_video;
        mPortVideoHeight = -1;
        super.loadView(mLayoutVideo);
    }

    @Override
    protected void onVideoCreate(Bundle savedInstanceState) {
        super.onVideoCreate(savedInstanceState);
        if (!hasInitData) {
            initData();
            hasInitData = true;
        }
        setAutoOrientation(false);

    }

    /**
     * Left empty so the superclass's pad orientation handling does not run on this screen.
     */
    @Override
    public void setPadOrientationIfNeed() {

    }

    @Override
    protected void attachMediaController() {
        // The previous controller is released before it is replaced, so it does not stay attached
        // next to the new one.
        if (mMediaController != null) {
            mMediaController.release();
        }
        MaterialVideoController mediaController = new MaterialVideoController(this, this, true);
        mediaController.setActionCallback(new MaterialVideoController.ActionCallback() {
            @Override
            public void onClickedShare() {
                share();
            }
        });
        // mMediaController must be assigned before the anchor, file name and long display calls
        // below, because they act on it.
        mMediaController = mediaController;

        mMediaController.setAnchorView(videoView.getRootView());
        setFileName();
        showLongMediaController();
    }

    /**
     * Reads fileEntity, so this only works after initData has filled it from the intent.
     */
    private void share() {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(fileEntity.getName());
        shareEntity.setDescription("更多学习工具、精品课程尽在" + SDKInfo.appName + "！");
        shareEntity.setTip(SDKInfo.appName);
        shareEntity.setShareType(1);
        // The agent key is the file name with a fixed prefix, e.g. "datumDownload" + "lesson1.mp4"
        // gives "datumDownloadlesson1.mp4".
        shareEntity.setAgentKey("datumDownload" + fileEntity.getName());
        shareEntity.setUrl(fileEntity.getShareUrl());
        shareEntity.setImageLocalPath(fileEntity.getLocalPath());

        shareEntity.setShareScene(287);
        shareEntity.setShareType(1);
        XesShare.openXesShare(MaterialsVideoActivity.this, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
    }

    @Override
    protected void onPlayOpenSuccess() {
        super.onPlayOpenSuccess();

    }


    protected void initData() {

        // The key must match the one used in start(); without that extra fileEntity is null and
        // the next line throws.
        fileEntity = (MaterialsFileEntity) getIntent().getSerializableExtra("FILE_ENTITY");

        playPSVideo(fileEntity.getLocalPath(), fileEntity.getName());
    }

    /**
     * Packs the entity as a serializable extra under the key that initData reads back.
     */
    public static void start(Context context, MaterialsFileEntity fileEntity) {
        Intent intent = new Intent(context, MaterialsVideoActivity.class);
        intent.putExtra("FILE_ENTITY", fileEntity);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
