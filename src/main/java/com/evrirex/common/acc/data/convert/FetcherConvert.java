/*
 * Turns a FetcherMetadata into HttpRequestParams; DataAccelerated.convert names the implementing
 * class.
 */
package com.evrirex.common.acc.data.convert;

import com.evrirex.common.acc.data.fetcher.FetcherMetadata;
import com.evrirex.common.http.HttpRequestParams;

public interface FetcherConvert {

    HttpRequestParams convert(FetcherMetadata fetcherMetaData);

}
