/*
 * Draws a horizontal summary row of correct answers for one item: up to three overlapping avatars,
 * a one-line title with the first student's name and the total, and a right arrow. setAnswerInfo()
 * is the entry point. It hides the row when there is no answer list, and otherwise builds or
 * reuses the child views in place. A click opens an AnswerListPager for the same item. The pager's
 * first-page results come back through setAnswerInfo(), so the row and the list stay in step.
 * Clicks are blocked while an event-bus flag reports reader recording, and the bury listener
 * receives show and click callbacks tagged with con_type.
 */
package com.evrirex.contentcommon.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.entity.AnswerResultEntity;
import com.evrirex.contentcommon.entity.AnswerStudentEntity;
import com.evrirex.contentcommon.readers.ReadersRecorderEvent;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.ui.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 回答容器
 */
public class AnswersContainer extends LinearLayout {
    private String itemId;
    /**
     * Number of avatar slots in use: the list size, capped at defaultAvatarMaxSize.
     */
    private int showAvatarSize;
    /**
     * Avatar views are created lazily and cached here, so later calls to setAnswerInfo() reuse
     * them instead of making new ones.
     */
    private final CircleImageView[] avatars = new CircleImageView[3];
    private final int defaultSize = XesDensityUtils.dp2px(19);
    private final int borderWidth = XesDensityUtils.dp2px(1);
    private final int defaultAvatarMaxSize = 3;
    private AnswerResultEntity answerResult;
    private OnBuryListener buryListener;

    /**
     * Tag passed to the bury listener's item callbacks; it can be replaced with setCon_type().
     */
    private String con_type = "5";

    public AnswersContainer(@NonNull Context context) {
        this(context, null);
    }

