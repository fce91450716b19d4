/* Stand-in for Huawei's task library (not served): a task that is already complete. */
package com.huawei.hmf.tasks;

public class Task<T> {

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
