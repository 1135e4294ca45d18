// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.client;

/** The client's options; only the camera type is kept. */
public class Options {
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
