/*
 * Acts as the process-wide entry point for the persistent course notification. It starts
 * ResidentService once the user is logged in, and after that steers it only through
 * ACTION_RESIDENT broadcasts whose "function" extra names the command for the service's receiver
 * to run. The running flag is shared with the service: it is set here when the start call does not
 * throw and cleared in the service's onDestroy, so update() can choose between asking for new data
 * and starting the service. Outside the main process, no broadcast is sent and the service is not
 * started.
 */
package com.evrirex.common.resident;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.resident.alarm.ResidentService;
import com.evrirex.common.resident.entity.ResidentSignalEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.os.XesProcessUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;

public class ResidentNotificationManager {
    public static final String FUNCTION_OPEN="open";
    public static final String FUNCTION_CLOSE="close";
    public static final String FUNCTION_INIT="init";
    public static final String FUNCTION_CANCEL="cancel";
    public static final String FUNCTION_UPDARE="update";
    public static final String FUNCTION_UPDARE_LOCAL="updateLocal";

    public static final String ACTION_RESIDENT = "com.evrirex.common.resident.alarm.ResidentService.ResidentBroadcastReceiver";

    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see a
     * fully built instance.
     */
    private static volatile ResidentNotificationManager instance;
    public boolean running=false;

    public static ResidentNotificationManager getInstance(){
        if(instance==null){
            synchronized (ResidentNotificationManager.class){
                if(instance==null){
                    instance=new ResidentNotificationManager();
                }
            }
        }
        return instance;
    }

    public boolean isResidentNotifyOpen() {
        // Reads the same switch key that ResidentService writes in switchResidentNotify, and
        // defaults to on when nothing was stored.
        return ShareDataManager.getInstance().getBoolean("xes_common_resident_notification_switch", true, 2);
    }

    public void switchResidentNotify(boolean isOpen) {
        if (isOpen) {
            setBoradCast(FUNCTION_OPEN);
        }else {
            setBoradCast(FUNCTION_CLOSE);
        }

    }

    public void cancelReesidentNotify() {
        // Unlike FUNCTION_CLOSE, this only hides the notification in the service and leaves the
        // stored switch unchanged.
        setBoradCast(FUNCTION_CANCEL);
    }

    public void initResidentNotify(){
        if (!XesProcessUtils.isMainProcess(BaseApplication.getInstance().getApplication())) {
            return;
        }
        boolean isLogin = AppBll.getInstance().isAlreadyLogin();
        if (!isLogin){//登录情况开启通知
            return;
        }
        try {
            Context context= ContextManager.getContext();
            if (context!=null){
                // running becomes true only if a context was available and startService did not
                // throw, so a later update() tries the start again.
                context.startService(new Intent(context, ResidentService.class));
                running=true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 根据数据类型进行更新
     */
    public void update(String obj){
        if (TextUtils.isEmpty(obj)) {
            return;
        }
        // The service is touched only when the parsed payload has both courseChange and taskChange
        // equal to 1; a null result is ignored.
        ResidentSignalEntity residentSignalEntity= JsonUtil.jsonToObject(obj, ResidentSignalEntity.class);
        if (residentSignalEntity!=null&&residentSignalEntity.courseChange==1&&residentSignalEntity.taskChange==1){
            if (running){//已开启
                updateResidentServer();
            }else {//未开启
                initResidentNotify();
            }
        }
    }

    public void updateResidentServer(){
        setBoradCast(FUNCTION_UPDARE);
    }

    public void updateLocalData(){
        setBoradCast(FUNCTION_UPDARE_LOCAL);
    }

    public void setBoradCast(String function){
        if (!XesProcessUtils.isMainProcess(BaseApplication.getInstance().getApplication())) {
            return;
        }
        try {
            Intent intent=new Intent();
            intent.putExtra("function",function);
            intent.setAction(ACTION_RESIDENT);
            // The intent names no component or package, so delivery is matched by action alone;
            // ResidentService registers its receiver for this action.
            ContextManager.getContext().sendBroadcast(intent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public boolean isRunning(){
        return running;
    }
}
