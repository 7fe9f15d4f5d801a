// Stand-in for CameraX (androidx.camera:camera-core 1.3.4, not served): picks among the sizes a camera offers.
package androidx.camera.core.resolutionselector;

import android.util.Size;

import java.util.List;

public interface ResolutionFilter {
    List<Size> filter(List<Size> supportedSizes, int rotationDegrees);
}
