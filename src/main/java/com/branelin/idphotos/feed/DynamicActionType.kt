/*
 * Integer codes 1 to 12 for reporting post interactions; several actions sit next to their undo,
 * e.g. LIKE 1 and UNLIKE 2.
 */
package com.branelin.idphotos.feed

/**
 * 动态互动上报类型。
 */
object DynamicActionType {
    const val LIKE = 1
    const val UNLIKE = 2
    const val SHARE = 3
    const val FOLLOW = 4
    const val UNFOLLOW = 5
    const val SPECIAL_FOLLOW = 6
    const val UNSPECIAL_FOLLOW = 7
    const val NOT_INTERESTED = 8
    const val REDUCE_AUTHOR = 9
    const val REPORT = 10
    const val FAVORITE = 11
    const val UNFAVORITE = 12
}
