package io.trtc.tuikit.atomicxcore.api.room

/**
 * Response of a request to get a list of items.
 *
 */
interface ListResultCompletionHandler<T> {
    /**
     * Get successful
     *
     * @param result The returned item list.
     * @param cursor The pagination cursor.
     */
    fun onSuccess(result: List<T>, cursor: String)

    /**
     * Get failed
     *
     * @param code Error code.
     * @param desc Error description.
     */
    fun onFailure(code: Int, desc: String)
}
