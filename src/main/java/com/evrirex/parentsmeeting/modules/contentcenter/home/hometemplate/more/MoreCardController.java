/*
 * A template controller for a "more" row: a title, up to two overlapping teacher avatars, and an
 * arrow plus red dot that appear only when the item's toast flag is "1". FACTORY creates a
 * controller, and onCreateView inflates the row, caches its views and converts three dimensions to
 * pixels. onBindData then picks the red-dot or plain state, sets a debounced click that jumps and
 * reports a click, and reports a show. onBindData and the helpers it calls depend on views and
 * sizes that exist only after onCreateView has run.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.more;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.SectionBuryHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content.ContentCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content.ContentItemMsg;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.ui.widget.CircleImageView;
import com.evrirex.ui.widget.drawable.RichDrawableTextView;

import java.util.List;

/**
 * @description:更多文字按钮
 */
public class MoreCardController extends TemplateController<ContentCardEntity> {

    /**
     * The whole inflated row is the click target, so the listener is set and cleared on this view.
     */
    private View rootView;
    private RichDrawableTextView tv_title;//title
    private FrameLayout avatarsLL;
    private View arrawIV;//红点位置
    private View redPointView;

    /**
     * startSize is how far the second avatar overlaps the first, avatarSize is each avatar's
     * square side, and boardWidth is the white border width. All three are in pixels and stay 0
     * until onCreateView runs.
     */
    private int startSize = 0;
    private int avatarSize = 0;
    private int boardWidth = 0;
    /**
     * clearRedDot reads this to restore the default title. When it is null, clearRedDot uses the
     * fixed fallback text instead.
     */
    private ContentCardEntity mContentCardEntity = null;

    /**
     * Each get call builds a new controller from the context alone; the lifecycle owner is not
     * used.
     */
    public static TemplateController.Factory<MoreCardController> FACTORY = new TemplateController.Factory<MoreCardController>() {
        @Override
        public MoreCardController get(Context context, LifecycleOwner lifecycleOwner) {
            return new MoreCardController(context);
        }
    };

