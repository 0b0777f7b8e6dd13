/*
 * Builds HttpRequestParams from a FetcherMetadata by adding each param as a body param. A shared
 * instance backs the static defaultConvert helper.
 */
package com.evrirex.common.acc.data.convert;

import com.evrirex.common.acc.data.fetcher.FetcherMetadata;
import com.evrirex.common.http.HttpRequestParams;

import java.util.Map;

public class DefaultFetcherConvert implements FetcherConvert {

    private static DefaultFetcherConvert defaultFetcherConvert = new DefaultFetcherConvert();

    public static HttpRequestParams defaultConvert(FetcherMetadata fetcherMetaData) {
        if (defaultFetcherConvert == null) {
            defaultFetcherConvert = new DefaultFetcherConvert();
        }
        return defaultFetcherConvert.convert(fetcherMetaData);
    }

    @Override
    public HttpRequestParams convert(FetcherMetadata fetcherMetaData) {

        HttpRequestParams httpRequestParams = new HttpRequestParams();

        // Null params yield an empty HttpRequestParams rather than an error.
        if (fetcherMetaData.getParams() != null) {
            for (Map.Entry<String, Object> entry : fetcherMetaData.getParams().entrySet()) {
                // String.valueOf turns a null value into the text "null".
                httpRequestParams.addBodyParam(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        return httpRequestParams;
    }
}
