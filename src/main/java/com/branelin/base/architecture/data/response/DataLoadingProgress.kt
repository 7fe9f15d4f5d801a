/*
 * Holds a single integer loading progress value as an immutable data class.
 */
package com.branelin.base.architecture.data.response

data class DataLoadingProgress(val progress: Int)
