/*
 * Runs a full-screen comment input over a page. The constructor sets up the window and wires every
 * control. The setters then configure the limit, hint, vote tag and page keys. Three pieces of
 * state drive the send button through updateSendState: the typed text, the picked sticker and the
 * recorded recitation. send checks the text, builds a CommentMessage, tells CommentListener first
 * and then CommentCallBack, clears all three and dismisses. dismiss always reports the trimmed
 * text as the draft. The voice dialog is built on first use and copies the settings held here;
 * setters also forward to it once it exists.
 */
package com.evrirex.contentcommon.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.Utils.BrowserTextUtil;
import com.evrirex.contentcommon.Utils.GlideUtils;
import com.evrirex.contentcommon.comment.entity.ReplyWriteBean;
import com.evrirex.contentcommon.emoji.EmojiView;
import com.evrirex.contentcommon.emoji.listener.EmojiViewImplCallBack;
import com.evrirex.contentcommon.entity.CommentMessage;
import com.evrirex.contentcommon.entity.EmojiBean;
import com.evrirex.contentcommon.readers.ResultEntity;
import com.evrirex.contentcommon.view.CustomImageSpan;
import com.evrirex.contentcommon.view.LimitEditText;
import com.evrirex.parentsmeeting.module.browser.fragment.WriteVoiceListener;
import com.evrirex.parentsmeeting.module.browser.listener.CommentCallBack;

import org.json.JSONObject;

/**
 * The comment dialog of the comment pages: a text input (at most size characters, 140 unless the
 * page says otherwise) with the user's vote side before it, an emoji panel whose stickers go with
 * the text, and the recitation just recorded. Send is enabled only with text or a sticker, so an
 * empty comment cannot be sent. Voice comments are recorded and uploaded by the browser module's
 * comment dialog, whose messages come back here as voice messages.
 */
public class WriteCommentDialog extends Dialog {
    /**
     * The voiceType of a plain voice comment (addVoiceComment).
     */
    private static final String VOICE_TYPE_COMMENT = "1";

    /**
     * Kept for loading stickers and for building the emoji panel and the voice dialog.
     */
    private final Context mContext;
    /**
     * This one limit drives the input filter, the counter, the length check in send and the voice
     * dialog.
     */
    private int size = 140;
    /**
     * Written out in full because the imported CommentCallBack is the browser module's interface,
     * which getVoiceDialog uses.
     */
    private com.evrirex.contentcommon.fragment.CommentCallBack commentCallBack;
    private CommentListener commentListener;
    private WriteVoiceListener voiceListener;
    /**
     * Stored by setJson. It is copied into every message sent here and handed to the voice dialog
     * each time that dialog opens.
     */
    private String json;
    /**
     * businessFrom, commentPage and resourceId are kept so that a voice dialog built later gets
     * them too.
     */
    private String businessFrom;
    private String commentPage;
    private String resourceId;
    /**
     * The page's hint. setJson falls back to it, or to "写评论" when it is empty.
     */
    private String responseWrite;
    private int voteType;
    /**
     * The picked sticker, or null. It can make send possible on its own.
     */
    private EmojiBean imageEmojiBean;
    /**
     * The recording that goes with the next message, or null. It can make send possible on its
     * own.
     */
    private ResultEntity declaimerResult;

    private final LimitEditText etWriteComment;
    private final TextView tvWriteCommentLast;
    private final TextView tvSendComment;
    private final TextView tvVote;
    private final ImageView ivPaster;
    private final ImageView ivEmoji;
    private final FrameLayout flEmoji;
    private final LinearLayout llDeclaimer;
    private final TextView tvDeclaimer;
    private EmojiView emojiView;
    /**
     * Null until the first voice tap. Setters forward to it only once it exists.
     */
    private com.evrirex.parentsmeeting.module.browser.fragment.WriteCommentDialog voiceDialog;

    /**
     * What the dialog tells the comment page besides the messages: sends, voice playing, emoji and
     * mode switches, and a new recording asked for.
     */
    public interface CommentListener {
        /**
         * Called before the message reaches CommentCallBack, for a typed message from either
         * dialog.
         */
        void sendComment();

