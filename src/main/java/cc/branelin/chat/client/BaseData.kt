/*
 * Gives every subclass a toString that serializes the object to JSON with a new Gson instance.
 */
package cc.branelin.chat.client

import com.google.gson.Gson

abstract class BaseData : IData {
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
