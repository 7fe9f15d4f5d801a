// Stand-in for CameraX (androidx.camera:camera-core 1.3.4, not served): makes metering points from view coordinates.
package androidx.camera.core;

public class MeteringPointFactory {
    private final float width;
    private final float height;

    public MeteringPointFactory(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint(width > 0 ? x / width : 0, height > 0 ? y / height : 0);
    }
}
