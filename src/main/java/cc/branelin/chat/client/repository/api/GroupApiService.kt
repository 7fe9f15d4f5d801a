/*
 * Maps group management onto Retrofit suspend calls: creating, finding, deleting and leaving
 * groups, inviting, joining by code and kicking members, editing names, notices and remarks,
 * paging groups and members, toggling flags and managing webhooks. Single values go in the path or
 * query, and compound inputs go in request bodies.
 */
package cc.branelin.chat.client.repository.api

import cc.branelin.chat.client.repository.request.GroupCreateRequest
import cc.branelin.chat.client.repository.request.GroupInviteRequest
import cc.branelin.chat.client.repository.request.GroupJoinRequest
import cc.branelin.chat.client.repository.request.GroupWebhookCreateRequest
import cc.branelin.chat.client.repository.request.GroupWebhookUpdateRequest
import cc.branelin.chat.client.repository.response.ApiResponse
import cc.branelin.chat.client.repository.response.GroupInfoResponse
import cc.branelin.chat.client.repository.response.GroupMemberInfoResponse
import cc.branelin.chat.client.repository.response.GroupWebhookResponse
import cc.branelin.chat.client.repository.response.PageResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface GroupApiService {
    @POST("group/create")
    suspend fun createGroup(@Body request: GroupCreateRequest): ApiResponse<GroupInfoResponse>

    /**
     * The argument named friendId is what fills the {groupId} path segment, so a group id must be
     * passed here.
     */
    @GET("group/find/{groupId}")
    suspend fun findGroup(@Path("groupId") friendId: Long): ApiResponse<GroupInfoResponse>

    @DELETE("group/delete/{groupId}")
    suspend fun deleteGroup(@Path("groupId") groupId: Long): ApiResponse<String>

    @DELETE("group/quit/{groupId}")
    suspend fun quitGroup(@Path("groupId") groupId: Long): ApiResponse<String>

    @POST("group/invite")
    suspend fun inviteGroupMembers(@Body request: GroupInviteRequest): ApiResponse<String>

    @POST("group/joinGroup")
    suspend fun joinGroupByInviteCode(@Body request: GroupJoinRequest): ApiResponse<String>

    /**
     * Two ids are needed. groupId goes in the path, and the member's userId goes in the query of
     * this DELETE as a String.
     */
    @DELETE("group/kick/{groupId}")
    suspend fun kickGroupMember(
        @Path("groupId") groupId: Long,
        @Query("userId") userId: String
    ): ApiResponse<String>

    /**
     * Retrofit URL-encodes the new name as a query value, so spaces and non-ASCII text are escaped
     * rather than breaking the URL. The reply carries a GroupInfoResponse instead of a plain
     * status string.
     */
    @PUT("group/modifyGroupName")
    suspend fun updateGroupName(
        @Query("groupId") groupId: Long,
        @Query("groupName") groupName: String
    ): ApiResponse<GroupInfoResponse>

    @PUT("group/modifyGroupNotice")
    suspend fun updateGroupNotice(
        @Query("groupId") groupId: Long,
        @Query("groupNotice") groupNotice: String
    ): ApiResponse<GroupInfoResponse>

    /**
     * The remark edits follow the same pattern as the name and notice edits: groupId plus one
     * string, both sent in the query.
     */
    @PUT("group/modifyGroupRemarkNickName")
    suspend fun updateRemarkNickName(
        @Query("groupId") groupId: Long,
        @Query("remarkNickName") remarkNickName: String
    ): ApiResponse<GroupInfoResponse>

    @PUT("group/modifyGroupRemarkGroupName")
    suspend fun updateRemarkGroupName(
        @Query("groupId") groupId: Long,
        @Query("remarkGroupName") remarkGroupName: String
    ): ApiResponse<GroupInfoResponse>

    /**
     * Works like getGroupList: page and pageSize are forwarded unchanged, and as in findGroup, the
     * friendId argument fills {groupId}.
     */
    @GET("group/members/{groupId}/page")
    suspend fun getGroupMembers(
        @Path("groupId") friendId: Long,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PageResponse<GroupMemberInfoResponse>>

    @GET("group/page")
    suspend fun getGroupList(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PageResponse<GroupInfoResponse>>

    /**
     * The flag is sent as an Int query value, not a Boolean, so callers convert their state to a
     * number before calling. setGroupTop uses the same convention.
     */
    @PUT("group/isNotDisturb")
    suspend fun setGroupNotDisturb(
        @Query("groupId") groupId: Long,
        @Query("isNotDisturb") isNotDisturb: Int
    ): ApiResponse<String>

    @PUT("group/isTop")
    suspend fun setGroupTop(
        @Query("groupId") groupId: Long,
        @Query("isTop") isTop: Int
    ): ApiResponse<String>

    /**
     * Webhook routes nest under the group path. Listing returns the whole list at once rather than
     * a PageResponse.
     */
    @GET("group/{groupId}/webhooks")
    suspend fun getGroupWebhooks(@Path("groupId") groupId: Long): ApiResponse<List<GroupWebhookResponse>>

    @POST("group/{groupId}/webhooks")
    suspend fun createGroupWebhook(
        @Path("groupId") groupId: Long,
        @Body request: GroupWebhookCreateRequest
    ): ApiResponse<GroupWebhookResponse>

    /**
     * Update, delete and rotate each identify a webhook by both groupId and webhookId, with each
     * id in its own path segment.
     */
    @PUT("group/{groupId}/webhooks/{webhookId}")
    suspend fun updateGroupWebhook(
        @Path("groupId") groupId: Long,
        @Path("webhookId") webhookId: Long,
        @Body request: GroupWebhookUpdateRequest
    ): ApiResponse<GroupWebhookResponse>

    @DELETE("group/{groupId}/webhooks/{webhookId}")
    suspend fun deleteGroupWebhook(
        @Path("groupId") groupId: Long,
        @Path("webhookId") webhookId: Long
    ): ApiResponse<String>

    /**
     * A POST with no body that answers with a GroupWebhookResponse, whereas delete answers with a
     * String.
     */
    @POST("group/{groupId}/webhooks/{webhookId}/rotate")
    suspend fun rotateGroupWebhook(
        @Path("groupId") groupId: Long,
        @Path("webhookId") webhookId: Long
    ): ApiResponse<GroupWebhookResponse>
}
