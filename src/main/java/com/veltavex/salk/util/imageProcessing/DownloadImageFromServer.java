/*
 * Downloads one image over HTTP GET to a file on external storage, then shows it in an ImageView
 * or tells a screen to reload. methodName is compared against string resources in onPreExecute, on
 * the UI thread, to choose the local folder, the target file and the server URL. doInBackground
 * checks that the target stays inside that folder, streams the response body into the file and
 * returns 200 on success or 0 otherwise. onPostExecute decodes the file into the ImageView,
 * optionally as a sampled thumbnail and round-cropped, or calls loadPreviousRecord on the context
 * for the document-wallet method.
 */
package com.veltavex.salk.util.imageProcessing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.veltavex.salk.R;
import com.veltavex.salk.appSetting.docuWallet.RegisterVehicleDocumentAct;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.preferences.natures_ProjConstants;
import com.veltavex.salk.util.sdCardOpr.CreateFolderInStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImageFromServer extends AsyncTask<String, Void, Integer> {

    // Class variables
    private Context mContext;
    /**
     * If methodName matches no branch, imagePath and folderPath stay empty. Both then resolve to
     * the same directory, and the path lacks the trailing separator the check needs, so
     * doInBackground returns 0 without any network call.
     */
    private String fileName = "", methodName = "", imagePath = "", folderPath = "";
    private Object classRef = null;
    private String imageURL = null;
    private ImageView imageView = null;
    private boolean isRoundedImage = false, isThumbImage = false;

    // ===============================================================================================================================
    // Constructor
    // ===============================================================================================================================
    public DownloadImageFromServer(Context context, String _ImageName, String _MethodName, ImageView iView, boolean isRounded, boolean isThumb) {
        // With this constructor the ImageView and the rounded and thumbnail flags drive the
        // display in onPostExecute.
        this.mContext = context;
        this.fileName = _ImageName;
        this.methodName = _MethodName;
        this.imageView = iView;
        this.isRoundedImage = isRounded;
        this.isThumbImage = isThumb;
    }

    /**
     * No ImageView is set here, so for the image methods onPostExecute only downloads the file and
     * shows nothing.
     */
    public DownloadImageFromServer(Context context, String _ImageName, String _MethodName, Object classObj) {
        this.mContext = context;
        this.classRef = classObj;
        this.fileName = _ImageName;
        this.methodName = _MethodName;
    }

    // ===============================================================================================================================
    // Events
    // ===============================================================================================================================
    @Override
    protected void onPreExecute() {

        // Each branch creates the needed folders, then sets folderPath to the directory before
        // fileName is appended to form imagePath, and builds imageURL; doInBackground relies on
        // all three.
        if (methodName.equals(mContext.getString(R.string.MethodDownloadPlanImg))) {
            // Create Folder
            CreateFolderInStorage _CFS = new CreateFolderInStorage();
            _CFS.createFoldInExterStorage(mContext.getString(R.string.mainFolderName));

            imagePath = Environment.getExternalStorageDirectory().getPath();
            imagePath = imagePath + "/" + mContext.getString(R.string.mainFolderName);
            folderPath = imagePath;
            imagePath = imagePath + "/" + fileName;

            // Image URL which we want to download
            MySharedPreferences _MSP = new MySharedPreferences(mContext);
            // The plan and chat branches share one server base plus the company ID from
            // preferences, differing only in the "/plan/" or "/chat/" segment.
            imageURL = natures_ProjConstants.ServerFitnessChatAttach + _MSP.getCompanyID() + "/plan/" + fileName;

        } else if (methodName.equals(mContext.getString(R.string.MethodDownloadPromocodeImg))) {
            // Create Folder
            CreateFolderInStorage _CFS = new CreateFolderInStorage();
            _CFS.createFoldInExterStorage(mContext.getString(R.string.mainFolderName));

            // The main folder is created before the subfolder inside it.
            _CFS = new CreateFolderInStorage();
            _CFS.createFoldInExterStorage(mContext.getString(R.string.mainFolderName)
                    +"/"+mContext.getString(R.string.folderPromocode));

            imagePath = Environment.getExternalStorageDirectory().getPath();
            imagePath = imagePath + "/" + mContext.getString(R.string.mainFolderName);
            imagePath = imagePath + "/" + mContext.getString(R.string.folderPromocode);
            folderPath = imagePath;
            imagePath = imagePath + "/" + fileName;

            // Image URL which we want to download
            imageURL = natures_ProjConstants.ServerFitnessPromocodeImg + fileName;

        } else if (methodName.equals(mContext.getString(R.string.MethodDownloadProfileImg))) {
            // Create Folder
            CreateFolderInStorage _CFS = new CreateFolderInStorage();
            _CFS.createFoldInExterStorage(mContext.getString(R.string.mainFolderName));

            imagePath = Environment.getExternalStorageDirectory().getPath();
            imagePath = imagePath + "/" + mContext.getString(R.string.mainFolderName);
            folderPath = imagePath;
            imagePath = imagePath + "/" + fileName;

            // Image URL which we want to download
            imageURL = natures_ProjConstants.ServerFitnessProfileImg + fileName;

        }
        else if (methodName.equals(mContext.getString(R.string.MethodDownloadChatImage))) {

            // Create Folder
            CreateFolderInStorage _CFS = new CreateFolderInStorage();
            _CFS.createFoldInExterStorage(mContext.getString(R.string.mainFolderName));

            _CFS = new CreateFolderInStorage();
            _CFS.createFoldInExterStorage(mContext.getString(R.string.mainFolderName)
                    +"/"+mContext.getString(R.string.folderExperts));

            imagePath = Environment.getExternalStorageDirectory().getPath();
            imagePath = imagePath + "/" + mContext.getString(R.string.mainFolderName) + "/" + mContext.getString(R.string.folderExperts);
            folderPath = imagePath;
            imagePath = imagePath + "/" + fileName;

            // Image URL which we want to download
            MySharedPreferences _MSP = new MySharedPreferences(mContext);
            imageURL = natures_ProjConstants.ServerFitnessChatAttach + _MSP.getCompanyID() + "/chat/" + fileName;

        } else if (methodName.equals(mContext.getString(R.string.methodDocWallMissFile))) {

            // Create Folder
            CreateFolderInStorage _CFS = new CreateFolderInStorage();
            _CFS.createFoldInExterStorage(mContext.getString(R.string.mainFolderName));

            _CFS = new CreateFolderInStorage();
            _CFS.createFoldInExterStorage(mContext.getString(R.string.mainFolderName)
                    +"/"+mContext.getString(R.string.folderDocuWallet));

            imagePath = Environment.getExternalStorageDirectory().getPath();
            imagePath = imagePath + "/" + mContext.getString(R.string.mainFolderName) + "/" + mContext.getString(R.string.folderDocuWallet);
            folderPath = imagePath;
            imagePath = imagePath + "/" + fileName;

            // Image URL which we want to download
            imageURL = natures_ProjConstants.ServerDataVault + "/" + fileName;
        }
    }

    @Override
    protected Integer doInBackground(String... arg0) {
        // 0 is the failure value that onPostExecute ignores.
        int serverCode = 0;
        // Blocks file names that escape the folder, e.g. folder /sdcard/M with fileName "../x.jpg"
        // resolves to /sdcard/x.jpg, which fails the check, so nothing is downloaded.
        if (!isInsideFolder(folderPath, imagePath)) {
            return serverCode;
        }
        try {
            Log.e("Test", "download Path : " + imageURL);
            URL url = new URL(imageURL);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // No request body is sent with the GET.
            urlConnection.setDoOutput(false);

            urlConnection.connect();
            try {

            Log.e("Test", " Connection Establish ");
            Log.e("Test", "Image folder Path : " + imagePath);
            File file = new File(imagePath);
            // Opening the stream creates or truncates the file before any data arrives; if a later
            // step throws, the catch below deletes the partial file.
            FileOutputStream fileOutput = new FileOutputStream(file);
            try {

            // HttpURLConnection throws here for error status codes, which lands in the catch and
            // leaves serverCode at 0.
            InputStream inputStream = urlConnection.getInputStream();
            try {

            // The returned length is not used; the copy runs until the stream ends.
            urlConnection.getContentLength();

            byte[] buffer = new byte[1024];
            int bufferLength = 0;

            // read returns -1 at end of stream; with a non-empty buffer it does not return 0, so
            // the loop ends only when the data is exhausted or a read throws.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
            }
            } finally {
                inputStream.close();
            }
            } finally {
                fileOutput.close();
            }
            } finally {
                urlConnection.disconnect();
            }
            // 200 is set by this code once the copy and all closes finish without exception; it is
            // not read from the response.
            serverCode = 200;

        } catch (Exception e) {
            // Removes any partly written file; errors from the delete itself are ignored.
            try {
                CreateFolderInStorage _CFS = new CreateFolderInStorage();
                _CFS.deleteFileInExternalStorage(mContext, imagePath);
            } catch (Exception e1) {}
        }
        return serverCode;
    }

    /**
     * The separator is appended so a sibling such as /sdcard/M2/x does not pass for folder
     * /sdcard/M, and a path equal to the folder itself is rejected too.
     */
    private boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {

        try {
            // Only a result of 200 leads to any action; 0 leaves the view untouched.
            if (!(result == 0)) {
                if (result == 200) {
                    // The four image methods display the downloaded file. The document-wallet
                    // method instead casts mContext to RegisterVehicleDocumentAct, so it needs
                    // that activity as context, and any other context throws into the outer catch.
                    if (methodName.equals(mContext.getString(R.string.MethodDownloadPromocodeImg))
                            ||methodName.equals(mContext.getString(R.string.MethodDownloadProfileImg))
                            ||methodName.equals(mContext.getString(R.string.MethodDownloadChatImage))
                            ||methodName.equals(mContext.getString(R.string.MethodDownloadPlanImg))) {

                        if (imageView != null) {
                            Bitmap bitmap = null;
                            if (isThumbImage) {
                                ConvertCompressImage _CCI = new ConvertCompressImage();
                                // A thumbnail is requested at 100 by 100, while ImageLoaderCustom
                                // uses 150 by 150 for its cached copy.
                                bitmap = _CCI.decodeSampledBitmapFromFile(imagePath, 100, 100);
                            } else {
                                Uri uri = Uri.fromFile(new File(imagePath));
                                InputStream in = mContext.getContentResolver().openInputStream(uri);
                                try {
                                    bitmap = BitmapFactory.decodeStream(in);
                                } finally {
                                    in.close();
                                }
                            }

                            // BitmapFactory returns null when the file cannot be decoded, and a
                            // gray person icon is shown instead.
                            if (bitmap == null) {
                                imageView.setImageResource(R.drawable.ic_person_light_gray_24dp);
                            } else {
                                if (isRoundedImage) {
                                    MakeRoundImage _MRI = new MakeRoundImage();
                                    Bitmap resultBitmap = _MRI.getCroppedBitmap(bitmap);
                                    imageView.setImageBitmap(resultBitmap);
                                } else {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        }

                    } else if (methodName.equals(mContext.getString(R.string.methodDocWallMissFile))) {
                        ((RegisterVehicleDocumentAct) mContext).loadPreviousRecord(false);
                    }
                }
            }
        } catch (Exception e) {}
    }
}
