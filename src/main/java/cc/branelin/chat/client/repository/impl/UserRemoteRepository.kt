/*
 * Remote repository for the signed-in user's profile and friends. Each public method wraps one
 * call to a Retrofit service in apiResponseTransformer, which turns the response into an
 * ApiResult. Two services are built: one by IMRetrofitClient.create, and one by
 * IMRetrofitClient.createApp that only findUser uses. Paged endpoints are walked page by page from
 * 1, collecting items until the server reports no more pages. A single shared instance is exposed
 * through the companion object.
 */
package cc.branelin.chat.client.repository.impl

import cc.branelin.chat.client.data.message.ApplyFriendData
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.IMRetrofitClient
import cc.branelin.chat.client.repository.IUserRemoteRepository
import cc.branelin.chat.client.repository.api.IdPhotoBridgeApiService
import cc.branelin.chat.client.repository.api.SetSignatureRequest
import cc.branelin.chat.client.repository.api.UserApiService
import cc.branelin.chat.client.repository.response.ApiResponse
import cc.branelin.chat.client.repository.response.ApplyFriendResponse
import cc.branelin.chat.client.repository.response.PageResponse
import cc.branelin.chat.client.repository.response.UserInfoResponse

class UserRemoteRepository : BaseRemoteRepository(), IUserRemoteRepository {

    companion object {
        /**
         * SYNCHRONIZED lazy means threads racing on first access still get one instance, and both
         * services are built only once, at that point.
         */
        val INSTANCE: IUserRemoteRepository by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            UserRemoteRepository()
        }
    }

    private val api: UserApiService = IMRetrofitClient.create(UserApiService::class.java)
    private val idPhotoBridgeApi: IdPhotoBridgeApiService = IMRetrofitClient.createApp(IdPhotoBridgeApiService::class.java)

    override suspend fun getUserSelfInfo(): ApiResult<UserInfoResponse> {
        return apiResponseTransformer { api.getUserSelfInfo() }
    }

    override suspend fun setSignature(signature: String): ApiResult<Any?> {
        return apiResponseTransformer { api.setSignature(SetSignatureRequest(signature = signature)) }
    }

    override suspend fun getFriendList(): ApiResult<List<UserInfoResponse>> {
        val all = mutableListOf<UserInfoResponse>()
        var pageNum = 1
        while (true) {
            // Same loop as fetchAllPages but with page size 100. For example, with 250 friends,
            // pages 1 and 2 report hasMore and page 3 does not, so this makes three requests and
            // returns all 250.
            val result = apiResponseTransformer { api.getFriendList(page = pageNum, pageSize = 100) }
            when (result) {
                is ApiResult.Success -> {
                    // A success with null data stops paging and returns whatever was collected so
                    // far as a success, not a failure.
                    val page = result.data ?: break
                    all.addAll(page.items)
                    if (!page.hasMore) return ApiResult.Success(all)
                    pageNum++
                }
                is ApiResult.Failure -> return result
            }
        }
        return ApiResult.Success(all)
    }

    override suspend fun findFriend(friendId: Long): ApiResult<UserInfoResponse> {
        return apiResponseTransformer { api.findFriend(friendId = friendId) }
    }

    override suspend fun findUser(query: String): ApiResult<UserInfoResponse> {
        // The search text is sent as the code parameter to the second service rather than to
        // UserApiService.
        return apiResponseTransformer { idPhotoBridgeApi.queryUserSimple(code = query) }
    }

    override suspend fun deleteFriend(friendId: Long): ApiResult<String> {
        return apiResponseTransformer { api.deleteFriend(friendId = friendId) }
    }

    override suspend fun addFriend(
        friendId: Long,
        friendNotes: String,
        applyReason: String,
        clientRequestId: String,
    ): ApiResult<ApplyFriendResponse> {
        return apiResponseTransformer {
            api.addFriend(
                friendId = friendId,
                friendNotes = friendNotes,
                applyReason = applyReason,
                clientRequestId = clientRequestId,
            )
        }
    }

    override suspend fun agreedAddFriend(id: Long): ApiResult<String> {
        return apiResponseTransformer { api.agreedAddFriend(id = id) }
    }

    override suspend fun getFriendApplyList(): ApiResult<List<ApplyFriendData>> {
        // Uses the shared pager with page size 50, so 120 pending applications take three
        // requests.
        return fetchAllPages { pageNumber -> api.getFriendApplyList(page = pageNumber, pageSize = 50) }
    }

    override suspend fun setFriendTop(friendId: Long, isTop: Boolean): ApiResult<String> {
        // The server takes the flag as 1 or 0 rather than as a boolean, and the same applies to
        // the do-not-disturb setting below.
        return apiResponseTransformer { api.setFriendTop(friendId = friendId, isTop = if (isTop) 1 else 0) }
    }

    override suspend fun setFriendNotDisturb(friendId: Long, isNotDisturb: Boolean): ApiResult<String> {
        return apiResponseTransformer { api.setFriendNotDisturb(friendId = friendId, isNotDisturb = if (isNotDisturb) 1 else 0) }
    }

    override suspend fun updateFriendRemark(friendId: Long, remark: String): ApiResult<String> {
        return apiResponseTransformer { api.updateFriendRemark(friendId = friendId, remark = remark) }
    }

    // Requests pages starting at 1 until the server reports no more items or a request fails.
    private suspend fun <T> fetchAllPages(
        request: suspend (Int) -> ApiResponse<PageResponse<T>>,
    ): ApiResult<List<T>> {
        val all = mutableListOf<T>()
        var pageNum = 1
        while (true) {
            val result = apiResponseTransformer { request(pageNum) }
            when (result) {
                is ApiResult.Success -> {
                    // Null data ends the loop the same way as in getFriendList, and the code after
                    // the loop returns the partial list as a success.
                    val page = result.data ?: break
                    all.addAll(page.items)
                    // The last page's items are added before returning, so a final page with items
                    // but no hasMore is not lost.
                    if (!page.hasMore) return ApiResult.Success(all)
                    pageNum++
                }
                is ApiResult.Failure -> return result
            }
        }
        return ApiResult.Success(all)
    }
}