        void sendVoice();

        void sendVoiceFail();

        void rerecording();

        void onVoicePlay();

        void onVoiceStop();

        void clickEmoji();

        /**
         * Called just before sendVoice, and only for messages that carry a voice URL.
         */
        void voiceSend();

        void switchVoice(boolean isVoice);
    }

    public WriteCommentDialog(@NonNull Context context) {
        super(context, R.style.write_dialog_fragment);
        mContext = context;
        Window window = getWindow();
        // STATE_VISIBLE raises the keyboard when the dialog opens. ADJUST_RESIZE shrinks the
        // window so the input stays above the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams params = window.getAttributes();
        // The window fills the screen with no dimming, so the page stays visible through the empty
        // area above the input.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0.0f;
        setContentView(R.layout.ct_write_comment_dialog);
        etWriteComment = findViewById(R.id.et_write_comment);
        tvWriteCommentLast = findViewById(R.id.tv_write_comment_last);
        tvSendComment = findViewById(R.id.tv_send_comment);
        tvVote = findViewById(R.id.tv_write_comment_vote);
        ivPaster = findViewById(R.id.iv_write_comment_paster);
        ivEmoji = findViewById(R.id.iv_write_comment_emoji);
        flEmoji = findViewById(R.id.fl_write_comment_emoji);
        llDeclaimer = findViewById(R.id.ll_write_comment_declaimer);
        tvDeclaimer = findViewById(R.id.tv_write_comment_declaimer);
        // Applies the default limit of 140. initApp can replace it later.
        etWriteComment.setMaxInpuLenght(size);
        // Sets the starting state: the counter reads "0/140" and send is disabled.
        updateSendState();

        // A tap above the input closes the dialog. It goes through dismiss, so the draft is still
        // reported.
        findViewById(R.id.view_write_comment_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        etWriteComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recounts and re-checks send on every edit, including setText calls made from
                // code.
                updateSendState();
            }
        });
        tvSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        ivPaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the picked sticker takes it back.
                setImageEmojiBean(null);
            }
        });
        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEmoji();
            }
        });
        findViewById(R.id.iv_write_comment_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentListener != null) {
                    // Tells the page that voice mode is on before this dialog is swapped for the
                    // voice dialog.
                    commentListener.switchVoice(true);
                }
                showByVoice();
            }
        });
        findViewById(R.id.tv_write_comment_rerecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old recitation is dropped first, so it cannot go with the next message. The
                // page is then asked to record again.
                showDeclaimer(null);
                dismiss();
                if (commentListener != null) {
                    commentListener.rerecording();
                }
            }
        });
    }

    /**
     * These setters return the dialog so that configuration calls can be chained.
     */
    public WriteCommentDialog setCommentCallBack(com.evrirex.contentcommon.fragment.CommentCallBack commentCallBack) {
        this.commentCallBack = commentCallBack;
        return this;
    }

    public WriteCommentDialog setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
        return this;
    }

    public WriteCommentDialog setVoiceListener(WriteVoiceListener voiceListener) {
        this.voiceListener = voiceListener;
        return this;
    }

    public WriteCommentDialog setBusinessFrom(String businessFrom) {
        this.businessFrom = businessFrom;
        // If the voice dialog already exists, it is updated here. Otherwise getVoiceDialog copies
        // this value when it builds the dialog. commentPage and resourceId follow the same
        // pattern.
        if (voiceDialog != null) {
            voiceDialog.setBusinessFrom(businessFrom);
        }
        return this;
    }

    public WriteCommentDialog setCommentPage(String commentPage) {
        this.commentPage = commentPage;
        if (voiceDialog != null) {
            voiceDialog.setCommentPage(commentPage);
        }
        return this;
    }

    /**
     * Shows the emoji button; the panel is made on its first opening.
     */
    public WriteCommentDialog showEmoji() {
        ivEmoji.setVisibility(View.VISIBLE);
        return this;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
        if (voiceDialog != null) {
            voiceDialog.setResourceId(resourceId);
        }
    }

    /**
     * The page's settings ({"used":{"placeholder":...}}): the hint of this opening. A null or bad
     * json keeps the page's own hint.
     */
    public void setJson(String json) {
        this.json = json;
        // The hint is reset first, so a placeholder from an earlier opening does not linger when
        // this json has none.
        etWriteComment.setHint(TextUtils.isEmpty(responseWrite) ? "写评论" : responseWrite);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            // For example, {"used":{"placeholder":"说点看法"}} makes that text the hint. A missing
            // "used" object throws and is ignored. A missing placeholder gives "", which keeps the
            // reset hint.
            String placeholder = new JSONObject(json).getJSONObject("used").optString("placeholder");
            if (!TextUtils.isEmpty(placeholder)) {
                etWriteComment.setHint(placeholder);
            }
        } catch (Exception e) {
            // 格式不对时保留原提示
        }
    }

    /**
     * The page's hint of the input (the comment settings' inputText).
     */
    public void setResponseWrite(String responseWrite) {
        this.responseWrite = responseWrite;
        // A null or empty value clears the hint for now. The next setJson then falls back to
        // "写评论".
        etWriteComment.setHint(responseWrite);
    }

    /**
     * The side the user took in the content's vote (1 red, 2 blue; 0 none), shown before the input.
     */
    public void setVoteType(int voteType) {
        this.voteType = voteType;
        // Only 1 and 2 show a tag. Any other value hides it.
        if (voteType != 1 && voteType != 2) {
            tvVote.setVisibility(View.GONE);
            return;
        }
        Drawable drawable = BrowserTextUtil.createVoteDrawable(voteType == 1 ? "红方" : "蓝方",
                Color.parseColor(voteType == 1 ? "#E02727" : "#3E8DFF"), Color.parseColor(voteType == 1 ? "#FBE9E9" : "#EBF3FF"));
        // Two placeholder characters carry an image span over 0..2. The tag therefore shows only
        // the drawn badge, never the characters themselves.
        SpannableString spannableString = new SpannableString("xl");
        spannableString.setSpan(new CustomImageSpan(drawable, 2), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvVote.setText(spannableString);
        tvVote.setVisibility(View.VISIBLE);
    }

    /**
     * The page's length limit.
     */
    public void initApp(int size) {
        this.size = size;
        // The new limit reaches the input filter, the counter and the voice dialog. With 200, for
        // example, the empty counter reads "0/200".
        etWriteComment.setMaxInpuLenght(size);
        updateSendState();
        if (voiceDialog != null) {
            voiceDialog.initApp(size);
        }
    }

    /**
     * Puts a draft back: its text and sticker.
     */
    public void fillData(ReplyWriteBean replyWriteBean) {
        if (replyWriteBean == null) {
            // A null draft clears both the text and the sticker.
            etWriteComment.setText("");
            setImageEmojiBean(null);
            return;
        }
        etWriteComment.setText(replyWriteBean.text == null ? "" : replyWriteBean.text);
        // Puts the cursor after the restored text, so the user continues typing at the end.
        etWriteComment.setSelection(etWriteComment.getText().length());
        setImageEmojiBean(replyWriteBean.emojiBean);
    }

    /**
     * The recitation just recorded: it goes with the next message, which may add words to it.
     */
    public void showDeclaimer(ResultEntity resultEntity) {
        declaimerResult = resultEntity;
        if (resultEntity == null) {
            llDeclaimer.setVisibility(View.GONE);
            updateSendState();
            return;
        }
        llDeclaimer.setVisibility(View.VISIBLE);
        // With title "X" and score 95, this shows "X 95分". A null title leaves a leading space.
        tvDeclaimer.setText((resultEntity.getTitle() == null ? "" : resultEntity.getTitle()) + " " + resultEntity.getScore() + "分");
        // A recitation enables send on its own, so the state is re-checked both when one is set
        // and when it is cleared.
        updateSendState();
    }

    public LimitEditText getEtWriteComment() {
        return etWriteComment;
    }

    public EmojiBean getImageEmojiBean() {
        return imageEmojiBean;
    }

    public String getVoiceType() {
        // This is always the plain-comment type, "1".
        return VOICE_TYPE_COMMENT;
    }

    public void showByInput() {
        if (commentListener != null) {
            commentListener.switchVoice(false);
        }
        if (!isShowing()) {
            // The dialog is shown only if it is hidden. The focus then brings up the keyboard for
            // typing.
            show();
        }
        etWriteComment.requestFocus();
    }

    /**
     * Voice comments are recorded in the browser module's dialog; this one closes meanwhile.
     */
    public void showByVoice() {
        if (isShowing()) {
            // Closing first goes through dismiss, so the typed draft is reported before voice mode
            // opens.
            dismiss();
        }
        // Passes the current json, so the voice dialog shows the same placeholder.
        getVoiceDialog().setJson(json);
        getVoiceDialog().showByVoice();
    }

    public void onResume(Activity activity) {
        // The emoji panel exists only after the first tap on the emoji button. Until then there is
        // nothing to resume.
        if (emojiView != null) {
            emojiView.onResume(activity);
        }
    }

    public void activityPause() {
        // Lifecycle calls reach the voice dialog only once it has been built.
        if (voiceDialog != null) {
            voiceDialog.activityPause();
        }
    }

    public void activityDestroy() {
        if (voiceDialog != null) {
            voiceDialog.activityDestroy();
        }
    }

    /**
     * The page keeps the draft (onDismiss reads the input), so the input is left as it is.
     */
    @Override
    public void dismiss() {
        if (voiceListener != null) {
            // Runs on every close, whether from the empty area, a send, a re-record or a switch to
            // voice.
            voiceListener.onDismiss();
        }
        if (commentCallBack != null) {
            // Only the trimmed text is reported. After a send, the text has already been cleared,
            // so the page gets "" and the draft is dropped.
            commentCallBack.onDissmissCacheMessage(etWriteComment.getText().toString().trim());
        }
        // Hides the emoji panel, so the next opening starts with the keyboard instead.
        flEmoji.setVisibility(View.GONE);
        super.dismiss();
    }

    private void send() {
        String comment = etWriteComment.getText().toString();
        // Does nothing when there is no text, sticker or recitation. Text made only of spaces
        // counts as empty.
        if (TextUtils.isEmpty(comment.trim()) && imageEmojiBean == null && declaimerResult == null) {
            return;
        }
        // Checks the raw length, not the trimmed one. With the limit at 140, 141 characters report
        // "最多只能输入140字" and the dialog stays open with the text kept.
        if (comment.length() > size) {
            CommentMessage msg = new CommentMessage();
            msg.content = "最多只能输入" + size + "字";
            if (commentCallBack != null) {
                commentCallBack.onWriteMessageTooLength(msg);
            }
            return;
        }
        CommentMessage msg = new CommentMessage();
        msg.json = json;
        // Both fields carry the untrimmed text.
        msg.send_comment = comment;
        msg.content = comment;
        msg.emojiBean = imageEmojiBean;
        msg.resultEntity = declaimerResult;
        if (commentListener != null) {
            commentListener.sendComment();
        }
        if (commentCallBack != null) {
            commentCallBack.onWriteMessage(msg);
        }
        // Text, sticker and recitation are all cleared before dismiss. dismiss therefore reports
        // an empty draft, and nothing carries over to the next message.
        etWriteComment.setText("");
        setImageEmojiBean(null);
        showDeclaimer(null);
        dismiss();
    }

    private void updateSendState() {
        // The counter uses the trimmed length, so "  hi " shows "2/140". The send check in send
        // uses the raw length instead.
        String text = etWriteComment.getText() == null ? "" : etWriteComment.getText().toString().trim();
        tvWriteCommentLast.setText(text.length() + "/" + size);
        tvSendComment.setEnabled(text.length() > 0 || imageEmojiBean != null || declaimerResult != null);
    }

    private void setImageEmojiBean(EmojiBean emojiBean) {
        imageEmojiBean = emojiBean;
        // A sticker without a dynamicUrl is stored but hidden. It still enables send and is still
        // sent.
        if (emojiBean == null || TextUtils.isEmpty(emojiBean.dynamicUrl)) {
            ivPaster.setVisibility(View.GONE);
        } else {
            ivPaster.setVisibility(View.VISIBLE);
            GlideUtils.roundedCorners(mContext, emojiBean.dynamicUrl, ivPaster);
        }
        updateSendState();
    }

    private void toggleEmoji() {
        if (commentListener != null) {
            // The page is told about the tap first, and only then is the panel built or toggled.
            commentListener.clickEmoji();
        }
        if (emojiView == null) {
            emojiView = new EmojiView(mContext, this);
            // Only sticker picks are handled. The picked sticker replaces any earlier one. Tab
            // taps are ignored.
            emojiView.setEmojiCallBack(new EmojiViewImplCallBack() {
                @Override
                public void pasterEmoji(EmojiBean emojiBean) {
                    setImageEmojiBean(emojiBean);
                }
            });
            flEmoji.addView(emojiView);
        }
        // Each tap flips the panel between shown and hidden. The panel itself is kept.
        flEmoji.setVisibility(flEmoji.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * The browser module's dialog, for recording and uploading a voice comment; its messages are
     * handed to this dialog's page as voice (or, typed there, text) messages.
     */
    private com.evrirex.parentsmeeting.module.browser.fragment.WriteCommentDialog getVoiceDialog() {
        if (voiceDialog == null) {
            // Built only once. It gets callbacks that turn the browser module's messages into this
            // package's CommentMessage, and the same page settings.
            voiceDialog = new com.evrirex.parentsmeeting.module.browser.fragment.WriteCommentDialog(mContext)
                    .setCommentCallBack(new CommentCallBack() {
                        @Override
                        public void onWriteMessage(com.evrirex.parentsmeeting.module.browser.entity.CommentMessage commentMessage) {
                            CommentMessage msg = new CommentMessage();
                            msg.json = commentMessage.json;
                            msg.send_comment = commentMessage.send_comment;
                            msg.voiceUrl = commentMessage.voiceUrl;
                            // Messages from voice mode never carry a sticker.
                            msg.emojiBean = null;
                            if (commentListener != null) {
                                // An empty voiceUrl means text was typed in the voice dialog,
                                // which is reported as an ordinary comment. Otherwise voiceSend is
                                // called and then sendVoice.
                                if (TextUtils.isEmpty(msg.voiceUrl)) {
                                    commentListener.sendComment();
                                } else {
                                    commentListener.voiceSend();
                                    commentListener.sendVoice();
                                }
                            }
                            if (commentCallBack != null) {
                                commentCallBack.onWriteMessage(msg);
                            }
                        }

                        @Override
                        public void onDissmissCacheMessage(String cacheStr) {
                            if (commentCallBack != null) {
                                // Drafts from the voice dialog reach the page the same way as
                                // drafts from here.
                                commentCallBack.onDissmissCacheMessage(cacheStr);
                            }
                        }

                        @Override
                        public void onWriteMessageTooLength(com.evrirex.parentsmeeting.module.browser.entity.CommentMessage commentMessage) {
                            CommentMessage msg = new CommentMessage();
                            // Only the text of the limit message is carried over.
                            msg.content = commentMessage.content;
                            if (commentCallBack != null) {
                                commentCallBack.onWriteMessageTooLength(msg);
                            }
                        }
                    })
                    .setVoiceListener(voiceListener)
                    .setBusinessFrom(businessFrom)
                    .setCommentPage(commentPage);
            // Applies the limit in force now. Later initApp calls forward the limit themselves.
            voiceDialog.initApp(size);
            // Only a resourceId that was actually set is passed on.
            if (resourceId != null) {
                voiceDialog.setResourceId(resourceId);
            }
        }
        return voiceDialog;
    }
}
