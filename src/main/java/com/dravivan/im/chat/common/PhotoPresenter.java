/*
 * Base presenter that gets an image from the camera, the system picker or an in-app album, can
 * crop it, and hands the finished file to subclass hooks. An entry method starts an activity for
 * result under one of the request codes below. The host forwards its onActivityResult here, and
 * that method dispatches by code to preview, crop, copy or a background compression task. The
 * names of the current captured or copied picture and of the crop output are kept in
 * SharedPreferences rather than in fields, so the step that starts an activity and the step that
 * handles its result read the same name. A subclass must set context and activityRef before any
 * call.
 */
package com.dravivan.im.chat.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.mvp.MvpBasePresenter;
import com.dravivan.commonlibs.image.clip.ClipImageActivity;
import com.dravivan.commonlibs.image.photo.PicPreviewOnSendActivity;
import com.dravivan.commonlibs.image.photochooser.AlbumActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * choose a pic and crop
 */
public abstract class PhotoPresenter<V extends IPhotoView> extends MvpBasePresenter<V> {
    /**
     * Each request code must be distinct, because onActivityResult chooses its branch by the code
     * alone.
     */
    protected static final int REQUEST_CODE_TAKE_PHOTO = 10010;
    protected static final int REQUEST_CODE_CHOOSE_PHOTO = 10020;
    public static final int REQUEST_CODE_MUTI_CHOOSE_PHOTO = 10021;
    private static final int REQUEST_CODE_CROP_PHOTO = 10030;
    private static final int REQUEST_CODE_CHOOSE_CROP_PHOTO = 10040;
    private static final int REQUEST_CODE_TAKE_CROP_PHOTO = 10050;
    private static final int REQ_CODE_PREIVEW_PIC_ON_SEND = 20000;

    /**
     * max num to select pic
     */
    public static final int CHOOSE_IMG_SIZE_LIMIT = 9;

    /**
     * Preference file and keys holding the file names of the current captured or copied picture
     * and of the crop output.
     */
    private static final String PHOTO_SHARE_NAME = "PHOTO_SHARE_NAME";
    private static final String SHARE_ID_INIT_PIC_NAME = "SHARE_ID_INIT_PIC_NAME";
    private static final String SHARE_ID_CROP_PATH = "CROP_PATH";

    /**
     * Used for preferences, FileProvider, the content resolver and explicit intents; getPShare
     * dereferences it, so it must be set before any name is stored or read.
     */
    protected Context context;
    /**
     * The weak reference stops the presenter from keeping a finished activity alive;
     * detachActivity clears it.
     */
    protected WeakReference<Activity> activityRef;

    protected Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * True only while the reference exists and its activity has not been collected, so it is false
     * after detachActivity.
     */
    protected boolean isActivityAttached() {
        return activityRef != null && activityRef.get() != null;
    }

    public void detachActivity() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    /**
     * commit() writes synchronously, so a getInitPicName call right after this one already returns
     * the new name.
     */
    protected void setInitPicName() {
        String path = YFileHelper.makeInitPicName();
        getPShare().edit().putString(SHARE_ID_INIT_PIC_NAME, path).commit();
    }

    protected String getInitPicName() {
        return getPShare().getString(SHARE_ID_INIT_PIC_NAME, "");
    }

    /**
     * The crop name is relative: "_" plus DateUtil.currentTime() plus "crop.jpgt". If currentTime
     * gave T, the name would be "_Tcrop.jpgt", and cropPhoto resolves it with
     * YFileHelper.appendBase.
     */
    protected void setCropPicName() {
        StringBuffer sb = new StringBuffer("_");
        sb.append(DateUtil.currentTime()).append("crop").append(".jpgt");
        String path = sb.toString();
        getPShare().edit().putString(SHARE_ID_CROP_PATH, path).commit();
    }

    protected String getCropPicName() {
        return getPShare().getString(SHARE_ID_CROP_PATH, "");
    }

    private SharedPreferences getPShare() {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences(PHOTO_SHARE_NAME, 0);
    }

