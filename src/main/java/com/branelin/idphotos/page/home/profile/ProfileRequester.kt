/*
 * Loads the current user's profile from the remote repository and spreads it over several
 * observable results: coin totals, invited users, inviter state, and an overall loading, success
 * or fail status. loadProfileInfo posts LOADING first, then runs the request in a coroutine whose
 * exceptions become a FAIL result. On success, coin values are also compared with those stored per
 * user in the key-value config, and each change is posted with its old and new amounts.
 */
package com.branelin.idphotos.page.home.profile

import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.client.utils.ChatLogUtil

import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.domain.request.BaseRequester
import com.branelin.base.ext.ExceptionHandlerCallback
import com.branelin.base.ext.launchWithExceptionHandling
import com.branelin.base.user.UserHelper
import com.branelin.idphotos.config.AppKVConfig
import com.branelin.idphotos.page.home.profile.bean.UserCoinBean
import com.branelin.idphotos.repository.IAppRemoteRepository
import com.branelin.idphotos.repository.impl.AppRemoteRepository
import com.branelin.idphotos.repository.response.ProfileInfoResponse
import com.branelin.idphotos.repository.response.ProfileUser
import com.kunminx.architecture.domain.message.MutableResult

class ProfileRequester : BaseRequester() {


    /**
     * Resolved on first use to the shared repository instance.
     */
    private val mAppRemoteRepository: IAppRemoteRepository by lazy {
        AppRemoteRepository.INSTANCE
    }

    /**
     * 个人信息结果
     */
    val profileInfoResult = MutableResult<DataResult<Boolean>>()

    val userCoinResult = MutableResult<UserCoinBean>()
    val inviteUsersResult = MutableResult<List<ProfileUser>>()
    val inviterExpiredResult = MutableResult<Boolean>()
    /**
     * Null means the profile has no inviter.
     */
    val parentUserResult = MutableResult<ProfileUser?>()


    fun loadProfileInfo() {
        profileInfoResult.postValue(DataResult(DataResultType.LOADING))

        // An exception thrown inside the block is turned into a FAIL result carrying its message,
        // which moves observers off LOADING.
        launchWithExceptionHandling(exceptionCallback = object : ExceptionHandlerCallback{
            override fun onException(message: String) {
                profileInfoResult.postValue(DataResult(DataResultType.FAIL, message))
            }
        }) {
            val result: ApiResult<ProfileInfoResponse?> = mAppRemoteRepository.getProfileInfo()

            handleResult(
                result = result,
                success = {

                    ChatLogUtil.i(TAG, "loadProfileInfo: $it")
                    if (it == null) {
                        // A successful call with an empty body is still reported as a failure, and
                        // the other results keep their previous values.
                        profileInfoResult.postValue(DataResult(DataResultType.FAIL, "个人资料为空，请重试"))
                        return@handleResult
                    }
                    val bean = UserCoinBean(it.totalCoins.toString(), it.coins.toString(), it.couponCount.toString())
                    userCoinResult.postValue(bean)
                    updateCoin(it.totalCoins, it.coins)

                    inviteUsersResult.postValue(it.childUsers ?: emptyList())

                    if (it.parentUser == null) {
                        // Without a parent, the server's expired flag is passed on; with a parent,
                        // expired is posted as false and the parent itself is published.
                        inviterExpiredResult.postValue(it.inviterExpired)
                        parentUserResult.postValue(null)
                    } else {
                        inviterExpiredResult.postValue(false)
                        parentUserResult.postValue(it.parentUser)
                    }

                    profileInfoResult.postValue(DataResult(DataResultType.SUCCESS))

                }, failure = { code, message, data ->
                    profileInfoResult.postValue(DataResult(DataResultType.FAIL, message))
                    handleApiError(code, message, data)
                }
            )

        }


    }


    /**
     * Compares the fresh balance and today's coins with the values stored for the current user,
     * then stores and posts each one that differs. A missing stored value counts as a change from
     * 0: nothing stored and 120 from the server posts UpdateCoin(0, 120), while stored 120 and
     * server 120 posts nothing.
     */
    private fun updateCoin(balanceCoin: Long, toDayCoin: Long) {
        val userId = UserHelper.getUserId()
        val userBalanceCoin = AppKVConfig.getUserBalanceCoin(userId)
        val userTodayCoin = AppKVConfig.getUserTodayCoin(userId)


        if (userBalanceCoin == null || userBalanceCoin != balanceCoin) {
            AppKVConfig.setUserBalanceCoin(userId, balanceCoin)
            userBalanceCoinResult.postValue(UpdateCoin(userBalanceCoin ?: 0L, balanceCoin))
        }

        if (userTodayCoin == null || userTodayCoin != toDayCoin) {
            AppKVConfig.setUserTodayCoin(userId, toDayCoin)
            userTodayCoinResult.postValue(UpdateCoin(userTodayCoin ?: 0L, toDayCoin))
        }

    }

    /**
     * 用户余额
     */
    val userBalanceCoinResult: MutableResult<UpdateCoin> = MutableResult()

    /**
     * 用户今日余额
     */
    val userTodayCoinResult: MutableResult<UpdateCoin> = MutableResult()

}
