/*
 * Keeps the old home screen's entry points, and every one of them leads to HomeV2Activity.
 * Launching this activity forwards its intent and finishes. The static helpers build or start
 * intents that carry the tab to select in the "tabTip" extra.
 */
package com.evrirex.parentsmeeting.module.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evrirex.common.base.BaseCompatActivity;
import com.evrirex.common.event.AppEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 原来的主界面
 * 已被 {@link HomeV2Activity} 替换
 */
@Deprecated
public class HomeActivity extends BaseCompatActivity {

    /**
     * These tab tags are copied from HomeV2Activity, so each name here holds the same value as the
     * one there.
     */
    public static String TAB_TAG_CHAT = HomeV2Activity.TAB_TAG_CHAT;
    public static String TAB_TAG_SEL_COURSE = HomeV2Activity.TAB_TAG_SEL_COURSE;
    public static String TAB_TAG_DISCOVER = HomeV2Activity.TAB_TAG_DISCOVER;
    public static String TAB_TAG_STUDY = HomeV2Activity.TAB_TAG_STUDY;
    public static String TAB_TAG_MINE = HomeV2Activity.TAB_TAG_MINE;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Reusing the incoming intent keeps its extras and flags, so HomeV2Activity receives the
        // same data. Calling finish removes this screen from the back stack.
        intent.setClass(this, HomeV2Activity.class);
        startActivity(intent);
        finish();
    }

    public static void openHomeActivity(Context context, String tabTip) {
        Intent intent = new Intent(context, HomeV2Activity.class);
        intent.putExtra("tabTip", tabTip);
        context.startActivity(intent);

        // The tab is also passed as the "tabTip" extra; this event reaches a home screen
        // that is already running.
        EventBus.getDefault().post(new AppEvent.OnHomeActivitySelectTabEvent(tabTip));
    }

    public static Intent openNewTaskHomeActivity(Context context, String tabTip) {
        Intent intent = new Intent(context, HomeV2Activity.class);
        // NEW_TASK lets a context that is not an activity start the returned intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tabTip", tabTip);
        // The event is posted before the caller starts the intent. A running home screen can react
        // to it, and a new one reads the extra instead.
        EventBus.getDefault().post(new AppEvent.OnHomeActivitySelectTabEvent(tabTip));
        return intent;
    }

    public static void openActivity(Context context) {
        // Opens home without a tab extra and without posting a tab event.
        context.startActivity(new Intent(context, HomeV2Activity.class));
    }


    public static Intent gotoHomeActivity(Context context) {
        Intent intent = new Intent(context, HomeV2Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

}
