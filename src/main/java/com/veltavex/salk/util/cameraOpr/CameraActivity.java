package com.veltavex.salk.util.cameraOpr;

import com.veltavex.salk.accountMng.editProfile.RegisterCameraStartNCapture;

/**
 * The document wallet's camera: the capture screen that writes
 * {@code <external storage>/<mainFolderName>/tempImage<imageExtensionJPEG>}, where CropImageAct
 * reads it, and returns RESULT_OK once the photo is saved.
 */
public class CameraActivity extends RegisterCameraStartNCapture {
}
