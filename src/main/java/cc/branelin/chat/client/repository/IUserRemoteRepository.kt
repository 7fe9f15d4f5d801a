package cc.branelin.chat.client.repository

import cc.branelin.chat.client.data.message.ApplyFriendData
import cc.branelin.chat.client.repository.response.ApplyFriendResponse
import cc.branelin.chat.client.repository.response.UserInfoResponse

/**
 * User and friend calls on the server, each returning ApiResult. agreedAddFriend takes the apply
 * record id from getFriendApplyList, not a user id. setSignature returns ApiResult<Any?> because a
 * successful result may carry no data; the other calls return String or user info. addFriend sends
 * a caller-built clientRequestId string along with the friend data.
 */
interface IUserRemoteRepository {

    /**
     * 获取用户基本信息
     *
     * @return 用户基本信息
     */
    suspend fun getUserSelfInfo(): ApiResult<UserInfoResponse>

    /**
     * 获取好友列表
     *
     * @return 好友列表
     */
    suspend fun getFriendList(): ApiResult<List<UserInfoResponse>>

    /**
     * 查找用户
     *
     * @param query 查询内容
     *
     * @return 用户基本信息
     */
    suspend fun findUser(query: String): ApiResult<UserInfoResponse>

    /**
     * 添加好友
     *
     * @param friendId 好友用户Id
     * @param friendNotes 备注信息
     * @param applyReason 申请原因
     * @param clientRequestId 客户端请求Id
     *
     * @return 添加结果
     */
    suspend fun addFriend(friendId: Long, friendNotes: String, applyReason: String, clientRequestId: String): ApiResult<ApplyFriendResponse>

    /**
     * 查询好友信息
     *
     * @param friendId 好友用户Id
     *
     * @return 用户基本信息
     */
    suspend fun findFriend(friendId: Long): ApiResult<UserInfoResponse>

    /**
     * 获取好友申请列表
     *
     * @return 好友申请列表
     */
    suspend fun getFriendApplyList(): ApiResult<List<ApplyFriendData>>

    /**
     * 同意添加好友
     *
     * @param id 申请记录Id
     *
     * @return 同意结果
     */
    suspend fun agreedAddFriend(id: Long): ApiResult<String>

    /**
     * 修改好友备注
     *
     * @param friendId 好友用户Id
     * @param remark 备注
     *
     * @return 修改结果
     */
    suspend fun updateFriendRemark(friendId: Long, remark: String): ApiResult<String>

    /**
     * 删除好友
     *
     * @param friendId 好友用户Id
     *
     * @return 删除结果
     */
    suspend fun deleteFriend(friendId: Long): ApiResult<String>

    /**
     * 设置签名
     *
     * @param signature 签名内容
     *
     * @return 设置结果，返回成功返回 可空
     */
    suspend fun setSignature(signature: String): ApiResult<Any?>

    /**
     * 好友置顶
     *
     * @param friendId 用户好友的ID
     * @param isTop 是否开启置顶 true:开启 false:关闭
     *
     * @return 操作结果
     */
    suspend fun setFriendTop(friendId: Long, isTop: Boolean): ApiResult<String>

    /**
     * 好友免打扰
     *
     * @param friendId 用户好友的ID
     * @param isNotDisturb 是否开启免打扰 true:开启 false:关闭
     *
     * @return 操作结果
     */
    suspend fun setFriendNotDisturb(friendId: Long, isNotDisturb: Boolean): ApiResult<String>

}
