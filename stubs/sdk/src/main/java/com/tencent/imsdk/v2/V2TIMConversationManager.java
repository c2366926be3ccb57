// Stand-in for the IM SDK's conversation manager: the logged-in user's conversations in the in-memory cloud.
package com.tencent.imsdk.v2;

import static com.tencent.imsdk.v2.V2TIMCloud.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

public class V2TIMConversationManager {
    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null) convListeners.add(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        convListeners.remove(listener);
    }

    /**
     * Conversations that have had messages (or were pinned), newest order key first. type 0 lists all,
     * V2TIM_C2C or V2TIM_GROUP one kind; nextSeq 0 starts, later pages pass the previous result's nextSeq.
     */
    public void getConversationList(int type, long nextSeq, int count, V2TIMValueCallback<? super V2TIMConversationResult> callback) {
        get(callback, () -> {
            User u = me();
            if (count <= 0) throw err(ERR_PARAM, "count must be positive");
            List<Conv> all = new ArrayList<>();
            for (Conv c : u.convs.values()) {
                boolean c2c = c.id.startsWith("c2c_");
                // The type filter has no counterpart in the IM SDK's getConversationList, which
                // takes only nextSeq, count and a callback.
                if (c.visible && (nextSeq == 0 || c.orderKey < nextSeq)
                        && (type == 0 || (type == V2TIMConversation.V2TIM_C2C) == c2c)) all.add(c);
            }
            all.sort(Comparator.comparingLong((Conv c) -> c.orderKey).reversed());
            List<V2TIMConversation> page = new ArrayList<>();
            for (Conv c : all.subList(0, Math.min(count, all.size()))) page.add(snapshot(u, c));
            long last = page.isEmpty() ? 0 : page.get(page.size() - 1).orderKey;
            return new V2TIMConversationResult(page, all.size() <= count, last);
        });
    }

    /** Any conversation with a known user or an existing group, even one without messages. */
    public void getConversation(String conversationID, V2TIMValueCallback<? super V2TIMConversation> callback) {
        get(callback, () -> {
            User u = me();
            return snapshot(u, existingConv(u, conversationID));
        });
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<? super Long> callback) {
        get(callback, () -> totalUnread(me()));
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        update(conversationID, callback, c -> {
            c.pinned = isPinned;
            if (isPinned && !c.visible) {
                c.visible = true;
                c.orderKey = ++counter;
            }
        });
    }

    public void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback) {
        update(conversationID, callback, c -> c.draft = draftText == null || draftText.isEmpty() ? null : draftText);
    }

    public void markConversationUnread(String conversationID, boolean markUnread, V2TIMCallback callback) {
        update(conversationID, callback, c -> c.markedUnread = markUnread);
    }

    public void clearConversationUnreadCount(String conversationID, V2TIMCallback callback) {
        // The IM SDK's version also takes a timestamp and a sequence that bound what is cleared;
        // here the count always drops straight to zero.
        update(conversationID, callback, c -> c.unread = 0);
    }

    /** Removes the conversation from the list; its history stays. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        run(callback, () -> {
            User u = me();
            Conv c = u.convs.get(conversationID);
            if (c == null || !c.visible) throw err(ERR_PARAM, "no such conversation: " + conversationID);
            long before = totalUnread(u);
            c.visible = c.pinned = c.markedUnread = false;
            c.unread = 0;
            c.draft = null;
            c.last = null;
            fire(u.id, convListeners, l -> l.onConversationDeleted(list(conversationID)));
            long total = totalUnread(u);
            if (total != before) fire(u.id, convListeners, l -> l.onTotalUnreadMessageCountChanged(total));
        });
    }

    static void update(String conversationID, V2TIMCallback callback, Consumer<Conv> change) {
        run(callback, () -> {
            User u = me();
            Conv c = existingConv(u, conversationID);
            long before = totalUnread(u);
            change.accept(c);
            convChanged(u, c, false, before);
        });
    }
}
