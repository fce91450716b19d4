/*
 * Contract for receiving a numeric code and a data map from a notifier.
 */
package com.lormemex.cxh.uni.mode;

import java.util.HashMap;

/**
 * 观察者
 */
public interface CXHObserver {

    void update(int id, HashMap<String, Object> mData);
}
