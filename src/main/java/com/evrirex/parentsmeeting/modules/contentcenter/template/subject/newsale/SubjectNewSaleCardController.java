/*
 * Renders a vertical list of new-sale course cards under an optional section title, and reports
 * show tracking events for the section and its items. onBindData clears the container and adds one
 * SubjectNewSaleView per item. Between two cards it places a spacer, a divider image and another
 * spacer. Each card binds its own content and handles its own clicks, while this controller only
 * orders the cards and passes in the image-height flag. The title view is created in onCreateView,
 * and resume and pause calls are forwarded to it once it exists.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.subject.newsale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.LifecycleOwner;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.SubjectTitleView;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity.SubjectHeaderMsg;

import java.util.List;

public class SubjectNewSaleCardController extends TemplateController<SubjectNewSaleCourseSectionEntity> {

    /**
     * Each call builds a new controller from the context; the lifecycle owner is not used.
     */
    public static Factory<SubjectNewSaleCardController> FACTORY = new Factory<SubjectNewSaleCardController>() {

        @Override
        public SubjectNewSaleCardController get(@NonNull Context context, @NonNull LifecycleOwner owner) {
            return new SubjectNewSaleCardController(context);
        }
    };

    /**
     * The vertical container that onBindData refills; it is set in onCreateView.
     */
    private LinearLayoutCompat llContent;

    private SubjectTitleView subTitleView;

    public SubjectNewSaleCardController(@NonNull Context mContext) {
        super(mContext);
    }

    @Override
    public View onCreateView(@NonNull Context context, @NonNull ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.content_template_subject_section_new_sale, parent, false);
        llContent = rootView.findViewById(R.id.ll_content);
        subTitleView = rootView.findViewById(R.id.subTitleView);
        return rootView;
    }

    @Override
    public void onBindData(@NonNull View itemView, SubjectNewSaleCourseSectionEntity data, int position) {
        // These checks return before the container is cleared, so null or empty data leaves the
        // earlier cards in place.
        if (data == null) {
            return;
        }
        List<SubjectNewSaleCourseSectionEntity.ItemListBean> itemList = data.getItemList();
        if (XesEmptyUtils.isEmpty(itemList)) {
            return;
        }
        SubjectHeaderMsg headerMsg = data.getHeaderMsg();
        if (headerMsg != null) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setData(data.getHeaderMsg());
        } else {
            subTitleView.setVisibility(View.GONE);
        }
        // Old cards are removed only after the data has passed the checks above, so a rebind
        // replaces the list instead of appending to it.
        llContent.removeAllViews();

        // The three add calls together give, for 3 items: card, space, line, space, card, space,
        // line, space, card. No spacer or line comes after the last card.
        for (int i = 0; i < itemList.size(); i++) {
            if (i > 0) {
                // With Integer.MAX_VALUE the (i + 1) < allNum test always passes, so a 16dp spacer
                // is placed before every card except the first.
                addSpace(llContent, i, Integer.MAX_VALUE);
            }
            SubjectNewSaleView sib = new SubjectNewSaleView(mContext);
            // The image height must be set before binding: 94dp for a new-sale section, 104dp
            // otherwise.
            sib.setImgLayout(data.isNewSale());
            sib.onBindData(i, itemList.get(i));
            llContent.addView(sib);
            addSpace(llContent, i, itemList.size());
            addLineView(llContent, i, itemList.size());
        }
    }

    /**
     * Adds a divider image after a card unless that card is the last one.
     */
    private void addLineView(LinearLayoutCompat holderFl, int i, int allNum) {
        if ((i + 1) < allNum) {
            ViewGroup.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    XesDensityUtils.dp2px(16));
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(R.drawable.shape_divider_1a999999);
            holderFl.addView(imageView);
        }
    }

    /**
     * Adds a full-width, 16dp-tall blank space after item i unless i is the last index for the
     * given count.
     */
    private void addSpace(LinearLayoutCompat holderFl, int i, int allNum) {
        if ((i + 1) < allNum) {
            ViewGroup.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    XesDensityUtils.dp2px(16));
            Space space = new Space(mContext);
            space.setLayoutParams(params);
            holderFl.addView(space);
        }
    }

    @Override
    public void onViewAttachedToWindow(SubjectNewSaleCourseSectionEntity bean, int position, int positionType) {
        super.onViewAttachedToWindow(bean, position, positionType);
        List<SubjectNewSaleCourseSectionEntity.ItemListBean> itemList = bean.getItemList();
        // Each item that has a show id reports its own show event, but none is sent when
        // positionType is 3.
        for (int i = 0; i < itemList.size(); i++) {
            SubjectNewSaleCourseSectionEntity.ItemListBean item = itemList.get(i);
            if (item.getShowId() != null && positionType != 3) {
                XrsBury.showBury4id(item.getShowId(), GSONUtil.GsonString(item.getShowParameter()));
            }
        }
        // The header's show event is sent in addition to the item events, under the same
        // positionType rule.
        if (positionType != 3 && bean.getHeaderMsg() != null) {
            SubjectHeaderMsg headerMsg = bean.getHeaderMsg();
            XrsBury.showBury4id(headerMsg.getShowId(), GSONUtil.GsonString(headerMsg.getShowParameter()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title view exists only after onCreateView, so the null check covers resume and pause
        // calls that arrive earlier.
        if (subTitleView != null) {
            subTitleView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (subTitleView != null) {
            subTitleView.onPause();
        }
    }
}
