// Stand-in for CameraX (androidx.camera:camera-core 1.3.4, not served): the preferred size.
package androidx.camera.core.resolutionselector;

import android.util.Size;

public final class ResolutionStrategy {
    public ResolutionStrategy(Size boundSize, int fallbackRule) {
    }
}
