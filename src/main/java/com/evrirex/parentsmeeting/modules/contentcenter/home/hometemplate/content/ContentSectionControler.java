/*
 * Builds a section of content cards laid out in a two-column grid, with an optional header title
 * and an optional footer row. onCreateView inflates and caches the views and pixel sizes, and
 * onBindData fills them from a TeacherSectionEntity, hands the item list to the adapter and starts
 * the shared card timer when an item has more than one interaction to rotate. The timer exists
 * only when the context is a lifecycle owner, and it is passed to the adapter at view creation.
 * The footer picks its title, avatars and red point from the toast flag of its item.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.content;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.SectionBuryHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content.ContentItemMsg;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.ui.widget.CircleImageView;
import com.evrirex.ui.widget.drawable.RichDrawableTextView;

import java.util.List;

/**
 * 老师模板控制类
 *
 */
public class ContentSectionControler extends TemplateController<TeacherSectionEntity> {

    private TeacherCardAdapter adapter;
    private View rootViewFooter;
    private TextView title;
    private RichDrawableTextView tvFooterTitle;
    private FrameLayout avatarsLL;
    private View arrawIV;
    private View redPointView;

    /**
     * Pixel sizes read in onCreateView from dimension resources and zero until then;
     * initTeacherAvatars uses them for the overlap offset, avatar size and border width.
     */
    private int startSize = 0;
    private int avatarSize = 0;
    private int boardWidth = 0;

    /**
     * The factory ignores the lifecycle owner argument; the timer's lifecycle comes from the
     * context alone.
     */
    public static TemplateController.Factory<ContentSectionControler> FACTORY = new TemplateController.Factory<ContentSectionControler>() {
        @Override
        public ContentSectionControler get(Context context, LifecycleOwner
                ownerActivity) {
            return new ContentSectionControler(context);
        }
    };

    private ContentCardTimer contentCardTimer;

    public ContentSectionControler(Context mContext) {
        super(mContext);
        // With a context that is not a lifecycle owner the timer stays null, the adapter receives
        // null and onBindData never starts rotation.
        if (mContext instanceof LifecycleOwner) {
            contentCardTimer = new ContentCardTimer((LifecycleOwner) mContext);
        }
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.content_template_section_myteacher, parent, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        // Two columns with a 7 dp gap, matching the span count of the grid manager below.
        recyclerView.addItemDecoration(new CustomGridDivider(2, XesDensityUtils.dp2px(7), false));
        RecyclerView.LayoutManager layoutManager1 = new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager1);
        adapter = new TeacherCardAdapter(context, contentCardTimer);
        recyclerView.setAdapter(adapter);


        title = (TextView) rootView.findViewById(R.id.title);

        rootViewFooter = rootView.findViewById(R.id.cl_content);
        tvFooterTitle = rootViewFooter.findViewById(R.id.tv_title);
        avatarsLL = rootViewFooter.findViewById(R.id.ll_avatars);
        redPointView = rootViewFooter.findViewById(R.id.tv_red_icon);
        arrawIV = rootViewFooter.findViewById(R.id.red_arraw_iv);

