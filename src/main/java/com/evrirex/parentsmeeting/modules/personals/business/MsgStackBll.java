/*
 * Wraps the message center's network calls. Each method sends one request, through
 * MsgStackHttpManager or (for the disturb settings) directly through BaseHttpBusiness. It turns
 * the JSON reply into an entity and reports to an AbstractBusinessDataCallBack: onDataSucess with
 * the result, or onDataFail with code 0 for a transport failure or code 1 plus the server's
 * message for a server error. Methods given a DataLoadEntity also post loading, success, empty or
 * error states for the page's load view. The push close dialog flag is kept locally through
 * ShareDataManager rather than on the server.
 */
package com.evrirex.parentsmeeting.modules.personals.business;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.personals.config.PersonalsConfig;
import com.evrirex.parentsmeeting.modules.personals.entity.MsgStackEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgCollectEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgConversationEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgEntityList;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgLinkEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgVerifyImageEntity;
import com.evrirex.parentsmeeting.modules.personals.http.MsgStackHttpManager;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.set.MsgDisturbConfig;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.set.MsgDisturbEntity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息首页的会话列表；一个会话的消息、私信发送、链接解析和已读；通知类消息和已读；消息设置：消息免打扰开关的读取与修改，推送关闭提示是否已弹过
 */
public class MsgStackBll extends BaseBll {

    /**
     * Key for the local flag that isCloseDialogShowed reads and setCloseDialogShowed writes.
     */
    private static final String SP_CLOSE_DIALOG_SHOWED = "sp_msg_push_close_dialog_showed";

    /**
     * Used only by getMsgData and msgStatusChange, which post to PersonalsConfig URLs with the
     * user's stuId.
     */
    private BaseHttpBusiness httpBusiness;
    /**
     * Sends every other request in this class.
     */
    private MsgStackHttpManager msgStackHttpManager;

    public MsgStackBll(Context context) {
        super(context);
        httpBusiness = new BaseHttpBusiness(context);
        msgStackHttpManager = new MsgStackHttpManager(context);
    }

