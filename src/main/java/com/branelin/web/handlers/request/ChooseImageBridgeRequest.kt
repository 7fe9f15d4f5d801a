/*
 * Top-level string constants for three choose-image type values, compared as plain case-sensitive
 * strings.
 */
package com.branelin.web.handlers.request

const val CHOOSE_IMAGE_TYPE_ALBUM = "album"

const val CHOOSE_IMAGE_TYPE_CAMERA = "camera"

const val CHOOSE_IMAGE_TYPE_IDENTITY_FACE = "identityFace"
