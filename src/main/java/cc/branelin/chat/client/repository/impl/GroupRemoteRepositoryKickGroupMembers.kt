/*
 * Kicks several users from one group concurrently and folds the per-user outcomes into one result.
 * Each call's response or exception becomes an ApiResult paired with its user id; all are awaited,
 * then the whole batch is reported as Success only when no call failed.
 */
package cc.branelin.chat.client.repository.impl

import cc.branelin.chat.client.repository.ApiResult
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

private suspend fun CoroutineScope.kickGroupMembers(
    userIds: List<Long>,
    repository: GroupRemoteRepository,
    groupId: Long
): ApiResult<List<Long>> {
    // Results are awaited in input order, so they stay aligned with userIds; an empty list yields
    // Success of an empty list.
    val results = userIds.map { userId ->
        async {
            try {
                val result: ApiResult<String> = try {
                    val response = repository.api.kickGroupMember(groupId, userId.toString())
                    // A response code other than 0 (or a missing one) counts as a failure
                    val code = response.code
                    if (code == null || code != 0) {
                        ApiResult.Failure(response.code ?: -1, response.msg ?: "Unknown error", response.msg)
                    } else {
                        ApiResult.Success(response.data ?: "")
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (_: IOException) {
                    // Network errors get code -2, separate from the -1 used for other errors.
                    ApiResult.Failure(-2, "网络异常，发送结果待确认", null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ApiResult.Failure(-1, e.localizedMessage ?: "未知错误", null)
                }
                userId to result
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                userId to ApiResult.Failure(-1, e.message ?: "踢出失败", null)
            }
        }
    }.map { it.await() }

    val successfulIds = results
        .filter { (_, result) -> result is ApiResult.Success }
        .map { (id, _) -> id }
    // Picks the first failure by input order, not by completion order: with ids [1, 2, 3] where 2
    // and 3 fail, user 2's failure is returned.
    val firstFailure = results.firstOrNull { (_, result) -> result is ApiResult.Failure }?.second as ApiResult.Failure?

    return if (firstFailure == null) {
        ApiResult.Success(successfulIds)
    } else {
        // The ids that were kicked successfully are not included in this result.
        ApiResult.Failure(firstFailure.code, firstFailure.message, firstFailure.data)
    }
}
