/*
 * Shows a live camera preview and captures a single preview frame, preferring the front camera, as
 * a rotated JPEG in the app's folder on external storage. The camera and preview view are kept in
 * static fields, so a new instance reuses a camera that is still open, and onResume reopens one
 * released by onPause and injects it into the view. Tapping capture queues one preview buffer; the
 * next frame delivered into it is compressed, rotated by imageRotateAngle and written to a temp
 * file. The activity then releases the camera and finishes, setting RESULT_OK only when the write
 * completed.
 */
package com.veltavex.salk.accountMng.editProfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.veltavex.salk.R;
import com.veltavex.salk.util.sdCardOpr.CreateFolderInStorage;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RegisterCameraStartNCapture extends Activity {

    int counter = 0;

    /**
     * Static, so it outlives a single instance. onCreate reuses it when still open, and
     * ReleaseAllThread or releaseCamera both release it and set it back to null, so a second
     * release call does nothing.
     */
    public static Camera myCamera;
    private MediaRecorder mediaRecorder;
    public static MyCameraSurfaceView myCameraSurfaceView;
    SurfaceHolder surfaceHolder;
    /**
     * getCameraInstance sets this to 270 for a front camera or 90 for the camera-0 fallback.
     * takePictureMain applies it to the captured frame, not to the on-screen preview.
     */
    int imageRotateAngle = 270;

    Button captureImage = null, cancelButton = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_view);

        // Opens a camera only when no earlier instance left one open.
        if (myCamera == null)   myCamera = getCameraInstance();

        // Create my camera view.
        if(myCamera == null) {
            Toast.makeText(RegisterCameraStartNCapture.this,
                    "Fail to get Camera",
                    Toast.LENGTH_LONG).show();
        }else {
           {
                myCameraSurfaceView = new MyCameraSurfaceView(RegisterCameraStartNCapture.this, myCamera);
                FrameLayout myCameraPreview = (FrameLayout) findViewById(R.id.videoview);
                myCameraPreview.addView(myCameraSurfaceView);

            }

        }

        captureImage = (Button)findViewById(R.id.captureButton);
        captureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (myCamera == null)  {
                    Toast.makeText(RegisterCameraStartNCapture.this,
                            "Fail to get Camera",
                            Toast.LENGTH_LONG).show();
                } else {
                    // Stays disabled until the frame callback has saved the image, so repeated
                    // taps cannot queue extra buffers or start overlapping captures.
                    captureImage.setEnabled(false);
                    myCameraSurfaceView.takePictureMain();

                    try {
                        // Plays a click sound from a fixed system path. Any failure, such as a
                        // missing file or a null Ringtone, is swallowed so the capture still goes
                        // ahead.
                        Uri notification = Uri.parse("file:///system/media/audio/ui/camera_click.ogg");
                        Ringtone r = RingtoneManager.getRingtone(
                                getApplicationContext(), notification);
                        r.play();
                    } catch (Exception e) {}
                }
            }
        });

        cancelButton = (Button)findViewById(R.id.captureCancelBnt);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ReleaseAllThread();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        ReleaseAllThread();
        super.onBackPressed();
    }

    /**
     * Used by cancel, back and the end of a capture. It nulls the static field so that the release
     * in onPause afterwards sees null and skips it.
     */
    void ReleaseAllThread(){
        if (myCamera != null)
        {
            try {
                myCamera.release();
                myCamera = null;

            }catch (Exception e){}
        }
    }

    // Prefers the front camera, otherwise falls back to the first one
    private Camera getCameraInstance() {
        Camera c = null;
        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Opens the first front-facing camera it finds. For example, with back at index 0 and
            // front at index 1, index 1 is opened with angle 270. With only a back camera, the
            // fallback below opens index 0 with angle 90.
            for (int index = 0; index < numberOfCameras; index++) {
                Camera.getCameraInfo(index, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    c = Camera.open(index);
                    imageRotateAngle = 270;
                    break;
                }
            }
            // An exception from any Camera.open jumps to the empty catch, so the method returns
            // null rather than throwing.
            if (c == null && Camera.getNumberOfCameras() >= 1) {
                c = Camera.open(0);
                imageRotateAngle = 90;
            }
        } catch (Exception e){}

        return c; // returns null if camera is unavailable
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only when onPause released the camera while the view still exists. The reopened
        // camera is pushed into the view's private mCamera.
        if (myCamera == null && myCameraSurfaceView != null) {
            myCamera = getCameraInstance();
            myCameraSurfaceView.mCamera = myCamera;
            if (myCamera != null && myCameraSurfaceView.getHolder().getSurface().isValid()) {
                // The preview is restarted by hand only if the surface is already valid; otherwise
                // the holder callback calls surfaceChanged once the surface is ready. The zero
                // arguments are harmless because surfaceChanged ignores format, width and height.
                myCameraSurfaceView.surfaceChanged(myCameraSurfaceView.getHolder(), 0, 0, 0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseMediaRecorder(); // if you are using MediaRecorder, release it first
        // onPause always releases the camera so other apps can use it, and onResume reopens it.
        releaseCamera(); // release the camera immediately on pause event
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared view only if it belongs to this instance, so a newer instance's view
        // is not dropped.
        if (myCameraSurfaceView != null && myCameraSurfaceView.getContext() == this) {
            myCameraSurfaceView = null;
        }
    }

    private void releaseMediaRecorder(){
        if (mediaRecorder != null) {
            mediaRecorder.reset(); // clear recorder configuration
            mediaRecorder.release(); // release the recorder object
            mediaRecorder = null;
            myCamera.lock(); // lock camera for later use
        }
    }

    private void releaseCamera(){
        if (myCamera != null){
            myCamera.release(); // release the camera for other applications
            myCamera = null;
        }
    }

    public class MyCameraSurfaceView extends SurfaceView
            implements SurfaceHolder.Callback {
        private SurfaceHolder mHolder;
        private Camera mCamera;

        public MyCameraSurfaceView(Context context, Camera camera) {
            super(context);
            mCamera = camera;
            mHolder = getHolder();
            mHolder.addCallback(this);

            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format,
                                   int width, int height) {
            if (mHolder.getSurface() == null){
                return;
            }
            try {
                // The preview must stop before parameters change. The exception thrown when no
                // preview is running is ignored.
                mCamera.stopPreview();
            } catch (Exception e){}
            try {
                Camera.Parameters parameters = mCamera.getParameters();
                // Reapplies the camera's current preview size rather than fitting it to the
                // surface.
                Camera.Size sizePreview = mCamera.getParameters().getPreviewSize();
                parameters.setPreviewSize(sizePreview.width, sizePreview.height);

                mCamera.setParameters(parameters);
                // Rotates only the on-screen preview, for portrait display. Saved frames are
                // rotated separately by imageRotateAngle.
                mCamera.setDisplayOrientation(90);
                mCamera.setPreviewDisplay(mHolder);

                mCamera.startPreview();
                // Installs an empty callback in buffered mode. No buffer is queued yet, so no
                // frames arrive until takePictureMain adds one.
                mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback()
                {
                    @Override
                    public synchronized void onPreviewFrame(byte[] data, Camera camera)
                    {
                    }
                });
            } catch (Exception e) {}
        }

        public void takePictureMain() {
            try {
                mCamera.getParameters().getPreviewSize();
                Camera.Size sizeSize = mCamera.getParameters().getPreviewSize();
                // Buffer size is width × height × bits-per-pixel / 8. For example, a 640x480 NV21
                // preview at 12 bits per pixel gives 640*480*1.5 = 460800 bytes.
                int bufSize = (int) (sizeSize.height * sizeSize.width * (ImageFormat.getBitsPerPixel(mCamera.getParameters().getPreviewFormat()) / 8.0));

                // Only one buffer is added, so this callback receives exactly one frame per
                // capture.
                mCamera.addCallbackBuffer(new byte[bufSize]);
                mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback()
                {
                    @Override
                    public synchronized void onPreviewFrame(byte[] data, Camera camera)
                    {
                        Camera.Parameters parameterx = camera.getParameters();
                        Camera.Size size = parameterx.getPreviewSize();
                        // Treats the frame as NV21 and compresses the whole frame to JPEG at
                        // quality 70 so that BitmapFactory can decode it.
                        YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        image.compressToJpeg(new Rect(0, 0, size.width, size.height), 70, baos);
                        byte[] rawImage = baos.toByteArray();
                        Bitmap org = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);

                        Matrix matrix = new Matrix();
                        matrix.preRotate(imageRotateAngle);
                        // Rotates with filtering, so a 640x480 frame rotated by 270 or 90 comes
                        // out as a 480x640 bitmap.
                        Bitmap bitmap = Bitmap.createBitmap(org, 0, 0, size.width, size.height, matrix, true);

                        // The path is the same on every capture, so each new capture overwrites
                        // the previous temp image.
                        String pathTemp = Environment.getExternalStorageDirectory().getPath() +
                                "/" + getString(R.string.mainFolderName) + "/" +
                                "tempImage" +
                                getString(R.string.imageExtensionJPEG);

                        // create folder in the storage
                        new CreateFolderInStorage().createFoldInExterStorage(getString(R.string.mainFolderName));
                        // Save image
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(pathTemp);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                            fos.flush();
                            fos.close();       // do not forget to close the stream
                            // The caller (CameraActivity for the document wallet) crops it next.
                            setResult(RESULT_OK);
                        } catch (Exception e) {
                        } finally {
                            if (fos != null) {
                                try { fos.close(); } catch (Exception e) {}
                            }
                        }

                        // Runs whether or not the write succeeded. On failure setResult is never
                        // called, so the caller gets the activity's default canceled result.
                        captureImage.setEnabled(true);
                        ReleaseAllThread();
                        finish();
                    }
                });
            } catch (Exception e) {}
        }
    }
}
