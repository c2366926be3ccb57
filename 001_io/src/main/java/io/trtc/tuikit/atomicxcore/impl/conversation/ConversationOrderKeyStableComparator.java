package io.trtc.tuikit.atomicxcore.impl.conversation;

import io.trtc.tuikit.atomicxcore.api.conversation.ConversationInfo;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Comparator for ConversationInfo sorted by orderKey in descending order.
 */
public final class ConversationOrderKeyStableComparator implements Comparator<ConversationInfo> {
    @Override
    public final int compare(ConversationInfo o1, ConversationInfo o2) {
        // The o2-before-o1 argument order makes this descending. Null order keys rank lowest under
        // compareValues, so they come last.
        return ComparisonsKt.compareValues(o2.getOrderKey(), o1.getOrderKey());
    }
}
