package com.veltavex.salk.accountMng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.editProfile.RegisterCameraStartNCapture;
import com.veltavex.salk.util.imageProcessing.CropImageAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo taken from the front camera and the crop of the saved picture. */
public class PhotoTest extends AccountJobs {

    private final Context app = RuntimeEnvironment.getApplication();

    private File tempImage() {
        return new File(Environment.getExternalStorageDirectory(), app.getString(R.string.mainFolderName)
                + "/tempImage" + app.getString(R.string.imageExtensionJPEG));
    }

    /**
     * The front camera is opened and previews; a capture asks the camera for one preview frame of
     * its size and waits for it (Robolectric's camera delivers none and cannot turn one into a
     * picture); cancel gives the camera back and closes.
     */
    @Test
    public void captureAsksFrontCameraForOneFrame() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        RegisterCameraStartNCapture camera = open(RegisterCameraStartNCapture.class, new Intent());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, ((ViewGroup) camera.findViewById(R.id.videoview)).getChildCount());

        Camera device = RegisterCameraStartNCapture.myCamera;
        Camera.Size size = device.getParameters().getPreviewSize();
        click(camera, R.id.captureButton);
        assertFalse(camera.findViewById(R.id.captureButton).isEnabled());
        assertEquals(1, shadowOf(device).getAddedCallbackBuffers().size());
        assertEquals(size.width * size.height * 3 / 2, shadowOf(device).getAddedCallbackBuffers().get(0).length);

        click(camera, R.id.captureCancelBnt);
        assertTrue(shadowOf(device).isReleased());
        assertNull(RegisterCameraStartNCapture.myCamera);
        assertTrue(camera.isFinishing());
    }

    /** The crop screen shows the saved picture, and OK writes the crop back and answers OK. */
    @Test
    public void cropWritesTheCroppedPicture() throws Exception {
        tempImage().getParentFile().mkdirs();
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(200, 100, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(picture, "jpg", tempImage());
        Intent intent = new Intent(app, CropImageAct.class);
        intent.putExtra("title", app.getString(R.string.naviDocWallet));
        intent.putExtra("fixAspectRatio", false);
        CropImageAct crop = open(CropImageAct.class, intent);
        assertFalse(tempImage().exists());
        // The crop view fits its height to the picture while it is laid out and asks for one more
        // layout; Robolectric runs no further frame by itself, so the test lets it happen.
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewById(R.id.CropImageView).requestLayout();
        shadowOf(Looper.getMainLooper()).idle();

        click(crop, R.id.button_ok);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        byte[] written = java.nio.file.Files.readAllBytes(tempImage().toPath());
        Bitmap cropped = BitmapFactory.decodeByteArray(written, 0, written.length);
        // The crop window starts a tenth in from each side of the picture.
        assertEquals(160, cropped.getWidth());
        assertEquals(80, cropped.getHeight());
    }
}
