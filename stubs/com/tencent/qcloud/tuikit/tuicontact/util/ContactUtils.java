/* Stand-in for Tencent's chat kit contact module (not served): opens the kit's chat screens. */
package com.tencent.qcloud.tuikit.tuicontact.util;

import android.os.Bundle;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tuicore.TUICore;

public class ContactUtils {

    /** chatType is V2TIMConversation.V2TIM_C2C or V2TIM_GROUP. */
    public static void startChatActivity(String chatId, int chatType, String chatName, String groupType) {
        Bundle bundle = new Bundle();
        bundle.putString("chatId", chatId);
        bundle.putInt("chatType", chatType);
        bundle.putString("chatName", chatName);
        bundle.putString("groupType", groupType);
        TUICore.startActivity(chatType == V2TIMConversation.V2TIM_C2C ? "TUIC2CChatActivity" : "TUIGroupChatActivity", bundle);
    }
}
