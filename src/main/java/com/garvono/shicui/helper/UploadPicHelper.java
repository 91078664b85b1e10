/*
 * Runs the gallery pick and the optional crop as a small state machine over three request codes,
 * with mPosition showing whether a pick is pending. pick records the position and starts the
 * gallery. onResult then either starts the crop and re-arms the position, or resolves a file path
 * and hands it to the listener with that position.
 */
package com.garvono.shicui.helper;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 选择图片辅助类
 * Picks a picture from the gallery (and crops it, for selectClipPicFromLocal) and reports its
 * local path. The host forwards its onActivityResult to onResult. The request codes are
 * requestCode (pick), requestCode + 1 (pick before crop) and requestCode + 2 (crop).
 */
public class UploadPicHelper {

    private Activity mActivity;
    private int mRequestCode;
    private int mAspectX = 1;
    private int mAspectY = 1;
    /** The position of the pick under way, -1 when none is, so a helper ignores others' results. */
    private int mPosition = -1;
    private File mClipFile;
    private SelectPicListener mListener;

    public interface SelectPicListener {
        void onAddPicSucceed(String picturePath, int position);
    }

    public UploadPicHelper(Activity activity, int requestCode) {
        mActivity = activity;
        mRequestCode = requestCode;
    }

    public void setSelectPicListener(SelectPicListener listener) {
        mListener = listener;
    }

    public void setAspectX(int x) {
        mAspectX = x;
    }

    public void setAspectY(int y) {
        mAspectY = y;
    }

    public void selectPicFromLocal(int position) {
        pick(position, mRequestCode);
    }

    public void selectClipPicFromLocal(int position) {
        pick(position, mRequestCode + 1);
    }

    private void pick(int position, int requestCode) {
        mPosition = position;
        mActivity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        // step is 0 for a plain pick, 1 for a pick before a crop and 2 for the crop itself; with
        // requestCode 100, a result for 102 gives step 2.
        int step = requestCode - mRequestCode;
        // Results for other codes, or results that arrive when no pick is pending, are left for
        // other handlers.
        if (mPosition < 0 || step < 0 || step > 2) return;
        int position = mPosition;
        // Cleared before the result checks, so a cancelled or empty result still ends the pick and
        // the listener is not called.
        mPosition = -1;
        // A crop result is written to mClipFile and needs no data, while both pick steps need a
        // content Uri.
        if (resultCode != Activity.RESULT_OK || (step < 2 && (data == null || data.getData() == null))) return;
        if (step == 1) {
            // Named from the current time, so each crop gets its own file in the app's external
            // cache directory.
            mClipFile = new File(mActivity.getExternalCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(data.getData(), "image/*")
                    .putExtra("crop", "true").putExtra("aspectX", mAspectX).putExtra("aspectY", mAspectY)
                    .putExtra("output", Uri.fromFile(mClipFile)).putExtra("return-data", false);
            // Re-armed because the crop's result comes back through onResult as step 2 and would
            // otherwise be ignored.
            mPosition = position;
            mActivity.startActivityForResult(intent, mRequestCode + 2);
            return;
        }
        // A plain pick resolves the picked Uri; a crop uses the file it asked the crop screen to
        // write.
        String path = step == 0 ? getPath(data.getData()) : mClipFile.getPath();
        if (path != null && mListener != null) mListener.onAddPicSucceed(path, position);
    }

    private String getPath(Uri uri) {
        // A file Uri already holds the path; any other Uri is looked up in the media store's DATA
        // column.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Cursor cursor = mActivity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // A null cursor or an empty result gives null, and onResult then does not call the
        // listener.
        if (cursor == null) return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
