/*
 * Runs the experiment courseware during a live class from two sources: notices of type 116 that
 * pass noticePermissionCheck, and topic snapshots read under a key chosen by training mode. Both
 * paths copy the same fields into a new NbExperimentEntity and keep only the first of any
 * comma-separated resource ids. Each then posts a call that lazily builds the shared
 * NbCourseWareBll and passes it the entity, the pub flag and a source tag. A mode change closes
 * the current experiment but keeps the NbCourseWareBll for later messages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.dirver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.bll.NbCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

public class NbCourseWareLiveDriver extends LiveBaseBll implements NoticeAction, TopicAction {

    private NbCourseWareBll mNbcourseWareBll;

    public NbCourseWareLiveDriver(Activity context, LiveBll2 mLiveBll) {
        super(context, mLiveBll);
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        // Only type 116 is handled, the same value getNoticeFilter returns. A null payload is
        // ignored.
        if (type == 116) {
            if (data == null) {
                return;
            }
            try {
                if (noticePermissionCheck(data)) {
                    int experiType = data.optInt("experiType");
                    boolean isPub = data.optBoolean("pub");//是否发布或撤销实验
                    /**发放试卷，隐藏输入框*/
                    if (isPub) {
                        // mContext is cast to Activity here, which matches the Activity the
                        // constructor receives. The keyboard is hidden only when pub is true.
                        KeyboardUtils.hideSoftInput((Activity) mContext);
                    }
                    NbExperimentEntity experimentEntity = new NbExperimentEntity();
                    experimentEntity.setExperitype(experiType);
                    String resourceIds = data.optString("resourceIds");
                    // Worked cases: "12,34" gives "12" and "12" is used whole. "," splits to an
                    // empty array, so resourceId stays null, and an empty or missing value also
                    // leaves it null.
                    if (!TextUtils.isEmpty(resourceIds)) {
                        if (resourceIds.contains(",")) {
                            String[] array = resourceIds.split(",");
                            if (array.length > 0) {
                                experimentEntity.setResourceId(array[0]);
                            }
                        } else {
                            experimentEntity.setResourceId(resourceIds);
                        }
                    }
                    experimentEntity.setCoursewareId(data.optInt("coursewareId"));
                    experimentEntity.setInteractId(data.optString("interactId"));
                    experimentEntity.setPackageId(data.optInt("packageId"));
                    experimentEntity.setPageIds(data.optString("pageIds"));
                    experimentEntity.setLiveId(mGetInfo.getId());
                    experimentEntity.setPlanSTime(mGetInfo.getsTime());
                    // initNbCourseBll must run before doNbExperiment because the field stays null
                    // until the first message arrives. Both calls run inside the posted runnable.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            initNbCourseBll();
                            mNbcourseWareBll.doNbExperiment(experimentEntity, isPub,"notice");
                        }
                    });
                } else {
                    // A refused notice is only logged with its from field and the current mode.
                    // Nothing is shown or closed.
                    String from = data.optString("from");
                    mLogtf.d("NbCourseWareLiveDriver_onNotice_permission refuse:" + "from="
                            + from + ":mode=" + (mGetInfo != null ? mGetInfo.getMode() : ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Failures while building the entity are printed and sent to LiveCrashReport
                // rather than rethrown, so one bad message does not stop later ones.
                LiveCrashReport.postCatchedException(TAG, e);
            }

        }
    }

    private void initNbCourseBll() {
        if (mNbcourseWareBll == null) {
            // The last argument is false here and true in the playback driver. The instance is
            // reused for every later notice or topic.
            mNbcourseWareBll = new NbCourseWareBll(mContext, getLiveViewAction(),
                    getHttpManager(), mGetInfo, getLiveHttpAction(), false);
        }
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{116};
    }

    @Override
    public void onModeChange(String mode, String oldMode, boolean isPlayback) {
        super.onModeChange(mode, oldMode, isPlayback);
        // Every call closes the current experiment without comparing the two modes, and the
        // instance is kept. Nothing happens before the first experiment creates it.
        if (mNbcourseWareBll != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    mNbcourseWareBll.colseExperitment();
                }
            });
        }
    }

    /**
     * The _f key is read in training mode and the other key otherwise.
     */
    private static final String TOPIC_KEY_WORD_T = "nbexperi_test";
    private static final String TOPIC_KEY_WORD_F = "nbexperi_test_f";


    @Override
    public void onTopic(LiveTopic topic, JSONObject dataJo, boolean enstazy) {

        JSONObject data = null;
        if (isInTraningMode()) {
            // dataJo must be non-null, since this lookup sits outside the try. A missing key
            // leaves data null, and the topic is then ignored.
            data = dataJo.optJSONObject(TOPIC_KEY_WORD_F);
        } else {
            data = dataJo.optJSONObject(TOPIC_KEY_WORD_T);
        }

        if (data != null) {


            try {
                // Unlike the notice path, this one runs no permission check and does not hide the
                // keyboard. It parses the fields the same way.
                int experiType = data.optInt("experiType");
                boolean isPub = data.optBoolean("pub");//是否发布或撤销实验
                final NbExperimentEntity experimentEntity = new NbExperimentEntity();
                experimentEntity.setExperitype(experiType);
                String resourceIds = data.optString("resourceIds");
                if (!TextUtils.isEmpty(resourceIds)) {
                    if (resourceIds.contains(",")) {
                        String[] array = resourceIds.split(",");
                        if (array.length > 0) {
                            experimentEntity.setResourceId(array[0]);
                        }
                    } else {
                        experimentEntity.setResourceId(resourceIds);
                    }
                }
                experimentEntity.setCoursewareId(data.optInt("coursewareId"));
                experimentEntity.setInteractId(data.optString("interactId"));
                experimentEntity.setPackageId(data.optInt("packageId"));
                experimentEntity.setPageIds(data.optString("pageIds"));
                experimentEntity.setLiveId(mGetInfo.getId());
                experimentEntity.setPlanSTime(mGetInfo.getsTime());
                post(new Runnable() {
                    @Override
                    public void run() {
                        initNbCourseBll();
                        mNbcourseWareBll.doNbExperiment(experimentEntity, isPub, "topic");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
    }


}
