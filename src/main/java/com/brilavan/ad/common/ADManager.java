package com.brilavan.ad.common;

import com.brilavan.game.AdNativeRend;

public class ADManager {
    private static ADManager instance;

    public static ADManager getInstance() {
        if (instance == null) {
            instance = new ADManager();
        }
        return instance;
    }

    /**
     * Closes the ad shown at this position.
     */
    public void closeAD(String positionName) {
        AdNativeRend.getInstance().closeAd(positionName);
    }
}
