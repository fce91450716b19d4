/* Stand-in for Tencent's chat kit contact module (not served): a custom message's content. */
package com.tencent.qcloud.tuikit.tuicontact.bean;

public class MessageCustom {
    public int version;
    public String businessID;
    public String opUser;
    public String content;
}
