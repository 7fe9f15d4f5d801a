/*
 * Gets a single location fix as a suspend call. It tries high accuracy first and falls back to
 * network accuracy. AppKVBaseConfig remembers a high-accuracy failure so later calls go straight
 * to the fallback until a high-accuracy request succeeds again. Each request builds a new
 * location-library manager on a private HandlerThread and races its callbacks against a
 * main-looper timeout. Whichever of fix, failure, build error, timeout or cancellation comes first
 * resumes the coroutine, and later arrivals are ignored through cont.isActive. destroy ends the
 * worker thread, so an instance is not usable afterwards.
 */
package com.branelin.base.utils

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.branelin.base.config.AppKVBaseConfig
import com.branelin.comm.LogUtil
import com.yayandroid.locationmanager.LocationManager
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration
import com.yayandroid.locationmanager.configuration.LocationConfiguration
import com.yayandroid.locationmanager.listener.LocationListener
import java.util.concurrent.TimeoutException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

class LocationHelperV2(private val context: Context) {
    internal val TAG = this::class.java.simpleName

    /**
     * All library setup and get() calls run on this thread, never on the caller's thread.
     */
    private val handlerThread = HandlerThread("LocationHelperThread").apply { start() }
    private val handler = Handler(handlerThread.looper)

    /**
     * Holds the manager of the most recent request and is shared by cancel, destroy-time callers
     * and the timeout.
     */
    private var locationManager: LocationManager? = null
    /**
     * Used both as the per-request timeout and as one of the high-accuracy wait periods.
     */
    private val TIME_OUT = 5_000L

    /**
     * The worst case with no callbacks is about 10 s: a 5 s high-accuracy timeout, then a 5 s
     * network timeout, then null.
     */
    suspend fun getCurrentLocation(): Location? = try {
        LogUtil.d(TAG, "开始获取定位（优先高精度）")

        val gpsRecentlyFailed = AppKVBaseConfig.isGpsRecentlyFailed()
        if (gpsRecentlyFailed) {
            LogUtil.w(TAG, "已记忆 GPS 定位失败，直接使用网络定位")
            requestLocation(highAccuracy = false)
        } else {
            try {
                requestLocation(highAccuracy = true).also {
                    // Clears the remembered failure only after a successful high-accuracy fix.
                    AppKVBaseConfig.clearGpsFailed()
                }
            } catch (e: Exception) {
                // Cancellation must propagate; otherwise a cancelled caller would start the
                // network request.
                if (e is CancellationException) throw e
                LogUtil.w(TAG, "高精度失败: ${e.message}，尝试使用网络定位")
                AppKVBaseConfig.markGpsFailed()
                requestLocation(highAccuracy = false)
            }
        }
    } catch (e: Exception) {
        // Every non-cancellation failure, including one from the fallback, becomes a null result.
        if (e is CancellationException) throw e
        LogUtil.e(TAG, "定位完全失败: ${e.message}")
        null
    }

    private fun buildProviderConfiguration(highAccuracy: Boolean): DefaultProviderConfiguration {
        return DefaultProviderConfiguration.Builder().run {
            // Passes 1000 to requiredTimeInterval for both modes.
            requiredTimeInterval(1000)
            // Wait periods are keyed by the library's provider type values
            if (highAccuracy) {
                // High accuracy uses the full TIME_OUT for this wait and accepts 30.0 accuracy.
                // Low accuracy sets this wait to 0 and accepts 200.0. The other wait is 4 s in
                // both modes.
                setWaitPeriod(2, TIME_OUT)
                setWaitPeriod(3, 4_000L)
                acceptableAccuracy(30.0f)
            } else {
                setWaitPeriod(2, 0L)
                setWaitPeriod(3, 4_000L)
                acceptableAccuracy(200.0f)
            }
            build()
        }
    }

