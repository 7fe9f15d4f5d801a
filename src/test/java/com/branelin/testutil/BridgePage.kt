package com.branelin.testutil

import android.content.Context
import com.smallbuer.jsbridge.core.BridgeWebView
import org.json.JSONObject
import org.json.JSONTokener
import org.robolectric.Shadows.shadowOf

/** Plays a web page in a BridgeWebView: sends a bridge message as the page's script does and reads the answer it gets. */
class BridgePage(context: Context) {
    val web = BridgeWebView(context)
    private val script = shadowOf(web).getJavascriptInterface(BridgeWebView.JS_OBJECT) as BridgeWebView
    private var sent = 0

    /** The handler's answer (its responseData as JSON), once it has reached the page. */
    fun call(handlerName: String, data: String): JSONObject? = answer(send(handlerName, data))

    /** Sends the message and gives its callback id, for an answer that comes later ([answer]). */
    fun send(handlerName: String, data: String): String = "cb_${++sent}".also { id ->
        script.send(JSONObject().put("handlerName", handlerName).put("data", data).put("callbackId", id).toString())
    }

    fun answer(id: String): JSONObject? {
        var answer: JSONObject? = null
        awaitMain {
            val js = shadowOf(web).lastEvaluatedJavascript ?: return@awaitMain false
            val message = JSONObject(JSONTokener(js.substringAfter("jsBridgeReceive(").removeSuffix(")")).nextValue() as String)
            if (message.optString("responseId") == id) answer = JSONObject(message.getString("responseData"))
            answer != null
        }
        return answer
    }
}
