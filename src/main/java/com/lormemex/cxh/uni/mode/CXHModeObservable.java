/*
 * Holds one process-wide list of CXHModeObserver instances behind a lazily created singleton, and
 * forwards a code plus a data map to each of them in the order they were added. Callers add,
 * remove or clear observers through getInstance(), and notify runs synchronously on the caller's
 * thread.
 */
package com.lormemex.cxh.uni.mode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 被观察者
 */
public class CXHModeObservable implements CXHObservable {

    /**
     * 监听列表
     */
    private static List<CXHModeObserver> mObserverList;
    private static CXHModeObservable observable;

    private CXHModeObservable() {
        mObserverList = new ArrayList<>();
    }

    /**
     * Double-checked locking: the null test outside the lock skips synchronization once the
     * instance exists, and the test inside stops two threads from each building one.
     */
    public static CXHModeObservable getInstance() {
        if (observable == null) {
            synchronized (CXHModeObservable.class) {
                if (observable == null) {
                    observable = new CXHModeObservable();
                }
            }
        }
        return observable;
    }

    /**
     * 添加监听
     *
     * @param modeObserver
     */
    @Override
    public void addCXHObserver(CXHModeObserver modeObserver) {
        mObserverList.add(modeObserver);
    }

    /**
     * 删除监听
     *
     * @param modeObserver
     */
    @Override
    public void deleteCXHObserver(CXHModeObserver modeObserver) {
        // remove uses equals and drops only the first match, so an observer added twice stays
        // registered once.
        mObserverList.remove(modeObserver);
    }

    /**
     * 清空监听
     */
    @Override
    public void clearCXHObserver() {
        mObserverList.clear();
    }

    /**
     * 通知所有监听
     *
     * @param code //2001-- 聊天室--查看群详情页
     */
    @Override
    public void notify(int code, HashMap<String, Object> mData) {
        for (int i = 0; i < mObserverList.size(); i++) {
            mObserverList.get(i).update(code, mData);
        }
    }

}
