// Stand-in for CameraX (androidx.camera:camera-core 1.3.4, not served): which camera to bind.
package androidx.camera.core;

/** The stand-in has one camera, so every selector picks it. */
public final class CameraSelector {
    private CameraSelector() {
    }

    public static final class Builder {
        public Builder requireLensFacing(int lensFacing) {
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector();
        }
    }
}
