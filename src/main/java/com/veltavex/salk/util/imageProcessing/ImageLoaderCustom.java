/*
 * Shows plan and promocode images in an ImageView, using files on external storage as a cache.
 * Each public method builds the folder and file path, rejects names that resolve outside the
 * folder, then passes the path to a private loader. The loader starts a DownloadImageFromServer
 * task when the file is missing and the device is online. When the file is more than one whole day
 * old and the device is online, it shows the old copy, deletes it and downloads again; otherwise
 * it shows the cached file. The download task writes to the same path and fills the same ImageView
 * asynchronously.
 */
package com.veltavex.salk.util.imageProcessing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.veltavex.salk.R;
import com.veltavex.salk.networkConnection.CheckInternetConnection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class ImageLoaderCustom {

    /**
     * The method name is spelled as is and callers must use it that way.
     */
    public void downlaodPlanPhoto(Context ctx, String fileName, ImageView imageView, boolean isRounded, boolean isThumb) {
        String Folder = Environment.getExternalStorageDirectory().toString()
                + "/" + ctx.getString(R.string.mainFolderName);
        String Path = Folder + "/" + fileName;

        // A name such as "../x.jpg" resolves outside the folder and gets the launcher icon instead
        // of a download.
        if (!isInsideFolder(Folder, Path)) {
            imageView.setImageResource(R.drawable.ic_launcher);
            return;
        }

        downloadPlanImage(ctx, Path, fileName, imageView, isRounded, isThumb);
    }

    private boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void downloadPlanImage(Context ctx, String filePath, String fileName, ImageView imageView, boolean isRounded, boolean isThumb) {
        try
        {
            File file = new File(filePath);
            // With no cached file and no connection, the launcher icon is shown.
            if (!file.exists()) {
                CheckInternetConnection _CIC = new CheckInternetConnection();
                if (_CIC.isOnline(ctx)) {
                    // Send to server
                    DownloadImageFromServer _DIFS = new DownloadImageFromServer(ctx, fileName, ctx.getString(R.string.MethodDownloadPlanImg), imageView, isRounded, isThumb);
                    _DIFS.execute();
                } else {
                    imageView.setImageResource(R.drawable.ic_launcher);
                }
            } else {
                boolean setSavedPhoto = false;

                // Get the modification time of the image file.
                Date date = new Date(file.lastModified());

                // Get the current time.
                Date currentDate = new Date();

                long diff = currentDate.getTime() - date.getTime();
                // Integer division truncates, e.g. 47 hours is 169,200,000 ms / 86,400,000 = 1,
                // which is not greater than 1, so a refresh starts only from 48 hours. A
                // modification time in the future gives a negative value and the cached file is
                // used.
                long diffDays = diff / (24 * 60 * 60 * 1000);

                if (diffDays > 1) {
                    // More than one day, check internet and delete file
                    CheckInternetConnection _CIC = new CheckInternetConnection();
                    if (_CIC.isOnline(ctx)) {
                        try {
                            // The old image is shown first and stays visible until the download's
                            // onPostExecute replaces it.
                            setPlanPhotoImage(ctx, filePath, imageView, isRounded, isThumb);
                        } catch (Exception e) {}

                        try {
                            // If the download then fails, no file remains, so the next call takes
                            // the missing-file branch.
                            file.delete();
                        } catch (Exception e) {}

                        // Send to server
                        DownloadImageFromServer _DIFS = new DownloadImageFromServer(ctx, fileName, ctx.getString(R.string.MethodDownloadPlanImg), imageView, isRounded, isThumb);
                        _DIFS.execute();
                    } else {
                        setSavedPhoto = true;
                    }
                } else {
                    setSavedPhoto = true;
                }

                // Reached when the file is fresh enough or the device is offline, so offline users
                // keep seeing an old copy.
                if (setSavedPhoto) {
                    try {
                        setPlanPhotoImage(ctx, filePath, imageView, isRounded, isThumb);
                    } catch (Exception e) {
                        // A decode failure falls back to the launcher icon.
                        imageView.setImageResource(R.drawable.ic_launcher);
                    }
                }
            }
        }catch (Exception e){}
    }

    /**
     * Exceptions propagate to the caller, which decides on the fallback. A thumbnail is requested
     * at 150 by 150, and a null decode shows the launcher icon.
     */
    private void setPlanPhotoImage(Context ctx, String filePath, ImageView imageView, boolean isRounded, boolean isThumb) throws Exception
    {
        Bitmap bitmap = null;
        if (isThumb) {
            ConvertCompressImage _CCI = new ConvertCompressImage();
            bitmap = _CCI.decodeSampledBitmapFromFile(filePath, 150, 150);
        } else {
            Uri uri = Uri.fromFile(new File(filePath));
            InputStream in = ctx.getContentResolver().openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        }

        if (bitmap == null) {
            imageView.setImageResource(R.drawable.ic_launcher);
        } else {
            if (isRounded) {
                MakeRoundImage _MRI = new MakeRoundImage();
                Bitmap resultBitmap = _MRI.getCroppedBitmap(bitmap);
                imageView.setImageBitmap(resultBitmap);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * The path must match the promocode branch of DownloadImageFromServer, so the downloaded file
     * lands where this check looks.
     */
    public void downlaodPromocodePhoto(Context ctx, String fileName, ImageView imageView, boolean isRounded, boolean isThumb) {
        String Folder = Environment.getExternalStorageDirectory().toString()
                + "/" + ctx.getString(R.string.mainFolderName)
                + "/" + ctx.getString(R.string.folderPromocode);
        String Path = Folder + "/" + fileName;

        if (!isInsideFolder(Folder, Path)) {
            imageView.setImageResource(R.drawable.ic_launcher);
            return;
        }

        downloadPromocodeImage(ctx, Path, fileName, imageView, isRounded, isThumb);
    }

    /**
     * Follows the same cache, age and download steps as downloadPlanImage, but with the promocode
     * method string.
     */
    private void downloadPromocodeImage(Context ctx, String filePath, String fileName, ImageView imageView, boolean isRounded, boolean isThumb) {
        try
        {
            File file = new File(filePath);
            if (!file.exists()) {
                CheckInternetConnection _CIC = new CheckInternetConnection();
                if (_CIC.isOnline(ctx)) {
                    // Send to server
                    DownloadImageFromServer _DIFS = new DownloadImageFromServer(ctx, fileName, ctx.getString(R.string.MethodDownloadPromocodeImg), imageView, isRounded, isThumb);
                    _DIFS.execute();
                } else {
                    imageView.setImageResource(R.drawable.ic_launcher);
                }
            } else {
                boolean setSavedPhoto = false;

                // Get the modification time of the image file.
                Date date = new Date(file.lastModified());

                // Get the current time.
                Date currentDate = new Date();

                long diff = currentDate.getTime() - date.getTime();
                long diffDays = diff / (24 * 60 * 60 * 1000);

                // The same truncated day count applies here, so a refresh needs at least 48 hours
                // of age.
                if (diffDays > 1) {
                    // More than one day, check internet and delete file
                    CheckInternetConnection _CIC = new CheckInternetConnection();
                    if (_CIC.isOnline(ctx)) {
                        try {
                            setPromocodePhotoImage(ctx, filePath, imageView, isRounded, isThumb);
                        } catch (Exception e) {}

                        try {
                            file.delete();
                        } catch (Exception e) {}

                        // Send to server
                        DownloadImageFromServer _DIFS = new DownloadImageFromServer(ctx, fileName, ctx.getString(R.string.MethodDownloadPromocodeImg), imageView, isRounded, isThumb);
                        _DIFS.execute();
                    } else {
                        setSavedPhoto = true;
                    }
                } else {
                    setSavedPhoto = true;
                }

                if (setSavedPhoto) {
                    try {
                        setPromocodePhotoImage(ctx, filePath, imageView, isRounded, isThumb);
                    } catch (Exception e) {
                        imageView.setImageResource(R.drawable.ic_launcher);
                    }
                }
            }
        }catch (Exception e){}
    }

    /**
     * Decodes and displays exactly as setPlanPhotoImage does, with the same 150 by 150 thumbnail
     * size.
     */
    private void setPromocodePhotoImage(Context ctx, String filePath, ImageView imageView, boolean isRounded, boolean isThumb) throws Exception
    {
        Bitmap bitmap = null;
        if (isThumb) {
            ConvertCompressImage _CCI = new ConvertCompressImage();
            bitmap = _CCI.decodeSampledBitmapFromFile(filePath, 150, 150);
        } else {
            Uri uri = Uri.fromFile(new File(filePath));
            InputStream in = ctx.getContentResolver().openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        }

        if (bitmap == null) {
            imageView.setImageResource(R.drawable.ic_launcher);
        } else {
            if (isRounded) {
                MakeRoundImage _MRI = new MakeRoundImage();
                Bitmap resultBitmap = _MRI.getCroppedBitmap(bitmap);
                imageView.setImageBitmap(resultBitmap);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
