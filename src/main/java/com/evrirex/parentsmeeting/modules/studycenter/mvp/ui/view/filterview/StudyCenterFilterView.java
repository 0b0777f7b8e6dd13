/*
 * A horizontal filter bar that holds a scrollable row of FilterViewItem tabs and two dropdown
 * headers, one for subjects and one for course status. updateTags rebuilds the tab row from server
 * tags, and setData and switchTab refresh the two header lists and move the selection. Tab taps
 * and dropdown choices are reported to a FilterCallBack instead of being applied here. Clicking a
 * header fills the shared FilterCourseView with that list and shows it in a PopupWindow below the
 * bar, disabling the header until the window is dismissed. Each header's view tag stores the
 * chosen card id, so dismissal can restore its icon and color.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.filterview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.appbar.AppBarLayout;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Card;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.BaseFilterView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.FilterCourseView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyCenterFilterView extends LinearLayout {

    private View mView;
    private FilterCourseView mFilterPopView;
    private Animation mAnimSlideInTop, mAnimSlideOutTop;
    private LinearLayout tabView;
    /**
     * The tab currently styled as selected; it stays null until setCurrentItem runs, and the
     * BuryUtil reports in the click handlers are skipped while it is null.
     */
    private FilterViewItem CurrentItem;
    private TextView mTvSubjectFilter, mTvStatusFilter;
    private PopupWindow popWindow;

    public StudyCenterFilterView(Context context) {
        this(context, null);
    }

    public StudyCenterFilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyCenterFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // initView must run first because initClick attaches handlers to the header views that
        // initView looks up.
        initView();
        initClick();
    }

    public void initView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_study_filter_view_v2, this);
        HorizontalScrollView temp = mView.findViewById(R.id.hsl_tab);
        temp.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.d("tata", "onScrollChange: scrollx= " + scrollX + " , oldScrollX = " + oldScrollX);
            }
        });
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        tabView = mView.findViewById(R.id.ll_study_center_item);

        mTvSubjectFilter = mView.findViewById(R.id.tv_subject_filter);
        mTvStatusFilter = mView.findViewById(R.id.tv_course_status);
        // The popup is built before initListener, which registers on the FilterCourseView that
        // initFilterPopView finds.
        initFilterPopView();
        initAnimation();
        initListener();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Replaces any layout params from XML with AppBarLayout params that have a fixed height
        // taken from a dimension resource.
        AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, AppBarLayout.LayoutParams.MATCH_PARENT);
        params.height = getResources().getDimensionPixelSize(R.dimen.study_center_dp_48);
        setLayoutParams(params);
    }

    private void initAnimation() {
        mAnimSlideInTop = AnimationUtils.loadAnimation(
                getContext(),
                com.evrirex.parentsmeeting.base.R.anim.anim_slide_in_top_blur);
        mAnimSlideOutTop = AnimationUtils.loadAnimation(
                getContext(),
                com.evrirex.parentsmeeting.base.R.anim.anim_slide_out_top_blur);
    }


    public void initClick() {
        mTvSubjectFilter.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // onFilterClick expects mFilterPopView.getStatus() to return this same 0 or 1,
                // which it uses to pick the matching list and header.
                showFilterPopView(0, getSubjects());

                if (getCurrentItem() != null)
                    BuryUtil.click(R.string.click_03_92_007, "学科", getCurrentItem().getType());
            }
        });

        mTvStatusFilter.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                showFilterPopView(1, getCourseStatus());
                if (getCurrentItem() != null)
                    BuryUtil.click(R.string.click_03_92_009, "状态", getCurrentItem().getType());
            }
        });
    }

    private void initFilterPopView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_pop_filter_course_v2, null);
        mFilterPopView = (FilterCourseView) view.findViewById(R.id.flv_container);

        View viewHeader = view.findViewById(R.id.view_header);
        View viewEmpty = view.findViewById(R.id.view_empty);

        // Taps on the header strip or on the empty area below the list close the popup the same
        // way a choice does.
        viewHeader.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                hideFilterPopView();
            }
        });

        viewEmpty.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                hideFilterPopView();
            }
        });

        initPopWindow(view);
    }

    private void initPopWindow(View view) {
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
            @Override
            public boolean isAttachedInDecor() {
                return super.isAttachedInDecor();
            }
        };
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                try {
                    // The tag holds the selected card id ("" when there is none), so each header's
                    // icon and color are reset from its current selection, replacing the retract
                    // drawable set in showFilterPopView.
                    setFilterIcon((String) mTvSubjectFilter.getTag(), mTvSubjectFilter);
                    setFilterIcon((String) mTvStatusFilter.getTag(), mTvStatusFilter);
                } catch (Exception e) {
                }
                // Re-enable the filter headers once the dismiss animation has had time to finish
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTvSubjectFilter.setEnabled(true);
                        mTvStatusFilter.setEnabled(true);

                    }
                }, 400);
            }
        });

        // Outside touch together with a background drawable lets taps outside the window dismiss
        // it, which also runs the dismiss listener above.
        popWindow.setAnimationStyle(R.style.study_center_popupAnimation);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private void initListener() {

        mFilterPopView.setFilterClickListener(new BaseFilterView.OnItemClickListener() {
            @Override
            public void onFilterClick(int position) {
                // The popup is closed before the choice is checked, so even a tap that is ignored
                // below still dismisses it.
                hideFilterPopView();

                if (mFilterPopView == null) {
                    return;
                }
                List<Card> cards = null;
                int type = mFilterPopView.getStatus();
                String defaultTx = "学科";
                TextView textView = mTvSubjectFilter;
                switch (type) {
                    case 0:
                        cards = getSubjects();
                        defaultTx = SUBJECT_NAME;
                        textView = mTvSubjectFilter;
                        break;
                    case 1:
                        defaultTx = COURSE_STATUS_NAME;
                        cards = getCourseStatus();
                        textView = mTvStatusFilter;
                        break;

                    default:
                        return;
                }

                // An empty list, or a position outside the current list, ends here without a
                // callback.
                if (position < 0 || !XesEmptyUtils.isNotEmpty(cards)
                        || position >= cards.size()) {
                    return;
                }


                Card card = cards.get(position);
                // A card already marked isClick is the one the header shows, so picking it again
                // sends no callback.
                if (card == null || card.isClick()) {
                    return;
                }

                // The callback gets the filter type and the card id; this handler updates the
                // header text but does not change the card's isClick flag.
                if (getFilterCallBack() != null) {
                    getFilterCallBack().onFilterItemClick(type, card.getId());
                }
                setFilterHeader(card, defaultTx, textView);

                if (getCurrentItem() == null) {
                    return;
                }


                // The BuryUtil event id depends on which header the list came from, type 0 or type
                // 1.
                if (type == 0) {
                    BuryUtil.click(R.string.click_03_92_008, card.getName(), getCurrentItem().getType(), card.getId());

                } else if (type == 1) {
                    BuryUtil.click(R.string.click_03_92_010, card.getName(), getCurrentItem().getType(), card.getId());

                }
            }
        });
    }


    public FilterViewItem getCurrentItem() {
        return CurrentItem;
    }

    /**
     * Clears the old tab's styling before styling the new one; the argument must be non-null
     * because setSelected is called on it.
     */
    private void setCurrentItem(FilterViewItem currentItem) {
        if (getCurrentItem() != null) {
            getCurrentItem().setSelected(false);
        }

        CurrentItem = currentItem;
        CurrentItem.setSelected(true);
    }


    public boolean isQualityTab() {
        // True only when a tab is selected and its type is the literal "5".
        return CurrentItem != null && "5".equals(CurrentItem.getType());
    }

    public void setData(StudyCenterResponse studyCenterResponse, int position) {
        // A null response clears both lists, which hides both headers.
        if (studyCenterResponse == null) {
            updateFilterSubject(null);
            updateFilterCourseStatus(null);
            return;
        }

        updateFilterSubject(studyCenterResponse.getSubjects());
        updateFilterCourseStatus(studyCenterResponse.getCouStatus());
    }

    private List<Card> mSubject = new ArrayList<>();

    private void updateFilterSubject(List<Card> subject) {
        // The list is stored as given, possibly null; getSubjects later replaces a null with an
        // empty list. The first non-null card with isClick set becomes the header, and with none
        // set the header shows SUBJECT_NAME. For example, cards [A(false), B(true), C(true)] show
        // B.
        mSubject = subject;
        if (!XesEmptyUtils.isEmpty(mSubject)) {
            Card temp = null;
            for (Card card : subject) {
                if (card != null && card.isClick()) {
                    temp = card;
                    break;
                }
            }

            setFilterHeader(temp, SUBJECT_NAME, mTvSubjectFilter);
            mTvSubjectFilter.setVisibility(VISIBLE);
            // A show event is reported each time a non-empty subject list arrives.
            BuryUtil.show(R.string.show_03_92_007, "", "", UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
        } else {
            mTvSubjectFilter.setVisibility(GONE);
        }
    }

    private List<Card> mCourseStatus = new ArrayList<>();

    private void updateFilterCourseStatus(List<Card> status) {
        // Uses the same selection rule as the subject list, applied to the status header and
        // COURSE_STATUS_NAME.
        mCourseStatus = status;
        if (!XesEmptyUtils.isEmpty(mCourseStatus)) {
            Card temp = null;
            for (Card card : mCourseStatus) {
                if (card != null && card.isClick()) {
                    temp = card;
                    break;
                }
            }

            setFilterHeader(temp, COURSE_STATUS_NAME, mTvStatusFilter);
            mTvStatusFilter.setVisibility(VISIBLE);

            BuryUtil.show(R.string.show_03_92_009, UserBll.getInstance().getMyUserInfoEntity().getGradeCode(), "", "");
        } else {
            mTvStatusFilter.setVisibility(GONE);
        }


    }

    public List<Card> getSubjects() {
        // Lazily replaces a null list, so callers always get a non-null list that may be empty.
        if (mSubject == null) {
            mSubject = new ArrayList<>();
        }
        return mSubject;
    }

    public List<Card> getCourseStatus() {
        if (mCourseStatus == null) {
            mCourseStatus = new ArrayList<>();
        }
        return mCourseStatus;
    }

    public final static String SUBJECT_NAME = "学科";
    public final static String COURSE_STATUS_NAME = "状态";

    private void showFilterPopView(int type, List<Card> Card) {
        // An empty list or a missing window does nothing, so a header with no options never opens
        // a popup.
        if (XesEmptyUtils.isEmpty(Card) || popWindow == null) {
            return;
        }

        mFilterPopView.setData(type, Card);

        // The window is anchored under the whole bar with no offset, and the slide-in animation
        // runs on the list content inside it.
        popWindow.showAsDropDown(this, 0, 0);
        mFilterPopView.startAnimation(mAnimSlideInTop);
        switch (type) {
            case 0:
                mTvSubjectFilter.setTextColor(UIUtil.getColor(R.color.studycenter_color_eb002a));

                mTvSubjectFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.subject_selection_retract_icon, 0);
                // Disabling the header blocks a second open while the popup shows; the dismiss
                // listener re-enables it after a delay.
                mTvSubjectFilter.setEnabled(false);
                break;
            case 1:
                mTvStatusFilter.setTextColor(UIUtil.getColor(R.color.studycenter_color_eb002a));
                mTvStatusFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.subject_selection_retract_icon, 0);
                mTvStatusFilter.setEnabled(false);
                break;
            default:

                break;
        }
    }

    private void hideFilterPopView() {
        if (popWindow != null) {
            // Only a visible window is animated and dismissed, so calling this when nothing is
            // shown does nothing.
            if (popWindow.isShowing()) {
                mFilterPopView.startAnimation(mAnimSlideOutTop);
                popWindow.dismiss();
            }
        }
    }


    private static void setFilterHeader(Card card, String text, TextView textView) {
        if (textView == null) {
            return;
        }

        // A null card, or a card whose id is "0", shows the default text; for example, a card with
        // id "0" and name X shows SUBJECT_NAME instead of X on the subject header.
        textView.setText(card != null && !"0".equals(card.getId()) ? card.getName() : text);

        if (card == null) {
            // The tag is what the dismiss listener reads back, so it has to match what the header
            // currently shows.
            textView.setTag("");
            setFilterIcon(null, textView);
        } else {
            textView.setTag(card.getId());
            setFilterIcon(card.getId(), textView);
        }
    }

    private static void setFilterIcon(String id, TextView textView) {
        if (textView == null) {
            return;
        }

        // Empty or "0" ids get the unchecked drawable and the default color; any other id gets the
        // highlighted color and drawable.
        if (TextUtils.isEmpty(id) || "0".equals(id)) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.subject_unchecked_open_icon, 0);
            textView.setTextColor(UIUtil.getColor(R.color.COLOR_212831));
        } else {
            textView.setTextColor(UIUtil.getColor(R.color.studycenter_color_eb002a));
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.subject_selection_open_icon, 0);
        }
    }

    public FilterCallBack getFilterCallBack() {
        return mFilterCallBack;
    }

    public void setFilterCallBack(FilterCallBack filterCallBack) {
        mFilterCallBack = filterCallBack;
    }

    private FilterCallBack mFilterCallBack;

    /**
     * onFilterItemClick receives 0 for subject or 1 for course status, plus the chosen card id;
     * onSwitchTab receives the index in getListTab of a tapped tab.
     */
    public interface FilterCallBack {
        void onFilterItemClick(int filterType, String filterCatalogId);

        void onSwitchTab(int index);
    }

    private int findTabIndexByType(String type) {
        if (TextUtils.isEmpty(type)) {
            return -1;
        }
        // The counter starts at -1 and is incremented before each compare, so the first tab has
        // index 0, and the first tab with a matching type wins.
        int i = -1;
        for (FilterViewItem item : getListTab()) {
            i++;
            if (type.equals(item.getType())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Only notifies the callback; the selection itself moves when switchTab(StudyCenterResponse,
     * int) or updateTags is later called with that index.
     */
    private void switchTab(String type) {
        int index = findTabIndexByType(type);

        if (index == -1 || index >= getListTab().size()) {
            return;
        }

        FilterViewItem newTab = getListTab().get(index);

        // Tapping the tab that is already current sends nothing.
        if (newTab != null && getCurrentItem() != newTab) {
            if (getFilterCallBack() != null) {
                getFilterCallBack().onSwitchTab(index);
            }
        }
    }

    public FilterViewItem getTabItem(int pos) {
        // Returns null when the list is empty or the index is past the end.
        if (getListTab().isEmpty() || pos >= getListTab().size()) {
            return null;
        }
        return getListTab().get(pos);
    }

    public void switchTab(StudyCenterResponse studyCenterResponse, int index) {
        // The header lists are refreshed even when the index is out of range; the tab selection
        // changes only for a valid index.
        setData(studyCenterResponse, index);

        if (getListTab().size() <= index) {
            return;
        }

        FilterViewItem newTab = getListTab().get(index);
        if (newTab != null && getCurrentItem() != newTab) {
            setCurrentItem(newTab);
        }
    }

    public void reInitTab() {
        if (getListTab() == null || tabView == null) {
            return;
        }
        // Clears both the list and the row so they stay in step; every add and remove below also
        // updates both.
        getListTab().clear();
        tabView.removeAllViews();
    }

    private void addListTab(int pos, FilterViewItem item) {
        if (item == null) {
            return;
        }
        // Every tab shares mListener, which routes taps through switchTab(String).
        item.setOnUnDoubleClickListener(mListener);
        getListTab().add(pos, item);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = XesDensityUtils.dp2px(20f);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // pos indexes both the list and the row, which hold the same tabs in the same order, and
        // each tab gets a 20dp right margin.
        tabView.addView(item, pos, layoutParams);
    }

    private void removeListTab(FilterViewItem item) {
        if (item == null) {
            return;
        }
        getListTab().remove(item);
        tabView.removeView(item);
    }

    private void removeListTab(List<FilterViewItem> list) {

        if (XesEmptyUtils.isEmpty(list)) {
            return;
        }
        for (FilterViewItem item : list) {
            getListTab().remove(item);
            tabView.removeView(item);
        }

    }

    private List<FilterViewItem> mListTab = new ArrayList<>();

    public List<FilterViewItem> getListTab() {
        if (mListTab == null) {
            mListTab = new ArrayList<>();
        }
        return mListTab;
    }

    public void updateTags(List<StudyCenterResponse.Tag> tags, int index) {
        if (XesEmptyUtils.isEmpty(tags)) {
            return;
        }
        // Tags are keyed by type, and when types repeat the later tag's entry is kept. For
        // example, existing tabs [A, B, C] with tags [A, D, C]: B is removed, A and C are renamed
        // and dropped from the map, leaving D, which is inserted at position 1 to give [A, D, C].
        Map<String, StudyCenterResponse.Tag> tagMap = new HashMap<>();
        for (StudyCenterResponse.Tag tag : tags) {
            if (tag != null) {
                tagMap.put(tag.getType(), tag);
            }
        }

        // Drop tabs whose type is no longer present, rename the ones that stay
        List<FilterViewItem> removed = new ArrayList<>();
        boolean currentRemoved = false;
        for (FilterViewItem item : getListTab()) {
            if (item == null) {
                continue;
            }
            // Tabs with an empty type are never removed here.
            if (!TextUtils.isEmpty(item.getType()) && !tagMap.containsKey(item.getType())) {
                removed.add(item);
                if (!currentRemoved && getCurrentItem() != null) {
                    // Records whether the selected tab is among the removed ones, by comparing
                    // types.
                    currentRemoved = item.getType().equals(getCurrentItem().getType());
                }
                continue;
            }
            // Failures such as a tab whose type has no map entry are swallowed, leaving that tab's
            // name unchanged.
            try {
                item.setItemName(tagMap.get(item.getType()).getName());
            } catch (Exception e) {
            }
            // Removing matched types leaves only new types in the map for the loop below.
            tagMap.remove(item.getType());
        }
        // Removal waits until after the loop because removing from getListTab while iterating over
        // it would break the iteration.
        removeListTab(removed);

        // Whatever is left in the map is a new tab
        for (int i = 0; i < tags.size(); i++) {
            StudyCenterResponse.Tag tag = tags.get(i);
            if (tag != null && tagMap.containsKey(tag.getType())) {
                // Each new tag is inserted at its own index in tags, so it takes the same position
                // it has in the server list.
                addListTab(i, new FilterViewItem(getContext()).setData(tag));
            }
        }

        // If the selected tab was removed, the first remaining tab is selected and index is
        // ignored; otherwise index is applied when it is in range.
        if (currentRemoved) {
            if (getListTab().size() > 0) {
                setCurrentItem(getListTab().get(0));
            }
        } else if (index >= 0 && index < getListTab().size()) {
            setCurrentItem(getListTab().get(index));
        }
    }

    private OnUnDoubleClickListener mListener = new OnUnDoubleClickListener(0) {
        @Override
        public void onUnDoubleClick(View v) {
            // Taps on the already-selected tab are ignored; other taps are resolved by type
            // through switchTab(String).
            if (v instanceof FilterViewItem) {
                if (CurrentItem == v) {
                    return;
                }

                FilterViewItem temp = (FilterViewItem) v;
                String type = temp.getType();

                switchTab(type);
            }
        }
    };
}
