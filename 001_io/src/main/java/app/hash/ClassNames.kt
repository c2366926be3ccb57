/*
 * Returns the binary name of the given class, throwing NullPointerException when map is null.
 */
package app.hash

object ClassNames {
    @JvmStatic
    fun getClassName(map: MutableMap<*, *>?, cls: Class<*>, name: String): String {
        map!!
        return cls.name
    }
}
