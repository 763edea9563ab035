/*
 * A process-wide key-value map; values stay until overwritten, and getString gives an empty string
 * for missing or non-string values.
 */
package args

/** Arguments handed to the page that opens next (the opener sets them, the page reads them). */
object PageArgs {
    private val args = HashMap<String, Any?>()

    operator fun set(key: String, value: Any?) = args.put(key, value)

    fun get(key: String) = args[key]

    fun getString(key: String) = args[key] as? String ?: ""
}
