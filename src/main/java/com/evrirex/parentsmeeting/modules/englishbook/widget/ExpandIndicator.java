/*
 * A hidden, scrollable white column of category rows, built either by initData as a flat grid or
 * by initRecommendData with a heading above each group. Every category cell carries its name as a
 * tag, and markSelected matches those tags against the selected word when show opens the panel.
 * isOpen turns show into a toggle and stops hide from reporting the close twice. Callers size the
 * panel with getexpandIndicatorRow, which relies on the itemCount and groupCount that the init
 * methods set.
 */
package com.evrirex.parentsmeeting.modules.englishbook.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.englishbook.entity.PicBookCatEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.SubscribeEventBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The grid of a book list's categories that drops down under the tabs: show opens it to the given
 * height (dp) with the shown category marked, or closes it when open; a tapped category is sent
 * to the lists (page AzAndNiuJinFragment, the category as JSON) and the grid closes. The
 * recommended tab's grid has a heading over each group.
 */
public class ExpandIndicator extends ScrollView {
    public static final int COLUMN_NUM_4 = 4;
    public static final int COLUMN_NUM_8 = 8;
    private final LinearLayout content;
    /**
     * The category count used for row arithmetic: the plain list size in initData, or in
     * initRecommendData each group's size rounded up to a full row, so that rows from different
     * groups are never merged in the count.
     */
    private int itemCount;
    /**
     * The number of group headings, each counted as one extra row; it is zero for a flat grid.
     */
    private int groupCount;
    /**
     * True between show and the next hide, which is what makes a second show call close the panel.
     */
    private boolean isOpen;
    private ExpandIndicatorAnimationEndLisitener lisitener;

    public ExpandIndicator(Context context) {
        this(context, null);
    }

    public ExpandIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    public void setExpandIndicatorAnimationEndLisitener(ExpandIndicatorAnimationEndLisitener lisitener) {
        this.lisitener = lisitener;
    }

    /**
     * Rebuilds the grid from scratch; the list must not be null, and a columnNum of zero throws on
     * the modulo in addItems.
     */
    public void initData(List<PicBookCatEntity.ListBean> list, int columnNum) {
        content.removeAllViews();
        groupCount = 0;
        itemCount = list.size();
        addItems(list, columnNum);
    }

    /**
     * Groups are laid out in the map's insertion order; each heading is followed by its group's
     * own rows, which never share a row with another group.
     */
    public void initRecommendData(LinkedHashMap<String, List<PicBookCatEntity.ListBean>> groups, int columnNum) {
        content.removeAllViews();
        groupCount = groups.size();
        itemCount = 0;
        for (Map.Entry<String, List<PicBookCatEntity.ListBean>> group : groups.entrySet()) {
            TextView heading = new TextView(getContext());
            heading.setText(group.getKey());
            heading.setTextColor(Color.parseColor("#FF999999"));
            content.addView(heading);
            // Example: a group of 5 in 4 columns adds (5+3)/4*4 = 8, which is two full rows and
            // matches the two rows addItems builds for it.
            itemCount += (group.getValue().size() + columnNum - 1) / columnNum * columnNum;
            addItems(group.getValue(), columnNum);
        }
    }

    /**
     * Lays out the list as rows of columnNum equal-weight cells, each row 35 dp high; a new row
     * starts at every index divisible by columnNum.
     */
    private void addItems(List<PicBookCatEntity.ListBean> list, int columnNum) {
        LinearLayout row = null;
        for (int i = 0; i < list.size(); i++) {
            if (i % columnNum == 0) {
                row = new LinearLayout(getContext());
                content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(35)));
            }
            final PicBookCatEntity.ListBean bean = list.get(i);
            TextView item = new TextView(getContext());
            item.setText(bean.catName);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.parseColor("#FF333333"));
            // This tag is the value markSelected compares with the selected word.
            item.setTag(bean.catName);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the whole category as JSON to the page named in the event, then closes
                    // the panel, which also notifies the listener.
                    EventBus.getDefault().post(new SubscribeEventBean("AzAndNiuJinFragment", "select", JSON.toJSONString(bean)));
                    hide();
                }
            });
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Fills a short last row with blank cells so its items keep the same width as those in
        // full rows. For example, 6 items in 4 columns start at 2 and add 2 spacers, while an
        // exact multiple of columnNum starts at 0 and adds none.
        for (int i = list.size() % columnNum; row != null && i > 0 && i < columnNum; i++) {
            row.addView(new View(getContext()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * The rows the grid takes with columnNum categories a row, headings counted.
     */
    public int getexpandIndicatorRow(int columnNum) {
        // Example: 6 items in 4 columns with no groups give (6+3)/4 = 2 rows. A recommended grid
        // with groups of 5 and 2 has itemCount 8 + 4 = 12, giving 3 rows plus 2 headings = 5.
        return (itemCount + columnNum - 1) / columnNum + groupCount;
    }

    /**
     * Works as a toggle: while the panel is open, the call only closes it. height is in dp and
     * converted to px here, and the view must already have layout params for the resize to work.
     */
    public void show(int height, String selectedWord) {
        if (isOpen) {
            hide();
            return;
        }
        markSelected(content, selectedWord);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = XesDensityUtils.dp2px(height);
        setLayoutParams(params);
        setVisibility(VISIBLE);
        isOpen = true;
        if (lisitener != null) {
            // The listener is called with false in this same call, because nothing here animates.
            lisitener.animationEnd(false);
        }
    }

    /**
     * Walks the view tree depth first so that cells inside rows are reached. Headings have no tag
     * and are skipped. A tagged cell is selected, and recoloured, only when its name equals
     * selectedWord, so a null word selects nothing.
     */
    private void markSelected(ViewGroup group, String selectedWord) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                markSelected((ViewGroup) child, selectedWord);
            } else if (child.getTag() != null) {
                child.setSelected(child.getTag().equals(selectedWord));
                ((TextView) child).setTextColor(child.isSelected() ? Color.parseColor("#FFFF7A25") : Color.parseColor("#FF333333"));
            }
        }
    }

    public void hide() {
        setVisibility(GONE);
        // Stops repeated hide calls from reporting a close more than once.
        if (isOpen) {
            isOpen = false;
            if (lisitener != null) {
                lisitener.animationEnd(true);
            }
        }
    }

    /**
     * Told when the grid has opened (false) or closed (true).
     */
    public interface ExpandIndicatorAnimationEndLisitener {
        void animationEnd(boolean isClosed);
    }
}
