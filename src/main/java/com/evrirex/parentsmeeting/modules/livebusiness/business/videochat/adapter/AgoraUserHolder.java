/*
 * Renders one participant row: name, avatar, a divider line, a not-started icon and a
 * SoundWaveView that ripples with the speaker's volume. bindData sets the whole row from an entity
 * and stores that entity, which later updataVolume and updataLine calls read, so bindData must run
 * first. Avatars load asynchronously and are cached on the entity. performVolume throttles ripples
 * by volume band, using timestamps kept per holder.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class AgoraUserHolder extends RecyclerView.ViewHolder {
    private TextView tvName;
    private View vLine;
    private ImageView ivVia;
    private ImageView ivNotStart;
    private SoundWaveView swvVolume;
    private StuStatusShowEntity entity;
    private Context context;
    private boolean swvStart;
    /**
     * Volume band edges: below 10 is the quiet band, 10 to 99 is band one, 100 to 199 band two,
     * and 200 and above band three.
     */
    int ONE_GEAR_LEFT = 10;
    int ONE_GEAR_RIGHT = 100;
    int TWO_GEAR_RIGHT = 200;
    /**
     * Minimum gap in ms after lastVolumeTime before any new ripple is considered.
     */
    final long VOLUME_INTERVAL = 150;
    /**
     * Minimum gaps in ms between ripples within band one, two and three; louder bands may ripple
     * more often.
     */
    int ONE_LEVEL_INTEVAL = 1 * 1000;
    int TWO_LEVEL_INTEVAL = 300;
    int THREE_LEVEL_INTEVAL = 200;

    /**
     * Times in ms of the last ripple overall and per band. They start at zero, so the first call
     * in each band passes its gap check. Only bands two and three advance lastVolumeTime.
     */
    private long lastVolumeTime, lastOneLevelTime, lastTwoLevelTime, lastThreeLevelTime;
    View itemView;

    public AgoraUserHolder(@NonNull View itemView) {
        super(itemView);
        this.itemView = itemView;

        tvName = itemView.findViewById(R.id.tv_livebusiness_agora_chat_name);
        vLine = itemView.findViewById(R.id.v_livebusiness_agora_chat_line);
        ivVia = itemView.findViewById(R.id.iv_livebusiness_agora_chat_via);
        ivNotStart = itemView.findViewById(R.id.iv_livebusiness_agora_chat_not_start);
        swvVolume = (SoundWaveView) itemView.findViewById(R.id.swv_livebusiness_agora_chat_sound_wave);
    }

    public void bindData(StuStatusShowEntity entity, Context context) {
        this.context = context;
        this.entity = entity;
        // A null entry hides the row instead of failing. The stored entity is still set to null,
        // so updataVolume needs a later bind with a real entity first.
        if (entity == null) {
            itemView.setVisibility(View.GONE);
            return;
        } else {
            itemView.setVisibility(View.VISIBLE);
        }
        if (entity.isMe()) {
            // The local user is shown with a fixed label instead of the entity's name.
            tvName.setText("我");
        } else {
            tvName.setText(entity.getName());
        }
        // A drawable cached on the entity by an earlier load is reused, so a rebound row does not
        // load again.
        if (entity.getDrawable() != null) {
            ivVia.setImageDrawable(entity.getDrawable());
        } else {
            if (entity.getImg() != null && !entity.getImg().isEmpty()) {
                ImageLoader.with(context).load(entity.getImg()).asCircle().asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        // The holder may have been rebound to another entity while loading. The
                        // identity check keeps a stale avatar off the row, while the drawable is
                        // still cached on the entity it belongs to.
                        if (AgoraUserHolder.this.entity == entity) {
                            ivVia.setImageDrawable(drawable);
                        }
                        entity.setDrawable(drawable);
                    }

                    @Override
                    public void onFail() {

                        // On failure the default head is shown only if the row still shows this
                        // entity. Nothing is cached, so the next bind tries the load again.
                        if (AgoraUserHolder.this.entity == entity) {
                            ivVia.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_livevideo_default_head_boy));
                        }
                    }
                });

            } else {
                ivVia.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_livevideo_default_head_boy));
            }
        }

        // On mic, the wave is started and fed the current volume at once. Off mic, the wave is
        // cleared and the not-started icon is shown, unless the entity is marked default.
        if (entity.isOnMic()) {
            ivNotStart.setVisibility(View.GONE);
            ivNotStart.setVisibility(View.GONE);
            swvVolume.setVisibility(View.VISIBLE);
            swvVolume.setStart(entity.isOnMic());
            swvVolume.invalidate();
            // swvStart records that the wave is running, so updataVolume starts it only on a
            // change from off to on.
            swvStart = true;
            performVolume(entity.getVolume());
        } else {
            if (entity.isDefault()) {
                ivNotStart.setVisibility(View.GONE);
            } else {
                ivNotStart.setVisibility(View.VISIBLE);
            }
            swvVolume.setStart(entity.isOnMic());
            swvVolume.clear();
            swvStart = false;
        }
        if (entity.isShowLine()) {
            vLine.setVisibility(View.VISIBLE);
        } else {
            vLine.setVisibility(View.GONE);
        }

    }

    /**
     * Serves the updataLine payload; the adapter passes the entity's current isShowLine value.
     */
    public void updataLine(boolean show) {
        if (show) {
            vLine.setVisibility(View.VISIBLE);
        } else {
            vLine.setVisibility(View.GONE);
        }
    }

    /**
     * Serves the updataVolume payload from the entity kept by bindData, so its mic state and
     * volume must be updated before notifying. Unlike bindData, the off-mic path here always shows
     * the not-started icon, even for default entities.
     */
    public void updataVolume() {
        if (entity.isOnMic()) {
            if (!swvStart) {
                ivNotStart.setVisibility(View.GONE);
                swvVolume.setVisibility(View.VISIBLE);
                swvVolume.setStart(entity.isOnMic());
                swvVolume.invalidate();
                swvStart = true;
            }
            performVolume(entity.getVolume());
        } else {
            ivNotStart.setVisibility(View.VISIBLE);
            swvVolume.setStart(entity.isOnMic());
            swvVolume.clear();
            swvStart = false;
        }

    }

    /**
     * Ignores any call within 150 ms of lastVolumeTime, then picks a band. Example: vol 150 at
     * time 1000, with lastTwoLevelTime 600, passes the 300 ms band gap. It stores 1000 in
     * lastTwoLevelTime and lastVolumeTime and adds a level-2 circle. A second call at 1100 is then
     * dropped by the 150 ms check.
     */
    private synchronized void performVolume(int vol) {
        long currentTime = System.currentTimeMillis();
        boolean is = currentTime - lastVolumeTime > VOLUME_INTERVAL;
        if (!is) {
            return;
        }
        // 音量左边界，只会绘制背景墙
        if (vol < ONE_GEAR_LEFT) {
            // Every call that passes the time check in this band adds a level-0 circle.
            swvVolume.addRipple(new SoundWaveView.Circle(0f, 0));

        } else if (vol < ONE_GEAR_RIGHT && vol >= ONE_GEAR_LEFT) {
            // 音量不小于一档左边界，小于一档右边界
            boolean oneLevelTimeout = currentTime - lastOneLevelTime > ONE_LEVEL_INTEVAL;
            //退回到一档音量
            boolean three2OneLevelTimeout = (lastVolumeTime > lastOneLevelTime) && swvVolume.getRipples() != null
                    && swvVolume.getRipples().size() == 0;
            // Band one ripples at most once per second. It can ripple sooner when a louder band
            // set lastVolumeTime after the last band-one ripple and the wave has run out of
            // ripples, so a drop from loud speech restarts the wave at once.
            if (oneLevelTimeout || three2OneLevelTimeout) {

                // Band one leaves lastVolumeTime unchanged, so only its own one-second gap spaces
                // its ripples.
                lastOneLevelTime = currentTime;

                swvVolume.addRipple(new SoundWaveView.Circle(0f, 1));
            }

        } else if (vol >= ONE_GEAR_RIGHT && vol < TWO_GEAR_RIGHT) {
            boolean twoLevelTimeout = currentTime - lastTwoLevelTime > TWO_LEVEL_INTEVAL;
            if (twoLevelTimeout) {
                // 音量不小于一档右边界，小于二档右边界
                lastTwoLevelTime = currentTime;

                lastVolumeTime = currentTime;
                swvVolume.addRipple(new SoundWaveView.Circle(0f, 2));
            }
        } else {
            // 音量不小于二档右边界
            boolean threeLevelTimeout = currentTime - lastThreeLevelTime > THREE_LEVEL_INTEVAL;
            // Band three has the shortest gap, 200 ms, so loud speech ripples fastest.
            if (threeLevelTimeout) {
                lastThreeLevelTime = currentTime;
                lastVolumeTime = currentTime;
                swvVolume.addRipple(new SoundWaveView.Circle(0f, 3));
            }

        }


    }
}
