/*
 * One hash step, (value + hash) * prime, since Integer.hashCode returns the int itself; for
 * example 2, 3 and 31 give 155.
 */
package app.hash.primitive;

public abstract class IntHasher {
   public static int combine(int hashc, int hash, int prime) {
      return (Integer.hashCode(hashc) + hash) * prime;
   }
}
