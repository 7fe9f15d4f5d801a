// Stand-in for CameraX (androidx.camera:camera-core 1.3.4, not served): a point of the preview, in 0..1 of its width and height.
package androidx.camera.core;

public class MeteringPoint {
    public final float x;
    public final float y;

    public MeteringPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