    public MoreCardController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // turned into LayoutParams here. The container that later adds the row supplies them.
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.template_home_content_more_in_section, null, false);
        tv_title = (RichDrawableTextView) rootView.findViewById(R.id.tv_title);

        avatarsLL = rootView.findViewById(R.id.ll_avatars);
        arrawIV = rootView.findViewById(R.id.tv_red_icon);
        redPointView = rootView.findViewById(R.id.red_arraw_iv);

        // getDimension returns a float in pixels, and the int cast drops the fraction.
        startSize = (int) context.getResources().getDimension(R.dimen.xes_dp_value_8);
        avatarSize = (int) context.getResources().getDimension(R.dimen.xes_dp_value_24);
        boardWidth = (int) context.getResources().getDimension(R.dimen.xes_dp_value_1);

        return rootView;
    }

    @Override
    public void onViewAttachedToWindow(final ContentCardEntity entity, int type, int parentPos) {
        super.onViewAttachedToWindow(entity, type, parentPos);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
    }

    /**
     * When the item message is null, the listener is removed so a reused row cannot open a jump
     * from an earlier bind. The method then returns before the title is set or a show is reported.
     */
    @Override
    public void onBindData(View view, final ContentCardEntity entity, int position) {
        ContentItemMsg contentItemMsg = entity.getContentItemMsg();
        if (contentItemMsg == null) {
            rootView.setOnClickListener(null);
            return;
        }

        //带红点的title
        boolean hasRedDot = TextUtils.equals("1", contentItemMsg.getToast());
        if (hasRedDot) {
            tv_title.setText(entity.getContentItemMsg().getTitle());
            initTeacherAvatars(contentItemMsg);
        } else {
            // An empty or null default title falls back to the plain title.
            tv_title.setText(!TextUtils.isEmpty(entity.getContentItemMsg().getDefaultTitle()) ? entity.getContentItemMsg().getDefaultTitle() : entity.getContentItemMsg().getTitle());
            // Removing the avatars here keeps a reused row from showing avatars left by an earlier
            // red-dot bind.
            avatarsLL.removeAllViews();
        }
        setArrowVisibility(hasRedDot ? View.VISIBLE : View.GONE);


        final JumpMsgBean jumpMsg = entity.getJumpMsg();

        // The click delay from AppConfig is passed to the listener, which suppresses repeated taps
        // within that delay.
        rootView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                if (jumpMsg != null) {
                    // mContext is cast to Activity, so the controller must be created with an
                    // Activity context.
                    TemplateUtil.jumpScheme((Activity) mContext, jumpMsg);
                    SectionBuryHelper.click(entity);
                }
            }
        });

        // A show is reported on every bind that has an item message, even when jumpMsg is null.
        SectionBuryHelper.show(entity);
    }

    /**
     * 清除红点
     */
    private void clearRedDot() {
        // Returns the row to its plain state. The null checks let it run even before onCreateView
        // has created the views.
        if (avatarsLL != null) {
            avatarsLL.removeAllViews();
        }
        setArrowVisibility(View.GONE);
        if (tv_title != null) {
            if (mContentCardEntity != null && mContentCardEntity.getContentItemMsg() != null) {
                tv_title.setText(mContentCardEntity.getContentItemMsg().getDefaultTitle());
            } else {
                tv_title.setText("查看老师更多精彩动态");
            }
        }
    }

    /**
     * 设置红点和箭头是否显示
     */
    private void setArrowVisibility(int visibility) {
        // The arrow and the red dot are always shown or hidden together. Both views must already
        // exist, so this needs onCreateView to have run.
        arrawIV.setVisibility(visibility);
        redPointView.setVisibility(visibility);
    }

    /**
     * 设置老师头像 --- 可以推成显示
     */
    private void initTeacherAvatars(ContentItemMsg contentItemMsg) {
        // The container is cleared first, so a reused row never stacks avatars from an earlier
        // bind. A null or empty list leaves it empty without changing its visibility.
        List<String> headImgList = contentItemMsg.getHeadImgList();
        avatarsLL.removeAllViews();
        if (headImgList == null || headImgList.isEmpty()) {
            return;
        }

        List<String> avatars = headImgList;
        if (XesEmptyUtils.isNotEmpty(avatars)) {
            avatarsLL.setVisibility(View.VISIBLE);
            // At most two avatars are added. With avatarSize 24dp and startSize 8dp, avatar 0 gets
            // margin 0 and avatar 1 gets margin 24 − 8 = 16dp, so they overlap by 8dp. Each is
            // inserted at index 0, which leaves avatar 0 last in drawing order and on top.
            int count = Math.min(avatars.size(), 2);
            for (int i = 0; i < count; i++) {
                String avatar = avatars.get(i);
                avatarsLL.addView(getAvatarView(mContext, avatar, avatarSize, i > 0 ? i * avatarSize - startSize : 0), 0);//前面添加效果好，最后一个叠加在前面
            }
        } else {
            avatarsLL.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置头像view
     */
    private View getAvatarView(Context context, String avatar, int size, int translate) {
        // A new circle view is built for each call. The white border of boardWidth keeps the two
        // overlapping avatars visibly separate.
        CircleImageView avatarView = new CircleImageView(context);
        avatarView.setBorderWidth(boardWidth);
        avatarView.setBorderColor(context.getColor(R.color.COLOR_FFFFFF));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        // The offset is a start margin, so in a right-to-left layout it is measured from the right
        // edge.
        layoutParams.setMarginStart(translate);
        avatarView.setLayoutParams(layoutParams);
        avatarView.setBackgroundResource(R.drawable.bg_teach_avatar_e0e1ef_circle);
        // The same circle drawable serves as background, placeholder and error image, so a missing
        // avatar still shows a filled circle.
        ImageLoader.with(context)
                .placeHolder(R.drawable.bg_teach_avatar_e0e1ef_circle)
                .error(R.drawable.bg_teach_avatar_e0e1ef_circle)
                .load(avatar)
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .rectRoundCorner(100)
                .into(avatarView);
        return avatarView;
    }


}
