/*
 * Fetches creator-page data through a HomeHttpManager built at construction and turns each
 * ResponseEntity into a model with GSONUtil. Each request method wraps its own HttpCallBack.
 * Success delivers data through AbstractBusinessDataCallBack.onDataSucess, transport failures
 * report status -1, and server errors report a status and message. Base info, course and emoji
 * responses first pass through compatSaleStatus. The business card request instead goes through a
 * lazily created ShareCardViewModel and drives the view's loading state directly.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorDetailEvaluationEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorDetailInfoEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorEmojiInfoEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorListItemEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.FollowContentCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomeHttpManager;
import com.evrirex.parentsmeeting.modules.contentcenter.mvp.share.ShareBusinessCardContract;
import com.evrirex.parentsmeeting.modules.contentcenter.mvp.share.ShareBusinessCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.mvp.share.ShareCardViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 创作者
 *
 */
public class CreatorDetailBll extends BaseBll {

    /**
     * Created on the first getBusniessCard call and reused by later calls.
     */
    ShareCardViewModel shareCardViewModel;

    /**
     * Single HTTP helper, built with the constructor's context, that every request here goes
     * through.
     */
    private HomeHttpManager mHttpManager;


    public CreatorDetailBll(Context context) {
        super(context);
        mHttpManager = new HomeHttpManager(context);
    }


    /**
     * identityType "2" selects the study-center endpoint, which is given only type, so creatorId
     * is not sent. Any other value uses the creator endpoint; this includes null, since
     * TextUtils.equals accepts it.
     */
    public void getCreatorBaseInfo(int creatorId, int type, String identityType, AbstractBusinessDataCallBack dataCallBack) {
        HttpCallBack httpCallBack = new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // A null response calls neither onDataSucess nor onDataFail.
                if (responseEntity != null) {
                    String dataStr = compatSaleStatus(responseEntity.getJsonObject().toString());
                    CreatorDetailInfoEntity detailInfoEntity = GSONUtil.GsonToBean(dataStr, CreatorDetailInfoEntity.class);
                    dataCallBack.onDataSucess(detailInfoEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // -1 stands for failures that carry no server status.
                dataCallBack.onDataFail(-1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                dataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }
        };

        if(TextUtils.equals(identityType, "2")){//如果是学习中心用户，去获取学习中心用户信息接口
            mHttpManager.getStudyCenterBaseInfo(type, httpCallBack);
        }else {
            mHttpManager.getCreatorBaseInfo(creatorId, type, httpCallBack);
        }
    }


    public void getCreatorEvaluation(String creatorId, AbstractBusinessDataCallBack dataCallBack) {
        mHttpManager.getCreatorEvaluate(creatorId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (responseEntity != null) {
                    // Parsed without compatSaleStatus, unlike base info, courses and emoji info.
                    CreatorDetailEvaluationEntity detailInfoEntity = GSONUtil.GsonToBean(responseEntity.getJsonObject().toString(), CreatorDetailEvaluationEntity.class);
                    dataCallBack.onDataSucess(detailInfoEntity);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                dataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                dataCallBack.onDataFail(-1, msg);
            }
        });
    }



