// Stand-in for the IM SDK's V2TIMMessageReceipt: a read receipt (the cloud sends none).
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
    String msgID;

    public String getMsgID() {
        return msgID;
    }
}
