/*
 * Room converters that store a nullable List<Long> as JSON text through Gson, with null mapping to
 * null in both directions.
 */
package cc.branelin.chat.client.db.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Converters {
   @TypeConverter
    fun fromAtUserIdsList(atUserIds: List<Long>?): String? {
        if (atUserIds == null) return null
        val gson = Gson()
        return gson.toJson(atUserIds)
    }
    @TypeConverter
    fun toAtUserIdsList(atUserIdsJson: String?): List<Long>? {
        if (atUserIdsJson == null) return null
        val gson = Gson()
        // The TypeToken keeps the Long element type, because a raw List would read the numbers
        // back as Double.
        val type = object : TypeToken<List<Long>>() {}.type
        return gson.fromJson(atUserIdsJson, type)
    }
}
