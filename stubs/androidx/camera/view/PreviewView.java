package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceOrientedMeteringPointFactory;

/**
 * Stand-in for CameraX's PreviewView (CameraX 1.0 API, with createSurfaceProvider; see
 * androidx.camera.lifecycle.ProcessCameraProvider): the view a Preview shows its camera stream
 * in. No camera streams here, so it stays empty and getBitmap has no frame to give.
 */
public class PreviewView extends FrameLayout {
    private ImplementationMode implementationMode = ImplementationMode.PERFORMANCE;
    private Preview preview;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImplementationMode(ImplementationMode implementationMode) {
        this.implementationMode = implementationMode;
    }

    public Preview.SurfaceProvider createSurfaceProvider() {
        return new Preview.SurfaceProvider() {
            @Override
            public void onSurfaceRequested(Preview preview) {
                PreviewView.this.preview = preview;
            }
        };
    }

    /**
     * Turns a point of this view into a point of the camera's frame. With no camera stream here
     * the frame fills the view unrotated, so the view's own area is the frame.
     */
    public MeteringPointFactory getMeteringPointFactory() {
        return new SurfaceOrientedMeteringPointFactory(getWidth(), getHeight());
    }

    /** The frame shown last; {@code null}, since no camera frame reaches the view here. */
    public Bitmap getBitmap() {
        return null;
    }

    public enum ImplementationMode {
        PERFORMANCE,
        COMPATIBLE
    }
}
