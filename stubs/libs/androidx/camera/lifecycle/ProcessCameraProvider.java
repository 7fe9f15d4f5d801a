// Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle 1.3.4, not served): one camera without a device behind it.
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Image;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The camera has no flash, no zoom and no focus control, and takes no pictures by itself: a frame
 * reaches the bound image analyses only when something is shown to it (showToCamera).
 */
public final class ProcessCameraProvider {
    private static ProcessCameraProvider instance;
    private final List<Binding> bindings = new CopyOnWriteArrayList<>();
    private final Camera camera = new FixedCamera();

    private ProcessCameraProvider() {
    }

    public static synchronized ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        if (instance == null) instance = new ProcessCameraProvider();
        return Futures.immediateFuture(instance);
    }

    /** The use cases stay bound until unbindAll or until the owner is destroyed. */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to bind to a destroyed lifecycle");
        }
        // The selector is ignored and the same camera is always returned. A use case already bound
        // to another owner is bound again. CameraX, by contrast, throws when no camera matches the
        // selector or when a use case is already bound to a different lifecycle.
        Binding binding = new Binding(owner, Arrays.asList(useCases));
        bindings.add(binding);
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner source) {
                bindings.remove(binding);
            }
        });
        return camera;
    }

    public void unbindAll() {
        bindings.clear();
    }

    /** What the lens sees: each image analysis bound to a started owner gets the picture as one frame. */
    public void showToCamera(Bitmap picture) {
        for (Binding binding : bindings) {
            if (!binding.owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) continue;
            for (UseCase useCase : binding.useCases) {
                if (useCase instanceof ImageAnalysis) ((ImageAnalysis) useCase).frameAvailable(new Frame(picture));
            }
        }
    }

    private static final class Binding {
        final LifecycleOwner owner;
        final List<UseCase> useCases;

        Binding(LifecycleOwner owner, List<UseCase> useCases) {
            this.owner = owner;
            this.useCases = useCases;
        }
    }

    private static final class FixedCamera implements Camera, CameraControl, CameraInfo, ZoomState {
        private final MutableLiveData<Integer> torch = new MutableLiveData<>(0);
        private final MutableLiveData<ZoomState> zoom = new MutableLiveData<>(this);

        @Override
        public CameraControl getCameraControl() {
            return this;
        }

        @Override
        public CameraInfo getCameraInfo() {
            return this;
        }

        @Override
        public ListenableFuture<Void> enableTorch(boolean on) {
            return Futures.immediateFailedFuture(new IllegalStateException("No flash unit"));
        }

        @Override
        public ListenableFuture<Void> setZoomRatio(float ratio) {
            return ratio == 1f ? Futures.immediateFuture(null)
                    : Futures.immediateFailedFuture(new IllegalArgumentException("Requested zoomRatio " + ratio + " is not within valid range [1, 1]"));
        }

        @Override
        public ListenableFuture<Void> setLinearZoom(float linearZoom) {
            return linearZoom >= 0f && linearZoom <= 1f ? Futures.immediateFuture(null)
                    : Futures.immediateFailedFuture(new IllegalArgumentException("Requested linearZoom " + linearZoom + " is not within valid range [0, 1]"));
        }

        @Override
        public ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action) {
            return Futures.immediateFailedFuture(new IllegalStateException("Focus and metering are not supported"));
        }

        @Override
        public LiveData<Integer> getTorchState() {
            return torch;
        }

        @Override
        public LiveData<ZoomState> getZoomState() {
            return zoom;
        }

        @Override
        public boolean hasFlashUnit() {
            return false;
        }

        @Override
        public boolean isFocusMeteringSupported(FocusMeteringAction action) {
            return false;
        }

        @Override
        public float getZoomRatio() {
            return 1f;
        }

        @Override
        public float getMaxZoomRatio() {
            return 1f;
        }

        @Override
        public float getMinZoomRatio() {
            return 1f;
        }

        @Override
        public float getLinearZoom() {
            return 0f;
        }
    }

    /** A picture as a YUV_420_888 frame (BT.601), cut to even width and height. */
    private static final class Frame implements ImageProxy {
        private final int width;
        private final int height;
        private final PlaneProxy[] planes;

        Frame(Bitmap picture) {
            width = picture.getWidth() & ~1;
            height = picture.getHeight() & ~1;
            int[] argb = new int[width * height];
            picture.getPixels(argb, 0, width, 0, 0, width, height);
            byte[] y = new byte[width * height];
            byte[] u = new byte[width * height / 4];
            byte[] v = new byte[width * height / 4];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int pixel = argb[row * width + col];
                    int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
                    y[row * width + col] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                    if ((row & 1) == 0 && (col & 1) == 0) {
                        int chroma = (row / 2) * (width / 2) + col / 2;
                        u[chroma] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                        v[chroma] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    }
                }
            }
            planes = new PlaneProxy[]{plane(y, width), plane(u, width / 2), plane(v, width / 2)};
        }

        private static PlaneProxy plane(byte[] bytes, int rowStride) {
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            return new PlaneProxy() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return 1;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            };
        }

        /**
         * Closing does nothing here, so frames keep arriving whether or not the analyzer closes
         * them. In CameraX, an image that is not closed holds back the frames after it.
         */
        @Override
        public void close() {
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public PlaneProxy[] getPlanes() {
            return planes;
        }

        @Override
        public ImageInfo getImageInfo() {
            // The rotation is always 0 here, whereas CameraX reports the frame's rotation relative
            // to the target.
            return () -> 0;
        }

        @Override
        public Image getImage() {
            return null;
        }
    }
}
