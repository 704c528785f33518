/*
 * Starts the system image chooser or the camera from the NativeActivity instance and reports the
 * outcome to native code. Both requests come back through NativeActivity.onActivityResult, which
 * passes their request codes here. A chosen image is reported as a file path or null; a capture
 * reports only success or cancel.
 */
package com.talrovo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

public class KKImagePicker {
    
    public static void showPicker() {
        Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
        getImage.addCategory(Intent.CATEGORY_OPENABLE);
        // Any image MIME type is accepted; handleSelectPicture later resolves the returned URI to
        // a path.
        getImage.setType("image/*");
        NativeActivity.getInstance().startActivityForResult(getImage, NativeActivity.RESULT_SELECT_IMAGE);
    }

    public static void startCamera(String path) {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File out = new File(path);
        Uri uri = Uri.fromFile(out);
        // The camera writes the photo to the given path, so the success callback carries no path.
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri); 
        imageCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); 
        NativeActivity.getInstance().startActivityForResult(imageCaptureIntent, NativeActivity.RESULT_CAPTURE_IMAGE);
    }

    /**
     * Turns the returned content URI into a file path through the DATA column. Any exception (no
     * data, no cursor, no row) is logged, closes the cursor and is reported as a null path.
     */
    public static void handleSelectPicture(Intent data) {
        Cursor cursor = null;
        try {
            Uri selectedImage = data.getData();

            String[] filePathColumn = { MediaStore.Images.Media.DATA };	
            cursor = NativeActivity.getInstance().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst(); 
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]); 
            String picturePath = cursor.getString(columnIndex); 
            // The cursor is closed before the native callback, so it is not held open while native
            // code runs.
            cursor.close(); 
            onSelectPicture(picturePath);
        } catch (Exception e) {
            Log.e("kaka2dx", e.getMessage(), e);
            if (cursor != null) {
                cursor.close();
            }
            onSelectPicture(null);
        }
    }

    //处理返回结果
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes other than these two fall through with no callback.
        switch (requestCode) {
            case NativeActivity.RESULT_SELECT_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    handleSelectPicture(data);
                } else {
                    // A cancelled or failed selection still reports a null path, so the native
                    // side hears back for every select request.
                    onSelectPicture(null);
                }
                break;
            case NativeActivity.RESULT_CAPTURE_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    Log.i("kaka2dx", "take picture success");
                    onTakePicture();
                } else {
                    Log.i("kaka2dx", "take picture cancel");
                    onCancelTakePicture();
                }
                break;
        }
    }
    
    private static native void onSelectPicture(String path);
    private static native void onTakePicture();
    private static native void onCancelTakePicture();
}
