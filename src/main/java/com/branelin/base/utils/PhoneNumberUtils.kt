package com.branelin.base.utils

/**
 * PhoneNumberUtils 用于验证中国大陆的手机号码格式是否正确。
 *
 * 有效手机号码需满足以下条件：
 * - 以1开头
 * - 第二位是3、4、5、6、7、8、9中的任意一位
 * - 共11位数字
 */
object PhoneNumberUtils {
    private val PHONE_NUMBER_REGEX = "^1[3-9]\\d{9}$".toRegex()

    /**
     * 验证手机号码格式是否正确。
     *
     * @param phoneNumber 待验证的手机号
     * @return 如果手机号码格式正确返回 true，否则返回 false
     */
    fun isValidPhoneNumber(phoneNumber: String?): Boolean {
        if (phoneNumber.isNullOrBlank()) return false
        // Non-digits are stripped first, so "138-0013-8000" passes, but a "+86" prefix leaves 13
        // digits and fails.
        val sanitizedNumber = phoneNumber.replace(Regex("[^0-9]"), "")
        return sanitizedNumber.length == 11 && PHONE_NUMBER_REGEX.matches(sanitizedNumber)
    }
}
