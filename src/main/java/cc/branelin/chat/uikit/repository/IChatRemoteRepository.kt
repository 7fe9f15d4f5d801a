/*
 * Declares suspend calls for group invite codes, invite lookup and coupon transfer, each wrapping
 * its outcome in an ApiResult.
 */
package cc.branelin.chat.uikit.repository

import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.uikit.repository.response.GroupInviteResultResponse

interface IChatRemoteRepository {
    suspend fun getGroupInviteCode(groupId: Long): ApiResult<String>

    suspend fun getGroupInviteResult(groupInviteCode: String): ApiResult<GroupInviteResultResponse>

    suspend fun transCoupons(toUserId: Long, couponId: String,friendMsg:String): ApiResult<String>

}
