/*
 * Request for the "app/version/upGrade" endpoint; it adds no parameters of its own.
 */
package com.branelin.idphotos.api

import com.branelin.base.api.BaseRequestApi
import com.branelin.base.data.IData

/**
 * description:更新接口
 */
class AppUpgradeApi : BaseRequestApi(), IData {
    override fun getApi(): String {
        return "app/version/upGrade"
    }

}
