/*
 * Exposes group operations as suspend calls that return an ApiResult: listing, lookup, creation,
 * renaming, membership changes, pinning, muting and webhook management. Each call wraps one or
 * more calls on the GroupApiService proxy. Every method except kickGroupMembers follows the same
 * path: build any request body, call the API, pass the response through the inherited
 * apiResponseTransformer with an identity mapper, and turn thrown exceptions into Failure results.
 * Those failures carry code -2 for IOException and -1 for anything else, while
 * CancellationException is rethrown. The two list methods walk pages of 100 and merge them into
 * one list. kickGroupMembers instead sends one concurrent request per user and succeeds only when
 * all of them do.
 */
package cc.branelin.chat.client.repository.impl

import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.IGroupRemoteRepository
import cc.branelin.chat.client.repository.IMRetrofitClient
import cc.branelin.chat.client.repository.api.GroupApiService
import cc.branelin.chat.client.repository.request.GroupCreateRequest
import cc.branelin.chat.client.repository.request.GroupInviteRequest
import cc.branelin.chat.client.repository.request.GroupJoinRequest
import cc.branelin.chat.client.repository.request.GroupWebhookCreateRequest
import cc.branelin.chat.client.repository.request.GroupWebhookUpdateRequest
import cc.branelin.chat.client.repository.response.GroupInfoResponse
import cc.branelin.chat.client.repository.response.GroupMemberInfoResponse
import cc.branelin.chat.client.repository.response.GroupWebhookResponse
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Apart from the api proxy, the class keeps no state between calls; lists and page counters are
 * locals, so concurrent calls never share them.
 */
class GroupRemoteRepository : BaseRemoteRepository(), IGroupRemoteRepository {
    /**
     * The proxy is built once, when the repository is constructed, and every method below sends
     * its request through it.
     */
    internal val api = IMRetrofitClient.create(GroupApiService::class.java)
    
