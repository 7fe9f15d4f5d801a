// Stand-in for CameraX (androidx.camera:camera-core 1.3.4, not served): what a camera is bound for.
package androidx.camera.core;

public abstract class UseCase {
    /** Null: the stand-in camera has no fixed resolution, frames come at the size they are shown. */
    public ResolutionInfo getResolutionInfo() {
        return null;
    }
}
