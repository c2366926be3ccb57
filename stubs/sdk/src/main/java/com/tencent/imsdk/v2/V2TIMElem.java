// Stand-in for the IM SDK's V2TIMElem: base of message elements; local file paths show only to the sender.
package com.tencent.imsdk.v2;

import java.io.Serializable;

public class V2TIMElem implements Serializable {
    V2TIMMessage msg;

    /** Copies the element's local files into the cloud when the message is sent. */
    void upload() {
    }

    String local(String path) {
        return msg == null || msg.sender == null || msg.isSelf() ? path : null;
    }

    public static class V2ProgressInfo {
        private final long currentSize;
        private final long totalSize;

        V2ProgressInfo(long currentSize, long totalSize) {
            this.currentSize = currentSize;
            this.totalSize = totalSize;
        }

        public long getCurrentSize() {
            return currentSize;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }
}
