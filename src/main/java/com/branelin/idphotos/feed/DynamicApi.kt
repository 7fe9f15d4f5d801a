/*
 * Declares the post, follow, comment and cloud-storage endpoints as a Retrofit interface whose
 * suspend functions each return the decoded body wrapped in ApiResponse, with Any? where only
 * success matters. Paths carry no leading slash, so Retrofit resolves them relative to the base
 * URL's path. List endpoints page by zero-based page and size query parameters, defaulting to page
 * 0 with 20 items. Toggles such as like, favorite and follow share one path and differ only by
 * verb: POST sets the state, DELETE clears it.
 */
package com.branelin.idphotos.feed

import cc.branelin.chat.client.repository.response.ApiResponse

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 动态相关接口。
 */
interface DynamicApi {
    /**
     * Returns the new post's id as a Long.
     */
    @POST("post")
    suspend fun create(@Body request: DynamicCreateRequest): ApiResponse<Long>

    @GET("post/public")
    suspend fun publicPosts(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
    ): ApiResponse<List<DynamicPostDTO>>

    @GET("post/timeline")
    suspend fun followingPosts(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
    ): ApiResponse<List<DynamicPostDTO>>

    @GET("post/{postId}")
    suspend fun post(@Path("postId") postId: Long): ApiResponse<DynamicPostDTO>

    @GET("user/{userId}/social-profile")
    suspend fun socialProfile(@Path("userId") userId: Long): ApiResponse<DynamicSocialProfileDTO>

    /**
     * mediaOnly is sent as false unless set, so that query parameter is always present.
     */
    @GET("post/user/{userId}")
    suspend fun userPosts(
        @Path("userId") userId: Long,
        @Query("mediaOnly") mediaOnly: Boolean = false,
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
    ): ApiResponse<List<DynamicPostDTO>>

    @GET("post/user/{userId}/replies")
    suspend fun userReplies(
        @Path("userId") userId: Long,
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
    ): ApiResponse<List<DynamicUserReplyDTO>>

    @DELETE("post/{postId}")
    suspend fun deletePost(@Path("postId") postId: Long): ApiResponse<Any?>

    @POST("post/favorite/{postId}")
    suspend fun favorite(@Path("postId") postId: Long): ApiResponse<Any?>

    @DELETE("post/favorite/{postId}")
    suspend fun unfavorite(@Path("postId") postId: Long): ApiResponse<Any?>

    @POST("follow/{userId}")
    suspend fun follow(@Path("userId") userId: Long): ApiResponse<Any?>

    @DELETE("follow/{userId}")
    suspend fun unfollow(@Path("userId") userId: Long): ApiResponse<Any?>

    /**
     * Unlike follow and unfollow, the special flag uses a single PUT whose enabled query value
     * chooses on or off.
     */
    @PUT("follow/{userId}/special")
    suspend fun setSpecial(
        @Path("userId") userId: Long,
        @Query("enabled") enabled: Boolean,
    ): ApiResponse<Any?>

    /**
     * Retrofit drops a null keyword from the query, and sort is sent as default unless given;
     * followers below takes no sort at all.
     */
    @GET("follow/{userId}/following")
    suspend fun following(
        @Path("userId") userId: Long,
        @Query("keyword") keyword: String? = null,
        @Query("sort") sort: String = "default",
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
    ): ApiResponse<List<DynamicUserRelationDTO>>

    @GET("follow/{userId}/followers")
    suspend fun followers(
        @Path("userId") userId: Long,
        @Query("keyword") keyword: String? = null,
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
    ): ApiResponse<List<DynamicUserRelationDTO>>

    @POST("post/like/{postId}")
    suspend fun like(@Path("postId") postId: Long): ApiResponse<Any?>

    @DELETE("post/like/{postId}")
    suspend fun unlike(@Path("postId") postId: Long): ApiResponse<Any?>

    @POST("post/{postId}/report")
    suspend fun report(
        @Path("postId") postId: Long,
        @Body request: DynamicReportRequest,
    ): ApiResponse<Any?>

    @POST("post/{postId}/share")
    suspend fun share(@Path("postId") postId: Long): ApiResponse<Any?>

    @POST("post/{postId}/feedback")
    suspend fun feedback(
        @Path("postId") postId: Long,
        @Body request: DynamicFeedbackRequest,
    ): ApiResponse<Any?>

    /**
     * Returns the created comment as a DynamicCommentDTO, not only a status.
     */
    @POST("post/{postId}/comments")
    suspend fun createComment(
        @Path("postId") postId: Long,
        @Body request: DynamicCommentRequest,
    ): ApiResponse<DynamicCommentDTO>

    /**
     * Defaults differ from the other lists: sort is related and a page holds 100 comments.
     */
    @GET("post/{postId}/comments")
    suspend fun comments(
        @Path("postId") postId: Long,
        @Query("sort") sort: String = "related",
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 100,
    ): ApiResponse<List<DynamicCommentDTO>>

    @DELETE("post/comments/{commentId}")
    suspend fun deleteComment(@Path("commentId") commentId: Long): ApiResponse<Any?>

    /**
     * Needs both the post id and the comment id in the path.
     */
    @POST("post/{postId}/comments/{commentId}/hide")
    suspend fun hideComment(
        @Path("postId") postId: Long,
        @Path("commentId") commentId: Long,
    ): ApiResponse<Any?>

    @POST("storage/uploads/preflight")
    suspend fun preflightUpload(
        @Body request: DynamicStoragePreflightRequest,
    ): ApiResponse<DynamicStoragePreflightDTO>

    @Multipart
    @POST("storage/uploads")
    suspend fun uploadCloudFile(
        @Query("uploadId") uploadId: String,
        @Part file: MultipartBody.Part,
    ): ApiResponse<DynamicStorageUploadDTO>

    @GET("storage/files/{fileId}/download-ticket")
    suspend fun downloadTicket(
        @Path("fileId") fileId: Long,
    ): ApiResponse<DynamicDownloadTicketDTO>
}
