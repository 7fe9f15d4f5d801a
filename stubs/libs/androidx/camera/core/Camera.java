// Stand-in for CameraX (androidx.camera:camera-core 1.3.4, not served): a bound camera.
package androidx.camera.core;

public interface Camera {
    CameraControl getCameraControl();

    CameraInfo getCameraInfo();
}
