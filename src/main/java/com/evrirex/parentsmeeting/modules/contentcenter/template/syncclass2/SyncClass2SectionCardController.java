/*
 * Builds a sync-class section card from a header title, an optional row of filter tabs, child
 * cards and an optional footer link. onViewCreated caches the views and the content container's
 * layout padding. onBindData then stores the entity, binds the header, filter and footer, and
 * passes the entity to the base class; createChildController supplies a new child controller for
 * each index. Tapping a filter tab makes it the only selected tab in the entity's sift list, or
 * clears the selection, and posts a SyncClassEvent with the tab id (or an empty id) and the card
 * position on the default EventBus.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.syncclass2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseSectionCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.SectionBuryHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.SubjectTitleView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 同步课
 */
public class SyncClass2SectionCardController extends BaseSectionCardController<SyncClassCard2Entity,
        SyncClass2ChildCardController> {
    /**
     * Factory the template framework calls to build this controller; the lifecycleOwner argument
     * is ignored and only the context is kept.
     */
    public static TemplateController.Factory<SyncClass2SectionCardController> FACTORY =
            new TemplateController.Factory<SyncClass2SectionCardController>() {
                @Override
                public SyncClass2SectionCardController get(Context context, LifecycleOwner lifecycleOwner) {
                    return new SyncClass2SectionCardController(context);
                }
            };

    /**
     * Entity from the latest non-null onBindData; bindHeader, bindFilter and binderFooter all read
     * from it.
     */
    private SyncClassCard2Entity mSyncClassSectionEntity;
    private SubjectTitleView headerView;
    private View footerView;
    private TextView footerTV;
    private SubjectClassTabView filterRV; //筛选列表
    private View headerDividerView;
    private LinearLayout clContent;
    /**
     * The layout's own padding of clContent, captured once so that binderFooter can restore it
     * after switching to the no-footer padding.
     */
    private final Rect mContentPadding = new Rect();

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        return super.onCreateView(context, parent);
    }

    @Override
    public void onPositionChanged(Rect rect) {
        super.onPositionChanged(rect);
    }


    @Override
    public void onSectionClick(SyncClassCard2Entity entity) {
        super.onSectionClick(entity);

    }

    @Override
    public void onBuryShow(SyncClassCard2Entity entity) {
        super.onBuryShow(entity);
    }

    @Override
    public void onBuryClick(SyncClassCard2Entity entity) {
        super.onBuryClick(entity);
    }


    public SyncClass2SectionCardController(Context context) {
        super(context);
    }

    @LayoutRes
    @Override
    public int getSectionLayout() {
        return R.layout.content_template_section_sync_class;
    }


    @Override
    public void onViewCreated(View sectionView) {
        headerView = sectionView.findViewById(R.id.subTitleView);
        footerView = sectionView.findViewById(R.id.cl_footer_content);
        footerTV = sectionView.findViewById(R.id.tv_footer_title);
        filterRV = sectionView.findViewById(R.id.filter_rv);
        headerDividerView = sectionView.findViewById(R.id.header_divider_v);
        clContent = sectionView.findViewById(R.id.cl_sync_root);
        // This must run before the first bind, because binderFooter later overwrites the padding;
        // capturing afterwards could record the 12dp no-footer values instead of the layout's.
        mContentPadding.set(clContent.getPaddingLeft(), clContent.getPaddingTop(),
                clContent.getPaddingRight(), clContent.getPaddingBottom());
    }


    @Override
    public void onBindData(View sectionView, SyncClassCard2Entity sectionEntity, int position) {
        // A null entity returns early, so the views keep whatever the previous bind set and the
        // base class is not called.
        if (sectionEntity == null) {
            return;
        }
        mSyncClassSectionEntity = sectionEntity;
        bindHeader();
        bindFilter(position);
        binderFooter();
        super.onBindData(sectionView, mSyncClassSectionEntity, position);
    }


    /**
     * Shows the header only when headerMsg, its itemMsg, the title object and the title text are
     * all present and non-empty; a missing subtitle becomes "". Each successful bind reports a
     * show event, and any other case falls through to hide the header.
     */
    private void bindHeader() {
        SyncClassCard2Entity.HeaderMsg headerMsg = mSyncClassSectionEntity.getHeaderMsg();
        if (headerMsg != null) {
            SyncClassCard2Entity.HeaderMsg.ItemMsgBean itemMsg = mSyncClassSectionEntity.getHeaderMsg().getItemMsg();
            if (itemMsg != null && itemMsg.getTitle() != null) {
                String title = itemMsg.getTitle().getText();
                if (!TextUtils.isEmpty(title)) {
                    headerView.setVisibility(View.VISIBLE);
                    headerView.setData(title, null, itemMsg.getSubTitle() != null ? itemMsg.getSubTitle().getText() : "");
                    headerView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                        @Override
                        public void onUnDoubleClick(View view) {
                            // Clicks are debounced by the app's click delay; with no jump message
                            // a click does nothing, not even a click report.
                            if (headerMsg.getJumpMsgBean() != null) {
                                // The controller's context is cast to Activity, so the card must
                                // be created with an Activity context.
                                TemplateUtil.jumpScheme(((Activity) mContext), headerMsg.getJumpMsgBean());
                                SectionBuryHelper.click(headerMsg);
                            }
                        }
                    });
                    SectionBuryHelper.show(headerMsg);
                    return;
                }
            }
        }
        //  非上面的情况
        headerView.setVisibility(View.GONE);
    }

    /**
     * position is the card's position as passed to onBindData; the click listener captures it and
     * puts it in every SyncClassEvent it posts.
     */
    private void bindFilter(int position) {
        // Without itemMsg there is no sift list, so the tabs and divider are hidden and the header
        // gets a bottom margin of 2.
        if (mSyncClassSectionEntity == null || mSyncClassSectionEntity.getHeaderMsg() == null || mSyncClassSectionEntity.getHeaderMsg().getItemMsg() == null) {
            filterRV.setVisibility(View.GONE);
            headerDividerView.setVisibility(View.GONE);
            if(headerView != null){
                headerView.setBottomMargin(2);
            }
            return;
        }
        List<SiftBean> siftBeanList = mSyncClassSectionEntity.getHeaderMsg().getItemMsg().getSift();
        // Only a null list hides the tabs; an empty non-null list still shows the tab view and
        // divider.
        if (siftBeanList != null) {
            headerDividerView.setVisibility(View.VISIBLE);
            filterRV.setVisibility(View.VISIBLE);
            filterRV.setDataList(siftBeanList);
            filterRV.setOnItemClickListener(new SubjectClassTabView.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.Adapter adapter, View view, int position1) {
                    // Guards against a click position outside the list as it stands when clicked.
                    if (!siftBeanList.isEmpty() && siftBeanList.size() > position1) {
                        SiftBean siftBean = siftBeanList.get(position1);
                        // The new state is read before clearFilter resets every tab. Example: tab
                        // 0 is selected and tab 2 is tapped, so isSelected is true, all tabs are
                        // cleared, tab 2 is set and its id is posted. If tab 2 is tapped again,
                        // isSelected is false, all tabs end up cleared and an empty id is posted.
                        boolean isSelected = !siftBean.isSelected();
                        //当前选中的
                        clearFilter(siftBeanList);
                        siftBean.setSelected(isSelected);
                        if (isSelected) {
                            EventBus.getDefault().post(new SyncClassEvent(siftBean.getId(), position));
                        } else {
                            EventBus.getDefault().post(new SyncClassEvent("", position));
                        }
                        // The click is reported whether the tap selected or deselected the tab;
                        // the click parameters are serialized with GSONUtil.
                        XrsBury.clickBury4id(siftBean.getClickId(), GSONUtil.GsonString(siftBean.getClickParameter()));
                    }


                }
            });

        } else {
            filterRV.setVisibility(View.GONE);
            headerDividerView.setVisibility(View.GONE);
            if(headerView != null){
                headerView.setBottomMargin(2);
            }
        }
    }


    /**
     * The footer is shown only when footerMsg, its itemMsg, the title object and the title text
     * are all present and non-empty. That case restores the cached layout padding and reports a
     * show event. A footer click jumps only when a jump message exists.
     */
    private void binderFooter() {
        SyncClassCard2Entity.FooterMsg footerMsg = mSyncClassSectionEntity.getFooterMsg();
        if (footerMsg != null) {
            SyncClassCard2Entity.FooterMsg.ItemMsgBean itemMsg = mSyncClassSectionEntity.getFooterMsg().getItemMsg();
            if (itemMsg != null && itemMsg.getTitle() != null) {
                String title = itemMsg.getTitle().getText();
                if (!TextUtils.isEmpty(title)) {
                    footerTV.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                        @Override
                        public void onUnDoubleClick(View view) {
                            if (footerMsg.getJumpMsg() != null) {
                                TemplateUtil.jumpScheme(((Activity) mContext), footerMsg.getJumpMsg());
                            }
                        }
                    });
                    footerTV.setText(title);
                    footerView.setVisibility(View.VISIBLE);
                    clContent.setPadding(mContentPadding.left, mContentPadding.top,
                            mContentPadding.right, mContentPadding.bottom);
                    SectionBuryHelper.show(footerMsg);
                    return;
                }
            }
        }
        // Without a footer, the content keeps 12dp padding on the left, top and right but none at
        // the bottom. When a footer is shown, the layout's original padding is restored.
        footerView.setVisibility(View.GONE);
        //清除底部区域的paddingBottom
        int padding = XesDensityUtils.dp2px(12);
        clContent.setPadding(padding, padding, padding, 0);
    }

    /**
     * Returns a full-width 0.5dp line coloured COLOR_1A999999. Because isNeedItemDivider returns
     * true in this class, the null branch is reached only if a subclass overrides it.
     */
    @Override
    public View createChildDivideView() {
        // 创建item 间的分割线
        if (isNeedItemDivider()) {
            View diviView = new ImageView(mContext);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT,
                    XesDensityUtils.dp2px(0.5f));
            diviView.setLayoutParams(params);
            diviView.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_1A999999, null));
            return diviView;
        }
        return null;
    }


    /**
     * 筛选状态
     */
    public boolean hasSelectFilter(List<SiftBean> siftBeanList) {
        for (SiftBean siftBean : siftBeanList) {
            if (siftBean.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清除筛选
     */
    public void clearFilter(List<SiftBean> siftBeanList) {
        for (SiftBean siftBean : siftBeanList) {
            siftBean.setSelected(false);
        }
    }

    @Override
    public SyncClass2ChildCardController createChildController(int i) {
        return new SyncClass2ChildCardController(mContext);
    }

    @Override
    public boolean isSupportAutoPlay() {
        return false;
    }


    @Override
    public boolean isNeedItemDivider() {
        return true;
    }
}
