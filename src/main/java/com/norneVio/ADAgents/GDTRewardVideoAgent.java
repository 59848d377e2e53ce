/*
 * Adapts express reward video ads to the ADParam flow, keeping one RewardState per ad code in
 * rewardStates. load starts an ad only for an untracked code. The listener built in
 * loadRewardVideo records caching and reward in that state and passes load, show and click events
 * to the ADParam. open shows the ad only once it is cached. When the ad closes, close reports
 * success or failure from the reward flag, and then the state is dropped and another tracked
 * code's param is passed to load.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.util.Log;

import com.norneVio.adapter.AdaperApi;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GDTRewardVideoAgent implements AdaperApi {
    private String logTag = "GDTRewardVideoAgent";
    /**
     * An entry exists from the start of a load until the ad closes or fails before caching; while
     * it exists, load ignores that code.
     */
    private HashMap<String, RewardState> rewardStates = new HashMap<>();

    static class RewardState {
        ExpressRewardVideoAD ad;
        boolean cached;
        boolean rewarded;
        String code;
        ADParam param;
    }

    @Override
    public boolean init(String... args) {
        return true;
    }

    void loadRewardVideo(final ADParam param){
        Activity mContext = SDKManager.getInstance().getCurrentActivity();
        final RewardState state= new RewardState();
        ExpressRewardVideoAD rewardVideoAD = new ExpressRewardVideoAD(mContext, param.getCode(), new ExpressRewardVideoAdListener() {

            @Override
            public void onAdLoaded() {
                // Load success is reported here, before onVideoCached, so open can still fail if
                // it is called before caching.
                param.onDataLoaded();
                param.setStatusLoadSuccess();
                Log.i(logTag, "onAdLoaded: VideoDuration ");
            }

            @Override
            public void onVideoCached() {
                Log.i(logTag, "onVideoCached: ");
                state.cached = true;
            }

            @Override
            public void onShow() {
                Log.i(logTag, "onShow: ");
            }

            @Override
            public void onExpose() {
                Log.i(logTag, "onExpose: ");
                param.onADShow();
            }

            @Override
            public void onClick() {
                Log.i(logTag, "onClick: ");
                param.onClicked();
            }

            @Override
            public void onVideoComplete() {
                Log.i(logTag, "onVideoComplete: ");
                // Finishing the video counts as earning the reward, the same as onReward.
                state.cached = false;
                state.rewarded = true;
            }

            @Override
            public void onClose() {
                Log.i(logTag, "onClose: ");
                // close must run first: it reads rewarded from the state that removeAndLoadNext
                // then deletes, and in the other order it would always report failure.
                close(param);
                removeAndLoadNext(param);
            }

            /**
             * 奖励达成
             */
            @Override
            public void onReward(Map<String, Object> map) {
                Object transId = map.get("transId");
                Log.i(logTag, "onReward " + transId);

                state.cached = false;
                state.rewarded = true;
            }

            @Override
            public void onError(AdError error) {
                Log.i(logTag, "onError: code = " + error.getErrorCode() + " msg = " + error.getErrorMsg());
                // An error before caching is a load failure and drops the state; after caching it
                // is a show failure and the state stays.
                if(!state.cached) {
                    param.setStatusLoadFail("" + error.getErrorCode(), "error:" + error.getErrorMsg());
                    removeAndLoadNext(param);
                } else {
                    param.openFail("" + error.getErrorCode(), "error:" + error.getErrorMsg());
                }
            }
        });
        state.code = param.getCode();
        state.param = param;
        rewardVideoAD.loadAD();
        state.ad = rewardVideoAD;
        // The put replaces any earlier state stored for the same code.
        rewardStates.put(param.getCode(), state);
    }

    void removeAndLoadNext(final ADParam param) {
        // Picks the first remaining state in HashMap order, which is not fixed, and hands only
        // that one's param to load.
        if(rewardStates.containsKey(param.getCode())) {
            rewardStates.remove(param.getCode());
        }
        if (rewardStates.size()>0){
            Iterator<String> iterator = rewardStates.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                RewardState nextState = rewardStates.get(key);
                if(nextState==null||nextState.param==null){
                    continue;
                }
                load(nextState.param);
                break;
            }
        }
    }

    @Override
    public void load(ADParam param) {
        LogUtil.e(logTag, "code:"+ param.getCode());
        if(rewardStates.size()>0) {
            boolean isRepeat = false;
            RewardState state = rewardStates.get(param.getCode());
            // state.code is always set from the same getCode() as its key, so any tracked entry
            // counts as a repeat: calling load twice for code X before it closes creates only one
            // ad.
            if(state!=null && param.getCode().equals(state.code)){
                LogUtil.e(logTag, "code1:"+ state.code);
                isRepeat = true;
            }
            if(isRepeat) return;
        }
        loadRewardVideo(param);
    }

    @Override
    public void open(ADParam param, ADContainer adContainer) {
        Activity mContext = SDKManager.getInstance().getCurrentActivity();
        RewardState state = rewardStates.get(param.getCode());
        if (state!=null) {
            VideoAdValidity validity = state.ad.checkValidity();
            String message = "";
            if(validity!=null) {
                message = validity.getMessage();
                LogUtil.e(logTag, "validity:"+message+",code:"+param.getCode());
                // SHOWED is reported as success without showing again; NONE_CACHE and OVERDUE
                // clear both flags so the call falls through to openFail with the validity
                // message; VALID resets rewarded so this showing must earn its own reward.
                switch (validity) {
                    case SHOWED:
                        state.rewarded = true;
                        param.openSuccess();
                        return;
                    case NONE_CACHE:
                    case OVERDUE:
                        state.cached = false;
                        state.rewarded = false;
                        break;
                    case VALID:
                        state.rewarded = false;
                        break;
                    default:
                        break;
                }
            }
            LogUtil.e(logTag, "mIsCached:"+state.cached);
            if (state.cached) {
                state.ad.showAD(mContext);
            } else {
                // message stays empty when checkValidity returned null.
                param.openFail("",message);
            }
        }else{
            param.openFail("","openVideo fail");
        }
    }

    @Override
    public void close(ADParam param) {
        if (param!=null) {
            RewardState state = rewardStates.get(param.getCode());
            // Success requires that the video completed or onReward fired during this showing, or
            // that open saw SHOWED; a missing state counts as failure.
            if (state!=null && state.rewarded) {
                param.openSuccess();
            } else {
                param.openFail("","Video is not complete or reward");
            }
            LogUtil.i(logTag, "Video onAdClosed:"+param.getCode());
            // Closing is reported to ADManager by position name even when the reward failed.
            ADManager.getInstance().closeAD(param.getPositionName());
            param.setStatusClosed();
        }
    }

}
