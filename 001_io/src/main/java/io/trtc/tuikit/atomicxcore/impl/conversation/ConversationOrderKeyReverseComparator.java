package io.trtc.tuikit.atomicxcore.impl.conversation;

import io.trtc.tuikit.atomicxcore.api.conversation.ConversationInfo;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Comparator for ConversationInfo sorted by orderKey in descending order.
 */
public final class ConversationOrderKeyReverseComparator implements Comparator<ConversationInfo> {
    @Override
    public final int compare(ConversationInfo o1, ConversationInfo o2) {
        // The reversed arguments produce descending order. Since compareValues treats null as
        // smallest, null keys sort at the end.
        return ComparisonsKt.compareValues(o2.getOrderKey(), o1.getOrderKey());
    }
}
