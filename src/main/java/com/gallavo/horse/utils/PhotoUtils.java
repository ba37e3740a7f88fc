/*
 * Builds the intent for one of three ways of getting an image, chosen by the type constants.
 * CHOOSE_PHOTO and CROP_PHOTO add the same crop extras: a 1:1 aspect ratio, 240x240 JPEG output
 * written to outputFile, and no bitmap returned in the result. Any other type builds a camera
 * capture intent that writes to uri.
 */
package com.gallavo.horse.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class PhotoUtils {

    public static final int CHOOSE_PHOTO = 0 ;

    public static final int TAKE_PHOTO = 1 ;

    public static final int CROP_PHOTO = 2 ;

    /**
     * TAKE_PHOTO, like any value other than CHOOSE_PHOTO or CROP_PHOTO, reaches the default
     * branch. That branch uses uri as the output and ignores outputFile.
     */
    public static Intent takePhoto(Uri uri, int type, File outputFile) {
        Intent intent ;
        switch (type) {
            case CHOOSE_PHOTO :
                // uri is set as the data for a get-content request. Whether the crop extras below
                // are honoured depends on the app that answers the request.
                intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 240);
                intent.putExtra("outputY", 240);
                intent.putExtra("scale", true);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
                intent.putExtra("return-data", false);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true);
                break;
            case CROP_PHOTO:
                // This action string is not a platform constant. It resolves only if an installed
                // app declares it.
                intent = new Intent("com.android.camera.action.CROP");
                intent.putExtra("crop", "true");
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 240);
                intent.putExtra("outputY", 240);
                intent.putExtra("scale", true);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
                intent.putExtra("return-data", false);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true);
                break;
            default:
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                break;
        }
        return intent;

    }
}
