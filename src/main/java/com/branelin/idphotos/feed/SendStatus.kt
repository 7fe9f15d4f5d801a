/*
 * Maps send states to fixed integer codes: 0, 1, 2.
 */
package com.branelin.idphotos.feed

enum class SendStatus(val value: Int) {
    SENT(0),
    PENDING(1),
    FAILED(2)
}
