/*
 * Keeps title configuration parsed from a module JSON string and turns a title name into a
 * drawable. Parsing happens once, in the constructor, when the double-checked singleton is first
 * created through getVideoTitleBl with a non-empty string. The parsed title list is static and
 * shared, so the static lookups read whatever was parsed last. getTitleDrawable tries a downloaded
 * icon file found by the entry's md5, then a bundled resource from a fixed name table, and
 * otherwise returns null. clearInstance drops only the instance; the parsed list stays in place.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.bll;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.cyranor.uitls.utils.StringUtils;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.Entity.TitleEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoTitleBll {

    private String mInitModuleJsonStr;
    public static VideoTitleBll instance;

    /**
     * Only returns an instance already built by getVideoTitleBl; the call below passes an empty
     * string, which getVideoTitleBl rejects before creating anything.
     */
    public static final VideoTitleBll getInstance() {
        if (instance == null) {
            getVideoTitleBl("");
        }
        return instance;
    }

    /**
     * An empty argument returns null without touching the singleton. The first non-empty string
     * wins; later strings are ignored until clearInstance runs.
     */
    public static final VideoTitleBll getVideoTitleBl(String initModuleJsonStr) {
        if (TextUtils.isEmpty(initModuleJsonStr)) {
            return null;
        }
        if (instance == null) {
            synchronized (VideoTitleBll.class) {
                if (instance == null) {
                    instance = new VideoTitleBll(initModuleJsonStr);
                }
            }
        }
        return instance;
    }


    public VideoTitleBll(String initModuleJsonStr) {
        mInitModuleJsonStr = initModuleJsonStr;
        initModuleData(this.mInitModuleJsonStr);
    }

    /**
     * Expects an object with "continueIconBaseUrl" and a "continueTitle" array of {icon, md5,
     * name}. baseUrl is set before anything can fail, so a missing "continueTitle" key throws
     * here, is caught, and leaves the old list untouched.
     */
    public void initModuleData(String str) {
        if (str == null || str.isEmpty()) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(str);
            baseUrl = jsonObject.optString("continueIconBaseUrl");
            // The value is turned into text and parsed again as an array, so it works whether
            // "continueTitle" holds a real array or a JSON string of one.
            String names = jsonObject.get("continueTitle").toString();
            if (StringUtils.isEmpty(names)) {
                return;
            }
            JSONArray array = new JSONArray(names);
            // The list is cleared only after the title text proves non-empty, so an empty value
            // keeps the previous entries.
            titleEntities.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                TitleEntity entity = new TitleEntity();
                entity.setIconName(object.optString("icon"));
                entity.setMd5(object.optString("md5"));
                entity.setName(object.optString("name"));
                // Appends to the static list shared by all instances, emptied above before parsing.
                titleEntities.add(entity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static, so it outlives clearInstance and is read by the static helpers without any instance.
     */
    private static List<TitleEntity> titleEntities = new ArrayList<>();
    private String baseUrl;

    public List<TitleEntity> getTitleConfigs() {
        return titleEntities;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Resolution order: a decodable downloaded file, then a bundled resource, then null. For
     * example, a configured name whose file exists but fails to decode still falls back to the
     * bundled table.
     */
    public static Drawable getTitleDrawable(Context context, String name) {
        String iconPath = getIconPath(name);
        if (TextUtils.isEmpty(iconPath)) {
            Resources resources = context.getResources();
            int psTitle = getPsTitle(name);
            if (psTitle > 0) {
                return resources.getDrawable(getPsTitle(name));
            }
            return null;
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(iconPath, getBitmapOption(1));
            if (bitmap == null) {
                int psTitle = getPsTitle(name);
                if (psTitle > 0) {
                    return context.getResources().getDrawable(psTitle);
                }
                return null;
            } else {
                return new BitmapDrawable(context.getResources(), bitmap);
            }

        }
    }

    public static void clearInstance() {
        instance = null;
    }



    /**
     * Uses the first entry whose name matches. It returns "" when no entry matches or when the
     * md5-derived download path does not exist on disk.
     */
    public static String getIconPath(String name) {
        TitleEntity titleEntity = null;
        String iconPath = "";
        if (titleEntities == null) {
            return "";
        }
        for (int i = 0; i < titleEntities.size(); i++) {
            if (titleEntities.get(i).getName().equals(name)) {
                titleEntity = titleEntities.get(i);
                break;
            }
        }

        if (titleEntity != null) {
            File file = new File(DownloadFiler.getCorrectDownloaded(titleEntity.getMd5()));
            if (file.exists()) {
                iconPath = DownloadFiler.getCorrectDownloaded(titleEntity.getMd5());
                return iconPath;
            }

            return "";
        } else {
            return "";
        }


    }

    /**
     * Returns 0 for any name outside the seven bundled titles. Callers treat a value above 0 as a
     * valid resource id.
     */
    public static int getPsTitle(String name) {
        if (name.equals("学萌")) {
            return R.drawable.icon_live_business_new_title_xuemeng;
        } else if (name.equals("学徒")) {
            return R.drawable.icon_live_business_new_title_xuetu;
        } else if (name.equals("学者")) {
            return R.drawable.icon_live_business_new_title_xuezhe;
        } else if (name.equals("荣耀")) {
            return R.drawable.icon_live_business_new_title_rongyao;
        } else if (name.equals("大师")) {
            return R.drawable.icon_live_business_new_title_dashi;
        } else if (name.equals("至尊")) {
            return R.drawable.icon_live_business_new_title_zhizun;
        } else if (name.equals("未来星")) {
            return R.drawable.icon_live_business_new_title_weilaixing;
        }
        return 0;

    }

    private static BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }





}
