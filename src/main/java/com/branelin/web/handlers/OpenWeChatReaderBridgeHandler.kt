/*
 * Opens mini programs like its parent, but appends the URL-encoded UTF-8 reader server params JSON
 * to each path.
 */
package com.branelin.web.handlers

import com.branelin.base.config.getMPReaderServerParamsAsJson
import java.net.URLEncoder

class OpenWeChatReaderBridgeHandler: OpenWeChatMiniProgramBridgeHandler() {
    override fun getTargetPath(path: String?): String? {
        return path+ URLEncoder.encode(getMPReaderServerParamsAsJson(), "UTF-8")
    }
}
