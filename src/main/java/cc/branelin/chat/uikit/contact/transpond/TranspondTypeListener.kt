/*
 * Callback for picking whether to forward to friends or to groups.
 */
package cc.branelin.chat.uikit.contact.transpond

interface TranspondTypeListener {

    fun selectedFriends()

    fun selectedGroups()

}
