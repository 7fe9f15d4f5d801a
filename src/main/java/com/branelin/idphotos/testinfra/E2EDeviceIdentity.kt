/*
 * Holds the build properties that the emulator check in the policy inspects.
 */
package com.branelin.idphotos.testinfra

data class E2EDeviceIdentity(
    val fingerprint: String,
    val model: String,
    val manufacturer: String,
    val brand: String,
    val device: String,
    val product: String,
    val hardware: String,
)
