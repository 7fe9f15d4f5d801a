package com.branelin.idphotos.api.data

import com.branelin.base.data.IData

/**
 * Access and refresh tokens with their expiry values; every field is nullable.
 */
data class IMAccessTokenResponse(
    val accessToken: String?,
    val accessTokenExpiresIn: Int?,
    val refreshToken: String?,
    val refreshTokenExpiresIn: Int?,
) : IData
