/*
 * Values for ImageInfoBridgeResponse.type, naming how the image string is encoded.
 */
@file:JvmName("ImageInfoBridgeResponseKt")

package com.branelin.web.handlers.response

const val CHOOSE_IMAGE_TYPE_URL = "url"
const val CHOOSE_IMAGE_TYPE_BASE64 = "base64"
