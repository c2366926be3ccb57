/*
 * Appends a class name and the separator, then returns the builder's full text.
 */
package app.hash;

public abstract class ClassNameAppender {
   public static String append(Class c, StringBuilder builder, String separator2) {
      return builder.append(c.getName()).append(separator2).toString();
   }
}
