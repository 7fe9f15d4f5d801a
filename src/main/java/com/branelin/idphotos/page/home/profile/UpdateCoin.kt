/*
 * Pairs a coin amount's previously stored value with its new value.
 */
package com.branelin.idphotos.page.home.profile

data class UpdateCoin(val lastCoin: Long, val newCoin: Long)
