/*
 * A rounded card view that shows a teacher avatar and four text fields from a skill item, opens
 * the item's jump URL when tapped, and reports the show and the click through SectionBuryHelper.
 * All three constructors inflate the layout into the view at once, so setData can be called
 * straight after construction. Each setData call refills the fields, replaces the click listener
 * and reports a show.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.knowledge;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.transformation.RoundedCornersTransformation;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.SectionBuryHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;

public class KnowledgeChildCardView extends ConstraintLayout {
    private LayoutInflater inflater;
    private ImageView iv_head;
    private TextView tv_tag;
    private TextView tv_school;
    private TextView tv_title;
    private TextView tv_subscribe;

    public KnowledgeChildCardView(@NonNull Context context) {
        this(context, null);
    }

    public KnowledgeChildCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain to this one, so every path inflates the layout and looks up
     * the child views before any setData call.
     */
    public KnowledgeChildCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        // With attachToRoot true, the layout's children are added to this ConstraintLayout and the
        // returned view is this view, so the lookups below search this card's own subtree.
        View rootView = inflater.inflate(R.layout.content_skill_card_view, this, true);
        iv_head = rootView.findViewById(R.id.iv_head);
        tv_tag = rootView.findViewById(R.id.tv_tag);
        tv_school = rootView.findViewById(R.id.tv_school);
        tv_title = rootView.findViewById(R.id.tv_title);
        tv_subscribe = rootView.findViewById(R.id.tv_subscribe);

        // setBackgroundResource replaces any background that came from the XML attributes with the
        // rounded gray drawable.
        setBackgroundResource(R.drawable.shape_corners_8dp_f7f7f8);
    }

    /**
     * A null entity returns before anything changes, so the old text, avatar and listener stay in
     * place. The item message is used without a null check.
     */
    public void setData(BaseItemListTemplateEntity.ItemListBean<KnowledgeSectionEntity.SkillEntity> entity) {
        if (entity == null) {
            return;
        }
        KnowledgeSectionEntity.SkillEntity skill = entity.getItemMsg();
        tv_tag.setText(skill.getSubject());
        tv_school.setText(skill.getDesc());
        tv_title.setText(skill.getTitle());
        tv_subscribe.setText(skill.getActionText());
        setAvatar(iv_head, skill.getTeacherAvatar());

        // The new listener replaces the previous one, so a reused card always jumps to the entity
        // it was last bound with. When jumpMsg is null, a tap does nothing and no click is
        // reported.
        JumpMsgBean jumpMsg = entity.getJumpMsg();
        setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (jumpMsg != null) {
                    // The view's context is cast to Activity, so the card must sit in an Activity
                    // context.
                    TemplateUtil.jumpScheme((Activity) view.getContext(), jumpMsg.getJumpUrl());
                    SectionBuryHelper.click(entity);
                }
            }
        });

        // A show is reported on every bind, so binding the same entity again reports it again.
        SectionBuryHelper.show(entity);
    }

    /**
     * Only the top corners are rounded, using the radius from the home_corner_8 integer resource.
     * The placeholder and error drawable are the same gray shape, so a slow or failed load looks
     * like an empty gray block.
     */
    private void setAvatar(ImageView iv_head, String teacherAvatar) {
        ImageLoader.with(iv_head.getContext())
                .load(teacherAvatar)
                .scaleType(ImageView.ScaleType.FIT_CENTER)
                .rectRoundCorner(iv_head.getResources().getInteger(R.integer.home_corner_8),
                        RoundedCornersTransformation.CornerType.TOP)
                .placeHolder(R.drawable.shape_corners_8dp_dcdee2)
                .error(R.drawable.shape_corners_8dp_dcdee2)
                .into(iv_head);
    }
}
