/*
 * Presents a two-level picker of feedback scenarios and returns the user's choice to the activity
 * that launched it. openFeedBackType starts it for a result, passing the current group and child
 * codes. onCreate loads the layout, then initData builds six fixed groups (codes 401 to 406),
 * binds the inner adapter and pre-expands the group that matches the incoming code, and
 * initListner wires the clicks. Only one group stays open at a time. Tapping a child packs both
 * codes and both labels into the result intent and finishes.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evrirex.common.base.XesActivity;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.FeedBackEntity;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.List;

public class FeedBackTypeActivity extends XesActivity {

    ExpandableListView elsFeedBackType;
    List<FeedBackEntity> mLstFeedBack;
    /**
     * Arrow icons and child backgrounds are loaded once in initData and shared by every row the
     * adapter draws, so their bounds are reset before each use.
     */
    Drawable drawableUp;
    Drawable drawableDown;
    Drawable drawableChild;
    Drawable drawableChildSelect;

    /**
     * Selected codes are seeded from the launching intent and default to 0 when the extra is
     * absent. A child tap overwrites them with the tapped entries' type values before they are
     * returned.
     */
    int selectGroup = 0;
    int selectChild = 0;

    /**
     * Labels of the chosen group and child. They are filled only on a child click and are sent
     * back alongside the codes.
     */
    String groupName = "";
    String childName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the list, and initData needs that view
        // to attach the adapter, so the three init calls must stay in this order.
        setContentView(R.layout.activity_feed_back_type);
        initView();
        initData();
        initListner();
    }

    private void initView() {
        elsFeedBackType = findViewById(R.id.els_feedback_type_content);
    }

    private void initData() {
        mTitleBar = new AppTitleBar(this, "问题场景");
        selectGroup = getIntent().getIntExtra("selectGroup", 0);
        selectChild = getIntent().getIntExtra("selectChild", 0);
        drawableDown = getResources().getDrawable(R.drawable.wo_yijianfankui_changjing_icon_down);
        drawableUp = getResources().getDrawable(R.drawable.wo_yijianfankui_changjing_icon_up);
        drawableChild = getResources().getDrawable(R.drawable.shape_corners_4dp_white_border_f1f1f1_1dp);
        drawableChildSelect = getResources().getDrawable(R.drawable.shape_corners_4dp_border_f13232);
        // Builds mLstFeedBack before the adapter is created. The adapter reads that field directly
        // in every callback, so it must not be null when setAdapter runs.
        feedBackTypeLst();
        MyExtendableListViewAdapter mAdapter = new MyExtendableListViewAdapter();
        elsFeedBackType.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Maps the group code to its list position, with 401 at index 0. An incoming 403 gives 2
        // and opens the third group, while the default 0 gives -401 and nothing is expanded. The 0
        // to 5 check matches the six groups built above.
        int expandCode = selectGroup - 400 - 1;
        if((expandCode >= 0) && (expandCode <= 5)){
            elsFeedBackType.expandGroup(expandCode);
        }
    }

    private void initListner() {
        elsFeedBackType.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning false lets the list do its own expand or collapse on a header tap,
                // which in turn fires the expand listener below.
                return false;
            }
        });

        elsFeedBackType.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Type and text are read straight from the data list by position, which holds the
                // same objects the adapter returns.
                selectGroup = mLstFeedBack.get(groupPosition).getType();
                groupName = mLstFeedBack.get(groupPosition).getText();
                selectChild = mLstFeedBack.get(groupPosition).getLstChildFeedBack().get(childPosition).getType();
                childName = mLstFeedBack.get(groupPosition).getLstChildFeedBack().get(childPosition).getText();
                Intent resultIntent = new Intent();
                resultIntent.putExtra("selectGroup", selectGroup);
                resultIntent.putExtra("groupName", groupName);
                resultIntent.putExtra("selectChild", selectChild);
                resultIntent.putExtra("childName", childName);
                // The caller receives these four extras together with RESULT_OK. Leaving without
                // tapping a child sets no result here.
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
                // True marks the click as handled.
                return true;
            }
        });
        elsFeedBackType.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Gives accordion behaviour: whenever one group opens, every other group is
                // collapsed, so at most one stays expanded after a tap.
                int groupCount = elsFeedBackType.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    if (i != groupPosition) {
                        elsFeedBackType.collapseGroup(i);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the fixed group list on each call and hands the current selectChild to every group
     * entity. The adapter later applies the selected style to any child whose isSelect() is true.
     * The list returned is the same object stored in mLstFeedBack.
     */
    private List<FeedBackEntity> feedBackTypeLst() {
        mLstFeedBack = new ArrayList<>();
        mLstFeedBack.add(new FeedBackEntity(401, "课程直播及测验", selectChild));
        mLstFeedBack.add(new FeedBackEntity(402, "课中互动", selectChild));
        mLstFeedBack.add(new FeedBackEntity(403, "课程回放", selectChild));
        mLstFeedBack.add(new FeedBackEntity(404, "课程更换及费用", selectChild));
        mLstFeedBack.add(new FeedBackEntity(405, "资料及讲义", selectChild));
        mLstFeedBack.add(new FeedBackEntity(406, "交流与联系", selectChild));
        return mLstFeedBack;
    }

    /**
     * Adapter over mLstFeedBack. Groups are the scenario entities, and children come from each
     * entity's getLstChildFeedBack list. View holders are stored as view tags, so recycled rows
     * skip the view lookups.
     */
    public class MyExtendableListViewAdapter extends BaseExpandableListAdapter {

        private Context mcontext;

        public MyExtendableListViewAdapter() {
        }

        /**
         * 获取Group的个数
         */
        @Override
        public int getGroupCount() {
            return mLstFeedBack.size();
        }

        /**
         * 获取指定组中的子元素个数
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return mLstFeedBack.get(groupPosition).getLstChildFeedBack().size();
        }

        /**
         * 获取指定组中的数据
         */
        @Override
        public FeedBackEntity getGroup(int groupPosition) {
            return mLstFeedBack.get(groupPosition);
        }

        /**
         * 获取指定组中的指定子元素数据。
         */
        @Override
        public FeedBackEntity getChild(int groupPosition, int childPosition) {

            return mLstFeedBack.get(groupPosition).getLstChildFeedBack().get(childPosition);
        }

        /**
         * 设置是否有stableID
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * 获取显示指定组的视图对象
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_back_type_group, parent, false);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.tvTitle = convertView.findViewById(R.id.tv_feed_back_group_name);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            FeedBackEntity groupBean = getGroup(groupPosition);
            groupViewHolder.tvTitle.setText(groupBean.getText());
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are
            // first set to its minimum size. The up icon marks an open group and the down icon a
            // closed one.
            if (isExpanded) {//ture is Expanded or false is not isExpanded
                drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
                groupViewHolder.tvTitle.setCompoundDrawables(null, null, drawableUp, null);
            } else {
                drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
                groupViewHolder.tvTitle.setCompoundDrawables(null, null, drawableDown, null);
            }
            return convertView;
        }

        /**
         * 获取一个视图对象，显示指定组中的指定子元素数据。
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_back_type_child, parent, false);
                childViewHolder = new ChildViewHolder();
                childViewHolder.tvTitle = convertView.findViewById(R.id.tv_feed_back_child_name);
                childViewHolder.vTopLine = convertView.findViewById(R.id.v_feed_back_child_top_line);
                childViewHolder.vBottomline = convertView.findViewById(R.id.v_feed_back_child_bottom_line);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }
            FeedBackEntity childBean = getChild(groupPosition, childPosition);
            childViewHolder.tvTitle.setText(childBean.getText());
            // Recycled rows keep their old visibility and style, so each branch here sets both
            // states. The top line shows only on a group's first child and the bottom line only on
            // its last, so a single-child group shows both.
            if (childPosition == 0) {
                childViewHolder.vTopLine.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.vTopLine.setVisibility(View.GONE);
            }
            if (isLastChild) {
                childViewHolder.vBottomline.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.vBottomline.setVisibility(View.GONE);
            }
            // Selected children get drawableChildSelect and the first text colour; all others get
            // drawableChild and the second colour.
            if (childBean.isSelect()) {
                childViewHolder.tvTitle.setBackground(drawableChildSelect);
                childViewHolder.tvTitle.setTextColor(FeedBackTypeActivity.this.getResources().getColor(R.color.COLOR_F13232));
            } else {
                childViewHolder.tvTitle.setBackground(drawableChild);
                childViewHolder.tvTitle.setTextColor(FeedBackTypeActivity.this.getResources().getColor(R.color.COLOR_666666));
            }
            return convertView;
        }

        /**
         * 获取指定的子选项是否可以被选中
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * 获取指定组位置处的ID。这个组ID必须是唯一的。
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * 获取指定组中的指定子选项ID
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public class GroupViewHolder {
            TextView tvTitle;
        }

        public class ChildViewHolder {
            TextView tvTitle;
            View vTopLine;
            View vBottomline;
        }
    }

    /**
     * Static entry point that passes the current codes as extras, so the picker can pre-expand the
     * group and highlight the child. The result comes back to the caller under requestCode.
     */
    public static void openFeedBackType(Activity activity, int group, int child, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, FeedBackTypeActivity.class);
        intent.putExtra("selectGroup", group);
        intent.putExtra("selectChild", child);
        activity.startActivityForResult(intent, requestCode);
    }
}
