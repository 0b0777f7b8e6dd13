/*
 * Shows student entries as an n × n video grid. notifyDataSetChange passes the input through
 * filterList, which puts the local user first, keeps at most 9 entries and pads with empty entries
 * to 4 or 9, and copies the result into renderData. The adapter's observer then runs
 * onDataSetChange, which sizes the grid with resolveSpan and rebuilds or refreshes the children
 * through checkViews. Child views come from a pool: onViewRemoved fills it and obtainView drains
 * it, so rebuilds reuse removed StudentViewVideoMode instances. notifyItemChange and
 * notifyAllItemChange push partial updates straight to existing children without rebinding them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContainerViewVideoMode extends ContainerViewBase {
    /**
     * Gap in pixels between neighbouring cells, both across and down; onMeasure subtracts it (n -
     * 1) times from the usable width and from the usable height.
     */
    protected int mChildMargin = XesDensityUtils.dp2px(1);
    /**
     * onDataSetChange sets this and mRowChildCount to the same span, so the grid has as many rows
     * as columns.
     */
    protected int mMaxRowCount;//最大行数
    /**
     * Column count; onMeasure also divides the height by it, so rows and columns share the same n.
     */
    protected int mRowChildCount;
    protected BaseAdapter mAdapter;

    private ContainerViewVideoMode.OnItemClickListener mOnItemClickListener;
    private View.OnClickListener mPermissionClickListener;
    /**
     * Holds detached StudentViewVideoMode instances; onViewRemoved adds every one the container
     * drops, and obtainView takes them from the front.
     */
    private final List<StudentViewVideoMode> viewPool = new ArrayList<>();//view pool, for reuse

    /**
     * Registered on whichever adapter setAdapter installs, so every notifyDataSetChanged on it
     * reruns grid sizing and child rebuilding.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataSetChange();
        }
    };

    public ContainerViewVideoMode(@NonNull Context context) {
        super(context);
        // Each constructor installs the internal adapter right after the superclass constructor,
        // so mAdapter is set before the view is used.
        initAdapter();
    }

    public ContainerViewVideoMode(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    public ContainerViewVideoMode(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAdapter();
    }

    public ContainerViewVideoMode(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAdapter();
    }

    /**
     * The adapter reads renderData directly: its count and items are whatever notifyDataSetChange
     * last copied in, and each item id is just the position.
     */
    protected void initAdapter() {
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return renderData.size();
            }

            @Override
            public Object getItem(int position) {
                return renderData.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored; the view comes from the pool or is newly created, then
                // is fully rebound from the entity plus the current student and live state.
                StudentViewVideoMode view = obtainView();
                // filterList puts the local user's own entry at position 0, so only that cell gets
                // the no-permission click handler.
                if (position == 0) {
                    view.setNoPermissionClickListener(mPermissionClickListener);
                }
                StudentEntity studentEntity = renderData.get(position);
                // The entity's uid is a string; it is parsed to a long to look up the per-student
                // state.
                long uid = Util.safeParseLong(studentEntity.getUid());
                view.bindData(studentEntity, StudentStateManager.get().getStudentState(uid),
                        LiveStateManager.get().getLiveState());
                return view;
            }
        });
    }

    /**
     * Takes the oldest pooled view and clears it with resetStudentView before reuse; a null pool
     * entry falls through to creating a fresh view.
     */
    private StudentViewVideoMode obtainView() {
        if (viewPool.size() > 0) {
            StudentViewVideoMode view = viewPool.remove(0);
            if (view != null) {
                view.resetStudentView();
                return view;
            }
        }
        return new StudentViewVideoMode(getContext());
    }

    @Override
    public void onViewRemoved(View child) {
        if (child instanceof StudentViewVideoMode) {
            viewPool.add((StudentViewVideoMode) child);
        }
    }

    @Override
    protected void init() {
    }

    private void checkViews() {
        // With no data, all children are removed, and so pooled, and nothing is bound.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            removeAllViews();
            return;
        }
        // Caps the children at grid capacity; for example 9 entries give span 3, and 3 × 3 = 9
        // cells, so all 9 are shown. When the child count already matches, views are swapped in
        // place; otherwise the whole set is rebuilt.
        int size = Math.min(mAdapter.getCount(), mMaxRowCount * mRowChildCount);
        if (getChildCount() == size) {
            refreshChild(size);
        } else {
            removeAllViews();
            addChild(size);
        }
    }

    private void refreshChild(int size) {
        for (int i = 0; i < size; i++) {
            View oldChild = getChildAt(i);
            // getView draws from the pool instead of reusing the passed child, so the result
            // usually differs. The old child is then removed, which pools it, and the new one is
            // inserted at the same index, so child order stays aligned with renderData.
            View newChild = mAdapter.getView(i, getChildAt(i), this);
            if (newChild != oldChild) {
                removeViewAt(i);
                addView(newChild, i, newLayoutParams());
            }
            final int position = i;
            // The listener is reattached on every refresh because the view at this index may be a
            // different instance.
            newChild.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The item is read at click time, so it reflects the current data, and it
                        // is null if the data has shrunk below this position.
                        Object item = mAdapter != null && position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
                        mOnItemClickListener.onItemClick(v, position, item);
                    }
                    // Reports the click to the Sensors Data analytics SDK.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private void addChild(int size) {
        View childView;
        for (int i = 0; i < size; i++) {
            // Builds each cell fresh in index order. The MATCH_PARENT params are only nominal,
            // since onMeasure gives each child exact cell specs.
            childView = mAdapter.getView(i, null, this);
            final int position = i;
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        Object item = mAdapter != null && position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
                        mOnItemClickListener.onItemClick(v, position, item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            addView(childView, newLayoutParams());
        }
    }

    /**
     * Swaps adapters: the old one stops notifying, children are rebuilt against the new one, and
     * the final notifyDataSetChanged runs onDataSetChange to compute spans for the new count. The
     * first checkViews uses the previous spans, which are 0 at construction, so no child is added
     * until the notify.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        checkViews();
        mAdapter.registerDataSetObserver(mDataSetObserver);
        mAdapter.notifyDataSetChanged();
    }

    private void onDataSetChange() {
        if (mAdapter != null) {
            int count = mAdapter.getCount();
            // Both dimensions come from the same span; for example 5 to 9 entries give a 3 × 3
            // grid. Spans are recomputed before checkViews needs them.
            mRowChildCount = resolveSpan(count);
            mMaxRowCount = resolveSpan(count); // 获取行数
        }
        checkViews();
        // A span change alters cell sizes even when the child count stays the same, so a new
        // layout pass is requested.
        requestLayout();
    }

    /**
     * Returns the smallest n whose n × n grid holds dataSize: 1 gives 1, 2–4 give 2, 5–9 give 3
     * and 10–16 give 4. Above 16 it throws, so the data count must stay at 16 or less; filterList
     * caps it at 9.
     */
    private int resolveSpan(int dataSize) {
        if (dataSize <= 0) {
            return 0;
        } else if (dataSize == 1) {
            return 1;
        } else if (dataSize <= 4) {
            return 2;
        } else if (dataSize <= 9) {
            return 3;
        } else if (dataSize <= 16) {
            return 4;
        }
        throw new RuntimeException("data size too large, size = " + dataSize);
    }

    private ViewGroup.LayoutParams newLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setOnItemClickListener(ContainerViewVideoMode.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Stores the handler for cells built later and also applies it to the current first child,
     * which holds the local user's entry.
     */
    public void setItemPermissionClickListener(View.OnClickListener permissionClickListener) {
        mPermissionClickListener = permissionClickListener;
        if (getChildCount() > 0) {
            View view = getChildAt(0);
            if (view instanceof StudentViewBase) {
                ((StudentViewBase) view).setNoPermissionClickListener(mPermissionClickListener);
            }
        }
    }

    /**
     * Only stored here; it takes effect at the next measure and layout pass.
     */
    public void setChildMargin(int margin) {
        mChildMargin = margin;
    }

    /**
     * 测量，并计算宽高
     * <p>
     * 注意：每个childView必须承载数据，否则显示效果出错
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Zero spans or no data collapse the container to 0 × 0.
        if (mAdapter == null || mAdapter.getCount() == 0 || mRowChildCount == 0 || mMaxRowCount == 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        int size = Math.min(mAdapter.getCount(), getChildCount());
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Each cell gets an equal share of what is left after padding and the (n - 1) gaps. For
        // example, a width of 302 px with no padding, a 1 px margin and n = 3 gives (302 - 2) / 3
        // = 100 px. Integer division drops any remainder, and negative results are clamped to 0
        // below.
        int childWidth = (widthSize - getPaddingLeft() - getPaddingRight() - (mRowChildCount - 1) * mChildMargin) / mRowChildCount;
        int childHeight = (heightSize - getPaddingTop() - getPaddingBottom() - (mRowChildCount - 1) * mChildMargin) / mRowChildCount;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY);
        for (int i = 0; i < size; i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
        }
        // The container takes the full spec sizes whatever the spec mode, so it expects a definite
        // width and height from its parent.
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * 布局顺序：横向行数 - > 竖向列数
     * <p>
     * 注意：每个childView必须承载数据，否则显示效果出错
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mAdapter == null || mAdapter.getCount() == 0 || mRowChildCount == 0 || mMaxRowCount == 0) {
            return;
        }
        // Only children that have data behind them are placed.
        int size = Math.min(mAdapter.getCount(), getChildCount());
        for (int i = 0; i < size; i++) {
            layoutChildren(size, mRowChildCount);
        }
    }

    /**
     * Places children left to right with mChildMargin between them and starts a new row after
     * every columnCount children; with 3 columns, the wrap comes after indices 2, 5 and 8.
     */
    protected void layoutChildren(int childCount, int columnCount) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth() + mChildMargin;
            if ((i + 1) % columnCount == 0) {
                left = getPaddingLeft();
                top += child.getMeasuredHeight() + mChildMargin;
            }
        }
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public List<StudentEntity> filterList(List<StudentEntity> studentList) {
        List<StudentEntity> subList = new ArrayList<>();
        // 先加入自己
        subList.add(LiveStateManager.get().getMySelf());
        // 截取，最多 9 个
        if (!XesEmptyUtils.isEmpty(studentList)) {
            for (StudentEntity entity : studentList) {
                if (!entity.isMe()) { // 去重自己
                    subList.add(entity);
                }
                // The check runs after each entry, so the loop stops once the list holds 9 entries
                // including the local user.
                if (subList.size() == 9) {
                    break;
                }
            }
        }

        int size = subList.size();
        int emptyCount = 0;
        if (size <= 4) {
            emptyCount = 4 - size;
        } else if (size <= 9) {
            emptyCount = 9 - size;
        }
        if (emptyCount > 0) {
            for (int i = 0; i < emptyCount; i++) {
                subList.add(StudentEntity.createEmpty());
            }
        }
        return subList;
    }

    @Override
    public void notifyDataSetChange(List<StudentEntity> studentList) {
        // renderData is replaced wholesale; the adapter notify then triggers onDataSetChange to
        // resize and rebind the grid.
        List<StudentEntity> studentEntityList = filterList(studentList);
        renderData.clear();
        renderData.addAll(studentEntityList);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyItemChange(long uid, int payLoad) {
        // Updates only the parts of the matching cell that the payload names, without rebinding
        // data; an unknown uid or an unlisted payload does nothing.
        StudentViewVideoMode item = findViewByUid(uid, renderData);
        if (item != null) {
            switch (payLoad) {
                case IStudentViewContainer.PAY_LOAD_ALL:
                    item.invalidate();
                    break;
                case IStudentViewContainer.PAY_LOAD_VIDEO:
                    item.invalidateVideoUI();
                    break;
                case IStudentViewContainer.PAY_LOAD_AUDIO:
                    item.invalidateAudioUI();
                    break;
                case IStudentViewContainer.PAY_LOAD_ENERGY:
                    item.updateEnergy(false);
                    break;
                case IStudentViewContainer.PAY_LOAD_MEDAL:
                    item.invalidateMedal();
                    break;
                case IStudentViewContainer.PAY_LOAD_PRIVATE_CALL:
                    item.invalidatePrivateCallUI();
                    break;
                case IStudentViewContainer.PAY_LOAD_STUDY_DURATION:
                    item.updateStudyDuration();
                    break;
                case IStudentViewContainer.PAY_LOAD_ENERGY_ANIM:
                    item.updateEnergy(true);
                    break;
                case IStudentViewContainer.PAY_LOAD_DYNAMIC_PRAISE:
                    // The integer and flag go straight to showLottie; the TWO and THUMB_UP payload
                    // pairs share an integer and differ only in the flag.
                    item.showLottie(5, true);
                    break;
                case IStudentViewContainer.PAY_LOAD_DYNAMIC_TWO:
                    item.showLottie(3, true);
                    break;
                case IStudentViewContainer.PAY_LOAD_DYNAMIC_THUMB_UP:
                    item.showLottie(4, true);
                    break;
                case IStudentViewContainer.PAY_LOAD_DYNAMIC_TWO_INCOMPLETE:
                    item.showLottie(3, false);
                    break;
                case IStudentViewContainer.PAY_LOAD_DYNAMIC_THUMB_UP_INCOMPLETE:
                    item.showLottie(4, false);
                    break;
            }
        }
    }

    @Override
    public void notifyAllItemChange(int payLoad) {
        // Applies the payload to every child, but only codes 1–7 are handled here, so PAY_LOAD_ALL
        // and the dynamic animation codes have no effect. Each child is cast to StudentViewBase.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            StudentViewBase item = (StudentViewBase) getChildAt(i);
            switch (payLoad) {
                case IStudentViewContainer.PAY_LOAD_VIDEO:
                    item.invalidateVideoUI();
                    break;
                case IStudentViewContainer.PAY_LOAD_AUDIO:
                    item.invalidateAudioUI();
                    break;
                case IStudentViewContainer.PAY_LOAD_ENERGY:
                    item.updateEnergy(false);
                    break;
                case IStudentViewContainer.PAY_LOAD_MEDAL:
                    item.invalidateMedal();
                    break;
                case IStudentViewContainer.PAY_LOAD_PRIVATE_CALL:
                    item.invalidatePrivateCallUI();
                    break;
                case IStudentViewContainer.PAY_LOAD_STUDY_DURATION:
                    item.updateStudyDuration();
                    break;
                case IStudentViewContainer.PAY_LOAD_ENERGY_ANIM:
                    item.updateEnergy(true);
                    break;
            }
        }
    }

    /**
     * Finds the renderData index whose uid string equals the given id and returns the child at
     * that index, relying on children being in renderData order. Scanning stops at the first empty
     * placeholder; filterList appends those only at the end, so every real entry before them is
     * checked.
     */
    private StudentViewVideoMode findViewByUid(long uid, List<StudentEntity> renderData) {
        if (XesEmptyUtils.isEmpty(renderData)) {
            return null;
        }
        int indexOf = -1;
        for (int index = 0; index < renderData.size(); index++) {
            StudentEntity data = renderData.get(index);
            if (data.isEmpty()) {
                return null;
            }
            if (TextUtils.equals(data.getUid(), String.valueOf(uid))) {
                indexOf = index;
                break;
            }
        }
        // The index must also fall within the current children, because checkViews may show fewer
        // cells than renderData holds.
        if (indexOf < 0 || indexOf >= getChildCount()) {
            return null;
        }
        // A failed cast returns null when the child at that index is not a StudentViewVideoMode.
        try {
            return (StudentViewVideoMode) getChildAt(indexOf);
        } catch (Exception e) {
            return null;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object itemData);
    }
}
