// Stand-in for the IM SDK's V2TIMGroupChangeInfo: one changed group field.
package com.tencent.imsdk.v2;

import java.io.Serializable;

public class V2TIMGroupChangeInfo implements Serializable {
    static final int NAME = 1, NOTIFICATION = 3, FACE_URL = 4, OWNER = 5, MUTE_ALL = 8, ADD_OPT = 11, APPROVE_OPT = 12;
    final int type;
    String value;
    boolean boolValue;
    int intValue;

    V2TIMGroupChangeInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public boolean getBoolValue() {
        return boolValue;
    }

    public int getIntValue() {
        return intValue;
    }
}
