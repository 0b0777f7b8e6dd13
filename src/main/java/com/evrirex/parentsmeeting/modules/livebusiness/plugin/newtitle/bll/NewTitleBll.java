/*
 * Keeps title data as a lazily created singleton. The constructor reads the title list and icon
 * base URL from the plugin's init module JSON, queues downloads for icons not yet on disk, and
 * posts a request for the student's own titles. The response callback stores the student's title
 * id, which getTitleId returns. getTitleDrawable turns a count into the downloaded icon, a bundled
 * drawable matched by title name, or null. getInstance returns null until getNewTitleBll runs, and
 * again after clearInstance.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.bll;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.HonourRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.Entity.ShowTitleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.Entity.TitleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.Parser.TitleParser;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTitleBll {


    private ShowTitleEntity showTitleEntity;
    private List<TitleEntity> titleEntities;
    private TitleParser titleParser;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private ILiveRoomProvider mILiveRoomProvider;
    /**
     * Declared volatile so the double-checked locking in getNewTitleBll publishes a fully built
     * instance to other threads.
     */
    public static volatile NewTitleBll instance = null;
    /**
     * Stays -1 until a response containing an item with id 1 arrives; NewTitleUtil maps -1 to no
     * title.
     */
    private int myTitleId;
    private int isPlayBack;
    private LiveHttpAction liveHttpAction;
    public static final String MODULE_HONOUR = "55";
    public static final String LIVE_BUSINESS_TITLE_GET = "honourGet";
    private String baseUrl;//图标的前缀url


    public static final NewTitleBll getInstance(){
        return instance;
    }

    public static final NewTitleBll getNewTitleBll(ILiveRoomProvider provider,BaseLivePluginDriver driver,int ispayback){

        // Only the first call builds the instance; later calls return it and ignore their
        // arguments, so clearInstance must run before new data can be loaded.
        if (instance == null) {
            synchronized (NewTitleBll.class) {
                if (instance == null) {
                    instance = new NewTitleBll(provider,driver,ispayback);
                }
            }
        }
        return instance;

    }

    public NewTitleBll(ILiveRoomProvider provider, BaseLivePluginDriver baseLivePluginDriver, int ispayback){

        isPlayBack = ispayback;

        showTitleEntity = new ShowTitleEntity();
        titleEntities = new ArrayList<>();

        liveHttpAction = provider.getHttpManager();
        mILiveRoomProvider = provider;
        mBaseLivePluginDriver = baseLivePluginDriver;

        /**
         * 1、获取初始化的域名
         * 2、判断是否已经下载，
         * 3、获取自己拥有的称号
         */
        initModuleData();

        // Runs after initModuleData because it needs titleEntities and baseUrl to be filled.
        checkAndDownloadFile();

        // Set before getMyTitle sends its request, so a later response is not replaced by this
        // default.
        myTitleId = -1; //先默认-1

        getMyTitle();
    }

    public void initModuleData(){
        // The expected shape is a baseUrl string and a "title1" array of objects with count, icon,
        // md5 and name. Any exception, such as a missing title1 key or a non-object element, is
        // printed and stops parsing, keeping the entries added so far.
        if(mBaseLivePluginDriver.getInitModuleJsonStr()!=null){
            try {
                JSONObject moduleJson = new JSONObject(mBaseLivePluginDriver.getInitModuleJsonStr());
                baseUrl = moduleJson.optString("baseUrl");
                JSONArray array = new JSONArray(moduleJson.get("title1").toString());
                for(int i=0;i<array.length();i++){
                    JSONObject jsonObject =  array.optJSONObject(i);
                    TitleEntity titleEntity = new TitleEntity();
                    titleEntity.setCount(jsonObject.optInt("count"));
                    titleEntity.setIconName(jsonObject.optString("icon"));
                    titleEntity.setMd5(jsonObject.optString("md5"));
                    titleEntity.setName(jsonObject.optString("name"));
                    titleEntities.add(titleEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查下载
     */
    private void checkAndDownloadFile(){
        if(titleEntities!=null && titleEntities.size()>0){
            List<TaskEntity> titelTasks = new ArrayList<>();
            for(TitleEntity tittleEntity:titleEntities){
                // Each icon is stored under a path derived from its md5, so no download is queued
                // for an icon whose file already exists.
                File file = new File(DownloadFiler.getCorrectDownloaded(tittleEntity.getMd5()));
                if(!file.exists()){
                    TaskEntity taskEntity = new TaskEntity();
                    taskEntity.setFileUrl(baseUrl+tittleEntity.getIconName());
                    taskEntity.setDstPath(DownloadFiler.getCorrectDownloaded(tittleEntity.getMd5()));
                    taskEntity.setFileLen(1);
                    titelTasks.add(taskEntity);
                }
            }
            // All missing icons go into one batch. The observer only logs success or failure, and
            // nothing retries except a later miss in getIconPath.
            if(titelTasks.size()>0){
                DownloadHelper.getInstance(mILiveRoomProvider.getWeakRefContext().get()).downloadBatchDelay(titelTasks, new DownloadHelper.Observer()
                {
                    @Override
                    public void onSuccess()
                    {
                        XesLog.i("图片下载成功了");
                    }

                    @Override
                    public void onPercent(int allSize, long fileSize, long currentSize)
                    {

                    }

                    @Override
                    public void onFailure()
                    {
                        XesLog.i("失败了");
                    }
                });
            }

        }
    }

    private void getMyTitle(){

        String url="";
        // The request URL comes from the "honourGet" key of module 55's JSON. A missing module,
        // bad JSON or an empty value all fall back to the default path under
        // LivePluginHttpConfig.baseUrl.
        String moduleStr = mILiveRoomProvider.getModule(MODULE_HONOUR);
        if(moduleStr!=null){
            try {
                url =  new JSONObject(moduleStr).optString(LIVE_BUSINESS_TITLE_GET);
            } catch (JSONException e) {
                url="";
            }
        }else {
            url="";
        }

        if(TextUtils.isEmpty(url)){
            url = LivePluginHttpConfig.baseUrl + "/v1/student/honour/get";
        }

        titleParser = new TitleParser();
        HonourRequestParams honourRequestParams = new HonourRequestParams();
        PlanInfoProxy planInfo = mILiveRoomProvider.getDataStorage().getPlanInfo();
        // Without plan info no request is sent, and myTitleId keeps its current value.
        if(planInfo==null){
            return;
        }
        // Integer.parseInt throws NumberFormatException for a non-numeric plan id, while the user
        // id below falls back to 0 when it cannot be parsed.
        int planId = Integer.parseInt(planInfo.getId());
        int bizId = planInfo.getBizId();
        int classId = mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId();
        honourRequestParams.setBizId(bizId);
        honourRequestParams.setClassId(classId);
        honourRequestParams.setPlanId(planId);
        honourRequestParams.setIsPlayback(isPlayBack);
        int userId = XesConvertUtils.tryParseInt(mILiveRoomProvider.getDataStorage().getUserInfo().getId(), 0);
        honourRequestParams.setStuId(userId);

        liveHttpAction.sendJsonPost(url, honourRequestParams, new HttpCallBack()
        {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception
            {
                showTitleEntity.setListTitle(titleParser.parseTitleInfo(responseEntity));
                // Scans every parsed title, and the subId of the last entry whose id is 1 becomes
                // the student's title id. A response with no such entry leaves myTitleId
                // unchanged.
                if(showTitleEntity!=null){
                    for(int i=0;i<showTitleEntity.getListTitle().size();i++){
                        if(showTitleEntity.getListTitle().get(i).getId()==1){
                            myTitleId = showTitleEntity.getListTitle().get(i).getSubId();
                        }
                    }
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg)
            {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity)
            {
                super.onPmError(responseEntity);
            }
        });
    }

    /**
     * 获取称号id
     * @return
     */
    public int getTitleId(){
        // Each call sends a new request and returns at once with the value from the latest
        // completed response, which is -1 until one arrives. The new result only shows on a later
        // call.
        getMyTitle();
        return myTitleId;
    }

    /**
     * 获取称号图标的Drawable
     * @param context
     * @param count
     * @return
     */
    public Drawable getTitleDrawable(Context context,int count){
        // Uses the downloaded icon first, then a bundled drawable matched by title name, otherwise
        // returns null.
        String localPath = getIconPath(count);
        // localPath is empty when no entry has this count, or when its icon is not yet downloaded;
        // in that case getIconPath has already queued the download.
        if(TextUtils.isEmpty(localPath)){
            Resources resources = context.getResources();
            String iconName = "";
            if(titleEntities!=null){
                iconName = getTitleName(count);
            }
            // For example, an entry with count 3 whose name is one of the five bundled names and
            // whose icon is missing gives that bundled drawable. A name outside the five gives 0,
            // so the method returns null.
            int psRightLabel = getPsRightLabel(iconName,count);
            if (psRightLabel > 0)
            {
                return resources.getDrawable(psRightLabel);
            }
            return null;
        }else {
            // An inSampleSize of 1 decodes the file at full resolution.
            BitmapFactory.Options options = getBitmapOption(1);
            Bitmap mTitleBitmap = BitmapFactory.decodeFile(localPath, options);
            return new BitmapDrawable(context.getResources(),mTitleBitmap);
        }

    }


    /**
     * 获取图片的路径
     * @param count
     * @return
     */
    public String getIconPath(int count){
        if(titleEntities == null){
            return "";
        }
        TitleEntity tittleEntity = null;
        // The last entry with a matching count wins here, while getTitleName returns the first
        // match.
        for(int i=0;i<titleEntities.size();i++){
            if(titleEntities.get(i).getCount()==count){
                tittleEntity = titleEntities.get(i);
            }
        }
        if(tittleEntity!=null){
            // A missing file re-runs checkAndDownloadFile, which queues every missing icon rather
            // than just this one, and the caller gets an empty path for now.
            File file = new File(DownloadFiler.getCorrectDownloaded(tittleEntity.getMd5()));
            if(!file.exists()){
                checkAndDownloadFile();
                return "";
            }else {
                return DownloadFiler.getCorrectDownloaded(tittleEntity.getMd5());
            }
        }else {
            return "";
        }

    }
    /**
     * Returns the name of the first entry with this count, or an empty string when none matches,
     * which getPsRightLabel maps to 0.
     */
    public String getTitleName(int count){
        if(titleEntities == null){
            return "";
        }
        for(int i=0;i<titleEntities.size();i++){
            if(titleEntities.get(i).getCount()==count){
                return titleEntities.get(i).getName();
            }
        }
        return "";
    }

    /**
     * Maps five fixed title names to bundled drawables; count is not used. Any other name gives 0,
     * which getTitleDrawable treats as no drawable.
     */
    public int getPsRightLabel(String tittleName,int count){
        int psRightLabel = 0;
        if (tittleName.equals("铜蒜"))
        {
            psRightLabel = R.drawable.icon_live_business_ps_tongsuan;
        } else if (tittleName.equals("银蒜"))
        {
            psRightLabel = R.drawable.icon_live_business_ps_yinsuan;
        } else if (tittleName.equals("金蒜"))
        {
            psRightLabel = R.drawable.icon_live_business_ps_jinsuan;
        } else if (tittleName.equals("钻蒜"))
        {
            psRightLabel = R.drawable.icon_live_business_ps_zuansuan;
        } else if (tittleName.equals("神蒜"))
        {
            psRightLabel = R.drawable.icon_live_business_ps_shensuan;
        }
        return psRightLabel;
    }

    private static BitmapFactory.Options getBitmapOption(int inSampleSize)
    {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * After this, getInstance returns null, and the next getNewTitleBll builds a fresh instance
     * that reloads the data and sends a new request.
     */
    public static void clearInstance(){
        instance = null;
    }

}
