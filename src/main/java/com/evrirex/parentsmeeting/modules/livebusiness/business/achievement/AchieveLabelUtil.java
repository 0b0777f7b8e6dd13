/*
 * Picks the badge drawable for a run of consecutive correct answers, plus default icon heights and
 * a matching message per run length. The three-argument getPsRightLabelDrawable first checks a
 * static bitmap cache keyed only by the run count. On a miss it asks CorrectBll for a label file
 * path. A non-empty path is decoded from disk and cached. An empty path falls back to a bundled
 * resource chosen from an icon name. The two-argument overload and the height getters find
 * CorrectBll through ProxUtil and cope with it being absent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.correct.bll.CorrectBll;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class AchieveLabelUtil {
    // Bitmap cache sized to a third of the maximum heap
    public static LruCache<String, Bitmap> mCaches = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 3)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Measuring each entry by its byte count makes the cache limit a byte budget rather
            // than an entry count.
            return bitmap.getByteCount();
        }
    };

    public static Drawable getRightLabel(Context context, int continueRightCount) {
        return getPsRightLabelDrawable(context, continueRightCount);
    }

    /**
     * Maps a known icon name to a bundled resource id. iconName must be non-null because equals is
     * called on it.
     */
    public static int getPsRightLabel(String iconName, int continueRightCount) {
        int iconId = 0;
        if (iconName.equals("2.png")) {
            iconId = R.drawable.icon_live_business_ps_contiright_2;
        } else if (iconName.equals("3.png")) {
            iconId = R.drawable.icon_live_business_ps_contiright_3;
        } else if (iconName.equals("4.png")) {
            iconId = R.drawable.icon_live_business_ps_contiright_4;
        } else if (iconName.equals("5.png")) {
            iconId = R.drawable.icon_live_business_ps_contiright_5;
        } else if (iconName.equals("6.png")) {
            iconId = R.drawable.icon_live_business_ps_contiright_6;
        } else if (iconName.equals("7.png")) {
            iconId = R.drawable.icon_live_business_ps_contiright_7;
        } else if (iconName.equals("8.png")) {
            iconId = R.drawable.icon_live_business_ps_contiright_8;
        } else if (iconName.equals("king.png")) {
            iconId = R.drawable.icon_live_business_ps_contiright_king;
        } else if (iconName.equals("top.png")) {
            iconId = R.drawable.icon_live_business_ps_contiright_top;
        }
        // Unknown names fall back to the king icon only for runs above 1. For example, ("", 3)
        // gives the king id and ("", 1) gives 0.
        if (iconId == 0 && continueRightCount > 1) {
            iconId = R.drawable.icon_live_business_ps_contiright_king;
        }
        return iconId;
    }

    public static Drawable getPsRightLabelDrawable(Context context, int continueRightCount, CorrectBll correctBll) {
        // The key is the count alone, so a cached bitmap for count 3 is returned without
        // consulting correctBll again.
        Bitmap bitmap = mCaches.get(String.valueOf(continueRightCount));
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        String psRightLabel = "";
        String psRightIconName = "";
        // This default keeps the resource fallback reachable when no CorrectBll is supplied.
        int continueSupport = 1;
        if (correctBll != null) {
            psRightLabel = correctBll.getPsRightLabel(continueRightCount);
            continueSupport = correctBll.getContinueSupport();
        }
        if (TextUtils.isEmpty(psRightLabel)) {
            // When continueSupport is 3 and there is no label path, no badge is returned at all,
            // not even a bundled one.
            if (continueSupport == 3) {
                return null;
            } else {
                Resources resources = context.getResources();
                if (correctBll != null) {
                    psRightIconName = correctBll.getPsRightIconName(continueRightCount);
                }
                // Without a CorrectBll the name stays empty, so only counts above 1 get an icon,
                // the king one.
                int iconId = AchieveLabelUtil.getPsRightLabel(psRightIconName, continueRightCount);
                if (iconId > 0) {
                    // Resource drawables are not put into mCaches; only bitmaps decoded from files
                    // are.
                    return resources.getDrawable(iconId);
                } else {
                    return null;
                }
            }
        } else {
            // A sample size of 1 decodes the file at full resolution.
            bitmap = BitmapFactory.decodeFile(psRightLabel, getBitmapOption(1));
            if (bitmap != null) {
                mCaches.put(String.valueOf(continueRightCount), bitmap);
            }
            // If decoding fails, nothing is cached, so the next call for this count retries the
            // decode, and the BitmapDrawable returned here wraps a null bitmap.
            return new BitmapDrawable(context.getResources(), bitmap);
        }
    }

    public static Drawable getPsRightLabelDrawable(Context context, int continueRightCount) {
        // A null result from ProxUtil is accepted because the overload treats a missing CorrectBll
        // as defaults.
        return getPsRightLabelDrawable(context, continueRightCount, ProxUtil.getProvide(context, CorrectBll.class));
    }

    public static int getIconHeightInfo(Context context) {
        CorrectBll correctBll = ProxUtil.getProvide(context, CorrectBll.class);
        if (correctBll == null) {
            // Fixed fallback height used when no CorrectBll is available. The rank icon uses 20
            // instead.
            return 18;
        }
        return correctBll.getIconHeightInfo();

    }

    public static int getRankIconHeightInfo(Context context) {
        CorrectBll correctBll = ProxUtil.getProvide(context, CorrectBll.class);
        if (correctBll == null) {
            return 20;
        }
        return correctBll.getRankIconHeightInfo();
    }

    // Build decoding options with the given sample size
    private static BitmapFactory.Options getBitmapOption(int inSampleSize) {
        // A garbage collection is requested before every file decode.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * Counts 2 to 9 each have a fixed message and every count of 10 or more shares one. For
     * example, 12 gets the same text as 10.
     */
    public static String getRightLabelMsg(int continueCount) {
        if (continueCount == 2) {
            return "你已经连续做对2道题，获得\"2连\"称号~";
        } else if (continueCount == 3) {
            return "你已经连续做对3道题，获得\"3连\"称号~";
        } else if (continueCount == 4) {
            return "你已经连续做对4道题，获得\"4连\"称号~";
        } else if (continueCount == 5) {
            return "你已经连续做对5道题，获得\"5连\"称号~";
        } else if (continueCount == 6) {
            return "你已经连续做对6道题，获得\"6连\"称号~";
        } else if (continueCount == 7) {
            return "你已经连续做对7道题，获得\"7连\"称号~";
        } else if (continueCount == 8) {
            return "你已经连续做对8道题，获得\"8连\"称号~";
        } else if (continueCount == 9) {
            return "你已经连续做对9道题，获得\"王者\"称号~";
        } else if (continueCount >= 10) {
            return "你已经连续做对超过10道题了，获得\"冲顶\"称号~";
        }
        // Counts below 2, including zero and negatives, have no message.
        return null;
    }
}
