/*
 * A one-method callback that hands back a result of type T.
 */
package listener

interface ResultListener<T> {
    fun onResult(result: T)
}
