/*
 * Holds the shared prefix string for web-layer log tags.
 */
package com.branelin.web.config

const val WEB_TAG = "web_log_"
