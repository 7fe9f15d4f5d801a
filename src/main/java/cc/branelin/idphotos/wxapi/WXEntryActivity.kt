/*
 * Concrete WeChat callback activity for this package; it takes all of its behaviour from
 * BaseWXEntryActivity.
 */
package cc.branelin.idphotos.wxapi

import cc.branelin.wxapi.BaseWXEntryActivity

class WXEntryActivity : BaseWXEntryActivity()
