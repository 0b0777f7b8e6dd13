/*
 * Records which activities a cold start passes through and checks them against an expected path.
 * Activity simple names are appended in order until the target activity has been seen.
 * isCurrentStartValid then compares that record to the expected list element by element. The
 * defaults are a LaunchActivity, HomeV2Activity path with HomeV2Activity as target.
 */
package com.xw.monitor.performance.startup;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;

public class StartPathHelper {

    private String targetActivity="HomeV2Activity";
    private final ArrayList<String> targetPathList = new ArrayList<>();
    private ArrayList<String> activityPathRecord = new ArrayList<>();
    private boolean hasDetectedTarget = false;

    private static class SingletonInstance {
        private static final StartPathHelper INSTANCE = new StartPathHelper();
    }

    public static StartPathHelper getInstance() {
        return StartPathHelper.SingletonInstance.INSTANCE;
    }

    private StartPathHelper() {
        targetPathList.add("LaunchActivity");
        targetPathList.add("HomeV2Activity");
    }

    public void updateTargetPathList(ArrayList<String>newList){
        if(newList==null){
            return;
        }
        targetPathList.clear();
        targetPathList.addAll(newList);
    }

    public void addActivityRecord(Activity activity) {
        // Once the target has been seen, later activities are ignored, so the record ends with the
        // target; the target itself is still added below.
        if (activity == null||hasDetectedTarget) {
            return;
        }
        String activityName = activity.getClass().getSimpleName();
        if(targetActivity.equals(activityName)){
            hasDetectedTarget=true;
        }
        if (!activityName.isEmpty()) {
            activityPathRecord.add(activityName);
        }
    }

    public void updateTarget(String target){
        if(TextUtils.isEmpty(target)){
            return;
        }
        targetActivity=target;
    }


    public boolean isCurrentStartValid() {
        // Example: a record of LaunchActivity, HomeV2Activity matches the default list, while
        // LaunchActivity, X, HomeV2Activity fails here on size alone.
        if (activityPathRecord.size() != targetPathList.size()) {
            return false;
        }
        for (int i = 0; i < activityPathRecord.size(); i++) {
            if (!activityPathRecord.get(i).equals(targetPathList.get(i))) {
                return false;
            }
        }
        return true;
    }
}
