/*
 * Records the outcome each splash ad placement reached during one splash screen.
 */
package com.branelin.ad.page.splash

enum class PlacementState {
    SHOWED,
    FINISH,
    ERROR,
    NOAD
}
