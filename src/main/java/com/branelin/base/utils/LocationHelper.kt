/*
 * Gets the device location from the fused location provider through coroutines and a flow. The
 * public entry points check for fine or coarse permission, then draw on three kinds of source: the
 * cached last location, a one-shot getCurrentLocation call on Android R and later, and a
 * continuous update request that is removed after its first callback. getSmartLocation runs the
 * one-shot call and the update request in parallel and keeps the first non-null fix, while
 * getCurrentLocationWithRetry tries the sources in turn with timeouts and backoff.
 * locationFlowSafe streams updates until its collector stops. Every path filters fixes through
 * isValid, and the update callbacks are delivered on the main looper.
 */
package com.branelin.base.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import androidx.core.content.ContextCompat
import com.branelin.comm.LogUtil
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await

class LocationHelper(private val context: Context) {

    private val fusedClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
    private val TAG: String = javaClass.simpleName

    private fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Either permission is enough here; buildLocationRequest decides separately whether high
     * accuracy can be used.
     */
    fun hasLocationPermission(): Boolean {
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) ||
                hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun buildLocationRequest(highAccuracy: Boolean = true): LocationRequest {
        // High accuracy needs both the flag and the fine permission, so a caller holding only the
        // coarse permission always gets balanced power accuracy.
        val priority = if (highAccuracy && hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            Priority.PRIORITY_HIGH_ACCURACY
        } else {
            Priority.PRIORITY_BALANCED_POWER_ACCURACY
        }

        // Asks for updates every 5000 ms, accepts them as often as every 2000 ms, and lets the
        // provider batch delivery for up to 8000 ms.
        return LocationRequest.Builder(priority, 5000L)
            .setMinUpdateIntervalMillis(2000L)
            .setMaxUpdateDelayMillis(8000L)
            .build()
    }

    private fun isValid(location: Location?): Boolean {
        // Rejects null and the exact coordinate pair (0.0, 0.0). Any other fix passes, including
        // one with only one coordinate at zero.
        return location != null && !(location.latitude == 0.0 && location.longitude == 0.0)
    }

    /**
     * Any failure of the lastLocation task turns into null, so callers fall through to the next
     * source.
     */
    private suspend fun getLastKnownValidLocation(): Location? {
        return try {
            val location = fusedClient.lastLocation.await()
            if (isValid(location)) location else null
        } catch (e: Exception) {
            null
        }
    }

