/*
 * Static JSON helpers that share one Gson instance. A null object gives null, and the parse
 * helpers return null for empty text or malformed JSON.
 */
package com.branelin.base.utils

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.lang.reflect.Type

object JSONUtil {

    private val gson = Gson()

    @JvmStatic
    fun toJson(obj: Any?): String? {
        return if (obj != null) {
            gson.toJson(obj)
        } else null
    }

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>?): T? {
        try {
            if (!json.isNullOrEmpty() && clazz != null) {
                return gson.fromJson(json, clazz)
            }
        }catch (e:JsonSyntaxException){

        }

        return null
    }


    @JvmStatic
    fun <T> fromJson(json: String?, type: Type?): T? {
        try {
            if (!json.isNullOrEmpty() && type != null) {
                return gson.fromJson(json, type)
            }
        }catch (e:JsonSyntaxException){

        }

        return null
    }
}
