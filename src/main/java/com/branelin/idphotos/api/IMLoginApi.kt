/*
 * Request to the "login" endpoint holding a terminal code, user name and password. Each is filled
 * in by a setter that returns this instance, so calls can be chained.
 */
package com.branelin.idphotos.api

import com.branelin.base.api.BaseRequestApi
import com.branelin.base.data.IData

/**
 * description:IM登录
 */
class IMLoginApi : BaseRequestApi(), IData {
    //终端 终端软件或系统
    private var terminal: Int = 0

    //用户名
    private var userName: String? = null

    //用户密码
    private var password: String? = null

    override fun getApi(): String {
        return "login"
    }


    /**
     * If this is never called, the terminal stays at 0.
     */
    fun setTerminal(terminal: Int): IMLoginApi {
        this.terminal = terminal
        return this;
    }


    fun setUserName(userName: String): IMLoginApi {
        this.userName = userName
        return this;
    }


    fun setPassword(password: String): IMLoginApi {
        this.password = password
        return this;
    }


}
