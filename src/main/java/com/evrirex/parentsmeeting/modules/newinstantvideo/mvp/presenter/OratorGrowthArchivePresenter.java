/*
 * Loads a student's growth archive, opens treasure boxes and fetches certificates through
 * OrationNetworkApi, handing every outcome to OratorGrowthArchiveContract.View. It also decides
 * whether an archive can be shared and keeps a per-user flag recording whether the certificate tip
 * has been shown. The three requests use HttpCallback without a DataLoadEntity, and each view call
 * is guarded by a getView() check. A server error and a transport failure reach the same view
 * method, carrying either the response's error message or the failure message.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationCertification;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationReword;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTreasure;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorOrationRecords;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.OratorGrowthArchiveContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.HttpCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.OrationNetworkApi;

/**
 * 成长档案页的 Presenter：档案、开宝箱、奖状，以及奖状提示是否已展示过（按用户保存）
 */
public class OratorGrowthArchivePresenter extends OratorPresenter<OratorGrowthArchiveContract.View> {

    /**
     * Key in the user-scoped ShareDataManager store. A missing value reads as false, meaning the
     * tip has not yet been shown for this user.
     */
    private static final String CERTIFICATION_TIP_SHOWN = "orator_certification_tip_shown";

    public void getGrowthData(String courseId, String stuCouId, String stuId) {
        OrationNetworkApi.getInstance((Context) getView()).getGrowthArchive(courseId, stuCouId, stuId, new HttpCallback<OratorOrationRecords>() {
            @Override
            public void onPmSuccess(OratorOrationRecords data) {
                if (getView() != null) {
                    getView().onGetGrowthDataSuccess(data);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (getView() != null) {
                    getView().onNetFailure(responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (getView() != null) {
                    getView().onNetFailure(msg);
                }
            }
        });
    }

    /**
     * The box to open is identified by the treasure's plan number and box level, both sent as
     * strings. The same treasure object is handed back on success and on both failure paths, so
     * the view can update or reset exactly that box.
     */
    public void openTreasureBox(String stuId, String stuCouId, String courseId, String maxPlanNum, OrationTreasure treasure) {
        OrationNetworkApi.getInstance((Context) getView()).openTreasure(courseId, stuCouId, stuId, String.valueOf(treasure.getPlanNum()),
                String.valueOf(treasure.getBoxLevel()), maxPlanNum, new HttpCallback<OrationReword>() {
                    @Override
                    public void onPmSuccess(OrationReword reword) {
                        if (getView() != null) {
                            getView().openTreasureSuccess(reword, treasure);
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        if (getView() != null) {
                            getView().openTreasureFailure(responseEntity.getErrorMsg(), treasure);
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        if (getView() != null) {
                            getView().openTreasureFailure(msg, treasure);
                        }
                    }
                });
    }

    /**
     * The treasure is not sent in the request. It is only carried through to the view callbacks,
     * so the certificate result can be tied to the box that triggered it.
     */
    public void getCertification(String stuId, String courseId, String gradeId, OrationTreasure treasure) {
        OrationNetworkApi.getInstance((Context) getView()).getCertificateInfo(courseId, stuId, gradeId, new HttpCallback<OrationCertification>() {
            @Override
            public void onPmSuccess(OrationCertification certification) {
                if (getView() != null) {
                    getView().getCertificationSuccess(certification, treasure);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (getView() != null) {
                    getView().getCertificationFailure(responseEntity.getErrorMsg(), treasure);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (getView() != null) {
                    getView().getCertificationFailure(msg, treasure);
                }
            }
        });
    }

    /**
     * 有分享地址时才能分享档案
     */
    public boolean shareable(OratorOrationRecords records) {
        // records must be non-null. A null share description, or a share URL that is null or
        // empty, makes the archive unshareable.
        return records.getShareDesc() != null && !TextUtils.isEmpty(records.getShareDesc().getShareUrl());
    }

    public boolean checkCertificationTipShow() {
        return ShareDataManager.getInstance().getBoolean(CERTIFICATION_TIP_SHOWN, false, ShareDataManager.SHAREDATA_USER);
    }

    public void updateCertificationTipState(boolean shown) {
        // Writes the same user-scoped key that checkCertificationTipShow reads, so after passing
        // true, later checks return true for this user.
        ShareDataManager.getInstance().put(CERTIFICATION_TIP_SHOWN, shown, ShareDataManager.SHAREDATA_USER);
    }
}
