/*
 * Concrete WeChat payment callback activity for this package; it takes all of its behaviour from
 * BaseWXPayEntryActivity.
 */
package cc.branelin.ladle.wxapi

import cc.branelin.wxapi.BaseWXPayEntryActivity

class WXPayEntryActivity : BaseWXPayEntryActivity()
