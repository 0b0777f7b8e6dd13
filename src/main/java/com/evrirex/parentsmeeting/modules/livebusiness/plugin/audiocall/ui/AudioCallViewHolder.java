/*
 * Binds one mic slot: the name ("我" for the current student), the avatar, either a sound-wave
 * animation while on the mic or a not-started icon, and a connecting line. bindView does a full
 * bind, while updateVolume and updateLine serve the adapter's partial updates for the bound
 * entity. performVolume turns volume readings into ripples on SoundWaveView, spacing them with
 * timestamps kept per holder.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.StuStatusShowEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.SoundWaveView;

public class AudioCallViewHolder extends RecyclerView.ViewHolder {
    private final TextView tvName;
    private final View vLine;
    private final ImageView ivVia;
    private final ImageView ivNotStart;
    private final SoundWaveView swvVolume;

    /**
     * The entity currently bound. The async avatar callbacks compare against it so a recycled
     * holder does not show another slot's image.
     */
    private StuStatusShowEntity entity;

    private long lastVolumeTime;//最后一次更新音量时间
    /**
     * Whether the wave has been started for the current entity, so updateVolume starts it only
     * once.
     */
    private boolean swvStart;

    public AudioCallViewHolder(@NonNull View itemView) {
        super(itemView);

        tvName = (TextView) itemView.findViewById(R.id.tv_livebusiness_agora_chat_name);
        vLine = itemView.findViewById(R.id.v_livebusiness_agora_chat_line);
        ivVia = (ImageView) itemView.findViewById(R.id.iv_livebusiness_agora_chat_via);
        ivNotStart = (ImageView) itemView.findViewById(R.id.iv_livebusiness_agora_chat_not_start);
        swvVolume = (SoundWaveView) itemView.findViewById(R.id.swv_livebusiness_agora_chat_sound_wave);
    }

    void bindView(StuStatusShowEntity stuStatusShowEntity) {
        entity = stuStatusShowEntity;
        // A null slot hides the whole item; AudioCallView uses this to drop empty mic slots.
        if(entity == null){
            itemView.setVisibility(View.GONE);
            return;
        }else{
            itemView.setVisibility(View.VISIBLE);
        }
        if (entity.isMe()) {
            tvName.setText("我");
        } else {
            tvName.setText(entity.getName());
        }
        // Avatar order: a drawable already on the entity, then the default head when there is no
        // image URL, then a circular image load.
        if(entity.getDrawable() != null){
            ivVia.setImageDrawable(entity.getDrawable());
        }else if (entity.getImg() == null || entity.getImg().isEmpty()) {
            ivVia.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_livevideo_default_head_boy));
        } else {
            ImageLoader.with(itemView.getContext()).load(entity.getImg()).asCircle().asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable resource) {
                    if (ivVia != null && entity == stuStatusShowEntity) {
                        ivVia.setImageDrawable(resource);
                    }
                    // The loaded drawable is stored on the entity even if this holder has since
                    // been rebound, so the next bind of that entity skips the load.
                    stuStatusShowEntity.setDrawable(resource);
                }

                @Override
                public void onFail() {
                    if (entity == stuStatusShowEntity) {
                        ivVia.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_livevideo_default_head_boy));
                    }
                }
            });
        }
        if(entity.isOnMic()){//是否连麦了并显示音量动画
            ivNotStart.setVisibility(View.GONE);
            ivNotStart.setVisibility(View.GONE);
            swvVolume.setVisibility(View.VISIBLE);
            swvVolume.setStart(entity.isOnMic());
            swvVolume.invalidate();
            swvStart = true;
            performVolume(entity.getVolume());
        }else{
            // Placeholder slots never show the not-started icon.
            if(entity.isDefault()){//默认麦位，不显示未连麦图标
                ivNotStart.setVisibility(View.GONE);
            }else{//未连麦显示，未连麦图标
                ivNotStart.setVisibility(View.VISIBLE);
            }
            swvVolume.setStart(entity.isOnMic());
            swvVolume.clear();
            swvStart = false;
        }
        //是否显示连线
        if(entity.isShowLine()){
            vLine.setVisibility(View.VISIBLE);
        }else{
            vLine.setVisibility(View.GONE);
        }
    }

    /**
     * 更新音量值
     */
    void updateVolume() {
        // Requires a prior bindView with a non-null entity. Unlike bindView, this shows the
        // not-started icon only when the entity has an image URL.
        if(entity.isOnMic()){//是否连麦了并显示音量动画
            if(!swvStart){
                ivNotStart.setVisibility(View.GONE);
                swvVolume.setVisibility(View.VISIBLE);
                swvVolume.setStart(entity.isOnMic());
                swvVolume.invalidate();
                swvStart = true;
            }
            performVolume(entity.getVolume());
        }else{
            if(!TextUtils.isEmpty(entity.getImg())){
                ivNotStart.setVisibility(View.VISIBLE);
            }
            swvVolume.setStart(entity.isOnMic());
            swvVolume.clear();
            swvStart = false;
        }
    }

    /**
     * 更新连线的显示状态
     *
     * @param isShow 是否显示连线
     */
    void updateLine(boolean isShow) {
        if (isShow) {
            vLine.setVisibility(View.VISIBLE);
        } else {
            vLine.setVisibility(View.GONE);
        }
    }


    /**
     * Volume gear bounds and intervals in milliseconds, read by performVolume.
     */
    int ONE_GEAR_LEFT = 10;//一级心跳下界音量
    int ONE_GEAR_RIGHT = 100;//一级心跳上界音量
    int TWO_GEAR_RIGHT = 200;//二级心跳上界音量
    long VOLUME_INTERVAL = 150;//音量的间隔
    int ONE_LEVEL_INTEVAL = 1000;//一级跳动心跳间隔
    int TWO_LEVEL_INTEVAL = 300;//二级跳动心跳间隔
    int THREE_LEVEL_INTEVAL = 200;//三级跳动心跳间隔

    private long lastOneLevelTime;//最后一次更新一级心跳时间
    private long lastTwoLevelTime;//最后一次更新二级心跳时间
    private long lastThreeLevelTime;//最后一次更新三级心跳时间

    //按音量等级执行心跳跳动
    private synchronized void performVolume(int volume) {
        long nowTime = System.currentTimeMillis();
        if(nowTime - lastVolumeTime > VOLUME_INTERVAL){
            if(volume < ONE_GEAR_LEFT){
                swvVolume.addRipple(new SoundWaveView.Circle(0,0));
            }else if(volume < ONE_GEAR_RIGHT && volume >= ONE_GEAR_LEFT){
                if(nowTime - lastOneLevelTime > ONE_LEVEL_INTEVAL || (lastVolumeTime > lastOneLevelTime && swvVolume.getRipples()!=null && swvVolume.getRipples().size() == 0)){
                    lastOneLevelTime = nowTime;
                    swvVolume.addRipple(new SoundWaveView.Circle(0,1));
                }
            }else if(volume > ONE_GEAR_RIGHT && volume < TWO_GEAR_RIGHT){
                if(nowTime - lastTwoLevelTime > TWO_LEVEL_INTEVAL){
                    lastTwoLevelTime = nowTime;
                    lastVolumeTime = nowTime;
                    swvVolume.addRipple(new SoundWaveView.Circle(0,2));
                }
            }else{
                if(nowTime - lastThreeLevelTime > THREE_LEVEL_INTEVAL){
                    lastThreeLevelTime = nowTime;
                    lastVolumeTime = nowTime;
                    swvVolume.addRipple(new SoundWaveView.Circle(0,3));
                }
            }
        }
    }
}
