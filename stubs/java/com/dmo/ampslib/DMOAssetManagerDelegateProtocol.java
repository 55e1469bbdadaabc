/* Stand-in for the AMPS asset library (replacement): told on the main thread how the catalog pass ended. */
package com.dmo.ampslib;

public interface DMOAssetManagerDelegateProtocol {
    void assetManagerServerListDidFinishLoading();

    void assetManagerServerListDidFailWithError(Throwable error);
}
