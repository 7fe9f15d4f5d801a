package com.branelin.idphotos

/**
 * The user agreement and privacy policy, each keyed by the title that links to it in a text.
 */
val userAndAgreementLinks: Map<String, String>
    @JvmName("userAndAgreementLinks") get() = getUserAndAgreementLinks()

fun getUserAndAgreementLinks(): Map<String, String> = mapOf(
    "《用户协议》" to App.app.getAppWebUrl("/common-protocol", mapOf("type" to "ladleUser")),
    "《隐私政策》" to App.app.getAppWebUrl("/common-protocol", mapOf("type" to "ladlePrivacy")),
)
