// Stand-in for the IM SDK's V2TIMConversationResult: one page of conversations.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversationResult {
    final List<V2TIMConversation> conversationList;
    final boolean finished;
    final long nextSeq;

    V2TIMConversationResult(List<V2TIMConversation> conversationList, boolean finished, long nextSeq) {
        this.conversationList = conversationList;
        this.finished = finished;
        this.nextSeq = nextSeq;
    }

    public List<V2TIMConversation> getConversationList() {
        return conversationList;
    }

    public boolean isFinished() {
        return finished;
    }

    /** Cursor to pass for the next page. */
    public long getNextSeq() {
        return nextSeq;
    }
}
