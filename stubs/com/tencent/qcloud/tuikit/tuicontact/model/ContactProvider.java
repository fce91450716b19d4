/* Stand-in for Tencent's chat kit contact module (not served): sends through the IM stand-in. */
package com.tencent.qcloud.tuikit.tuicontact.model;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;

import java.nio.charset.StandardCharsets;

public class ContactProvider {
    private static final String MODULE = "TUIContact";

    /** Sends data as a custom group message; the answer is the new message's id. */
    public void sendGroupTipsMessage(String groupId, String data, final IUIKitCallback<String> callback) {
        V2TIMManager.getInstance().sendGroupCustomMessage(data.getBytes(StandardCharsets.UTF_8), groupId,
                new V2TIMValueCallback<String>() {
                    @Override
                    public void onSuccess(String msgID) {
                        callback.onSuccess(msgID);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callback.onError(MODULE, code, desc);
                    }
                });
    }
}
