/* Stand-in for OPPO's push SDK (not served): its register callback. */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID);
}
