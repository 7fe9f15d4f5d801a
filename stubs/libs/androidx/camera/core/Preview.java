// Stand-in for CameraX (androidx.camera:camera-core 1.3.4, not served): the preview use case.
package androidx.camera.core;

import androidx.camera.core.resolutionselector.ResolutionSelector;

public final class Preview extends UseCase {
    private Preview() {
    }

    /** The stand-in camera draws no preview, so the surface is never asked for. */
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
    }

    /** Where the preview is drawn. */
    public interface SurfaceProvider {
    }

    public static final class Builder {
        /** Accepted and unused: see UseCase.getResolutionInfo. */
        public Builder setResolutionSelector(ResolutionSelector selector) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
