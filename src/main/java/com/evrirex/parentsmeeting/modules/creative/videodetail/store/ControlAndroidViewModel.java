package com.evrirex.parentsmeeting.modules.creative.videodetail.store;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.evrirex.parentsmeeting.module.play.ui.cont.OnEmptyClick;
import com.evrirex.parentsmeeting.module.play.ui.cont.PopWindowShowDelegate;
import com.evrirex.parentsmeeting.module.play.ui.widget.CtMediaControllerPopWindow;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget.BottomTab;

import java.util.ArrayList;

public class ControlAndroidViewModel extends AndroidViewModel {

    /**
     * The field initializers have already run here, so the tabs added below are never null. The
     * add order (speed, chap, ques) is the order in which init() visits them.
     */
    public ControlAndroidViewModel(@NonNull Application application) {
        super(application);
        allList.add(speedTab);
        allList.add(chap);
        allList.add(ques);
    }

    /**
     * Creates a pop window only for tabs that have none or whose pop window was built for another
     * context (a page recreated by a configuration change, while this view model survives), so
     * repeated calls from the same page keep the existing delegates. onEmptyClick is still set
     * again on every tab on each call.
     */
    public void init(Context context, ViewGroup container,OnEmptyClick onEmptyClick) {
        for (int i=0;i<allList.size();i++) {
            BottomTab item = allList.get(i);
            PopWindowShowDelegate popWindowShowDelegate = item.getPopWindowShowDelegate();
            if (popWindowShowDelegate == null || popWindowShowDelegate.getRootView().getContext() != context) {
                popWindowShowDelegate = new CtMediaControllerPopWindow(context,item,container);
                item.setPopWindowShowDelegate(popWindowShowDelegate,context);
            }
            popWindowShowDelegate.onEmptyCLick(onEmptyClick);
        }
    }

    private ArrayList<BottomTab> allList = new ArrayList<>();
    private BottomTab ques = new BottomTab(1,"互动题", 0);
    private BottomTab chap = new BottomTab(2,"选集",1);
    private BottomTab speedTab = new BottomTab(3, "倍速", 0);
    /**
     * This tab is not in allList, so init() never gives it a pop window or an empty-click
     * listener.
     */
    private BottomTab exercises = new BottomTab(4,"挑战一题", 0,R.drawable.bg_creative_exercise_cup);

    public ArrayList<BottomTab> getAllList() {
        return allList;
    }

    public BottomTab getQues() {
        return ques;
    }

    public BottomTab getChap() {
        return chap;
    }

    public BottomTab getSpeedTab() {
        return speedTab;
    }

    public BottomTab getExercises() {
        return exercises;
    }
}
