/*
 * Builds the Android view for one text-live message, chosen by the entity's view type. The types
 * are plain text, text with avatar and quoted message, link card, image, single audio and a
 * sequence of audio clips. createView first fills the entity's tags from the caller's map, and the
 * builders then resolve text and avatar values against those tags through TextLiveMsgTextView.
 * Audio bubbles widen with duration and toggle between play and stop on click, animating their
 * drawable until the player reports completion. Multi-audio playback chains the clips through
 * nested callbacks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditClassLog;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.widget.imagepreview.ImagePreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stateless holder of static builders; every call inflates or creates a fresh view and reads only
 * the entity passed in.
 */
public class TextLiveMsgContentView {
    /**
     * Mutates the entity: a null tag map becomes an empty map, and entries from dataMap are copied
     * only for keys the entity lacks, so per-message tags win. For example, an entity tag
     * "name"="A" with dataMap "name"="B" keeps "A".
     */
    public static View createView(Context context, Map<String, String> dataMap, TextLiveMsgEntity entity, boolean isSubMsg) {
        if (entity.getTags() == null) {
            entity.setTags(new HashMap<>());
        }
        // A null map is replaced with an empty one so the merge loop simply runs zero times.
        if (dataMap == null) {
            dataMap = new HashMap<>();
        }
        for (Map.Entry<String, String> entry : dataMap.entrySet()) {
            if (!entity.getTags().containsKey(entry.getKey())) {
                entity.getTags().put(entry.getKey(), entry.getValue());
            }
        }
        switch (entity.getViewType()) {
            case 1:
                return getTextView(context, entity, isSubMsg);
            case 2:
                return getTextTextView(context, entity, isSubMsg);
            case 3:
                return getTextUrlView(context, entity, isSubMsg);
            case 4:
                return getTextImageView(context, entity, isSubMsg);
            case 5:
                return getTextAudioView(context, entity, isSubMsg);
            case 6:
                return getTextMultiAudioView(context, entity, isSubMsg);
            // An unknown type is rewritten on the entity itself to plain text with an upgrade
            // prompt, so later calls on the same entity also render as type 1.
            default:
                entity.setViewType(1);
                entity.getParams().setText("当前版本不支持此消息，请升级APP版本");
                return getTextView(context, entity, isSubMsg);
        }
    }

