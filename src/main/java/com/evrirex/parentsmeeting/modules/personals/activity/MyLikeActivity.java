/*
 * Shows the user's liked items in a ViewPager of MyLikeFragment pages, with an edit mode that the
 * title bar's right button turns on and off. Edit mode shows a bottom bar with select-all and
 * batch-delete controls. Each fragment reports selection changes back through the SelectUpdate
 * callback. The activity reads checked state from MyLikeListChecker, looked up by the current
 * page, and sends select-all and delete actions to that page as a LikeSelect. On recreation,
 * fragments the FragmentManager already holds are found by their pager tag, so callbacks are
 * reattached before the adapter is set. Time on screen is measured from onCreate to onDestroy and
 * logged.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.UIData;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.business.LikeSelect;
import com.evrirex.parentsmeeting.modules.personals.business.MyLikeListChecker;
import com.evrirex.parentsmeeting.modules.personals.business.SelectUpdate;
import com.evrirex.parentsmeeting.modules.personals.config.BuryConstants;
import com.evrirex.parentsmeeting.modules.personals.entity.MyLikeEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.xutils.common.util.DensityUtil;

/**
 * 我的喜欢页面
 */
@Route(path = "/personals/mylike/xrsmodule")
public class MyLikeActivity extends XrsBaseFragmentActivity {

    ViewPager vp_mine2_mylike_pager;
    AppTitleBar appTitleBar;
    // 编辑状态，0表示正常状态，1表示编辑状态
    private int mEditStatus = 0;
    private TextView mTvDeleteSelected, mDeleteSelectAllTv;
    private ViewGroup mBottomLayout, mBottomDeleteLayout;
    /**
     * Pages in pager order: an index here equals a pager position. The adapter shares this same
     * list, and getCurrent indexes into it.
     */
    private ArrayList<MyLikeFragment> list = new ArrayList<>();
    /**
     * Set at the end of onCreate with elapsedRealtime, which is monotonic, so wall-clock changes
     * do not distort the duration logged in onDestroy.
     */
    private long start;
    /**
     * Callback given to every page, both to fragments recovered in onCreate and to fragments
     * handed out by getItem.
     */
    private SelectUpdate selectUpdate = new SelectUpdate() {
        @Override
        public void disableEdit(boolean disable) {
            // Only the text colour changes; taps still reach onRightClick, which returns early
            // when the current page is empty.
            TextView right = findViewById(R.id.btn_title_bar_right);
            if (disable) {
                right.setTextColor(Color.GRAY);
            } else {
                right.setTextColor(MyLikeActivity.this.getResources().getColor(R.color.COLOR_333333));
            }
        }

        @Override
        public void setEnabled(boolean enabled) {

        }

        @Override
        public void onDelete() {
            // Sends a click to the title bar's right button instead of changing mEditStatus
            // directly, so the regular edit-toggle path runs.
            TextView right = findViewById(R.id.btn_title_bar_right);
            right.performClick();
        }

        @Override
        public void onEmpty() {
            MyLikeActivity.this.onEmpty();
        }

        @Override
        public void updateSelectAllTvStatus(MyLikeListChecker.CheckerResult result) {
            MyLikeActivity.this.updateSelectAllTvStatus(result);

        }

        @Override
        public void updateEditSelectAllTvStatus(MyLikeListChecker.CheckerResult result) {
            MyLikeActivity.this.updateEditSelectAllTvStatus(result);
        }

        @Override
        public void updateDeleteTvStatus(List<MyLikeEntity> checkedList) {
            MyLikeActivity.this.updateDeleteTvStatus(checkedList);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylike_list);
        XesBusinessUtils.setSteep(this, true);
        vp_mine2_mylike_pager = (ViewPager) findViewById(R.id.vp_mine2_mylike_pager);

        mTvDeleteSelected = (TextView) findViewById(R.id.tv_cart_list_delete);
        mDeleteSelectAllTv = (TextView) findViewById(R.id.tv_select_all_delete);
        mBottomDeleteLayout = (ViewGroup) findViewById(R.id.rl_course_cart_bottom_delete);

        // The system recreates fragments held by the FragmentManager. New instances would not be
        // the ones on screen, so the existing ones are looked up instead. If no count was saved,
        // one page is assumed.
        if (savedInstanceState != null) {
            int fraglist = savedInstanceState.getInt("fraglist", 1);
            for (int i = 0; i < fraglist; i++) {
                // Rebuilds the tag FragmentPagerAdapter gives its fragments, using the default
                // item id equal to the position. Position 0 gives "android:switcher:<pager id>:0".
                MyLikeFragment fragmentByTag = (MyLikeFragment) (getSupportFragmentManager().findFragmentByTag(makeFragmentName(
                        R.id.vp_mine2_mylike_pager, i)));
                logger.d("onCreate:fragmentByTag=" + fragmentByTag);
                if (fragmentByTag != null) {
                    // A recovered fragment is reused by the adapter without another getItem call,
                    // so this is the only place it receives the callback.
                    fragmentByTag.setSelectUpdate(selectUpdate);
                    list.add(fragmentByTag);
                }
            }
        }
        // On first launch, or when no tagged fragment was found, one new page is created. This
        // guarantees the list is never empty, which getCurrent relies on.
        if (list.isEmpty()) {
            MyLikeFragment fragment = new MyLikeFragment();
            list.add(fragment);
        }
        vp_mine2_mylike_pager.setAdapter(new FragmentPager(getSupportFragmentManager(), list));
        setTitleBar();
        setListener();
        start = SystemClock.elapsedRealtime();
    }

