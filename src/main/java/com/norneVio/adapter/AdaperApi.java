package com.norneVio.adapter;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;

/**
 * What a game's ad layer calls on an ad-network adapter.
 */
public interface AdaperApi {
    /**
     * Varargs, so an adapter can be initialized with any number of strings, none included.
     */
    boolean init(String... args);

    void load(ADParam param);

    void open(ADParam param, ADContainer adContainer);

    void close(ADParam param);
}
