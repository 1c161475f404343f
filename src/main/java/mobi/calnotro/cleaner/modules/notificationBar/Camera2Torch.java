/*
 * Singleton torch control for API 23 and later that switches the flash through the Camera2
 * CameraManager. getInstance fills in the manager from the first context it is given. turnOn finds
 * the first camera that reports a flash unit and stores its id, and turnOn and turnOff both use
 * that id. Both are synchronized. torchOn is volatile, so isOn and the unsynchronized toggle can
 * read it without the lock.
 */
package mobi.calnotro.cleaner.modules.notificationBar;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.text.TextUtils;

@TargetApi(23)
public class Camera2Torch {

    /**
     * Stays null until a camera with a flash is found; on a device without one it stays null and
     * every turnOn searches the list again.
     */
    private volatile String torchCameraId;
    private volatile boolean torchOn = false;
    private CameraManager cameraManager;

    public static Camera2Torch getInstance(Context context) {
        // Only the first call fetches the manager; contexts passed on later calls are ignored.
        if (InstanceHolder.instance.cameraManager == null) {
            InstanceHolder.instance.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        }
        return InstanceHolder.instance;
    }

    private Camera2Torch() {

    }

    public synchronized void turnOn() {
        try {
            // look up the camera with a flash unit only once, on the first turn-on
            if (torchCameraId == null) {
                for (String cameraId : cameraManager.getCameraIdList()) {
                    final CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                    Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    if (flashAvailable != null && flashAvailable) {
                        torchCameraId = cameraId;
                        break;
                    }
                }
            }

            if(!TextUtils.isEmpty(torchCameraId)) {
                cameraManager.setTorchMode(torchCameraId, true);
            }
            torchOn = true;
        } catch(Exception e) {
            // torch cannot be turned on...
            torchOn = false;
        }
    }

    public synchronized void turnOff() {
        try {
            if(!TextUtils.isEmpty(torchCameraId)) {
                cameraManager.setTorchMode(torchCameraId, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is cleared even when setTorchMode throws, so isOn reports off after any
        // turnOff.
        torchOn = false;
    }

    /**
     * Not synchronized: the flag is read outside the lock, and then the chosen synchronized method
     * runs.
     */
    public void toggle() {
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
        private static Camera2Torch instance = new Camera2Torch();
    }
}
