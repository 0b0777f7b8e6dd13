/*
 * Lays out question options in a one- or two-column grid chosen from the view's own measured
 * width, and relays adapter click and selection events to listeners set by its owner. The column
 * count comes from the spanCount attribute or setSpanCount. When it is 0, each plain option's text
 * is measured against half the width, and any math or too-wide option forces a single column. That
 * choice needs a measured width, so while width is still -1, setOptionData defers the layout work
 * to the first global layout pass. That pass then picks the decoration and span and refreshes the
 * adapter.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget.optionquestionview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.QuestionOption;

import java.util.List;
import java.util.ListIterator;

public class OptionListView extends RecyclerView implements OptionAdapter.ItemClickCallback, OptionAdapter.ItemSelectedCallback {
    private static final String TAG = "OptionListView";
    private List<QuestionOption> optionData;
    private OptionAdapter optionAdapter;
    private TextPaint textPaint;
    private GridLayoutManager layoutManager;
    private int multiRowHDividerWidth;
    private int multiRowHDividerHeight;
    private int singleRowHDividerWidth;
    private int singleRowHDividerHeight;
    private int itemPaddingHorizontal;
    /**
     * 0 means the count is chosen automatically; once chosen it is kept, so later setOptionData
     * calls reuse it until setSpanCount changes it.
     */
    private int spanCount;
    private RecyclerView.ItemDecoration itemDecoration;
    private OptionAdapter.ItemSelectedCallback selectedCallback;
    private OptionAdapter.ItemClickCallback clickCallback;
    /**
     * -1 marks "not measured yet"; the one-shot layout listener sets it from getMeasuredWidth.
     */
    private float width = -1;
    private int itemBackGround;
    private boolean disableClick;

    public OptionListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read before the adapter is created, while itemBackGround is still 0, so
        // the adapter starts with its default drawable.
        initAttr(context, attrs);
        initTextPaint();
        initAdapter();
    }

    public void setItemBackGround(int itemBackGround) {
        this.itemBackGround = itemBackGround;
        // Keeps this field and the adapter in step; the adapter rebinds its rows to apply the
        // change.
        optionAdapter.setItemBackGround(itemBackGround);
    }

    public OptionListView(Context context) {
        this(context, null);
    }

    public OptionListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAdapter() {
        optionAdapter = new OptionAdapter(itemBackGround);
        // Span 1 is only a starting value; initOptionLayout sets the real count once data and
        // width are known.
        layoutManager = new GridLayoutManager(getContext(), 1);
        optionAdapter.setItemClickCallback(this);
        optionAdapter.setItemSelectedCallback(this);
        setAdapter(optionAdapter);
        setLayoutManager(layoutManager);
    }

    public void setDisableClick(boolean disableClick) {
        this.disableClick = disableClick;
        optionAdapter.setDisableClick(disableClick);
    }

    private void initViewTreeObserver() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                width = getMeasuredWidth();
                initOptionLayout();
                // Removing itself makes the listener one-shot, so later layout passes do not rerun
                // the layout setup.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void initTextPaint() {
        textPaint = new TextPaint();
        // Paint used only for measuring in overHalfWidth; option widths are judged at this 14dp
        // size.
        textPaint.setTextSize(XesDensityUtils.dp2px(14));
    }

    private void initAttr(Context context, AttributeSet attrs) {
        multiRowHDividerWidth = XesDensityUtils.dp2px(36);
        multiRowHDividerHeight = XesDensityUtils.dp2px(20);
        singleRowHDividerWidth = XesDensityUtils.dp2px(16);
        singleRowHDividerHeight = XesDensityUtils.dp2px(14);
        itemPaddingHorizontal = XesDensityUtils.dp2px(20);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OptionListView);
        // 0 when the attribute is absent, which selects the automatic column count.
        this.spanCount = typedArray.getInt(R.styleable.OptionListView_spanCount, 0);
        typedArray.recycle();
        setNestedScrollingEnabled(false);
        setItemAnimator(null);
    }

    public void setSpanCount(int spanCount) {
        // Not applied until the next initOptionLayout, which setOptionData triggers.
        this.spanCount = spanCount;
    }

    public OptionListView setOptionData(List<QuestionOption> optionData) {
        this.optionData = optionData;
        // The adapter is refreshed at the end of initOptionLayout, either now or after the first
        // layout.
        optionAdapter.setOptionData(optionData);
        initOptionLayout();
        return this;
    }

    private void initOptionLayout() {
        // not measured yet: retry after the first layout pass
        if (width == -1) {
            initViewTreeObserver();
            requestLayout();
            return;
        }

        if (spanCount == 0 && optionData != null) {
            // Storing the computed count here means getSpanCount returns it unchanged on later
            // calls.
            spanCount = getSpanCount();
        }
        // With no data and no set count, spanCount stays 0 and one column is used.
        int realSpan = spanCount == 0 ? 1 : spanCount;
        // a single option in a two-column layout takes half the width
        if (spanCount == 2 && optionData != null && optionData.size() == 1) {
            resetListViewWidth();
            realSpan = 1;
        }
        // Decoration and span are updated before the adapter is notified, so rebound rows use the
        // new spacing.
        initDecoration(realSpan);
        layoutManager.setSpanCount(realSpan);
        optionAdapter.notifyDataSetChanged();
    }

    private void resetListViewWidth() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            // When the view has no params yet, new ones with full width and wrapped height are
            // created before the width is overwritten.
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
        }
        // Example: a measured width of 1000 px gives the single option a layout width of 500 px.
        layoutParams.width = (int) (width / 2);
        setLayoutParams(layoutParams);
    }

    /**
     * Returns a count that has been set without change; otherwise 1 for no data, 1 if any option
     * is too wide, else 2.
     */
    public int getSpanCount() {
        if (spanCount != 0) {
            return spanCount;
        }

        if (optionData == null || optionData.size() == 0) {
            return 1;
        }

        // Stops at the first too-wide option, since one is enough to force a single column.
        for (ListIterator<QuestionOption> iterator = optionData.listIterator(); iterator.hasNext(); ) {
            QuestionOption option = iterator.next();
            if (overHalfWidth(option)) {
                return 1;
            }
        }

        return 2;
    }

    private void initDecoration(int spanCount) {
        // Removing the old decoration first keeps spacing from stacking when the layout is rebuilt
        // for new data.
        removeItemDecoration(itemDecoration);
        // Only spans 1 and 2 have a decoration class here.
        switch (spanCount) {
            case 1:
                itemDecoration = new SingleRowOptionDecoration(singleRowHDividerWidth, singleRowHDividerHeight);
                break;
            case 2:
                itemDecoration = new MultiRowOptionDecoration(multiRowHDividerWidth, multiRowHDividerHeight);
                break;
        }
        addItemDecoration(itemDecoration);
    }

    // math options always count as too wide for a two-column layout
    private boolean overHalfWidth(QuestionOption option) {
        if (option.getType() == 2) {
            return true;
        }

        float v = textPaint.measureText(option.getNormalContent());
        // The limit is half the measured width (integer division) minus the two-column divider and
        // four times the row padding, the shift by 2 being the multiply by four; for example, if
        // dp2px gave 108 px for the divider and 60 px for the padding, a 1080 px view allows 540 -
        // 108 - 240 = 192 px of text.
        return v > getMeasuredWidth() / 2 - multiRowHDividerWidth - (itemPaddingHorizontal << 2);
    }

    public OptionListView setSelectedCallback(OptionAdapter.ItemSelectedCallback selectedCallback) {
        this.selectedCallback = selectedCallback;
        return this;
    }

    public OptionListView setClickCallback(OptionAdapter.ItemClickCallback callback) {
        this.clickCallback = callback;
        return this;
    }

    @Override
    public void onClick(int position, QuestionOption questionOption) {
        if (clickCallback != null) {
            clickCallback.onClick(position, questionOption);
        }
    }

    @Override
    public void onSelectedChange(int position, QuestionOption questionOption) {
        if (selectedCallback != null) {
            selectedCallback.onSelectedChange(position, questionOption);
        }
    }
}
