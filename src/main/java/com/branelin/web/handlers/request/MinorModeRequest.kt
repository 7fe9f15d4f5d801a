/*
 * Holds one integer mode and, unlike the other request classes here, does not implement IData.
 */
package com.branelin.web.handlers.request

data class MinorModeRequest(
    val mode: Int
)