    /**
     * Single-clip audio bubble: heading text, avatar resolved through the tags, a bubble whose
     * width tracks the clip length, and a tap-to-toggle player.
     */
    private static View getTextAudioView(Context context, TextLiveMsgEntity entity, boolean isSubMsg) {
        View view = View.inflate(context, R.layout.item_text_live_msg_text_audio_old, null);
        TextLiveMsgTextView tvText = view.findViewById(R.id.tv_msg_text_audio_text);
        ImageView ivAvatar = view.findViewById(R.id.iv_msg_text_audio_avatar);
        ImageView vAudio = view.findViewById(R.id.iv_msg_text_audio_message);
        TextView tvDuration = view.findViewById(R.id.tv_msg_text_audio_message_duration);
        tvText.setTagText(entity.getParams().getText(), entity.getTags());
        ImageLoader.with(context).load(TextLiveMsgTextView.parseParam(entity.getParams().getAvatar(), entity.getTags()))
                .placeHolder(R.drawable.defult_head_img).into(ivAvatar);
        int minWidth = XesDensityUtils.dp2px(76);
        int maxWidth = XesDensityUtils.dp2px(136);
        final ViewGroup.LayoutParams layoutParams = vAudio.getLayoutParams();
        // Width grows linearly from the 76dp minimum at 1 second to the 136dp maximum at 10
        // seconds. At a density where 1dp is 1px, a 4-second clip gives 76 + 3*60/9 = 96. Integer
        // division truncates the pixel result.
        if (entity.getParams().getDuration() <= 1) {
            layoutParams.width = minWidth;
        } else if (entity.getParams().getDuration() >= 10) {
            layoutParams.width = maxWidth;
        } else {
            layoutParams.width = minWidth + ((entity.getParams().getDuration() - 1) * (maxWidth - minWidth) / 9);
        }
        vAudio.setLayoutParams(layoutParams);
        // Shows the whole seconds followed by a double-quote mark, e.g. 4".
        tvDuration.setText(entity.getParams().getDuration() + "\"");
        view.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(final View v) {
                // Each tap is logged as a "playing" audit event before the player is touched,
                // whether it starts or stops playback.
                StableLogHashMap logHashMap = new StableLogHashMap("playing");
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL, "1.1", "2", logHashMap);
                // The root view's selected state is the play flag. Tapping while selected stops
                // the player and resets the animation to frame 0. The casts require the bubble's
                // drawable to be an AnimationDrawable.
                if (v.isSelected()) {
                    v.setSelected(false);
                    AudioPlayerManager.get(context).stop();
                    ((AnimationDrawable) vAudio.getDrawable()).selectDrawable(0);
                    ((AnimationDrawable) vAudio.getDrawable()).stop();
                } else {
                    v.setSelected(true);
                    ((AnimationDrawable) vAudio.getDrawable()).start();
                    // Plays the URL exactly as stored; unlike the multi-audio path, it is not
                    // passed through the tags or the local-file lookup. On completion, the
                    // selection and animation are reset.
                    AudioPlayerManager.get(context).start(entity.getParams().getUrl(), new PlayerCallback() {
                        @Override
                        public void onCompletion(Object manager, AudioPlayerManager apMgr) {
                            v.setSelected(false);
                            ((AnimationDrawable) vAudio.getDrawable()).selectDrawable(0);
                            ((AnimationDrawable) vAudio.getDrawable()).stop();
                        }
                    });
                }
            }
        });
        return view;
    }

    /**
     * Multi-clip audio bubble on the same layout. Width and label use the sum of all clip
     * durations; clips of 3 and 4 seconds give a total of 7, so at 1dp=1px the width is 76 +
     * 6*60/9 = 116.
     */
    private static View getTextMultiAudioView(Context context, TextLiveMsgEntity entity, boolean isSubMsg) {
        View view = View.inflate(context, R.layout.item_text_live_msg_text_audio_old, null);
        TextLiveMsgTextView tvText = view.findViewById(R.id.tv_msg_text_audio_text);
        ImageView ivAvatar = view.findViewById(R.id.iv_msg_text_audio_avatar);
        ImageView vAudio = view.findViewById(R.id.iv_msg_text_audio_message);
        TextView tvDuration = view.findViewById(R.id.tv_msg_text_audio_message_duration);
        tvText.setTagText(entity.getParams().getText(), entity.getTags());
        ImageLoader.with(context).load(TextLiveMsgTextView.parseParam(entity.getParams().getAvatar(), entity.getTags()))
                .placeHolder(R.drawable.defult_head_img).into(ivAvatar);
        int minWidth = XesDensityUtils.dp2px(76);
        int maxWidth = XesDensityUtils.dp2px(136);
        final ViewGroup.LayoutParams layoutParams = vAudio.getLayoutParams();
        int total = 0;
        // An empty clip list gives a total of 0, which maps to the minimum width and a 0" label.
        for (int i = 0; i < entity.getParams().getUrls().size(); i++) {
            total = total + entity.getParams().getUrls().get(i).getDuration();
        }
        if (total <= 1) {
            layoutParams.width = minWidth;
        } else if (total >= 10) {
            layoutParams.width = maxWidth;
        } else {
            layoutParams.width = minWidth + ((total - 1) * (maxWidth - minWidth) / 9);
        }
        vAudio.setLayoutParams(layoutParams);
        tvDuration.setText(total + "\"");
        AtomicInteger index0 = new AtomicInteger(0);
        view.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(final View v) {
                StableLogHashMap logHashMap = new StableLogHashMap("playing");
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL, "1.1", "2", logHashMap);
                if (v.isSelected()) {
                    v.setSelected(false);
                    AudioPlayerManager.get(context).stop();
                    ((AnimationDrawable) vAudio.getDrawable()).selectDrawable(0);
                    ((AnimationDrawable) vAudio.getDrawable()).stop();
                } else {
                    v.setSelected(true);
                    ((AnimationDrawable) vAudio.getDrawable()).start();
                    // Starts the chain at the first clip. This callback fires once, either after
                    // the last clip or when a failed clip finishes, and resets the bubble.
                    playAudioList(entity.getParams().getUrls(), 0, entity.getTags(), new PlayerCallback() {
                        @Override
                        public void onCompletion(Object manager, AudioPlayerManager apMgr) {
                            v.setSelected(false);
                            ((AnimationDrawable) vAudio.getDrawable()).selectDrawable(0);
                            ((AnimationDrawable) vAudio.getDrawable()).stop();
                        }
                    });
                }
            }
        });
        return view;
    }

    /**
     * Plays list[index] and, on its completion, recurses with index+1. Once index reaches the list
     * size, it calls playerCallback.onCompletion(null, null), so an empty list completes at once.
     * Playback goes through the context from ContextManager, not the view's context.
     */
    private static void playAudioList(List<TextLiveMsgEntity.AudioBean> list, int index, Map<String, String> tags, PlayerCallback playerCallback) {
        if (index < list.size()) {
            // Each clip URL is resolved against the tags first, then mapped to a local file if
            // needed.
            String path = TextLiveMsgTextView.parseParam(list.get(index).getUrl(), tags);
            // The "liveGetInfo" tag is parsed from JSON for every clip, because the file lookup
            // needs its id and student id.
            LiveGetInfo liveGetInfo = JsonUtil.GsonToBean(tags.get("liveGetInfo"), LiveGetInfo.class);
            String realPath = checkPraiseAudioFile(liveGetInfo, path);
            AudioPlayerManager.get(ContextManager.getContext()).start(realPath, new PlayerCallback() {
                boolean isError;

                @Override
                public void onCompletion(Object manager, AudioPlayerManager apMgr) {
                    // After an error, the chain stops here: a failure toast is shown and the outer
                    // callback completes, so later clips are not played.
                    if (!isError) {
                        playAudioList(list, index + 1, tags, playerCallback);
                    } else {
                        XesToastUtils.showToast("音频播放失败，请稍后再试");
                        playerCallback.onCompletion(manager, apMgr);
                    }
                }

                @Override
                public void onError(String msg, Object manager, AudioPlayerManager apMgr) {
                    // onError only marks the clip and forwards the error to the outer callback;
                    // ending the chain is left to onCompletion.
                    super.onError(msg, manager, apMgr);
                    isError = true;
                    playerCallback.onError(msg, manager, apMgr);
                }
            });
        } else {
            playerCallback.onCompletion(null, null);
        }
    }

    /**
     * Returns path unchanged when the file exists or the path is not under the praise directory
     * for the key built from getId() + getStuId(). Otherwise it looks for the same file name in
     * the student-name, praise-video and encourage directories, in that order. It returns the
     * first match, or an empty string when none exists.
     */
    private static String checkPraiseAudioFile(LiveGetInfo liveGetInfo, String path) {
        File audioFile = new File(path);
        String fileName = audioFile.getName();
        // The existence check comes first, so a file already present is never remapped.
        if (!audioFile.exists() && path.contains(DownloadFiler.getPraiseDir(liveGetInfo.getId() + liveGetInfo.getStuId()))) {
            File namePraiseFile = new File(DownloadFiler.getStuNameDir(liveGetInfo.getId() + liveGetInfo.getStuId()) + "/" + fileName);
            if (namePraiseFile.exists()) {
                return namePraiseFile.getPath();
            }
            File videoPraiseFile = new File(DownloadFiler.getPraiseVideoDir(liveGetInfo.getId() + liveGetInfo.getStuId()) + "/" + fileName);
            if (videoPraiseFile.exists()) {
                return videoPraiseFile.getPath();
            }
            File videoEncourageFile = new File(DownloadFiler.getEncourageDir(liveGetInfo.getId() + liveGetInfo.getStuId()) + "/" + fileName);
            if (videoEncourageFile.exists()) {
                return videoEncourageFile.getPath();
            }
            // The empty string is what reaches the audio player when no fallback copy exists.
            return "";
        } else {
            return path;
        }
    }

    /**
     * Image message: heading text plus an image whose width is fitted to its aspect ratio once
     * loaded. Tapping the image opens a preview.
     */
    private static View getTextImageView(final Context context, final TextLiveMsgEntity entity, boolean isSubMsg) {
        View view = View.inflate(context, R.layout.item_text_live_msg_text_image_old, null);
        TextLiveMsgTextView tvText = view.findViewById(R.id.tv_msg_text_image_text);
        ImageView vMessage = view.findViewById(R.id.iv_msg_text_image_image);
        tvText.setTagText(entity.getParams().getText(), entity.getTags());
        vMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The click is logged as a "looking" audit event; the preview then gets the single
                // URL as both its normal and original image, at position 0.
                StableLogHashMap logHashMap = new StableLogHashMap("looking");
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL, "1.1", "2", logHashMap);
                List<String> list = new ArrayList<String>();
                ImageGalleryEntity imageGalleryEntity = new ImageGalleryEntity();
                list.add(entity.getParams().getUrl());
                imageGalleryEntity.setNormalImgUrls(list);
                imageGalleryEntity.setOriginalImgUrls(list);
                imageGalleryEntity.setCurrentPosition(0);
                imageGalleryEntity.setType(ImageGalleryEntity.TYPE_IMAGE);
                ImagePreviewActivity.startImagePreviewActivity(context, imageGalleryEntity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The image URL is loaded as stored, without tag resolution.
        ImageLoader.with(context).load(entity.getParams().getUrl()).into(vMessage, new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable resource) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) vMessage.getLayoutParams();
                // Keeps the layout's pixel height and scales the width to match the image. For a
                // height of 300 with an 800x600 image, the width becomes 300*800/600 = 400.
                // Requires ConstraintLayout params.
                lp.width = lp.height * resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
                vMessage.setLayoutParams(lp);
            }

            // On failure, the image keeps the size from its layout.
            @Override
            public void onFail() {

            }
        });
        return view;
    }

    /**
     * Link card: heading, title and subtitle are resolved through the tags, while the icon URL is
     * loaded as stored. A click logs "opening" and routes to the browser module with the link
     * under the "url" key.
     */
    private static View getTextUrlView(final Context context, final TextLiveMsgEntity entity, boolean isSubMsg) {
        View view = View.inflate(context, R.layout.item_text_live_msg_text_url_old, null);
        TextLiveMsgTextView tvText = view.findViewById(R.id.tv_msg_text_url_text);
        TextLiveMsgTextView tvTitle = view.findViewById(R.id.tv_msg_text_url_title);
        TextLiveMsgTextView tvSubtitle = view.findViewById(R.id.tv_msg_text_url_sub_title);
        ImageView ivIcon = view.findViewById(R.id.iv_msg_text_url_icon);
        tvText.setTagText(entity.getParams().getText(), entity.getTags());
        ImageLoader.with(context).load(entity.getParams().getIcon()).into(ivIcon);
        tvTitle.setTagText(entity.getParams().getTitle(), entity.getTags());
        tvSubtitle.setTagText(entity.getParams().getSubTitle(), entity.getTags());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                StableLogHashMap logHashMap = new StableLogHashMap("opening");
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL, "1.1", "2", logHashMap);
                Bundle bundle = new Bundle();
                bundle.putString("url", entity.getParams().getUrl());
                EvriRexRouter.startModule(context, "/module/Browser", bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    /**
     * Text message with avatar and quoted message, both resolved through the tags.
     */
    private static View getTextTextView(Context context, TextLiveMsgEntity entity, boolean isSubMsg) {
        View view = View.inflate(context, R.layout.item_text_live_msg_text_text_old, null);
        TextLiveMsgTextView tvText = view.findViewById(R.id.tv_msg_text_text_text);
        ImageView ivAvatar = view.findViewById(R.id.iv_msg_text_text_avatar);
        TextLiveMsgTextView tvMessage = view.findViewById(R.id.tv_msg_text_text_message);
        tvText.setTagText(entity.getParams().getText(), entity.getTags());
        ImageLoader.with(context).load(TextLiveMsgTextView.parseParam(entity.getParams().getAvatar(), entity.getTags()))
                .placeHolder(R.drawable.defult_head_img).into(ivAvatar);
        tvMessage.setTagText(entity.getParams().getMessage(), entity.getTags());
        // A sub-message hides the divider and the heading text, leaving avatar and message. Both
        // branches set visibility explicitly.
        if (isSubMsg) {
            view.findViewById(R.id.v_msg_text_text_divide).setVisibility(View.GONE);
            tvText.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.v_msg_text_text_divide).setVisibility(View.VISIBLE);
            tvText.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Plain text is built in code without a layout: 15dp, colour 333333. A sub-message gets 12dp
     * top padding, a top-level one none.
     */
    private static View getTextView(Context context, TextLiveMsgEntity entity, boolean isSubMsg) {
        TextLiveMsgTextView tvText = new TextLiveMsgTextView(context);
        tvText.setTextColor(context.getResources().getColor(R.color.COLOR_333333));
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tvText.setTagText(entity.getParams().getText(), entity.getTags());
        if (isSubMsg) {
            tvText.setPadding(0, XesDensityUtils.dp2px(12), 0, 0);
        } else {
            tvText.setPadding(0, 0, 0, 0);
        }
        return tvText;
    }
}
