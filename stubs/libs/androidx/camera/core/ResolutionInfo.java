// Stand-in for CameraX (androidx.camera:camera-core 1.3.4, not served): the resolution a use case runs at.
package androidx.camera.core;

import android.util.Size;

public abstract class ResolutionInfo {
    public abstract Size getResolution();
}
