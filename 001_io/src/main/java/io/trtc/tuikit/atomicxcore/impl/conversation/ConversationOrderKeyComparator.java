package io.trtc.tuikit.atomicxcore.impl.conversation;

import io.trtc.tuikit.atomicxcore.api.conversation.ConversationInfo;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Comparator for ConversationInfo sorted by orderKey in descending order.
 */
public final class ConversationOrderKeyComparator implements Comparator<ConversationInfo> {
    @Override
    public final int compare(ConversationInfo o1, ConversationInfo o2) {
        // The arguments are swapped to reverse the order. compareValues ranks null lowest, so null
        // order keys sort last.
        return ComparisonsKt.compareValues(o2.getOrderKey(), o1.getOrderKey());
    }
}