    public void updateSelectAllTvStatus(MyLikeListChecker.CheckerResult result) {
    }

    private String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores how many pages exist, so onCreate knows how many tags to look up after
        // recreation.
        outState.putInt("fraglist", list.size());
        super.onSaveInstanceState(outState);
    }

    private void setListener() {
        mDeleteSelectAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all toggle: compute the toggled check list for mode 1, store it in the
                // checker, push it to the page, then refresh the icon and delete button from the
                // stored result.
                LikeSelect current = getCurrent();
                MyLikeListChecker.CheckerResult checkerResult = MyLikeListChecker.getInstance(current).getToggleCheckList(1);
                MyLikeListChecker.CheckerResult result = MyLikeListChecker.getInstance(current).updateCheckedList(1, checkerResult.checkList);
                current.onSelectAll(checkerResult.checkList);
                updateEditSelectAllTvStatus(result);
                updateDeleteTvStatus(result.checkList);
            }
        });
        mTvDeleteSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LikeSelect current = getCurrent();
                // If nothing is checked, no confirmation dialog is shown.
                List<MyLikeEntity> checkedList = MyLikeListChecker.getInstance(current).getCheckedList(1);
                if (XesEmptyUtils.size(checkedList) <= 0) {
                    return;
                }
                deleteCourseListAction(checkedList, current);
            }
        });

    }

    private void deleteCourseListAction(final List<MyLikeEntity> cartCourseEntities, final LikeSelect likeSelect) {

        // The size goes into the prompt; three items give "确认删除3条喜欢的内容吗？".
        int size = XesEmptyUtils.size(cartCourseEntities);
        if (size <= 0) {
            return;
        }
        String title = "确认删除" + size + "条喜欢的内容吗？";
        final ConfirmAlertDialog mVerDialog = new ConfirmAlertDialog(mContext, ((XrsBaseFragmentActivity) mContext).getApplication(),
                false, 1);
        mVerDialog.initInfo(title);

        mVerDialog.setVerifyShowText("删除");
        mVerDialog.setCancelShowText("取消");
        mVerDialog.showDialog(false, false);
        mVerDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal happens only when the user confirms; cancelling leaves the selection as
                // it is.
                likeSelect.removeCartCourses(cartCourseEntities, true);
            }
        });
    }

    public void updateDeleteTvStatus(List<MyLikeEntity> checkedList) {
        // A null or empty list gets the dimmed look with a plain label. Otherwise the label shows
        // the count, so two items read "删除 (2)". Only appearance changes here; the click handler
        // checks emptiness itself.
        if(checkedList == null || checkedList.isEmpty()){
            mTvDeleteSelected.setText("删除");
            mTvDeleteSelected.setAlpha(0.4F);
            mTvDeleteSelected.setTextColor(getResources().getColor(R.color.COLOR_9EA1AC));
            mTvDeleteSelected.setBackgroundResource(R.drawable.shape_person_mylike_delete_disable);
        }else{
            int size = checkedList.size();
            mTvDeleteSelected.setText("删除 (" + size + ")");
            mTvDeleteSelected.setAlpha(1F);
            mTvDeleteSelected.setTextColor(getResources().getColor(R.color.COLOR_5B6169));
            mTvDeleteSelected.setBackgroundResource(R.drawable.shape_person_mylike_delete_enable);
        }
    }

    public void updateEditSelectAllTvStatus(MyLikeListChecker.CheckerResult result) {
        // State 1 shows the checked icon; any other value shows the unchecked one.
        if (result.state == 1) {
            mDeleteSelectAllTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mylike_check_selected, 0, 0, 0);
        } else {
            mDeleteSelectAllTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mylike_check_normal, 0, 0, 0);
        }
    }

    /**
     * Leaves edit mode when the page reports it has become empty. It resets the status and label
     * and hides the bottom bar through onEditStatusChanged, without calling onEdit(false) on the
     * page.
     */
    public void onEmpty() {
        mEditStatus = 0;
        appTitleBar.setBtnRightText("编辑");
        onEditStatusChanged(mEditStatus);
    }

    private void setTitleBar() {


        appTitleBar = new AppTitleBar(this);
        appTitleBar.setTitle("我的喜欢");
        appTitleBar.setOnBtnRightListener(new AppTitleBar.OnRightClickImpl() {
            @Override
            public void onRightClick() {
                LikeSelect current = getCurrent();
                // An empty page ignores the tap in both states, so edit mode cannot be entered
                // with nothing to edit.
                if (current.isEmpty()) {
                    return;
                }
                if (mEditStatus == 0) {
                    current.onEdit(true);
                    mEditStatus = 1;
                    appTitleBar.setBtnRightText("取消");
                    // Clears the mode-1 checked list, so each edit session starts with nothing
                    // selected.
                    MyLikeListChecker.getInstance(current).updateCheckedList(1, null);
                    BuryConstants.PersonalsLog.click_05_88_002();
                } else if (mEditStatus == 1) {
                    mEditStatus = 0;
                    appTitleBar.setBtnRightText("编辑");
                    current.onEdit(false);
                }
                // Runs after both branches, so the bottom bar and the page always follow the new
                // status.
                onEditStatusChanged(mEditStatus);
            }
        });
        appTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                MyLikeActivity.this.finish();
                BuryConstants.PersonalsLog.click_05_88_003();
            }
        });
        // The starting label matches mEditStatus 0.
        appTitleBar.setBtnRightText("编辑");
        appTitleBar.setBtnRightTextSize(14);
        ((TextView) findViewById(R.id.tv_title_bar_content)).setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_212831));
        ((TextView) findViewById(R.id.btn_title_bar_right)).setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_212831));
        ((ViewGroup.MarginLayoutParams) findViewById(R.id.btn_title_bar_right).getLayoutParams()).rightMargin = DensityUtil.dip2px(16);
        findViewById(R.id.btn_title_bar_right).setVisibility(View.VISIBLE);
    }

    // 获取当前页对应的LikeSelect
    private LikeSelect getCurrent() {
        // Assumes the pager position is a valid index into list; onCreate ensures at least one
        // entry.
        return list.get(vp_mine2_mylike_pager.getCurrentItem());
    }

    /**
     * Status 1 shows the bottom bar, tells the page, then refreshes the select-all icon and delete
     * button from the checker's current state. Any other status hides the bar and tells the page.
     */
    private void onEditStatusChanged(int status) {
        LikeSelect onEdit = getCurrent();
        if (status == 1) {
            mBottomDeleteLayout.setVisibility(View.VISIBLE);
            onEdit.onEditStatusChanged(status);
            updateEditSelectAllTvStatus(MyLikeListChecker.getInstance(onEdit).getCurrentResult(1));
            updateDeleteTvStatus(MyLikeListChecker.getInstance(onEdit).getCheckedList(1));
        } else {
            mBottomDeleteLayout.setVisibility(View.GONE);
            onEdit.onEditStatusChanged(status);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the elapsed milliseconds since onCreate, as a string.
        BuryConstants.PersonalsLog.pv_05_88(SystemClock.elapsedRealtime() - start + "");
    }

    /**
     * Returns the prebuilt fragments from list instead of creating new ones, so the activity and
     * the pager share the same instances.
     */
    class FragmentPager extends FragmentPagerAdapter {

        ArrayList<MyLikeFragment> list;

        public FragmentPager(FragmentManager fm, ArrayList<MyLikeFragment> list) {
            super(fm);
            this.list = list;
        }


        @Override
        public Fragment getItem(int position) {
            // The FragmentPagerAdapter calls this only when no fragment is registered under the
            // position's tag. The fragment gets the callback and a "type" argument equal to its
            // position.
            MyLikeFragment fragment = list.get(position);
            fragment.setSelectUpdate(selectUpdate);
            Bundle arguments = new Bundle();
            arguments.putInt("type", position);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the shared list, which onCreate keeps at one entry or more.
            return list.size();
        }
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    @Override
    protected UIData initUIData() {
        return null;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

    }



}
