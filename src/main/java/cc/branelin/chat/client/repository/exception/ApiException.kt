/*
 * Exception for failed API calls that carries an optional numeric code alongside its message.
 */
package cc.branelin.chat.client.repository.exception

class ApiException(
    val code: Int?,
    message: String
) : Exception(message)
