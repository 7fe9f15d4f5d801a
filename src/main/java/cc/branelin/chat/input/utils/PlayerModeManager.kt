package cc.branelin.chat.input.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager

/**
 * Voice messages play through the speaker, and through the earpiece while the phone is held to the
 * ear (the proximity sensor reads near).
 */
object PlayerModeManager : SensorEventListener {
    private var audioManager: AudioManager? = null

    fun init(context: Context) {
        if (audioManager != null) return
        val app = context.applicationContext
        audioManager = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY)?.let { sensors.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL) }
    }

    override fun onSensorChanged(event: SensorEvent) {
        val audio = audioManager ?: return
        val near = event.values[0] < event.sensor.maximumRange
        audio.mode = if (near) AudioManager.MODE_IN_COMMUNICATION else AudioManager.MODE_NORMAL
        @Suppress("DEPRECATION")
        audio.isSpeakerphoneOn = !near
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) = Unit
}
