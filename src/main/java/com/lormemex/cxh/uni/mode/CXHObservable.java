package com.lormemex.cxh.uni.mode;

import java.util.HashMap;

/**
 * 被观察者
 */
public interface CXHObservable {

    /**
     * 注册观察者
     * @param modeObserver  观察者
     */
    void addCXHObserver(CXHModeObserver modeObserver);

    /**
     * 删除观察者
     * @param modeObserver  观察者
     */
    void deleteCXHObserver(CXHModeObserver modeObserver);

    /**
     * 清空观察者
     */
    void clearCXHObserver();

    /**
     * 通知更新
     * @param id    修改的id
     */
    void notify(int id, HashMap<String, Object> mData);
}
