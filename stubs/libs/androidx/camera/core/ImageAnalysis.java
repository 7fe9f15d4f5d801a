// Stand-in for CameraX (androidx.camera:camera-core 1.3.4, not served): the image analysis use case.
package androidx.camera.core;

import android.util.Size;

import androidx.camera.core.resolutionselector.ResolutionSelector;

import java.util.concurrent.Executor;

/** Frames are YUV_420_888 at the size the stand-in camera sees them; the size options are accepted and unused. */
public final class ImageAnalysis extends UseCase {
    private Executor executor;
    private Analyzer analyzer;

    private ImageAnalysis() {
    }

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** Called by the stand-in camera with each frame; without an analyzer the frame is dropped. */
    public synchronized void frameAvailable(ImageProxy image) {
        if (analyzer == null) {
            image.close();
            return;
        }
        Analyzer target = analyzer;
        executor.execute(() -> target.analyze(image));
    }

    public interface Analyzer {
        /** The analyzer closes the image when done with it. */
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public Builder setOutputImageFormat(int format) {
            return this;
        }

        public Builder setResolutionSelector(ResolutionSelector selector) {
            return this;
        }

        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
