/*
 * Closes the owning load listener's banner through the manager when the user refuses it or picks a
 * dislike reason in the SDK dialog; cancelling the dialog leaves the banner on screen.
 */
package app.headline.ad;

import com.bytedance.sdk.openadsdk.TTAdDislike;

class NativeBannerDislikeCallback implements TTAdDislike.DislikeInteractionCallback {
    final NativeBannerLoadListener loadListener;

    NativeBannerDislikeCallback(NativeBannerLoadListener loadListener)
    {
        this.loadListener = loadListener;
    }
    @Override
    public void onRefuse() {
        loadListener.manager.closeBanner(loadListener.param);
    }
    @Override
    public void onSelected(int position, String value) {
        loadListener.manager.closeBanner(loadListener.param);
    }
    @Override
    public void onCancel() {
    }
}
