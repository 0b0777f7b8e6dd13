/*
 * Builds the tabs of the message page, one fragment per EvaluateSendConfig. Every tab shows the
 * same course's messages and differs only in the sort value taken from its config.
 */
package com.evrirex.contentcommon.comment.dialog.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evrirex.contentcommon.comment.dialog.entity.CommentRequest;
import com.evrirex.contentcommon.comment.dialog.entity.EvaluateSendConfig;
import com.evrirex.contentcommon.comment.dialog.ui.CourseMessageListFragment;

import java.util.List;

/**
 * 留言页的页签：每个页签是同一门课按它的排序方式的留言列表
 */
public class CourseCommentMainAdapter extends FragmentPagerAdapter {
    private final List<EvaluateSendConfig> configs;
    private final CommentRequest commentRequest;

    public CourseCommentMainAdapter(FragmentManager fm, List<EvaluateSendConfig> configs, CommentRequest commentRequest) {
        // Only the visible tab's fragment is resumed; the other tabs stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.configs = configs;
        this.commentRequest = commentRequest;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment yet for the position. Each
        // new fragment receives the course id, the course type and that tab's sort value.
        Bundle bundle = new Bundle();
        bundle.putString(CourseMessageListFragment.COURSE_ID, commentRequest.getCid());
        bundle.putString(CourseMessageListFragment.COURSE_TYPE, commentRequest.getOrigin());
        bundle.putString(CourseMessageListFragment.SORT_TYPE, configs.get(position).getValue());
        return CourseMessageListFragment.newInstance(bundle);
    }

    @Override
    public int getCount() {
        // A null config list gives no tabs.
        return configs == null ? 0 : configs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tab label comes from the config's title.
        return configs.get(position).getTitle();
    }
}
