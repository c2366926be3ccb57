/*
 * One hash step, (flow.hashCode() + hash) * prime, which wraps on int overflow.
 */
package app.hash.flow;

import kotlinx.coroutines.flow.StateFlow;

public abstract class FlowHasher {
   public static int combine(StateFlow hashc, int hash, int prime) {
      return (hashc.hashCode() + hash) * prime;
   }
}
