/*
 * Builds the Android view for one text-live message, choosing a builder by the entity's view type:
 * plain tagged text, text with avatar and message, a link card, an image, one audio clip, or a
 * chain of audio clips. createView first merges the caller's params into the entity's tag map,
 * then dispatches. The builders resolve placeholders in text, and in some URLs, against those tags
 * through TextLiveMsgTextView. The audio builders toggle playback through the shared
 * AudioPlayerManager and animate the audio icon's AnimationDrawable. Click handlers log the action
 * through AuditClassLog before acting.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.view;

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
import com.evrirex.common.business.UserBll;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.AuditClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity;
import com.evrirex.parentsmeeting.widget.imagepreview.ImagePreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TextLiveMsgContentView {

    /**
     * Mutates the entity it is given: a null tag map is replaced with an empty one, and an
     * unsupported view type is rewritten in place. isSubMsg only changes padding, or which header
     * parts are shown, in the builders that read it.
     */
    public static View createView(Context context, Map<String, String> params, TextLiveMsgEntity textLiveMsgEntity, boolean isSubMsg) {
        {
            // Tags must be non-null because every builder passes them to setTagText or parseParam.
            if (textLiveMsgEntity.getTags() == null) {
                textLiveMsgEntity.setTags(new HashMap<>());
            }
            if (params == null) {
                params = new HashMap<>();
            }
            // Existing entity tags win over params: tags {name=A} merged with params {name=B,
            // planId=7} give {name=A, planId=7}.
            for (Map.Entry<String, String> entry : params.entrySet()
                    ) {
                if (!textLiveMsgEntity.getTags().containsKey(entry.getKey())) {
                    textLiveMsgEntity.getTags().put(entry.getKey(), entry.getValue());
                }
            }
        }
        switch (textLiveMsgEntity.getViewType()) {
            case 1:
                return getTextView(context, textLiveMsgEntity, isSubMsg);
            case 2:
                return getTextTextView(context, textLiveMsgEntity, isSubMsg);
            case 3:
                return getTextUrlView(context, textLiveMsgEntity, isSubMsg);
            case 4:
                return getTextImageView(context, textLiveMsgEntity, isSubMsg);
            case 5:
                return getTextAudioView(context, textLiveMsgEntity, isSubMsg);
            case 6:
                return getTextMultiAudioView(context, textLiveMsgEntity, isSubMsg);
            default:
                // Any other type, such as 0 or 7, is permanently turned into a plain text message.
                // The upgrade notice replaces the original text, so later binds take case 1
                // directly.
                textLiveMsgEntity.setViewType(1);
                textLiveMsgEntity.getParams().setText("当前版本不支持此消息，请升级APP版本");
                return getTextView(context, textLiveMsgEntity, isSubMsg);
        }
    }

    /**
     * Single clip with an avatar. The width of the audio bar grows with the clip's duration in
     * seconds, and tapping the row toggles playback.
     */
    private static View getTextAudioView(Context context, TextLiveMsgEntity textLiveMsgEntity, boolean isSubMsg) {
        View view = View.inflate(context, R.layout.item_text_live_msg_text_audio, null);
        TextLiveMsgTextView textView = view.findViewById(R.id.tv_msg_text_audio_text);
        ImageView vAvatar = view.findViewById(R.id.iv_msg_text_audio_avatar);
        ImageView vAudio = view.findViewById(R.id.iv_msg_text_audio_message);
        TextView vDuration = view.findViewById(R.id.tv_msg_text_audio_message_duration);
        textView.setTagText(textLiveMsgEntity.getParams().getText(), textLiveMsgEntity.getTags());
        ImageLoader.with(context).load(TextLiveMsgTextView.parseParam(textLiveMsgEntity.getParams().getAvatar(), textLiveMsgEntity.getTags())).placeHolder(R.drawable.defult_head_img).into(vAvatar);
        // Both bounds are in pixels, so the scaled width depends on screen density.
        int minWidth = XesDensityUtils.dp2px(76);
        int maxWidth = XesDensityUtils.dp2px(136);
        ViewGroup.LayoutParams layoutParams = vAudio.getLayoutParams();
        // Durations of 1 second or less get the minimum width, and 10 seconds or more get the
        // maximum.
        if (textLiveMsgEntity.getParams().getDuration() <= 1) {
            layoutParams.width = minWidth;
        } else if (textLiveMsgEntity.getParams().getDuration() >= 10) {
            layoutParams.width = maxWidth;
        } else {
            // Linear between 1 and 10 seconds, using integer division. At density 1, a 5-second
            // clip gives 76 + (4 * 60) / 9 = 76 + 26 = 102 px.
            layoutParams.width = minWidth + ((textLiveMsgEntity.getParams().getDuration() - 1) * (maxWidth - minWidth)) / 9;
        }
        vAudio.setLayoutParams(layoutParams);
        // The duration is shown with a trailing double-quote mark as its seconds unit.
        vDuration.setText(textLiveMsgEntity.getParams().getDuration() + "\"");
        // The root view's selected state records whether this item is playing, so the next tap
        // knows whether to stop or start.
        view.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("playing");
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL, "1.1", "2", stableLogHashMap);
                if (v.isSelected()) {
                    v.setSelected(false);
                    // Stopping also rewinds the animation to frame 0, so the icon returns to its
                    // idle look.
                    AudioPlayerManager.get(context).stop();
                    ((AnimationDrawable) vAudio.getDrawable()).selectDrawable(0);
                    ((AnimationDrawable) vAudio.getDrawable()).stop();
                } else {
                    v.setSelected(true);
                    ((AnimationDrawable) vAudio.getDrawable()).start();
                    // On natural completion the callback clears the selection and resets the
                    // animation, so the next tap starts playback again instead of stopping.
                    PlayerCallback callback = new PlayerCallback() {
                        @Override
                        public void onCompletion(Object object, AudioPlayerManager audioPlayerManager) {
                            v.setSelected(false);
                            ((AnimationDrawable) vAudio.getDrawable()).selectDrawable(0);
                            ((AnimationDrawable) vAudio.getDrawable()).stop();
                        }
                    };
                    // Unlike the multi-clip path, this URL goes to the player as-is, with no tag
                    // substitution and no local-file lookup.
                    AudioPlayerManager.get(context).start(textLiveMsgEntity.getParams().getUrl(), callback);
                }
            }
        });
        return view;
    }

    /**
     * Same layout and toggle as the single clip, but the bar width and label use the sum of all
     * clip durations, and a tap plays the clips in order.
     */
    private static View getTextMultiAudioView(Context context, TextLiveMsgEntity textLiveMsgEntity, boolean isSubMsg) {
        View view = View.inflate(context, R.layout.item_text_live_msg_text_audio, null);
        TextLiveMsgTextView textView = view.findViewById(R.id.tv_msg_text_audio_text);
        ImageView vAvatar = view.findViewById(R.id.iv_msg_text_audio_avatar);
        ImageView vAudio = view.findViewById(R.id.iv_msg_text_audio_message);
        TextView vDuration = view.findViewById(R.id.tv_msg_text_audio_message_duration);
        textView.setTagText(textLiveMsgEntity.getParams().getText(), textLiveMsgEntity.getTags());
        ImageLoader.with(context).load(TextLiveMsgTextView.parseParam(textLiveMsgEntity.getParams().getAvatar(), textLiveMsgEntity.getTags())).placeHolder(R.drawable.defult_head_img).into(vAvatar);
        int minWidth = XesDensityUtils.dp2px(76);
        int maxWidth = XesDensityUtils.dp2px(136);
        ViewGroup.LayoutParams layoutParams = vAudio.getLayoutParams();
        int duration = 0;
        // Clips of 3 and 4 seconds give 7, which sizes the bar as a 7-second clip.
        for (int i = 0; i < textLiveMsgEntity.getParams().getUrls().size(); i++) {
            duration += textLiveMsgEntity.getParams().getUrls().get(i).getDuration();
        }
        if (duration <= 1) {
            layoutParams.width = minWidth;
        } else if (duration >= 10) {
            layoutParams.width = maxWidth;
        } else {
            layoutParams.width = minWidth + ((duration - 1) * (maxWidth - minWidth)) / 9;
        }
        vAudio.setLayoutParams(layoutParams);
        vDuration.setText(duration + "\"");
        AtomicInteger atomicIndex = new AtomicInteger(0);
        view.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("playing");
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL, "1.1", "2", stableLogHashMap);
                if (v.isSelected()) {
                    v.setSelected(false);
                    AudioPlayerManager.get(context).stop();
                    ((AnimationDrawable) vAudio.getDrawable()).selectDrawable(0);
                    ((AnimationDrawable) vAudio.getDrawable()).stop();
                } else {
                    v.setSelected(true);
                    ((AnimationDrawable) vAudio.getDrawable()).start();
                    // The chain always starts at index 0. The given callback runs once the last
                    // clip ends, or when a failed clip reports completion.
                    playAudioList(textLiveMsgEntity.getParams().getUrls(), 0, textLiveMsgEntity.getTags(), new PlayerCallback() {
                        @Override
                        public void onCompletion(Object object, AudioPlayerManager audioPlayerManager) {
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
     * Plays the audio entries one after another, starting at index; stops and reports on the first error.
     */
    private static void playAudioList(List<TextLiveMsgEntity.AudioBean> urls, int index, Map<String, String> tags, PlayerCallback playerCallback) {
        // Each clip's completion recursively starts the next index. When the index reaches the
        // list size, the outer callback's onCompletion runs with null arguments, so an empty list
        // completes at once.
        if (index < urls.size()) {
            // Placeholders in the clip URL are filled from the tags, then the path is redirected
            // to a fallback local copy when needed.
            String url = TextLiveMsgTextView.parseParam(urls.get(index).getUrl(), tags);
            url = checkPraiseAudioFile(tags.get("planId"), url);
            AudioPlayerManager.get(ContextManager.getContext()).start(url, new PlayerCallback() {
                // A flag kept per clip. If the player reports completion after onError, the flag
                // makes that completion end the chain with a toast instead of advancing.
                boolean isError = false;

                @Override
                public void onCompletion(Object object, AudioPlayerManager audioPlayerManager) {
                    if (!isError) {
                        playAudioList(urls, index + 1, tags, playerCallback);
                    } else {
                        // The toast says audio playback failed and asks the user to try later.
                        XesToastUtils.showToast("音频播放失败，请稍后再试");
                        playerCallback.onCompletion(object, audioPlayerManager);
                    }
                }

                @Override
                public void onError(String error, Object object, AudioPlayerManager audioPlayerManager) {
                    // The superclass handler runs first, so PlayerCallback's default error
                    // handling still applies.
                    super.onError(error, object, audioPlayerManager);
                    isError = true;
                    // The error is also forwarded to the caller's callback right away.
                    playerCallback.onError(error, object, audioPlayerManager);
                }
            });
        } else {
            // Called with nulls because no player event accompanies the end of the list.
            playerCallback.onCompletion(null, null);
        }
    }

    /**
     * If a missing file was expected in the praise directory, looks for it in the
     * student-name, praise-video and encourage directories instead; returns "" when not found.
     */
    private static String checkPraiseAudioFile(String planId, String url) {
        // Only the file name is kept for the fallback lookups, so a copy is matched by name in
        // each other directory.
        File tstFile = new File(url);
        String name = tstFile.getName();
        // The path is returned unchanged when the file exists, or when it does not lie under this
        // plan's praise directory. Every directory is keyed by planId concatenated with the
        // current student id.
        if (tstFile.exists() || !url.contains(DownloadFiler.getPraiseDir(planId + UserBll.getInstance().getMyUserInfoEntity().getStuId()))) {
            return url;
        } else {
            // Fallbacks are checked in a fixed order: student-name, then praise-video, then
            // encourage. The first existing file wins.
            tstFile = new File(DownloadFiler.getStuNameDir(planId + UserBll.getInstance().getMyUserInfoEntity().getStuId()) + "/" + name);
            if (tstFile.exists()) {
                return tstFile.getPath();
            }
            tstFile = new File(DownloadFiler.getPraiseVideoDir(planId + UserBll.getInstance().getMyUserInfoEntity().getStuId()) + "/" + name);
            if (tstFile.exists()) {
                return tstFile.getPath();
            }
            tstFile = new File(DownloadFiler.getEncourageDir(planId + UserBll.getInstance().getMyUserInfoEntity().getStuId()) + "/" + name);
            if (tstFile.exists()) {
                return tstFile.getPath();
            }
            // An empty path is what the player receives when no copy is found.
            return "";
        }
    }


    /**
     * Text with one picture. Tapping the picture opens a full-screen preview, and the picture's
     * width is fitted to its aspect ratio once it loads.
     */
    private static View getTextImageView(Context context, TextLiveMsgEntity textLiveMsgEntity, boolean isSubMsg) {
        View view = View.inflate(context, R.layout.item_text_live_msg_text_image, null);
        TextLiveMsgTextView textView = view.findViewById(R.id.tv_msg_text_image_text);
        ImageView vMessage = view.findViewById(R.id.iv_msg_text_image_image);
        textView.setTagText(textLiveMsgEntity.getParams().getText(), textLiveMsgEntity.getTags());
        vMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("looking");
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL, "1.1", "2", stableLogHashMap);
                // The preview gallery holds a single URL, used for both the normal and the
                // original image, opened at position 0.
                List<String> urls = new ArrayList<>();
                ImageGalleryEntity entity = new ImageGalleryEntity();
                urls.add(textLiveMsgEntity.getParams().getUrl());
                entity.setNormalImgUrls(urls);
                entity.setOriginalImgUrls(urls);
                entity.setCurrentPosition(0);
                entity.setType(ImageGalleryEntity.TYPE_IMAGE);
                ImagePreviewActivity.startImagePreviewActivity(context, entity);
                // Reports the click to the Sensors analytics SDK after the preview starts.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // This URL is loaded directly, without tag substitution.
        ImageLoader.with(context).load(textLiveMsgEntity.getParams().getUrl()).into(vMessage, new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vMessage.getLayoutParams();
                // The height from the layout is kept and the width follows the image's aspect
                // ratio. A 300 px height with an 800x600 image gives 300 * 800 / 600 = 400 px.
                // Multiplying before dividing keeps integer precision.
                layoutParams.width = layoutParams.height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                vMessage.setLayoutParams(layoutParams);
            }

            // On failure the width stays as the layout declares it.
            @Override
            public void onFail() {
            }
        });
        return view;
    }

    /**
     * Link card with a title, subtitle and icon. Tapping the card opens its URL in the browser
     * module through the router.
     */
    private static View getTextUrlView(Context context, TextLiveMsgEntity textLiveMsgEntity, boolean isSubMsg) {
        View view = View.inflate(context, R.layout.item_text_live_msg_text_url, null);
        TextLiveMsgTextView textView = view.findViewById(R.id.tv_msg_text_url_text);
        TextLiveMsgTextView tvTitle = view.findViewById(R.id.tv_msg_text_url_title);
        TextLiveMsgTextView tvSubTitle = view.findViewById(R.id.tv_msg_text_url_sub_title);
        ImageView vIcon = view.findViewById(R.id.iv_msg_text_url_icon);
        textView.setTagText(textLiveMsgEntity.getParams().getText(), textLiveMsgEntity.getTags());
        // The icon URL is loaded as-is, while the title and subtitle go through tag substitution.
        ImageLoader.with(context).load(textLiveMsgEntity.getParams().getIcon()).into(vIcon);
        tvTitle.setTagText(textLiveMsgEntity.getParams().getTitle(), textLiveMsgEntity.getTags());
        tvSubTitle.setTagText(textLiveMsgEntity.getParams().getSubTitle(), textLiveMsgEntity.getTags());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("opening");
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL, "1.1", "2", stableLogHashMap);
                Bundle bundle = new Bundle();
                // The URL is passed raw in the bundle, without tag substitution.
                bundle.putString("url", textLiveMsgEntity.getParams().getUrl());
                EvriRexRouter.startModule(context, "/module/Browser", bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    /**
     * Header text, avatar and message body.
     */
    private static View getTextTextView(Context context, TextLiveMsgEntity textLiveMsgEntity, boolean isSubMsg) {
        View view = View.inflate(context, R.layout.item_text_live_msg_text_text, null);
        TextLiveMsgTextView textView = view.findViewById(R.id.tv_msg_text_text_text);
        ImageView vAvatar = view.findViewById(R.id.iv_msg_text_text_avatar);
        TextLiveMsgTextView vMessage = view.findViewById(R.id.tv_msg_text_text_message);
        textView.setTagText(textLiveMsgEntity.getParams().getText(), textLiveMsgEntity.getTags());
        ImageLoader.with(context).load(TextLiveMsgTextView.parseParam(textLiveMsgEntity.getParams().getAvatar(), textLiveMsgEntity.getTags())).placeHolder(R.drawable.defult_head_img).into(vAvatar);
        vMessage.setTagText(textLiveMsgEntity.getParams().getMessage(), textLiveMsgEntity.getTags());
        // Sub-messages hide the divider and header text, leaving just the avatar and the message
        // beneath the parent. Both branches set visibility explicitly, so a view never relies on
        // the layout's defaults.
        if (isSubMsg) {
            view.findViewById(R.id.v_msg_text_text_divide).setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.v_msg_text_text_divide).setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Built in code without a layout: 15 dip text in a fixed dark color.
     */
    private static View getTextView(Context context, TextLiveMsgEntity textLiveMsgEntity, boolean isSubMsg) {
        TextLiveMsgTextView textView = new TextLiveMsgTextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.COLOR_333333));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTagText(textLiveMsgEntity.getParams().getText(), textLiveMsgEntity.getTags());
        // Sub-messages get 12 dp of top padding to separate them from the item above. Top-level
        // messages set zero padding explicitly.
        if (isSubMsg) {
            textView.setPadding(0, XesDensityUtils.dp2px(12), 0, 0);
        } else {
            textView.setPadding(0, 0, 0, 0);
        }
        return textView;
    }

}