    companion object{
        // The instance is created on first access under a lock, so threads racing on that first
        // access all receive the same object. It is typed as the interface, so callers see only
        // IGroupRemoteRepository members.
        val INSTANCE : IGroupRemoteRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            GroupRemoteRepository()
        }
    }

    /**
     * Merges every page into one list. For example, with 250 groups the server is asked for pages
     * 1, 2 and 3; if page 3 reports no more data, the result holds all 250.
     */
    override suspend fun getAllGroups(): ApiResult<List<GroupInfoResponse>> {
        val all = mutableListOf<GroupInfoResponse>()
        // Page numbers sent to the server start at 1 and go up by one after each successful page.
        var currentPage = 1
        val pageSize = 100

        // Load page after page until the server reports no more data
        while (true) {
            // The try is an expression, so a thrown exception becomes a Failure value that the
            // when below handles like any server-side failure.
            val result = try {
                val response = api.getGroupList(currentPage, pageSize)
                apiResponseTransformer(response) {
                    it
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so the caller's coroutine still stops; otherwise it
                // would be reported as an ordinary error with code -1.
                if (e is CancellationException) {
                    throw e
                }
                when (e) {
                    is IOException -> {
                        // IOException gets code -2 with a fixed message, keeping transport errors
                        // separate from the -1 code used for everything else.
                        ApiResult.Failure(
                            -2,
                            "网络异常，发送结果待确认",
                            null
                        )
                    }
                    else -> {
                        // Only non-IO exceptions print a stack trace; the message falls back to a
                        // fixed string when localizedMessage is null.
                        e.printStackTrace()
                        ApiResult.Failure(
                            -1,
                            e.localizedMessage ?: "未知错误",
                            null
                        )
                    }
                }
            }
            // A failure on any page returns at once, and the pages already gathered in all are
            // dropped rather than returned.
            when (result) {
                is ApiResult.Failure -> return result
                is ApiResult.Success -> {
                    // A success with null data ends paging early and returns what has been
                    // gathered so far, which is an empty list if this is page 1.
                    val page = result.data ?: return ApiResult.Success(all)
                    all.addAll(page.items)
                    // The counter is advanced before the hasMore check; when hasMore is false the
                    // method returns, so the advanced value is never used.
                    currentPage++
                    if (!page.hasMore) {
                        return ApiResult.Success(all)
                    }
                }
            }
        }
    }

    /**
     * Single request; the transformer's result is returned unchanged, and the nullable type lets a
     * success carry no group.
     */
    override suspend fun findGroup(groupId: Long): ApiResult<GroupInfoResponse?> {
        return try {
            val baseResponse = api.findGroup(groupId)
            apiResponseTransformer(baseResponse) {
                it
            }
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            when (e) {
                is IOException -> {
                    ApiResult.Failure(
                        -2,
                        "网络异常，发送结果待确认",
                        null
                    )
                }
                else -> {
                    e.printStackTrace()
                    ApiResult.Failure(
                        -1,
                        e.localizedMessage ?: "未知错误",
                        null
                    )
                }
            }
        }
    }

    /**
     * Same paging as getAllGroups, scoped to one group. For example, 120 members means page 1 with
     * 100 items and page 2 with 20; the loop stops once page 2 reports hasMore false.
     */
    override suspend fun getGroupMembers(groupId: Long): ApiResult<List<GroupMemberInfoResponse>> {
        val all = mutableListOf<GroupMemberInfoResponse>()
        var currentPage = 1
        val pageSize = 100

        // Load page after page until the server reports no more data
        while (true) {
            val result = try {
                // The group id is resent with every page request, so all pages come from the same
                // group.
                val response = api.getGroupMembers(groupId, currentPage, pageSize)
                apiResponseTransformer(response) {
                    it
                }
            } catch (e: Exception) {
                if (e is CancellationException) {
                    throw e
                }
                when (e) {
                    is IOException -> {
                        ApiResult.Failure(
                            -2,
                            "网络异常，发送结果待确认",
                            null
                        )
                    }
                    else -> {
                        e.printStackTrace()
                        ApiResult.Failure(
                            -1,
                            e.localizedMessage ?: "未知错误",
                            null
                        )
                    }
                }
            }
            when (result) {
                is ApiResult.Failure -> return result
                is ApiResult.Success -> {
                    // Null data here likewise ends paging with the members already collected.
                    val page = result.data ?: return ApiResult.Success(all)
                    all.addAll(page.items)
                    currentPage++
                    if (!page.hasMore) {
                        return ApiResult.Success(all)
                    }
                }
            }
        }
    }

    /**
     * Sends the creator, the initial member ids and the optional image URLs in one request; null
     * images are passed through unchanged.
     */
    override suspend fun createGroup(
        name: String,
        ownerId: Long,
        memberIds: List<Long>,
        headImage: String?,
        headImageThumb: String?
    ): ApiResult<GroupInfoResponse?> {
        return try {
            // Named arguments tie each parameter to its field, so reordering the request
            // constructor cannot silently swap the two Long or two String values.
            val request = GroupCreateRequest(
                name = name,
                ownerId = ownerId,
                memberIds = memberIds,
                headImage = headImage,
                headImageThumb = headImageThumb
            )
            val baseResponse = api.createGroup(request)
            apiResponseTransformer(baseResponse) {
                it
            }
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            when (e) {
                is IOException -> {
                    ApiResult.Failure(
                        -2,
                        "网络异常，发送结果待确认",
                        null
                    )
                }
                else -> {
                    e.printStackTrace()
                    ApiResult.Failure(
                        -1,
                        e.localizedMessage ?: "未知错误",
                        null
                    )
                }
            }
        }
    }

    /**
     * Renames the group for everyone; the updated group info comes back in the success result.
     */
    override suspend fun updateGroupName(
        groupId: Long,
        groupName: String
    ): ApiResult<GroupInfoResponse> {
        return try {
            val baseResponse = api.updateGroupName(groupId, groupName)
            apiResponseTransformer(baseResponse) {
                it
            }
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            when (e) {
                is IOException -> {
                    ApiResult.Failure(
                        -2,
                        "网络异常，发送结果待确认",
                        null
                    )
                }
                else -> {
                    e.printStackTrace()
                    ApiResult.Failure(
                        -1,
                        e.localizedMessage ?: "未知错误",
                        null
                    )
                }
            }
        }
    }

    /**
     * Same shape as updateGroupName, but sends the notice text instead of the name.
     */
    override suspend fun updateGroupNotice(
        groupId: Long,
        groupNotice: String
    ): ApiResult<GroupInfoResponse> {
        return try {
            val baseResponse = api.updateGroupNotice(groupId, groupNotice)
            apiResponseTransformer(baseResponse) {
                it
            }
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            when (e) {
                is IOException -> {
                    ApiResult.Failure(
                        -2,
                        "网络异常，发送结果待确认",
                        null
                    )
                }
                else -> {
                    e.printStackTrace()
                    ApiResult.Failure(
                        -1,
                        e.localizedMessage ?: "未知错误",
                        null
                    )
                }
            }
        }
    }

    /**
     * Sends the caller's own display name for the group, which goes to a different API call from
     * the group name.
     */
    override suspend fun updateRemarkGroupName(
        groupId: Long,
        remarkGroupName: String
    ): ApiResult<GroupInfoResponse> {
        return try {
            val baseResponse = api.updateRemarkGroupName(groupId, remarkGroupName)
            apiResponseTransformer(baseResponse) {
                it
            }
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            when (e) {
                is IOException -> {
                    ApiResult.Failure(
                        -2,
                        "网络异常，发送结果待确认",
                        null
                    )
                }
                else -> {
                    e.printStackTrace()
                    ApiResult.Failure(
                        -1,
                        e.localizedMessage ?: "未知错误",
                        null
                    )
                }
            }
        }
    }

    /**
     * Sends the caller's nickname inside this group; the parameter spelling is kept as declared.
     */
    override suspend fun updateRemarkNickName(
        groupId: Long,
        remarkNicName: String
    ): ApiResult<GroupInfoResponse> {
        return try {
            val baseResponse = api.updateRemarkNickName(groupId, remarkNicName)
            apiResponseTransformer(baseResponse){
                it
            }
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            when (e) {
                is IOException -> {
                    ApiResult.Failure(
                        -2,
                        "网络异常，发送结果待确认",
                        null
                    )
                }
                else -> {
                    e.printStackTrace()
                    ApiResult.Failure(
                        -1,
                        e.localizedMessage ?: "未知错误",
                        null
                    )
                }
            }
        }
    }

    /**
     * The group id and friend ids travel together in one request body, so the invite list is sent
     * to the server in one call.
     */
    override suspend fun inviteGroupMembers(
        groupId: Long,
        friendIds: List<Long>
    ): ApiResult<String> {
        return try {
            val request = GroupInviteRequest(groupId, friendIds)
            val baseResponse = api.inviteGroupMembers(request)
            apiResponseTransformer(baseResponse) {
                it
            }
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            when (e) {
                is IOException -> {
                    ApiResult.Failure(
                        -2,
                        "网络异常，发送结果待确认",
                        null
                    )
                }
                else -> {
                    e.printStackTrace()
                    ApiResult.Failure(
                        -1,
                        e.localizedMessage ?: "未知错误",
                        null
                    )
                }
            }
        }
    }

    /**
     * Kicks each user with a separate request and returns the ids whose requests succeeded. An
     * empty userIds gives Success with an empty list, because 0 >= 0.
     */
    override suspend fun kickGroupMembers(
        groupId: Long,
        userIds: List<Long>
    ): ApiResult<List<Long>> {
        // coroutineScope waits for every async child before returning, so no kick request outlives
        // this call.
        return coroutineScope {
            userIds.map { id ->
                async {
                    // No try/catch wraps this call. An exception thrown here cancels the other
                    // children in the scope and is rethrown from kickGroupMembers instead of
                    // becoming a Failure. The id is sent to the API as a string.
                    val response = apiResponseTransformer(api.kickGroupMember(groupId, id.toString())) {
                        it
                    }
                    // A success maps to the user's id and anything else maps to null, so failed
                    // kicks drop out in mapNotNull.
                    if (response is ApiResult.Success) {
                        id
                    } else {
                        null
                    }
                }
            }.mapNotNull {
                // Awaiting in list order keeps the surviving ids in the same order as userIds,
                // whatever order the requests finish in.
                it.await()
            }.let {
                // Success only if every kick succeeded. For example, with ids [1, 2, 3] where id 2
                // fails, it holds 2 ids against 3 requested, so the result is Failure(-1) even
                // though ids 1 and 3 were removed.
                if(it.size >= userIds.size) {
                    ApiResult.Success(it)
                }else{
                    ApiResult.Failure(-1, "踢群失败", null)
                }
            }
        }
    }

    /**
     * Dissolving a group is sent through the API's deleteGroup call.
     */
    override suspend fun dissolveGroup(groupId: Long): ApiResult<String> {
        return try {
            val baseResponse = api.deleteGroup(groupId)
            apiResponseTransformer(baseResponse) {
                it
            }
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            when (e) {
                is IOException -> {
                    ApiResult.Failure(
                        -2,
                        "网络异常，发送结果待确认",
                        null
                    )
                }
                else -> {
                    e.printStackTrace()
                    ApiResult.Failure(
                        -1,
                        e.localizedMessage ?: "未知错误",
                        null
                    )
                }
            }
        }
    }

    /**
     * Removes the calling user from the group; the success payload is the string the server
     * returns.
     */
    override suspend fun quitGroup(groupId: Long): ApiResult<String> {
        return try {
            val baseResponse = api.quitGroup(groupId)
            apiResponseTransformer(baseResponse) {
                it
            }
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            when (e) {
                is IOException -> {
                    ApiResult.Failure(
                        -2,
                        "网络异常，发送结果待确认",
                        null
                    )
                }
                else -> {
                    e.printStackTrace()
                    ApiResult.Failure(
                        -1,
                        e.localizedMessage ?: "未知错误",
                        null
                    )
                }
            }
        }
    }

    /**
     * The invite code is wrapped in a request body rather than sent as a bare value.
     */
    override suspend fun joinGroupByInviteCode(inviterCode: Long): ApiResult<String> {
        return try {
            val request = GroupJoinRequest(inviterCode)
            val baseResponse = api.joinGroupByInviteCode(request)
            apiResponseTransformer(baseResponse) {
                it
            }
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            when (e) {
                is IOException -> {
                    ApiResult.Failure(
                        -2,
                        "网络异常，发送结果待确认",
                        null
                    )
                }
                else -> {
                    e.printStackTrace()
                    ApiResult.Failure(
                        -1,
                        e.localizedMessage ?: "未知错误",
                        null
                    )
                }
            }
        }
    }

    /**
     * The flag is sent as an integer, true as 1 and false as 0.
     */
    override suspend fun setGroupTop(
        groupId: Long,
        isTop: Boolean
    ): ApiResult<String> {
        return try {
            // Computed inside the try, so the conversion shares the same exception handling as the
            // request.
            val booleanIntValue = if (isTop) 1 else 0
            val baseResponse = api.setGroupTop(groupId, booleanIntValue)
            apiResponseTransformer(baseResponse) {
                it
            }
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            when (e) {
                is IOException -> {
                    ApiResult.Failure(
                        -2,
                        "网络异常，发送结果待确认",
                        null
                    )
                }
                else -> {
                    e.printStackTrace()
                    ApiResult.Failure(
                        -1,
                        e.localizedMessage ?: "未知错误",
                        null
                    )
                }
            }
        }
    }

    /**
     * Same 1/0 encoding as setGroupTop, applied to the do-not-disturb flag.
     */
    override suspend fun setGroupNotDisturb(
        groupId: Long,
        isNotDisturb: Boolean
    ): ApiResult<String> {
        return try {
            val booleanIntValue = if (isNotDisturb) 1 else 0
            val baseResponse = api.setGroupNotDisturb(groupId, booleanIntValue)
            apiResponseTransformer(baseResponse) {
                it
            }
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            when (e) {
                is IOException -> {
                    ApiResult.Failure(
                        -2,
                        "网络异常，发送结果待确认",
                        null
                    )
                }
                else -> {
                    e.printStackTrace()
                    ApiResult.Failure(
                        -1,
                        e.localizedMessage ?: "未知错误",
                        null
                    )
                }
            }
        }
    }

    /**
     * Returns the group's webhooks; the list type is nullable, so a success may carry no list at
     * all.
     */
    override suspend fun getGroupWebhooks(groupId: Long): ApiResult<List<GroupWebhookResponse>?> {
        return try {
            val baseResponse = api.getGroupWebhooks(groupId)
            apiResponseTransformer(baseResponse) {
                it
            }
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            when (e) {
                is IOException -> {
                    ApiResult.Failure(
                        -2,
                        "网络异常，发送结果待确认",
                        null
                    )
                }
                else -> {
                    e.printStackTrace()
                    ApiResult.Failure(
                        -1,
                        e.localizedMessage ?: "未知错误",
                        null
                    )
                }
            }
        }
    }

    /**
     * Only the name and the optional description go in the body; the group id is passed separately
     * to the API call.
     */
    override suspend fun createGroupWebhook(
        groupId: Long,
        name: String,
        description: String?
    ): ApiResult<GroupWebhookResponse?> {
        return try {
            val request = GroupWebhookCreateRequest(name, description)
            val baseResponse = api.createGroupWebhook(groupId, request)
            apiResponseTransformer(baseResponse) {
                it
            }
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            when (e) {
                is IOException -> {
                    ApiResult.Failure(
                        -2,
                        "网络异常，发送结果待确认",
                        null
                    )
                }
                else -> {
                    e.printStackTrace()
                    ApiResult.Failure(
                        -1,
                        e.localizedMessage ?: "未知错误",
                        null
                    )
                }
            }
        }
    }

    /**
     * Name and description may be null while enabled must always be given, so every update also
     * sends the enabled state.
     */
    override suspend fun updateGroupWebhook(
        groupId: Long,
        webhookId: Long,
        name: String?,
        description: String?,
        enabled: Boolean
    ): ApiResult<GroupWebhookResponse?> {
        return try {
            // The values are passed by position, so their order must match the
            // GroupWebhookUpdateRequest constructor.
            val request = GroupWebhookUpdateRequest(name, description, enabled)
            val baseResponse = api.updateGroupWebhook(groupId, webhookId, request)
            apiResponseTransformer(baseResponse) {
                it
            }
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            when (e) {
                is IOException -> {
                    ApiResult.Failure(
                        -2,
                        "网络异常，发送结果待确认",
                        null
                    )
                }
                else -> {
                    e.printStackTrace()
                    ApiResult.Failure(
                        -1,
                        e.localizedMessage ?: "未知错误",
                        null
                    )
                }
            }
        }
    }

    /**
     * Sends only the group and webhook ids; the changed webhook comes back in the success result.
     */
    override suspend fun rotateGroupWebhook(
        groupId: Long,
        webhookId: Long
    ): ApiResult<GroupWebhookResponse?> {
        return try {
            val baseResponse = api.rotateGroupWebhook(groupId, webhookId)
            apiResponseTransformer(baseResponse) {
                it
            }
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            when (e) {
                is IOException -> {
                    ApiResult.Failure(
                        -2,
                        "网络异常，发送结果待确认",
                        null
                    )
                }
                else -> {
                    e.printStackTrace()
                    ApiResult.Failure(
                        -1,
                        e.localizedMessage ?: "未知错误",
                        null
                    )
                }
            }
        }
    }

    /**
     * Deletes one webhook by id and returns the server's string payload on success.
     */
    override suspend fun deleteGroupWebhook(
        groupId: Long,
        webhookId: Long
    ): ApiResult<String> {
        return try {
            val baseResponse = api.deleteGroupWebhook(groupId, webhookId)
            apiResponseTransformer(baseResponse) {
                it
            }
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            when (e) {
                is IOException -> {
                    ApiResult.Failure(
                        -2,
                        "网络异常，发送结果待确认",
                        null
                    )
                }
                else -> {
                    e.printStackTrace()
                    ApiResult.Failure(
                        -1,
                        e.localizedMessage ?: "未知错误",
                        null
                    )
                }
            }
        }
    }
}
