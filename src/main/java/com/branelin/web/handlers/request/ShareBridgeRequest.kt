/*
 * String constants for four share types: image, text, file and video.
 */
package com.branelin.web.handlers.request

const val SHARE_TYPE_IMAGE = "image"

const val SHARE_TYPE_TEXT = "text"

const val SHARE_TYPE_FILE = "file"

const val SHARE_TYPE_VIDEO = "video"
