package io.trtc.tuikit.atomicxcore.impl.conversation;

import io.trtc.tuikit.atomicxcore.api.conversation.ConversationInfo;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Comparator for ConversationInfo sorted by orderKey in descending order.
 */
public final class ConversationOrderKeyDescComparator implements Comparator<ConversationInfo> {
    @Override
    public final int compare(ConversationInfo o1, ConversationInfo o2) {
        // Swapping o1 and o2 gives descending order. Null order keys compare lowest and therefore
        // end up last.
        return ComparisonsKt.compareValues(o2.getOrderKey(), o1.getOrderKey());
    }
}
