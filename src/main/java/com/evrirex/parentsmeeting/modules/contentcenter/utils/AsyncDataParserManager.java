/*
 * Runs a parser and then each decorator in list order on a light pool thread, feeding each output
 * into the next step. The result comes back on the main handler. An Exception from any step stops
 * the chain and posts onError; otherwise onSuccess receives the final value with request code 0.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.utils;

import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.data.IDataDecorator;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.data.IDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.data.ParseCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * 在后台线程解析接口数据并依次执行加工器，结果回到主线程。解析或加工抛出的异常以 onError 回调。
 */
public class AsyncDataParserManager {

    public static final int REQUEST_CODE_DEFAULT = 0;

    public static <T> void parse(final JSONObject jsonObject, final IDataParser<T> parser,
                                 final List<IDataDecorator<T>> decorators, final ParseCallback<T> callback) {
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                T data;
                try {
                    // Example: the parser yields A, and decorators [d1, d2] produce d2(d1(A)); a
                    // null decorator list skips decorating.
                    data = parser.parse(jsonObject);
                    if (decorators != null) {
                        for (IDataDecorator<T> decorator : decorators) {
                            data = decorator.decorate(data);
                        }
                    }
                } catch (final Exception e) {
                    XesMainHandlerUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null message into the text "null" instead of
                            // passing null.
                            callback.onError(String.valueOf(e.getMessage()));
                        }
                    });
                    return;
                }
                // Copied into a final local because data is reassigned in the loop, and the
                // anonymous Runnable can capture only effectively final variables.
                final T result = data;
                XesMainHandlerUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(REQUEST_CODE_DEFAULT, result);
                    }
                });
            }
        });
    }
}
