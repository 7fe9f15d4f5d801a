/*
 * Request for the "user/self" endpoint, defined only by its path.
 */
package com.branelin.idphotos.api

import com.branelin.base.api.BaseRequestApi
import com.branelin.base.data.IData

class IMUserSelfApi : BaseRequestApi(), IData {
    override fun getApi(): String {
      return "user/self"
    }
}
