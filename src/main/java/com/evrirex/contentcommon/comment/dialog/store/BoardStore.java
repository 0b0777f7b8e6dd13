/*
 * Sends the course message board's requests as POSTs through BaseHttpBusiness. Each course request
 * body starts with origin and cid from params(). Callback converts the response's JSON object back
 * to text, parses it with GSONUtil into the wanted type, and passes it to the CtLiteracyFetchBack;
 * both failure paths end in onFail. Like and unlike use NoAnswerCallback, which ignores the reply,
 * and the config request sends no course fields and parses a list.
 */
package com.evrirex.contentcommon.comment.dialog.store;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.common.widget.personheart.PersonHeartApiEndPoint;
import com.evrirex.contentcommon.comment.dialog.entity.CommentList;
import com.evrirex.contentcommon.comment.dialog.entity.EvaluateSendConfig;
import com.evrirex.contentcommon.comment.dialog.entity.WriteComment;
import com.evrirex.contentcommon.comment.interfaceback.CtLiteracyFetchBack;

import java.util.ArrayList;

/**
 * 课程留言板：精选留言、留言列表、页签、点赞和写留言
 */
public class BoardStore extends BaseHttpBusiness {
    /**
     * Every endpoint below is this common base followed by a path segment.
     */
    private static final String HOST = PersonHeartApiEndPoint.ENDPOINT_INNOVATIVE_ABILITY_HOST + "/evaluate/";
    /** 详情页上的精选留言 */
    private static final String URL_RECOMMENDED = HOST + "index";
    private static final String URL_LIST = HOST + "list";
    private static final String URL_SEND_CONFIG = HOST + "config";
    private static final String URL_LIKE = HOST + "like";
    private static final String URL_UNLIKE = HOST + "unlike";
    private static final String URL_WRITE = HOST + "add";

    public BoardStore(Context context) {
        super(context);
    }

    /**
     * The body carries only origin and cid, and the reply is parsed as a CommentList.
     */
    public void getRecommended(String origin, String cid, CtLiteracyFetchBack<CommentList> callBack) {
        sendPost(URL_RECOMMENDED, params(origin, cid), new Callback<>(CommentList.class, callBack));
    }

    public void getDataCommentList(String origin, String cid, String sortType, String page, String limit,
                                   CtLiteracyFetchBack<CommentList> callBack) {
        // Adds sortType, page and limit to the course fields.
        HttpRequestParams params = params(origin, cid);
        params.addBodyParam("sortType", sortType);
        params.addBodyParam("page", page);
        params.addBodyParam("limit", limit);
        sendPost(URL_LIST, params, new Callback<>(CommentList.class, callBack));
    }

    public void getDataCommentSendConfig(final CtLiteracyFetchBack<ArrayList<EvaluateSendConfig>> callBack) {
        // The type is null because parse is overridden below and never reads it.
        sendPost(URL_SEND_CONFIG, new HttpRequestParams(), new Callback<ArrayList<EvaluateSendConfig>>(null, callBack) {
            @Override
            ArrayList<EvaluateSendConfig> parse(String json) {
                // Copies the parsed list into an ArrayList because the callback is typed to
                // ArrayList.
                return new ArrayList<>(GSONUtil.jsonToList(json, EvaluateSendConfig.class));
            }
        });
    }

    /**
     * 点赞和取消赞：列表已先改了数字，结果不再处理
     */
    public void getDataLike(String origin, String cid, String mid) {
        HttpRequestParams params = params(origin, cid);
        params.addBodyParam("mid", mid);
        // The reply is ignored, so a failed like is never undone in the list.
        sendPost(URL_LIKE, params, new NoAnswerCallback());
    }

    public void getDataUnlike(String origin, String cid, String mid) {
        HttpRequestParams params = params(origin, cid);
        params.addBodyParam("mid", mid);
        sendPost(URL_UNLIKE, params, new NoAnswerCallback());
    }

    public void getDataWriteComment(String origin, String cid, String message, CtLiteracyFetchBack<WriteComment> callBack) {
        HttpRequestParams params = params(origin, cid);
        // The message is sent as written; the reply is parsed as a WriteComment.
        params.addBodyParam("message", message);
        sendPost(URL_WRITE, params, new Callback<>(WriteComment.class, callBack));
    }

    /**
     * Builds the body shared by every course request: origin first, then cid.
     */
    private static HttpRequestParams params(String origin, String cid) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("origin", origin);
        params.addBodyParam("cid", cid);
        return params;
    }

    /**
     * Handles success with no action and overrides none of the failure methods.
     */
    private static class NoAnswerCallback extends HttpCallBack {
        NoAnswerCallback() {
            super(false);
        }

        @Override
        public void onPmSuccess(ResponseEntity responseEntity) {
        }
    }

    /**
     * Connects one reply to a typed fetch callback. The callBack field is used without a null
     * check.
     */
    private static class Callback<T> extends HttpCallBack {
        private final Class<T> type;
        private final CtLiteracyFetchBack<T> callBack;

        Callback(Class<T> type, CtLiteracyFetchBack<T> callBack) {
            super(false);
            this.type = type;
            this.callBack = callBack;
        }

        /**
         * Parses a JSON object into the class given to the constructor; subclasses override this
         * to produce other shapes.
         */
        T parse(String json) {
            return GSONUtil.fromJson(json, type);
        }

        @Override
        public void onPmSuccess(ResponseEntity responseEntity) {
            // The response's JSON object is turned back into text so GSONUtil can parse it into T.
            callBack.onDataSuccess(parse(responseEntity.getJsonObject().toString()));
        }

        @Override
        public void onPmFailure(Throwable error, String msg) {
            // A transport failure passes its message on.
            callBack.onFail(msg);
        }

        @Override
        public void onPmError(ResponseEntity responseEntity) {
            // An error reply passes the server's error message on, so callers see both failure
            // kinds through onFail.
            callBack.onFail(responseEntity.getErrorMsg());
        }
    }
}
