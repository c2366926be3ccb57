// Stand-in for the IM SDK's V2TIMMessageReactionChangeInfo: a reaction change (the cloud sends none).
package com.tencent.imsdk.v2;

public class V2TIMMessageReactionChangeInfo {
    String messageID;

    public String getMessageID() {
        return messageID;
    }
}
