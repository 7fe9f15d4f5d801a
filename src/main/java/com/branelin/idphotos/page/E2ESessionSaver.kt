/*
 * Stores a verified session's token and user through AuthHelper, then starts IM via the requester
 * and logs completion; the save always precedes initIM.
 */
package com.branelin.idphotos.page

import cc.branelin.chat.client.utils.ChatLogUtil
import com.branelin.idphotos.testinfra.VerifiedE2ESession
import com.branelin.idphotos.utils.AuthHelper

internal class E2ESessionSaver(
    private val verifiedSession: VerifiedE2ESession,
    private val requester: AppRequester
) {
    fun invoke() {
        AuthHelper.saveUserInfo(
            verifiedSession.token,
            verifiedSession.user
        )
        requester.initIM()
        ChatLogUtil.i(requester.TAG, "E2E session bootstrap completed for an allowed account")
    }
}
