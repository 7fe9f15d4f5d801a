/*
 * Watches the system default network and reports changes through onChange as (available,
 * switched). start registers a callback once, and stop unregisters it so start can register again.
 */
package cc.branelin.chat.client

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

class AndroidSocketNetworkMonitor(context: Context) : SocketNetworkMonitor {
    private val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private var callback: ConnectivityManager.NetworkCallback? = null
    override fun start(onChange: (Boolean, Boolean) -> Unit) {
        if (callback != null) return
        val cb = object : ConnectivityManager.NetworkCallback() {
            private var current: Network? = null
            override fun onAvailable(network: Network) {
                // Switched is true only when a different network replaces a known one; the first
                // onAvailable reports false.
                val switched = current != null && current != network
                current = network
                onChange(true, switched)
            }

            override fun onLost(network: Network) {
                // Losing a network other than the current one, such as the old one after a switch,
                // reports nothing.
                if (current == network) {
                    current = null
                    onChange(false, false)
                }
            }
        }
        callback = cb
        manager.registerDefaultNetworkCallback(cb)
    }

    override fun stop() {
        callback?.let { manager.unregisterNetworkCallback(it) }
        callback = null
    }
}
