/*
 * Empty state holder for the new-friend page.
 */
package cc.branelin.chat.uikit.contact.newfriend

import com.branelin.base.architecture.ui.page.StateHolder

class NewFriendState : StateHolder()