    public AnswersContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswersContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // While recording is flagged, the click only shows a toast: no list opens and no
                // click is reported.
                if (!isReadersIntercepted()) {
                    showAnswerList(view);
                    if (buryListener != null) {
                        buryListener.onAnswerItemClick(con_type);
                    }
                }
            }
        });
    }

    public void setBuryListener(OnBuryListener buryListener) {
        this.buryListener = buryListener;
    }

    public void setAnswerInfo(String itemId, AnswerResultEntity answerResultEntity) {
        // Saved before the visibility changes, so onAnswerItemShow fires only when the row goes
        // from hidden to visible, not on every refresh.
        int lastVisibility = getVisibility();
        this.itemId = itemId;
        // With no entity, or an empty list as judged by XesEmptyUtils, the answer data is cleared
        // and the row is hidden without laying out any children.
        if (answerResultEntity == null || XesEmptyUtils.isEmpty(answerResultEntity.getList())) {
            this.answerResult = null;
            updateShowAvatarSize();
            setVisibility(GONE);
        } else {
            this.answerResult = answerResultEntity;
            updateShowAvatarSize();
            setVisibility(VISIBLE);
            layoutAvatars();
            layoutTitle();
            layoutRightArrow();
            if (lastVisibility != VISIBLE && buryListener != null) {
                buryListener.onAnswerItemShow(con_type);
            }
        }
    }

    private void updateShowAvatarSize() {
        // For example, 5 users give 3 slots and 2 users give 2.
        this.showAvatarSize = Math.min(defaultAvatarMaxSize, getUsers().size());
    }

    private List<AnswerStudentEntity> getUsers() {
        // Never returns null, so callers can iterate or size it without checks.
        return answerResult != null && answerResult.getList() != null ? answerResult.getList() : new ArrayList<>();
    }

    private ImageView getAvatarView(int index) {
        if (index > avatars.length) {
            return null;
        }
        CircleImageView rImageView = avatars[index];
        // A view is only built when the slot is empty and a context exists. Otherwise the cached
        // view, or null, is returned.
        if (rImageView == null && getContext() != null) {
            rImageView = new CircleImageView(getContext());
            rImageView.setBorderWidth(borderWidth);
            rImageView.setBorderColor(0xffffffff);
            avatars[index] = rImageView;
            rImageView.setLayoutParams(getAvatarLayoutParams(index));
        }
        return rImageView;
    }

    private String getAvatarUrl(int index) {
        List<AnswerStudentEntity> users = getUsers();
        // Falls back to an empty string when the index is past the list or the entry is null.
        return index < users.size() && users.get(index) != null ? users.get(index).getAvatarImg() : "";
    }

    @SuppressLint("DefaultLocale")
    private void layoutTitle() {
        // Looked up by id so that repeated calls reuse one title view instead of adding more.
        TextView tvTitle = findViewById(R.id.answer_container_title);
        if (tvTitle == null) {
            tvTitle = new TextView(getContext());
            tvTitle.setId(R.id.answer_container_title);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            params.leftMargin = XesDensityUtils.dp2px(8);
            params.rightMargin = XesDensityUtils.dp2px(8);
            // Zero width with weight 1 makes the title take the space left between the avatars and
            // the arrow, and the end ellipsis trims any overflow.
            params.weight = 1;
            tvTitle.setLayoutParams(params);
            tvTitle.setTextColor(getResources().getColor(R.color.COLOR_999999));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            tvTitle.setSingleLine();
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
            addView(tvTitle);
        }
        tvTitle.setText(getTitle());
    }

    @SuppressLint("DefaultLocale")
    private String getTitle() {
        int total = answerResult == null ? 0 : answerResult.getTotal();
        // A total of exactly 1 uses the single-student sentence. Any other total, including 0 when
        // there is no data, uses the "name and N classmates" form; for example, a total of 12
        // gives the first name followed by 12.
        if (total == 1) {
            return String.format("%s已回答正确", handleName(getFirstStudentName()));
        }
        return String.format("%s 等%d名同学已回答正确", handleName(getFirstStudentName()), total);
    }

    private String handleName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        // Names longer than four characters are cut to four and followed by "..."; a six-character
        // name becomes its first four plus the dots. Empty or null names come back unchanged.
        return name.length() > 4 ? name.substring(0, 4) + "..." : name;
    }

    private String getFirstStudentName() {
        // Uses the first entry that has a non-empty name, which is not always the first entry in
        // the list.
        for (AnswerStudentEntity student : getUsers()) {
            if (student != null && !TextUtils.isEmpty(student.getUserName())) {
                return student.getUserName();
            }
        }
        return "";
    }

    private void layoutRightArrow() {
        ImageView arrow = findViewById(R.id.answer_container_arrow);
        if (arrow == null) {
            arrow = new ImageView(getContext());
            arrow.setId(R.id.answer_container_arrow);
            arrow.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, XesDensityUtils.dp2px(12)));
            arrow.setImageResource(R.drawable.ic_arrow_right_gray);
            arrow.setAdjustViewBounds(true);
            addView(arrow);
        }
    }

    private LinearLayout.LayoutParams getAvatarLayoutParams(int index) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(defaultSize, defaultSize);
        if (index != 0) {
            // Each avatar after the first gets a -5 dp left margin, so it overlaps the previous 19
            // dp avatar.
            params.leftMargin = -XesDensityUtils.dp2px(5);
        }
        return params;
    }

    private void layoutAvatars() {
        for (int index = 0; index < avatars.length; index++) {
            ImageView imageView = getAvatarView(index);
            if (imageView == null) {
                // If a slot's view cannot be created, the remaining slots are skipped as well.
                return;
            }
            if (index >= showAvatarSize) {
                // Slots beyond showAvatarSize are detached, so when the list shrinks the extra
                // avatars disappear.
                removeView(imageView);
            } else {
                if (imageView.getParent() == null) {
                    // Adding at the slot index keeps the avatars ahead of the title and arrow,
                    // which are appended after them on the first layout.
                    addView(imageView, index);
                    imageView.setTranslationZ(getAvatarTranslationZ(index));
                }
                ImageLoader.with(getContext())
                        .placeHolder(R.drawable.bg_teacher_default_avatar)
                        .scaleType(ImageView.ScaleType.CENTER_CROP)
                        .asCircle()
                        .load(getAvatarUrl(index))
                        .into(imageView);
            }
        }
    }

    private float getAvatarTranslationZ(int index) {
        // Elevations of 3, 2 and 1 make earlier avatars draw above the later ones they overlap.
        return 3 - index;
    }

    private void showAnswerList(View parent) {
        // Each click builds a new pager with the current item id and summary.
        new AnswerListPager(parent.getContext())
                .setData(itemId, answerResult)
                .setUpdateAnswersDataListener(updateAnswersDataListener)
                .show(parent);
        if (buryListener != null) {
            buryListener.onAnswerListShow();
        }
    }

    private final AnswerListPager.UpdateAnswersDataListener updateAnswersDataListener = new AnswerListPager.UpdateAnswersDataListener() {
        @Override
        public void onUpdate(String itemId, AnswerResultEntity answerResult) {
            // A refreshed first page from the pager rebuilds this row, and may trigger the show
            // callback if the row was hidden.
            setAnswerInfo(itemId, answerResult);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attach and detach, so events only arrive while the view is in a
        // window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private boolean isReadersRecording;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReaderRecorderUpdate(ReadersRecorderEvent event) {
        // A null event clears the recording flag.
        if (event != null) {
            isReadersRecording = event.isShowing();
        } else {
            isReadersRecording = false;
        }
    }

    private boolean isReadersIntercepted() {
        if (isReadersRecording) {
            XesToastUtils.showToastCenterWithDuration(getContext().getString(R.string.audio_reader_recording_toast), R.drawable.browser_shape_mid_toast_bg, 0);
            return true;
        }
        return false;
    }

    public interface OnBuryListener {

        /**
         * 答案列表展示
         */
        void onAnswerListShow();

        /**
         * 答案条目点击
         */
        void onAnswerItemClick(String con_type);

        /**
         * 答案条目显示
         */
        void onAnswerItemShow(String con_type);
    }

    public String getCon_type() {
        return con_type;
    }

    public void setCon_type(String con_type) {
        this.con_type = con_type;
    }
}
