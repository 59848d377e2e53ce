// Stand-in for the com.kwad.sdk.api (Kuaishou) ad SDK, which can't be had here: the download
// progress of an app-download native ad.
package com.kwad.sdk.api;

public interface KsAppDownloadListener {
    void onIdle();

    void onDownloadStarted();

    void onProgressUpdate(int percent);

    void onDownloadFinished();

    void onInstalled();

    void onDownloadFailed();
}
