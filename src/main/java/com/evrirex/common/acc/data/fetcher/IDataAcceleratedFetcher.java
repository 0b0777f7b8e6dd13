/*
 * Contract for fetch callbacks: implementations receive fetch metadata through a single call.
 */
package com.evrirex.common.acc.data.fetcher;

public interface IDataAcceleratedFetcher {
    void fetcher(FetcherMetadata metadata);
}
