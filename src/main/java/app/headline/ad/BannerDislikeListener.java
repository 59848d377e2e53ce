/*
 * Closes the banner owned by the given load listener, through its agent, when the user refuses the
 * ad or picks a reason in the dislike dialog; cancelling leaves the banner shown.
 */
package app.headline.ad;

import com.bytedance.sdk.openadsdk.TTAdDislike;

class BannerDislikeListener implements TTAdDislike.DislikeInteractionCallback {
    final BannerLoadListener loadListener;

    BannerDislikeListener(BannerLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onRefuse() {
        this.loadListener.agent.closeBanner(this.loadListener.param);
    }

    @Override
    public void onSelected(int position, String value) {
        this.loadListener.agent.closeBanner(this.loadListener.param);
    }
}
