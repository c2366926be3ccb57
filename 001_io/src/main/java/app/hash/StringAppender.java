/*
 * Appends a key and a separator char, then returns the builder's whole accumulated text.
 */
package app.hash;

public abstract class StringAppender {
   public static String append(StringBuilder builder, String key, char separator) {
      return builder.append(key).append(separator).toString();
   }
}
