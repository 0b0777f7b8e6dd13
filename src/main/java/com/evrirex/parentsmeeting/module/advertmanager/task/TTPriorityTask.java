/*
 * Shows a course tip fragment for an advert as a queued popup task and holds the queue until a
 * finish event arrives. run registers on EventBus and, when the context is an iTipView, shows the
 * routed fragment with the advert stored under "DATA". A main-thread Message whose what equals
 * TT_TAG_FINISH then triggers onPostRun. onPostRun unregisters and tells PopupMgr to run the next
 * task.
 */
package com.evrirex.parentsmeeting.module.advertmanager.task;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;

import com.evrirex.common.manager.PopupMgr;
import com.evrirex.common.manager.PriorityTask;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.home.iTipView;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TTPriorityTask extends PriorityTask {
    /**
     * The what value a posted Message must carry to end this task.
     */
    public static final int TT_TAG_FINISH = 501;
    private AdvertEntity advertEntity;
    private Context context;
    private int currentItem;

    public TTPriorityTask(Context context, AdvertEntity advertEntity, int currentItem) {
        super(180);
        this.context = context;
        this.advertEntity = advertEntity;
        this.currentItem = currentItem;
    }

    @Override
    public void run() {
        // It registers only when it runs, so queued tasks take no finish event. Unregistering
        // happens only in onPostRun, which runs on the finish event.
        EventBus.getDefault().register(this);
        // When the context is not an iTipView nothing is shown, but the task stays registered and
        // the queue waits for the finish event.
        if (context instanceof iTipView) {
            Fragment fragment = EvriRexRouter.getFragment("/contentcenter/nianYuanCourse_fragment");
            Bundle bundle = new Bundle();
            bundle.putSerializable("DATA", advertEntity);
            fragment.setArguments(bundle);
            ((iTipView) context).showTipFragment("TAG_NINE_YUAN", fragment);
        }
    }

    @Override
    public void onPostRun() {
        EventBus.getDefault().unregister(this);
        Loger.d(PopupMgr.TAG, "end");
        PopupMgr.getInstance().executeNextTask();
    }

    @Override
    public int getPriority() {
        return super.getPriority();
    }

    @Override
    public int compareTo(@NonNull PriorityTask priorityTask) {
        return super.compareTo(priorityTask);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message event) {
        if (TT_TAG_FINISH == event.what) {
            // Messages with any other what value are ignored.
            onPostRun();
        }
    }
}
