/*
 * Base for local repositories that gives subclasses a tag taken from their runtime class name and
 * a zero failure threshold for row ids.
 */
package cc.branelin.chat.client.repository.impl

open class BaseLocalRepository {
    protected val TAG: String = this::class.java.simpleName
    protected val FAIL_CODE: Int = 0
}
