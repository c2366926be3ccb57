/*
 * Appends the flow's toString form and a separator char, then returns all text accumulated in the
 * builder.
 */
package app.hash;

import kotlinx.coroutines.flow.StateFlow;

public abstract class FlowAppender {
   public static String append(StringBuilder builder, StateFlow flow, char separator) {
      return builder.append(flow).append(separator).toString();
   }
}
