/*
 * String constants for the two save-image content types, base64 and url.
 */
package com.branelin.web.handlers.request

const val SAVE_IMAGE_TYPE_BASE64 = "base64"

const val SAVE_IMAGE_TYPE_URL = "url"
