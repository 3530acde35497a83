// Stand-in for the device camera that feeds the scanner screen its preview frames; not a vendor's code.
// There is no camera here: each frame is the picture file named by the system property
// velrotia.camera.image, read again for every frame (so a new file or a new property value is the next
// thing "in front of the lens"). The scanner decodes the frames itself with zxing core.
package com.google.zxing.client.android.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

public final class CameraManager {
    /** System property naming the picture file that stands in for the camera's view. */
    public static final String IMAGE_PROPERTY = "velrotia.camera.image";

    private boolean open;

    /** Opens the "camera"; fails like a missing or busy camera when no picture file is set. */
    public synchronized void openDriver() throws IOException {
        String path = System.getProperty(IMAGE_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            throw new IOException("no camera: set " + IMAGE_PROPERTY + " to a picture file");
        }
        open = true;
    }

    private synchronized boolean isOpen() {
        return open;
    }

    /**
     * Asks for one frame. Like a one-shot preview callback, the frame (a Bitmap, or null when the
     * picture cannot be read) arrives later as message {@code message} on {@code handler}.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        if (!open) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isOpen()) {
                    return;
                }
                String path = System.getProperty(IMAGE_PROPERTY);
                Bitmap frame = path == null ? null : BitmapFactory.decodeFile(path);
                handler.obtainMessage(message, frame).sendToTarget();
            }
        });
    }

    public synchronized void closeDriver() {
        open = false;
    }
}