    /**
     * open camera
     */
    protected void takePhoto() {
        takePhoto(REQUEST_CODE_TAKE_PHOTO);
    }

    /**
     * A fresh name is stored first, so the camera writes to that file and the result branch later
     * reads the same name. reqCode decides whether the capture goes on to preview or to crop.
     */
    private void takePhoto(int reqCode) {
        setInitPicName();
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("orientation", 0);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri photoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                        YFileHelper.newFileByName(getInitPicName()));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            }else {
                String initPicName = getInitPicName();
                YLog.d("initPicName:" + initPicName);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(YFileHelper.newFileByName(initPicName)));
            }
            getActivity().startActivityForResult(intent, reqCode);
        } catch (Exception e) {
            ToastUtils.showMessage(R.string.check_camare);
            YLog.e(e);
        }
    }

    protected void takePhotoAndCrop() {
        takePhoto(REQUEST_CODE_TAKE_CROP_PHOTO);
    }

    protected void choosePhoto() {
        try {
            Intent intent = new Intent();
            // Picking any image type from external storage; the result returns under
            // REQUEST_CODE_CHOOSE_PHOTO and goes through copyPhoto.
            intent.setAction(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            getActivity().startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
        } catch (Exception e) {
            ToastUtils.showMessage(R.string.check_photo_album);
            YLog.e(e);
        }
    }

    protected void chooseMutilPhoto(int selectSizeLimit) {
        Bundle extra = new Bundle();
        // Passes the selection limit and a flag that shows the original-picture option; the album
        // returns its choice under REQUEST_CODE_MUTI_CHOOSE_PHOTO.
        extra.putInt("max_size_limit", selectSizeLimit);
        extra.putBoolean("EXTRA_SHOW_CHOOSE_ORIGINAL_PIC", true);
        AlbumActivity.jumpForResult(getActivity(), REQUEST_CODE_MUTI_CHOOSE_PHOTO, extra);
    }

    protected void choosePhotoAndCrop() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            // Same as choosePhoto but limited to JPEG, and the result goes on to cropPhoto.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
            getActivity().startActivityForResult(intent, REQUEST_CODE_CHOOSE_CROP_PHOTO);
        } catch (Exception e) {
            ToastUtils.showMessage(R.string.check_photo_album);
            YLog.e(e);
        }
    }

    /**
     * crop a photo
     *
     * @param path path of photo to crop
     */
    protected void cropPhoto(String path) {
        // Each crop gets a new output name, so the cropped file is later found through
        // getCropPicName, while path is the absolute source.
        setCropPicName();
        Intent intent = new Intent(context, ClipImageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("desPath", YFileHelper.appendBase(getCropPicName()));
        // Called before the start so a subclass can add extras to the crop intent.
        onCropPhoto(intent);
        getActivity().startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
    }

    /**
     * onActivityResult in fragment/activity should be hold on this.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; cancellations and unknown request codes do nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PHOTO:
                    // A plain capture goes to the preview screen, whose result returns under
                    // REQ_CODE_PREIVEW_PIC_ON_SEND.
                    Intent intent = new Intent(context, PicPreviewOnSendActivity.class);
                    intent.putExtra("EXTRA_PREVIEW_PIC_FILE_NAME", getInitPicName());
                    getActivity().startActivityForResult(intent, REQ_CODE_PREIVEW_PIC_ON_SEND);
                    break;
                case REQUEST_CODE_TAKE_CROP_PHOTO:
                    // The stored name is turned into a full path, because the cropper takes a
                    // path.
                    cropPhoto(YFileHelper.getPathByName(getInitPicName()));
                    break;
                case REQUEST_CODE_CHOOSE_PHOTO:
                    onChooseComplete(data, false, requestCode);
                    break;
                case REQUEST_CODE_MUTI_CHOOSE_PHOTO:
                    // Progress is shown before the background task starts; its result is delivered
                    // later through onChooseMultiPicPrepareOk.
                    if(isViewAttached()) {
                        ((IPhotoView) getView()).showProgress();
                    }
                    boolean isOriginalPic = false;
                    if(data != null) {
                        isOriginalPic = data.getBooleanExtra("EXTRA_IS_ORIGINAL_PIC", false);
                    }
                    YLog.d("time cost", "before onChooseMutilComplete:" + SystemClock.uptimeMillis());
                    onChooseMutilComplete(data, isOriginalPic);
                    break;
                case REQUEST_CODE_CROP_PHOTO:
                    onCropComplete();
                    break;
                case REQUEST_CODE_CHOOSE_CROP_PHOTO:
                    onChooseComplete(data, true, requestCode);
                    break;
                case REQ_CODE_PREIVEW_PIC_ON_SEND:
                    YLog.d("return from PicPreviewOnSendActivity");
                    boolean isSelectOriginal = false;
                    if(data != null) {
                        isSelectOriginal = data.getBooleanExtra("EXTRA_IS_ORIGINAL_PIC", false);
                    }
                    // Unless the user kept the original, the captured file is replaced with a
                    // compressed one under a new name before onPreviewBack, so a subclass reading
                    // getInitPicName there gets the compressed file.
                    if(!isSelectOriginal){//需要进行尺寸压缩
                        compressImage();
                    }
                    onPreviewBack();
                    break;
            }
        }
    }

    /**
     * 压缩拍摄图片
     */
    protected void compressImage() {
        // Order matters: the rotation is read and the bitmap decoded before the old file is
        // deleted, and the new name is stored before writing, so getInitPicName then points at the
        // output. If the stored name was A, afterwards A is gone and a new name B holds the
        // scaled, rotated and compressed image.
        String oldName = getInitPicName();
        int rotaing = YFileUtils.readPictureDegree(YFileHelper.getPathByName(oldName));
        Bitmap b = BitmapUtils.lessenUriImage(YFileHelper.getPathByName(oldName), UIUtils.getScreenWidth());
        Bitmap bitmap = BitmapUtils.rotaingImageView(rotaing, b);
        YFileHelper.delFile(oldName);    //删除旧文件
        setInitPicName();//从新生成
        BitmapUtils.compressImageByQuality(bitmap, getInitPicName());
    }

    /**
     * 处理预览图片
     * @return
     */
    protected String handlePreviewImage() {
        // Unlike compressImage, this keeps the original file and the stored name, writing the
        // rotated copy under a separately generated name that is returned.
        String oldName = getInitPicName();
        int rotaing = YFileUtils.readPictureDegree(YFileHelper.getPathByName(oldName));
        Bitmap b = BitmapUtils.obtainBitmapFromFile(YFileHelper.getPathByName(oldName), UIUtils.getScreenWidth(), true);
        Bitmap bitmap = BitmapUtils.rotaingImageView(rotaing, b);
        String previewImageName = YFileHelper.makeInitPicName();
        BitmapUtils.createPicFromBitmap(bitmap, previewImageName);
        return previewImageName;
    }

    /**
     * Empty hooks for subclasses; onCropComplete also ends the single-pick copy path.
     */
    protected void onPreviewBack() {
    }

    protected void onCropComplete() {
    }

    protected void onChooseMutilComplete(Intent data, boolean isOriginalPic) {
        if (data != null) {
            // The "photos" extra is a list of source paths; the conversion runs off the main
            // thread in MultiPhotoTask.
            List<String> photos = (ArrayList) data.getSerializableExtra("photos");
            new MultiPhotoTask(isOriginalPic).execute(photos);
        }
    }

    /**
     * copy a photo
     *
     * @param fullPath the photo to be copy
     * @param requestCode
     */
    protected void copyPhoto(String fullPath, int requestCode) {
        // On a valid path, the image is scaled to the screen width, rotated and compressed into a
        // newly named file. onCropComplete is then called, although this result is found through
        // getInitPicName, not getCropPicName.
        if (YFileUtils.isFileValid(fullPath)) {
            setInitPicName();
            Bitmap b = BitmapUtils.lessenUriImage(fullPath, UIUtils.getScreenWidth());
            int rotaing = YFileUtils.readPictureDegree(fullPath);
            Bitmap bitmap = BitmapUtils.rotaingImageView(rotaing, b);
            BitmapUtils.compressImageByQuality(bitmap, getInitPicName()); // 压缩图片
            onCropComplete();
        } else {
            ToastUtils.showMessage(R.string.photo_not_exist);
        }
    }

    private void onChooseComplete(Intent data, boolean iscrop, int requestCode) {
        if (data != null) {
            Uri uri = data.getData();
            if (!TextUtils.isEmpty(uri.getAuthority())) {
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(uri,
                            new String[] { MediaStore.Images.Media.DATA },
                            null, null, null);
                    if (cursor == null) {
                        ToastUtils.showMessage(R.string.no_photo);
                        return;
                    }
                    // Only the first row is read, since the picker returns one image.
                    cursor.moveToFirst();
                    String path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    if (iscrop) {
                        cropPhoto(path);
                    } else {
                        copyPhoto(path, requestCode);
                    }
                } catch (Exception e) {
                    YLog.e(e);
                } finally {
                    // The finally block closes the cursor on every route out, including the early
                    // return.
                    if(cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                if (iscrop) {
                    cropPhoto(uri.getPath());
                } else {
                    copyPhoto(uri.getPath(), requestCode);
                }
            }
        }
    }

    /**
     * hook to adjust the crop intent before the crop screen is started
     *
     * @param intent
     */
    protected void onCropPhoto(Intent intent) {
    }

    /**
     * Converts a batch of picked paths on a background thread; isOriginalPic chooses between a
     * plain copy and scale-rotate-compress.
     */
    private class MultiPhotoTask extends AsyncTask<List<String>, Integer, List<String>> {

        private boolean isOriginalPic = false;

        public MultiPhotoTask(boolean isOriginalPic){
            this.isOriginalPic = isOriginalPic;
        }

        @Override
        protected List<String> doInBackground(List<String>... params) {
            // Only the first varargs argument is used.
            List<String> photos = params[0];
            List<String> results = new ArrayList<>();
            // Invalid paths are skipped. For example, with three picks where the second is
            // invalid, two generated names come back, in input order.
            for (int i = 0; i < photos.size(); i++) {
                String path = photos.get(i);
                if (YFileUtils.isFileValid(path)) {
                    // Every kept photo gets a new generated name, so an image picked twice yields
                    // two separate files. The name is made from the time, so each waits for a new
                    // millisecond.
                    SystemClock.sleep(1);
                    StringBuilder dstPhotoName = new StringBuilder(YFileHelper.makeInitPicName());
                    if(!isOriginalPic) {//需要进行尺寸压缩
                        Bitmap b = BitmapUtils.lessenUriImage(path, UIUtils.getScreenWidth());
                        // When the bitmap cannot be decoded, this photo is left out of the
                        // results.
                        if (b != null) {
                            int rotaing = YFileUtils.readPictureDegree(path);
                            Bitmap bitmap = BitmapUtils.rotaingImageView(rotaing, b);
                            BitmapUtils.compressImageByQuality(bitmap, dstPhotoName.toString());
                            results.add(dstPhotoName.toString());
                        }
                    }else {
                        // The original is copied into the user directory under the generated name,
                        // with no scaling or rotation.
                        YFileUtils.copyFileByPath(path, YFileHelper.getUserDir() + File.separator + dstPhotoName.toString());
                        results.add(dstPhotoName.toString());
                    }
                }
            }
            // The results are generated file names, not the source paths.
            return results;
        }

        @Override
        protected void onPostExecute(List<String> dstPhotoNames) {
            // onPostExecute runs on the main thread, so the subclass callback can update the UI.
            onChooseMultiPicPrepareOk(dstPhotoNames);
        }
    }

    /**
     * Receives the generated names from one MultiPhotoTask run, which may be fewer than were
     * picked.
     */
    protected abstract void onChooseMultiPicPrepareOk(List<String> photoPaths);

}
