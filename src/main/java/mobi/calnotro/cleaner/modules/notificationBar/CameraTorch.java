/*
 * Singleton torch control through the legacy Camera API. Turning on opens the default camera, sets
 * torch flash mode and starts the preview. Turning off stops the preview and releases the camera.
 * The held Camera and the torchOn flag are the only state, and toggle picks a method from the
 * flag. None of the methods are synchronized.
 */
package mobi.calnotro.cleaner.modules.notificationBar;

import android.hardware.Camera;

public class CameraTorch {
    private Camera camera;
    private boolean torchOn = false;

    public static CameraTorch getInstance() {
        return InstanceHolder.instance;
    }

    private CameraTorch() {

    }

    public void turnOn() {
        // A camera still held from an earlier turn-on is stopped and released before another one
        // is opened.
        if(camera != null && torchOn) {
            camera.stopPreview();
            camera.release();
        }

        try {
            camera = Camera.open();
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            camera.startPreview();
            torchOn = true;
        } catch(Exception e) {
            // torch not supported; a camera that did open is released for other apps
            if (camera != null) {
                camera.release();
            }
            camera = null;
            torchOn = false;
        }
    }

    public void turnOff(){
        // No camera is held after a failed turn-on or an earlier turn-off, so there is nothing to
        // release.
        if(camera == null) {
            return;
        }

        try {
            camera.stopPreview();
            camera.release();
        } catch(Exception e) {
            // torch failed to stop
        }

        camera = null;
        torchOn = false;
    }

    public void toggle() {
        // toggle
        if(torchOn) {
            turnOff();
        }else {
            turnOn();
        }
    }

    public boolean isOn() {
        return torchOn;
    }

    private static class InstanceHolder {
        private static CameraTorch instance = new CameraTorch();
    }
}
