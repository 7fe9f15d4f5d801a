/*
 * Status codes for BridgeResponse.code, where one means success and zero means error.
 */
@file:JvmName("BridgeResponseKt")

package com.branelin.web.handlers.response

const val BRIDGE_RESPONSE_CODE_SUCCESS = 1
const val BRIDGE_RESPONSE_CODE_ERROR = 0
