// Stand-in for the IM SDK's V2TIMReceiveMessageOptInfo: the receive option for one c2c peer.
package com.tencent.imsdk.v2;

public class V2TIMReceiveMessageOptInfo {
    final int c2CReceiveMessageOpt;

    V2TIMReceiveMessageOptInfo(int c2CReceiveMessageOpt) {
        this.c2CReceiveMessageOpt = c2CReceiveMessageOpt;
    }

    public int getC2CReceiveMessageOpt() {
        return c2CReceiveMessageOpt;
    }
}
