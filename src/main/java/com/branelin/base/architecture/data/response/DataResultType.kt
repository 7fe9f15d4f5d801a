/*
 * Status of a DataResult: success, failure, or still loading.
 */
package com.branelin.base.architecture.data.response

enum class DataResultType {
    SUCCESS,
    FAIL,
    LOADING
}