    /**
     * 消息首页一页会话，回调 MsgCollectEntity；第一页没有会话时显示空页面
     */
    public void getMsgCollectList(final DataLoadEntity dataLoadEntity, final int pageIndex, final AbstractBusinessDataCallBack callBack) {
        // The load view is optional here: with a null dataLoadEntity, only the callback is told
        // the outcome.
        if (dataLoadEntity != null) {
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }
        msgStackHttpManager.getMsgCollectList(pageIndex, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                MsgCollectEntity entity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), MsgCollectEntity.class);
                if (dataLoadEntity != null) {
                    // Only an empty first page posts the empty state, and a null entity counts as
                    // empty; an empty page 3, for example, still posts webDataSuccess.
                    boolean empty = pageIndex == 1 && (entity == null || entity.getList() == null || entity.getList().isEmpty());
                    postDataLoadEvent(empty ? dataLoadEntity.dataIsEmpty() : dataLoadEntity.webDataSuccess());
                }
                // The callback runs even when the parsed entity is null, so callers must handle a
                // null result.
                callBack.onDataSucess(entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataError());
                }
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataError(responseEntity.getErrorMsg()));
                }
                callBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 一类通知（type）的一页，回调 MsgStackEntity
     */
    public void getMsgStackList(final DataLoadEntity dataLoadEntity, int type, int pageIndex, final AbstractBusinessDataCallBack callBack) {
        // Unlike getMsgCollectList, this method uses dataLoadEntity without a null check, so
        // callers must pass one.
        postDataLoadEvent(dataLoadEntity.beginLoading());
        msgStackHttpManager.getMsgStackList(pageIndex, type, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                MsgStackEntity entity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), MsgStackEntity.class);
                // Every page, not just the first, posts the empty state when its message list is
                // missing or empty.
                boolean empty = entity == null || entity.getMsgList() == null || entity.getMsgList().isEmpty();
                postDataLoadEvent(empty ? dataLoadEntity.dataIsEmpty() : dataLoadEntity.webDataSuccess());
                callBack.onDataSucess(entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                postDataLoadEvent(dataLoadEntity.webDataError());
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                postDataLoadEvent(dataLoadEntity.webDataError(responseEntity.getErrorMsg()));
                callBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 一条通知已读，回调它在列表中的位置
     */
    public void postReadMsg(final DataLoadEntity dataLoadEntity, String msgId, final int position, final AbstractBusinessDataCallBack callBack) {
        if (dataLoadEntity != null) {
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }
        msgStackHttpManager.postReadMsg(msgId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                }
                // The callback gets back the position that was passed in, so the caller can find
                // the row without searching by msgId.
                callBack.onDataSucess(position);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataError());
                }
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataError(responseEntity.getErrorMsg()));
                }
                callBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 各类消息的开关，每项为一行 DISTURB_COMMON
     */
    public void getMsgData(final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        // The user is identified by the stuId from the cached profile.
        params.addBodyParam("userId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        httpBusiness.sendPost(PersonalsConfig.URL_POST_MSG_LIST, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                JSONArray array = jsonObject.optJSONArray("list");
                List<MsgDisturbEntity> list = new ArrayList<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    MsgDisturbEntity entity = new MsgDisturbEntity();
                    // Every row built from the server list is a DISTURB_COMMON row.
                    entity.setViewType(MsgDisturbConfig.DISTURB_COMMON);
                    entity.setType(item.optString("type"));
                    entity.setTitle(item.optString("title"));
                    entity.setMsg(item.optString("msg"));
                    // Any status value other than DISTURB_OPEN becomes DISTURB_CLOSE, so the list
                    // only ever holds these two states.
                    entity.setStatus(item.optInt("status") == MsgDisturbConfig.DISTURB_OPEN ? MsgDisturbConfig.DISTURB_OPEN : MsgDisturbConfig.DISTURB_CLOSE);
                    list.add(entity);
                }
                callBack.onDataSucess(list);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 打开(open 为 1)或关闭(0)一类消息
     */
    public void msgStatusChange(String type, int open, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("userId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        params.addBodyParam("type", type);
        // open is sent as its decimal string, so 1 becomes "1".
        params.addBodyParam("status", String.valueOf(open));
        httpBusiness.sendPost(PersonalsConfig.URL_POST_MSG_CHANGE, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The raw ResponseEntity is passed on and no body is parsed.
                callBack.onDataSucess(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 一个会话的一页消息，回调 MsgEntityList（消息的内容由页面按模板解析）
     */
    public void getInteraction(final DataLoadEntity dataLoadEntity, String original, MsgConversationEntity conversation, int page, String lastId, final AbstractBusinessDataCallBack callBack) {
        if (dataLoadEntity != null) {
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }
        msgStackHttpManager.getInteractionList(original, conversation, page, lastId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The message content stays unparsed here. On success the load view always posts
                // webDataSuccess, even for a page with no messages.
                MsgEntityList entity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), MsgEntityList.class);
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                }
                callBack.onDataSucess(entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataError());
                }
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataError(responseEntity.getErrorMsg()));
                }
                callBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 会话已读到 msgId，未读数清零
     */
    public void reSetMsgReadNum(String sid, String msgId, final AbstractBusinessDataCallBack callBack) {
        msgStackHttpManager.reSetMsgReadNum(sid, msgId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // Unlike the other methods, this one allows a null callBack, in which case the
                // result is dropped.
                if (callBack != null) {
                    // onDataSucess is called with no arguments.
                    callBack.onDataSucess();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (callBack != null) {
                    callBack.onDataFail(0, msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (callBack != null) {
                    callBack.onDataFail(1, responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * 发一条私信，回调服务端记下的消息 MsgItemEntity
     */
    public void senInteractionMsg(final DataLoadView dataLoadView, String userId, String sid, int msgType, String content, String voiceType, int duration,
                                  String width, String height, final AbstractBusinessDataCallBack callBack) {
        // This call drives a DataLoadView directly instead of posting DataLoadEntity events. The
        // loading view is hidden in each of the three outcomes before the callback runs.
        if (dataLoadView != null) {
            dataLoadView.showLoadingView();
        }
        msgStackHttpManager.senInteractionMsg(userId, sid, msgType, content, voiceType, duration, width, height, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (dataLoadView != null) {
                    dataLoadView.hideLoadingView();
                }
                callBack.onDataSucess(JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), MsgItemEntity.class));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (dataLoadView != null) {
                    dataLoadView.hideLoadingView();
                }
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (dataLoadView != null) {
                    dataLoadView.hideLoadingView();
                }
                callBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 解析私信里的链接，回调消息 id 和解析结果 MsgLinkEntity
     */
    public void parseMsgUrl(final String id, String url, final AbstractBusinessDataCallBack callBack) {
        msgStackHttpManager.parseMsgUrl(url, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The id passed in is returned first, so the caller can attach the parsed link to
                // the matching message.
                callBack.onDataSucess(id, JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), MsgLinkEntity.class));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 私信图片的审核状态，回调 MsgVerifyImageEntity
     */
    public void getMsgVerify(String msgId, final AbstractBusinessDataCallBack callBack) {
        // No load view is involved; only the callback reports the outcome.
        msgStackHttpManager.getMsgVerify(msgId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                callBack.onDataSucess(JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), MsgVerifyImageEntity.class));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }

    public boolean isCloseDialogShowed() {
        // Reads false until setCloseDialogShowed has run. Both methods pass the same key and the
        // same third argument 2, and these must match for the flag to be found.
        return ShareDataManager.getInstance().getBoolean(SP_CLOSE_DIALOG_SHOWED, false, 2);
    }

    public void setCloseDialogShowed() {
        // Only ever writes true; nothing in this class clears the flag.
        ShareDataManager.getInstance().put(SP_CLOSE_DIALOG_SHOWED, true, 2);
    }
}