        startSize = (int) context.getResources().getDimension(R.dimen.xes_dp_value_8);
        avatarSize = (int) context.getResources().getDimension(R.dimen.xes_dp_value_24);
        boardWidth = (int) context.getResources().getDimension(R.dimen.xes_dp_value_1);
        return rootView;
    }

    @Override
    public void onBindData(View view, TeacherSectionEntity data, int posInLeaf) {
        // A null entity or null item list leaves the previous binding on screen, header and footer
        // included.
        if (data != null && data.getItemList() != null) {
            //section标题
            if (data.getHeaderMsg() != null && !TextUtils.isEmpty(data.getHeaderMsg().getTitle())) {
                title.setText(data.getHeaderMsg().getTitle());
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
            adapter.setData(data.getItemList());
            adapter.notifyDataSetChanged();
            bindFoot(data);

            // One startSend serves every card that listens to this timer, so the loop stops at the
            // first item with two or more interactions; each bind restarts the eight-second wait.
            for (TeacherSectionEntity.ItemListBean model : data.getItemList()) {//是否需要统一启动轮播
                if (model != null && model.getItemMsg() != null) {
                    ContentItemMsg itemMsg = model.getItemMsg();
                    if (itemMsg.getInteraction() != null && itemMsg.getInteraction().size() > 1) {
                        if (contentCardTimer != null) {
                            contentCardTimer.startSend();
                            break;
                        }
                    }
                }
            }
        }
    }

    private void bindFoot(TeacherSectionEntity data) {
        if (data.teacherFooter != null) {
            rootViewFooter.setVisibility(View.VISIBLE);
            setFooter(data.teacherFooter);
        } else {
            rootViewFooter.setVisibility(View.GONE);
        }
    }

    public void setFooter(final TeacherSectionEntity.ItemListBean entity) {
        ContentItemMsg contentItemMsg = entity.getItemMsg();
        if (contentItemMsg == null) {
            return;
        }
        // Only the exact string "1" counts as set; null or any other value takes the default
        // branch.
        boolean hasToast = TextUtils.equals("1", contentItemMsg.getToast());

        if (hasToast) {
            tvFooterTitle.setText(contentItemMsg.getTitle());
            initTeacherAvatars(contentItemMsg);
        } else {
            // Falls back to the regular title when the default title is empty.
            tvFooterTitle.setText(TextUtils.isEmpty(contentItemMsg.getDefaultTitle()) ?
                    contentItemMsg.getTitle() : contentItemMsg.getDefaultTitle());
            avatarsLL.removeAllViews();
        }

        // setArrowVisibility toggles the red point view, so the point shows only when the toast
        // flag is set.
        setArrowVisibility(hasToast ? View.VISIBLE : View.GONE);

        final JumpMsgBean jumpMsg = entity.getJumpMsg();
        rootViewFooter.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                if (jumpMsg != null) {
                    // Casts the context to Activity; click reporting happens only when a jump
                    // target exists.
                    TemplateUtil.jumpScheme((Activity) mContext, jumpMsg);
                    SectionBuryHelper.click(entity);
                }
            }
        });
        // Exposure is reported on every bind of the footer.
        SectionBuryHelper.show(entity);
    }

    private void setArrowVisibility(int visibility) {
        redPointView.setVisibility(visibility);
    }

    private void initTeacherAvatars(ContentItemMsg model) {
        List<String> avatarUrls = model.getHeadImgList();
        // With no URLs it returns before removeAllViews, so views added by an earlier bind are
        // kept.
        if (avatarUrls == null || avatarUrls.isEmpty()) return;

        avatarsLL.removeAllViews();
        if (XesEmptyUtils.isNotEmpty(avatarUrls)) {
            avatarsLL.setVisibility(View.VISIBLE);
            // At most two avatars are shown.
            int size = Math.min(avatarUrls.size(), 2);
            for (int i = 0; i < size; i++) {
                String url = avatarUrls.get(i);
                // Each later avatar is shifted by avatarSize minus startSize; with 24 dp and 8 dp
                // the second starts 16 dp in, overlapping the first by 8 dp.
                View view = getAvatarView(mContext, url, avatarSize, i > 0 ? (i * (avatarSize - startSize)) : 0);
                // Inserting at index 0 puts later avatars earlier in drawing order, so the first
                // avatar is drawn last and sits on top of the overlap.
                avatarsLL.addView(view, 0);
            }
        } else {
            avatarsLL.setVisibility(View.INVISIBLE);
        }
    }

    private View getAvatarView(Context context, String url, int size, int marginStart) {
        CircleImageView circleImageView = new CircleImageView(context);
        circleImageView.setBorderWidth(boardWidth);
        circleImageView.setBorderColor(context.getColor(R.color.COLOR_FFFFFF));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.setMarginStart(marginStart);
        circleImageView.setLayoutParams(params);
        circleImageView.setBackgroundResource(R.drawable.bg_teach_avatar_e0e1ef_circle);
        ImageLoader.with(context)
                .placeHolder(R.drawable.bg_teach_avatar_e0e1ef_circle)
                .error(R.drawable.bg_teach_avatar_e0e1ef_circle)
                .load(url)
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .rectRoundCorner(100)
                .into(circleImageView);
        return circleImageView;
    }

    /**
     * Callback fired by ContentCardTimer on each tick; the card controller's listener rotates its
     * bottom text on each call.
     */
    public interface OnContentTimerEventListener {
        void onEvent();
    }
}
