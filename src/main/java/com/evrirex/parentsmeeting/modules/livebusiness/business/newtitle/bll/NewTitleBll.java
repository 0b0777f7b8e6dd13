/*
 * Manages the flower-count titles for one live session. The constructor first reads the title list
 * and icon base URL from plugin module 139, then queues downloads for icons missing on disk, then
 * posts the honour request. The reply's callback stores the subId of the record with id 1 in
 * myTitleId. getTitleDrawable maps a count to a configured entry and decodes its downloaded icon.
 * If the icon is not on disk yet, it falls back to a built-in drawable chosen by the entry's name.
 * All lookups read the titleEntities list that initModuleData fills once.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.bll;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.HonourRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.Entity.ShowTitleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.Entity.TitleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.Parser.TitleParser;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTitleBll extends BusinessBaseBll {
    /**
     * 对应模块的基础Url
     */
    private String baseUrl;
    /**
     * 当前使用的称号id
     */
    private int myTitleId;
    /**
     * The property key read from module 55 for the honour URL. When that property is empty, a
     * fixed path on LiveIntegratedCfg.HTTP_HOST is used instead.
     */
    public static final String LIVE_BUSINESS_TITLE_GET = "honourGet";
    /**
     * 当前配置的所有称号信息
     */
    private List<TitleEntity> titleEntities;
    /**
     * Created once here and never replaced. Only its list changes, on each honour reply.
     */
    private ShowTitleEntity showTitleEntity;
    private LiveHttpAction liveHttpAction;
    private TitleParser titleParser;
    /**
     * Sent unchanged as the request's isPlayback parameter.
     */
    private int isPlayBack;

    public NewTitleBll(Context mContext, LiveViewAction mLiveViewAction, LiveHttpAction mLiveHttpAction,LiveGetInfo mGetInfo,int isPalyBack) {
        super(mContext, mLiveViewAction, mGetInfo);
        this.isPlayBack=isPalyBack;
        showTitleEntity=new ShowTitleEntity();
        titleEntities = new ArrayList<>();
        liveHttpAction=mLiveHttpAction;
        // This must run before checkAndDownloadFile, because that method reads the titleEntities
        // and baseUrl set here.
        initModuleData();
        checkAndDownloadFile();
        // myTitleId stays 0, its field default, until the reply arrives.
        getMyTitle();
    }



    /**
     * 初始化配置数据
     */
    public void initModuleData() {
        // With no plugin or no properties, titleEntities stays empty and baseUrl stays null, so no
        // downloads are queued and every drawable lookup falls back to a built-in icon or null.
        LivePlugin livePlugin = mGetInfo.getLivePluginByModuleId(139);
        if (livePlugin == null || livePlugin.properties == null) {
            return;
        }
        baseUrl = livePlugin.properties.get("baseUrl");
        try {
            // A missing count reads as 0 and missing strings read as empty strings. A malformed
            // title1 is caught below, and the entries already added are kept.
            JSONArray array = new JSONArray(livePlugin.properties.get("title1"));
            for (int i=0;i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                TitleEntity titleEntity = new TitleEntity();
                titleEntity.setCount(jsonObject.optInt("count"));
                titleEntity.setIconName(jsonObject.optString("icon"));
                titleEntity.setMd5(jsonObject.optString("md5"));
                titleEntity.setName(jsonObject.optString("name"));
                titleEntities.add(titleEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测并下载未下载的称号图片
     */
    private void checkAndDownloadFile() {
        // Each entry whose md5-named file is absent becomes a task that downloads baseUrl plus the
        // icon name into that same path. Entries already on disk are skipped, so repeated calls
        // queue only the files still missing.
        if (titleEntities != null && titleEntities.size() > 0) {
            List<TaskEntity> taskEntities = new ArrayList<>();
            for (TitleEntity titleEntity : titleEntities) {
                File file = new File(DownloadFiler.getCorrectDownloaded(titleEntity.getMd5()));
                if (!file.exists()) {
                    TaskEntity taskEntity = new TaskEntity();
                    taskEntity.setFileUrl(baseUrl + titleEntity.getIconName());
                    taskEntity.setDstPath(DownloadFiler.getCorrectDownloaded(titleEntity.getMd5()));
                    taskEntity.setFileLen(1);
                    taskEntities.add(taskEntity);
                }
            }
            if (taskEntities.size() > 0) {
                // The observer only logs. Nothing here refreshes shown drawables, so a downloaded
                // icon is used only on a later getTitleDrawable call.
                DownloadHelper.getInstance(mContext.getApplicationContext()).downloadBatchDelay(taskEntities, new DownloadHelper.Observer() {
                    @Override
                    public void onSuccess() {
                        XesLog.i("图片下载成功了");
                       }
                    @Override
                    public void onPercent(int percent, long len, long totolLen) {
                    }

                    @Override
                    public void onFailure() {
                        XesLog.i("失败了");
                    }
                });
            }
        }
    }
    private void getMyTitle(){
        final String url;
        // A non-empty honourGet property in module 55 overrides the default URL.
        String url1 = mGetInfo.getProperties(55, LIVE_BUSINESS_TITLE_GET);
        if (TextUtils.isEmpty(url1)) {
            url = LiveIntegratedCfg.HTTP_HOST + "/v1/student/honour/get";
        } else {
            url = url1;
        }
        titleParser=new TitleParser();
        HonourRequestParams requestParams = new HonourRequestParams();
        // The plan id, class id and student id are converted with Integer.parseInt, which throws
        // NumberFormatException on non-numeric strings before any request is sent.
        int planId = Integer.parseInt(mGetInfo.getId());
        int bizId = mGetInfo.getBizId();
        int classId = Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId());
        requestParams.setBizId(bizId);
        requestParams.setClassId(classId);
        requestParams.setPlanId(planId);
        requestParams.setIsPlayback(isPlayBack);
        requestParams.setStuId(Integer.parseInt(mGetInfo.getStuId()));
        liveHttpAction.sendJsonPost(url, requestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The list is replaced on every reply. A null body makes it null, and the loop
                // below is then skipped.
                showTitleEntity.setListTitle(titleParser.parseTitleInfo(responseEntity));
                if (showTitleEntity != null && showTitleEntity.getListTitle() != null) {
                    // If several records have id 1, the last one wins. If none does, myTitleId
                    // keeps its earlier value.
                    for (int i = 0; i < showTitleEntity.getListTitle().size(); i++) {
                        if (showTitleEntity.getListTitle().get(i).getId() == 1) {
                            myTitleId = showTitleEntity.getListTitle().get(i).getSubId();
                        }
                    }
                }

            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Failures and error replies go only to the base handling and leave myTitleId
                // unchanged.
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });
    }
    /**
     * Every call sends a new request. The returned value comes from an earlier reply, or is 0 if
     * no reply has set it yet.
     */
    public int getTitleId(){
        getMyTitle();
        return myTitleId;
    }
    /***
     * 根据红花数量得到对应的称号Drawable
     * @param count
     * @return
     */
    public Drawable getTitleDrawable(Context context,int count) {
        // An empty path means no entry has this count, or its icon is not on disk yet. In both
        // cases the name for the count picks a built-in drawable. The result is null when that
        // name is not one of the built-in labels.
        String iconPath = getIconPath(count);
        Drawable drawable = null;
        if (TextUtils.isEmpty(iconPath)) {
            Resources resources = context.getResources();
            String iconName="";
            if(titleEntities!=null){
                iconName= getTitleName(count);
            }
            int psRightLabel = getPsRightLabel(iconName,count);
            //图片还未下载到本地时，使用内置的图标
            if (psRightLabel > 0) {
                drawable = resources.getDrawable(psRightLabel);
            }
        } else {
            // Decodes at full size with sample size 1.
            Bitmap bitmap = BitmapFactory.decodeFile(iconPath, getBitmapOption(1));
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        return drawable;
    }

    /**
     * Scans the whole list and keeps the last entry with a matching count. If that entry's file is
     * missing, it re-queues downloads for every missing icon and returns an empty string. With
     * count 5 and a matching entry whose file is absent, for example, the caller gets an empty
     * string and a download is queued.
     */
    public String getIconPath(int count) {
        if (titleEntities == null) {
            return "";
        }
        TitleEntity titleEntityBack = null;
        for (int i = 0; i < titleEntities.size(); i++) {
            if (titleEntities.get(i).getCount() == count) {
                titleEntityBack = titleEntities.get(i);
            }
        }
        if (titleEntityBack != null) {
            File file = new File(DownloadFiler.getCorrectDownloaded(titleEntityBack.getMd5()));
            if (!file.exists()) {
                checkAndDownloadFile();
                return  "";
            } else {
                return DownloadFiler.getCorrectDownloaded(titleEntityBack.getMd5());
            }
        }
        return "";
    }

    /**
     * Returns the first match, whereas getIconPath keeps the last. With duplicate counts, the name
     * and the icon can come from different entries.
     */
    public String getTitleName(int count) {
        if (titleEntities == null) {
            return "";
        }
        for (int i = 0; i < titleEntities.size(); i++) {
            if (titleEntities.get(i).getCount() == count) {
                return titleEntities.get(i).getName();
            }
        }
        return "";
    }


    /**
     * 根据图标名取内置的称号图标
      * @param imageName
     * @param count ,金花个数
     * @return
     */
    public int getPsRightLabel(String imageName,int count) {
        // The name must match one of five built-in labels exactly, and count is not read. 0 means
        // no built-in icon. getTitleDrawable passes an empty string when no entry matches, so that
        // case also gives 0.
        if (imageName.equals("铜蒜")){
            return  R.drawable.icon_live_business_ps_tongsuan;
        }else if (imageName.equals("银蒜")){
            return  R.drawable.icon_live_business_ps_yinsuan;
        }else if (imageName.equals("金蒜")){
            return  R.drawable.icon_live_business_ps_jinsuan;
        }else if (imageName.equals("钻蒜")){
            return  R.drawable.icon_live_business_ps_zuansuan;
        }else if (imageName.equals("神蒜")){
            return  R.drawable.icon_live_business_ps_shensuan;
        }
        return 0;
    }


    /**
     * Requests a garbage collection before each decode and marks the bitmap purgeable. Sample size
     * 1 keeps the full resolution.
     */
    private static BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }
}