    /**
     * Suspends until the first outcome. Each path checks cont.isActive, so a second outcome can
     * neither resume the continuation again nor throw.
     */
    private suspend fun requestLocation(highAccuracy: Boolean): Location =
        suspendCancellableCoroutine { cont ->
            val startTime = System.currentTimeMillis()

            // The timer runs on the main looper, so it still fires while the worker thread is busy
            // or has quit.
            val timeoutHandler = Handler(Looper.getMainLooper())
            val timeoutRunnable = Runnable {
                if (cont.isActive) {
                    LogUtil.w(TAG, "定位超时，耗时 ${System.currentTimeMillis() - startTime}ms")
                    locationManager?.cancel()
                    // Cancels the latest manager before failing, so the timed-out request stops
                    // looking for a fix.
                    cont.resumeWithException(TimeoutException("Location request timed out"))
                }
            }
            timeoutHandler.postDelayed(timeoutRunnable, TIME_OUT)

            // locationManager is replaced on every request, so cancel() acts on the latest one,
            // and the callbacks act on their own request's manager.
            handler.post {
                val providerConfig = buildProviderConfiguration(highAccuracy)

                val configuration = LocationConfiguration.Builder()
                    .useDefaultProviders(providerConfig)
                    .keepTracking(false)
                    .build()

                // Captured so each request's callbacks cancel their own manager, even if a later
                // request has already replaced locationManager.
                var requestManager: LocationManager? = null
                val listener = object : LocationListener {
                    override fun onLocationChanged(location: Location?) {
                        // Removing the timer first keeps it from firing after the result has been
                        // delivered.
                        timeoutHandler.removeCallbacks(timeoutRunnable)
                        val cost = System.currentTimeMillis() - startTime
                        // A null fix and a fix that arrives after the timeout are handled
                        // differently: the first fails the call, the second is dropped.
                        if (location != null && cont.isActive) {
                            LogUtil.d(
                                TAG,
                                "定位成功: lat=${location.latitude}, lng=${location.longitude}，耗时 ${cost}ms"
                            )
                            cont.resume(location)
                        } else if (cont.isActive) {
                            LogUtil.w(TAG, "定位返回为空，耗时 ${cost}ms")
                            cont.resumeWithException(IllegalStateException("Location is null"))
                        }
                        // Tracking is already off, and cancelling here also releases the manager
                        // once one fix has been taken.
                        requestManager?.cancel()
                    }

                    override fun onProcessTypeChanged(processType: Int) {
                        LogUtil.d(TAG, "onProcessTypeChanged: $processType")
                    }

                    override fun onPermissionGranted(alreadyHadPermission: Boolean) {
                        LogUtil.d(TAG, "onPermissionGranted: $alreadyHadPermission")
                    }

                    // A library failure resumes with the failure type in the message, which the
                    // caller treats like any other high-accuracy failure.
                    override fun onLocationFailed(type: Int) {
                        timeoutHandler.removeCallbacks(timeoutRunnable)
                        val cost = System.currentTimeMillis() - startTime
                        LogUtil.e(TAG, "定位失败, type=$type，耗时 ${cost}ms")
                        if (cont.isActive) {
                            cont.resumeWithException(RuntimeException("Location failed with type=$type"))
                        }
                        requestManager?.cancel()
                    }

                    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                        LogUtil.d(TAG, "onStatusChanged: provider=$provider, status=$status")
                    }

                    override fun onProviderEnabled(provider: String?) {
                        LogUtil.d(TAG, "onProviderEnabled: provider=$provider")
                    }

                    override fun onProviderDisabled(provider: String?) {
                        LogUtil.d(TAG, "onProviderDisabled: provider=$provider")
                    }
                }

                try {
                    // Assigning locationManager before get() lets the timeout and cancellation
                    // reach this request.
                    locationManager = LocationManager.Builder(context)
                        .configuration(configuration)
                        .notify(listener)
                        .build()
                    requestManager = locationManager
                    locationManager?.get()
                } catch (e: Exception) {
                    // A build or start error fails the call at once instead of waiting for the
                    // timeout.
                    timeoutHandler.removeCallbacks(timeoutRunnable)
                    val cost = System.currentTimeMillis() - startTime
                    LogUtil.e(TAG, "定位构建失败: ${e.message}，耗时 ${cost}ms")
                    if (cont.isActive) cont.resumeWithException(e)
                }
            }

            // Runs when the caller's coroutine is cancelled. It stops the timer and the current
            // manager.
            cont.invokeOnCancellation {
                LogUtil.d(TAG, "协程取消，停止定位")
                timeoutHandler.removeCallbacks(timeoutRunnable)
                locationManager?.cancel()
            }
        }

    /**
     * Stops the current manager but does not resume a pending request; that request ends through a
     * callback or the timeout.
     */
    fun cancel() {
        LogUtil.d(TAG, "手动取消定位")
        locationManager?.cancel()
    }

    fun destroy() {
        LogUtil.d(TAG, "销毁 HandlerThread")
        // Once the thread quits, later posted setups never run, so any new request ends by timeout
        // after 5 s.
        handlerThread.quitSafely()
    }
}