    private suspend fun getCurrentLocationFast(timeoutMs: Long = 5000L): Location? {
        // Below Android R this returns null at once, and callers go on to the update-based paths.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return null

        return try {
            LogUtil.w(TAG, "getCurrentLocationFast ${timeoutMs}")
            val cts = CancellationTokenSource()
            // When the timeout fires, withTimeout throws TimeoutCancellationException. That is an
            // Exception, so the catch below turns a timeout into null, the same as a failed or
            // invalid fix.
            withTimeout(timeoutMs) {
                fusedClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, cts.token)
                    .await()
            }.takeIf { isValid(it) }
        } catch (e: Exception) {
            LogUtil.e(TAG, "getCurrentLocationFast timeout/fail: ${e.message}")
            null
        }
    }


    /**
     * With no permission, the flow closes with a SecurityException. retryWhen below also sees that
     * exception, so the flow is retried before the error reaches the collector.
     */
    fun locationFlowSafe(): Flow<Location> = callbackFlow {
        if (!hasLocationPermission()) {
            close(SecurityException("Missing location permission"))
            return@callbackFlow
        }

        val callback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                // Only the newest fix of each batch is forwarded. trySend does not suspend, so a
                // fix that cannot be buffered is not delivered.
                result.lastLocation?.takeIf { isValid(it) }?.let { trySend(it) }
            }

            override fun onLocationAvailability(availability: LocationAvailability) {
                if (!availability.isLocationAvailable) {
                    LogUtil.w(TAG, "Location unavailable")
                }
            }
        }

        fusedClient.requestLocationUpdates(buildLocationRequest(), callback, Looper.getMainLooper())
        // Keeps the producer alive until the collector cancels or the flow closes. The updates are
        // removed at that point.
        awaitClose { fusedClient.removeLocationUpdates(callback) }

    }.retryWhen { cause, attempt ->
        LogUtil.e(TAG, "Flow retry $attempt due to: ${cause.message}")
        // The delay runs before the decision. Attempts 0, 1 and 2 wait 1500, 3000 and 4500 ms and
        // then retry. Attempt 3 still waits 6000 ms before the error is passed on.
        delay(1500L * (1 + attempt))
        attempt < 3
    }


    /**
     * Returns the first fix from a continuous update request and turns it into a single result.
     * Timeout, an invalid fix and request errors all come back as null.
     */
    private suspend fun getLocationFallback(timeoutMs: Long): Location? = try {
        LogUtil.w(TAG, "getLocationFallback $timeoutMs")
        withTimeout(timeoutMs) {
            suspendCancellableCoroutine { cont ->
                val callback = object : LocationCallback() {
                    override fun onLocationResult(result: LocationResult) {
                        // Removing the updates on the first callback makes the request one-shot,
                        // so later batches do not reach the continuation.
                        fusedClient.removeLocationUpdates(this)
                        val loc = result.lastLocation?.takeIf { isValid(it) }
                        if (loc != null) {
                            cont.resumeWith(Result.success(loc))
                        } else {
                            cont.resumeWith(Result.failure(Exception("Invalid fallback location")))
                        }
                    }

                    override fun onLocationAvailability(availability: LocationAvailability) {
                        if (!availability.isLocationAvailable) {
                            LogUtil.w(TAG, "Location not available (fallback)")
                        }
                    }

                }
                fusedClient.requestLocationUpdates(buildLocationRequest(), callback, Looper.getMainLooper())

                // On timeout or caller cancellation, the request is removed here, because the
                // callback never ran.
                cont.invokeOnCancellation {
                    fusedClient.removeLocationUpdates(callback)
                }
            }
        }
    } catch (e: Exception) {
        LogUtil.e(TAG, "Fallback location failed: ${e.message}")
        null
    }

    suspend fun getSmartLocation(timeoutMs: Long = 8000L): Location {
        LogUtil.d(TAG, "getSmartLocation")
        if (!hasLocationPermission()) throw SecurityException("Missing location permission")

        val startTime = System.currentTimeMillis()

        return coroutineScope {
            // The fast path gets half the budget. With the default 8000 ms, it is limited to 4000
            // ms while the fallback may use all 8000 ms.
            val fast = async { runCatching { getCurrentLocationFast(timeoutMs / 2) }.getOrNull() }
            val fallback = async { runCatching { getLocationFallback(timeoutMs) }.getOrNull() }

            // 🔧 选择最先返回成功的任务（并行 race）
            val result = awaitFirstValid(listOf(fast, fallback))
                ?: throw Exception("Smart location failed")

            logDuration("smart location", startTime)
            result
        }

    }

    /**
     * Polls every 100 ms and returns the first completed task with a non-null fix, cancelling the
     * others. List order sets the priority, so if both tasks have finished, the earlier one wins.
     * It returns null once every task has finished empty.
     */
    private suspend fun awaitFirstValid(tasks: List<Deferred<Location?>>): Location? {
        while (tasks.any { it.isActive }) {
            tasks.firstOrNull { it.isCompleted && it.getCompleted() != null }?.let {
                tasks.forEach { d -> if (d !== it && d.isActive) d.cancel() }
                return it.getCompleted()
            }
            delay(100L) // 轮询等待
        }
        // The last task may have finished with a location during the final wait
        return tasks.firstOrNull { it.isCompleted && it.getCompleted() != null }?.getCompleted()
    }

    /**
     * Tries the sources in order: the cached location if useLastLocationFirst is set, then
     * getCurrentLocationFast with its own 5000 ms default rather than timeoutMs, then up to
     * maxRetry + 1 update requests, each limited by timeoutMs.
     */
    suspend fun getCurrentLocationWithRetry(
        timeoutMs: Long = 10000L,
        maxRetry: Int = 2,
        useLastLocationFirst: Boolean = false,
    ): Location {

        LogUtil.d(TAG, "getCurrentLocationWithRetry")
        if (!hasLocationPermission()) throw SecurityException("Missing location permission")
        val startTime = System.currentTimeMillis()

        try {
            if (useLastLocationFirst) {
                getLastKnownValidLocation()?.let {
                    logDuration("last known location", startTime)
                    return it
                }
            }

            getCurrentLocationFast()?.let {
                logDuration("fast current location", startTime)
                return it
            }

            repeat(maxRetry + 1) { attempt ->
                try {
                    LogUtil.w(TAG, "requestLocationUpdates ${attempt}")
                    val result = withTimeout(timeoutMs) {
                        suspendCancellableCoroutine { cont ->
                            val callback = object : LocationCallback() {
                                override fun onLocationResult(result: LocationResult) {
                                    fusedClient.removeLocationUpdates(this)
                                    val loc = result.lastLocation?.takeIf { isValid(it) }
                                    if (loc != null) {
                                        cont.resumeWith(Result.success(loc))
                                    } else {
                                        cont.resumeWith(Result.failure(Exception("Invalid location")))
                                    }
                                }

                                override fun onLocationAvailability(availability: LocationAvailability) {
                                    if (!availability.isLocationAvailable) {
                                        LogUtil.w(TAG, "Location not available, isLocationEnabled=${isLocationEnabled()}")
                                    }
                                }

                            }

                            fusedClient.requestLocationUpdates(
                                buildLocationRequest(), callback, Looper.getMainLooper()
                            )

                            cont.invokeOnCancellation {
                                fusedClient.removeLocationUpdates(callback)
                            }
                        }
                    }
                    logDuration("fallback location (retry $attempt)", startTime)
                    return result
                } catch (e: Exception) {
                    // If the caller's coroutine was cancelled, this rethrows the cancellation
                    // instead of counting it as a failed attempt. A timeout of a single attempt
                    // leaves the context active, so it is retried.
                    currentCoroutineContext().ensureActive()
                    LogUtil.e(TAG, "Location attempt $attempt failed: ${e.message}")
                    // The last attempt skips the backoff. With maxRetry = 2, attempts 0 and 1 wait
                    // 300 ms and 600 ms, and attempt 2 falls straight through to the final throw.
                    if (attempt >= maxRetry) return@repeat
                    delay(300L * (attempt + 1))
                }
            }
        } catch (e: Exception) {
            // Errors from the earlier stages land here too, and cancellation is rethrown first.
            // Any other error only gets logged before the final throw below.
            currentCoroutineContext().ensureActive()
            LogUtil.e(TAG, "Location totally failed: ${e.message}")
        }

        throw Exception("Failed to get location after $maxRetry retries")
    }

    private fun logDuration(method: String, startTime: Long) {
        val duration = System.currentTimeMillis() - startTime
        LogUtil.i(TAG, "[$method] took ${duration}ms")
    }

    /**
     * Returns true if either the GPS or the network provider is enabled. It does not check
     * permissions.
     */
    fun isLocationEnabled(): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
