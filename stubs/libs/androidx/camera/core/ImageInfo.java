// Stand-in for CameraX (androidx.camera:camera-core 1.3.4, not served): metadata of a frame.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