    /**
     * 名片卡
     * @param creatorId
     * @param shareBusinessCardView
     */
    public void getBusniessCard(String creatorId, ShareBusinessCardContract.IActivityBusinessCardView shareBusinessCardView) {
        if(shareCardViewModel == null) {
            shareCardViewModel = new ShareCardViewModel();
        }
        if(shareBusinessCardView != null){
            // Loading is shown before the request, and every callback path below hides it,
            // whatever the outcome.
            shareBusinessCardView.showLoading();
        }

        shareCardViewModel.getBusinessCard(mHttpManager, creatorId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                // Relies on the view model passing a ShareBusinessCardEntity as the first
                // argument.
                ShareBusinessCardEntity shareBusinessCardEntity = (ShareBusinessCardEntity) objects[0];

                if(shareBusinessCardView != null){
                    shareBusinessCardView.showView(shareBusinessCardEntity);
                    shareBusinessCardView.hideLoading();
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                // Both failure overloads end in commonHandle, so the view leaves the loading state
                // and receives null, which it has to treat as no card.
                commonHandle();
            }

            @Override
            public void onDataFail(int errStatus, String failMsg, int businessCode) {
                super.onDataFail(errStatus, failMsg, businessCode);
                commonHandle();
            }

            void commonHandle(){
                if(shareBusinessCardView != null){
                    shareBusinessCardView.hideLoading();
                    shareBusinessCardView.showView(null);
                }
            }
        });
    }


    public void getCreatorDynamic(String creatorId, String cursor, int pageSize, AbstractBusinessDataCallBack dataCallBack) {
        mHttpManager.getCreatorDynamic(creatorId, cursor, pageSize, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Splits the page into one card per item. Each new FollowContentCardEntity holds a
                // single item, copies curPageSize and size from the page, and uses template 303. A
                // page of 3 items therefore yields a list of 3 single-item cards.
                List<FollowContentCardEntity> list = new ArrayList<>();
                FollowContentCardEntity contentCardEntity = GSONUtil.GsonToBean(responseEntity.getJsonObject().toString(), FollowContentCardEntity.class);
                if(contentCardEntity != null &&contentCardEntity.getItemList() != null){
                    for (int i = 0; i < contentCardEntity.getItemList().size(); i++) {
                        FollowContentCardEntity cardEntity = new FollowContentCardEntity();
                        List itemList = new ArrayList<>();
                        itemList.add(contentCardEntity.getItemList().get(i));
                        cardEntity.setCurPageSize(contentCardEntity.getCurPageSize());
                        cardEntity.setSize(contentCardEntity.getSize());
                        cardEntity.setItemList(itemList);
                        cardEntity.setTemplateId(303);
                        list.add(cardEntity);
                    }
                    // Categories from the whole page go as the second callback argument. An empty
                    // item list still succeeds, with an empty list.
                    dataCallBack.onDataSucess(list , contentCardEntity.getCategorys());
                }else {
                    // A missing entity or item list is reported as a failure, using the response's
                    // status and message even though the request itself succeeded.
                    dataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                dataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                dataCallBack.onDataFail(-1, msg);
            }
        });
    }

    /**
     * Unlike the other methods, dataCallBack may be null here; every callback is guarded.
     */
    public void getCreatorCourse(String creatorId , String cursor, int pageSize, AbstractBusinessDataCallBack dataCallBack) {
        mHttpManager.getCreatorCourse(creatorId , cursor, pageSize, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                String dataStr = compatSaleStatus(responseEntity.getJsonObject().toString());
                CreatorListItemEntity creatorListItemEntity = GSONUtil.GsonToBean(dataStr, CreatorListItemEntity.class);
                // A null entity, a missing list and an empty list all succeed with no arguments.
                // Receivers must check the argument count before reading objects[0].
                if(creatorListItemEntity != null && creatorListItemEntity.getCourseList() != null && !creatorListItemEntity.getCourseList().isEmpty()){
                    if (dataCallBack != null) {
                        dataCallBack.onDataSucess(creatorListItemEntity);
                    }
                }else {
                    if (dataCallBack != null) {
                        dataCallBack.onDataSucess();
                    }
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (dataCallBack != null) {
                    dataCallBack.onDataFail(-1, msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (dataCallBack != null) {
                    // Errors report -1 here, not the response status used by the other requests.
                    dataCallBack.onDataFail(-1, responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * String.replace swaps every occurrence of the quoted token "saleStatus", including its
     * quotes, for the text wtf before parsing; null is returned unchanged. The token is rewritten
     * wherever it appears, whether as a key or as a string value.
     */
    private String compatSaleStatus(String dataStr){
        if(dataStr==null){
            return dataStr;
        }
        return dataStr.replace("\"saleStatus\"","wtf");
    }

    public void getCreatorEmojiInfo(int targetId, AbstractBusinessDataCallBack dataCallBack) {
        mHttpManager.getCreatorEmojiList(targetId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (responseEntity != null) {
                    String dataStr = compatSaleStatus(responseEntity.getJsonObject().toString());
                    // Parsed from the rewritten string, like base info and courses.
                    CreatorEmojiInfoEntity emojiInfoEntity = GSONUtil.GsonToBean(dataStr, CreatorEmojiInfoEntity.class);
                    dataCallBack.onDataSucess(emojiInfoEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                dataCallBack.onDataFail(-1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                dataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }
        });
    }


    public void addCreatorEmoji(int targetId, AbstractBusinessDataCallBack dataCallBack) {
        mHttpManager.addCreatorEmoji(targetId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (responseEntity != null) {
                    // Success hands back only the response's business code, not a parsed entity.
                    dataCallBack.onDataSucess(responseEntity.getBusinessCode());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                dataCallBack.onDataFail(-1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Uses the three-argument onDataFail so the business code reaches the caller along
                // with the status and message.
                dataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
            }
        });
    }
}
