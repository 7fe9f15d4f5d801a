// Stand-in for CameraX (androidx.camera:camera-core 1.3.4, not served): what a camera can do and its state.
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public interface CameraInfo {
    /** 1 on, 0 off. */
    LiveData<Integer> getTorchState();

    LiveData<ZoomState> getZoomState();

    boolean hasFlashUnit();

    boolean isFocusMeteringSupported(FocusMeteringAction action);
}
