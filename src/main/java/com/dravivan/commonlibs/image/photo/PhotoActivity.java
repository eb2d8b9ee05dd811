/*
 * Lets subclasses take or pick a photo, optionally crop it in ClipImageActivity, and get callbacks
 * when the result file is ready. Each entry point starts another activity with its own request
 * code, and onActivityResult routes on that code. Plain photos go through compressImage or
 * copyPhoto and then onCropComplete. Crop flows open ClipImageActivity and end in onCropComplete
 * or onChooseCropComplete. Source and target files are named by the init and crop names held in
 * preferences.
 */
package com.dravivan.commonlibs.image.photo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.image.clip.ClipImageActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * Activity twin of PhotoFragment: takes, picks, crops and compresses photos. File names are kept
 * in SharedPreferences, so they survive the round trip through another activity.
 */
public class PhotoActivity extends BaseActivity {

    /**
     * Request codes must stay distinct, because onActivityResult tells the flows apart only by
     * them.
     */
    protected static final int REQUEST_CODE_CHOOSE_PHOTO = 10020;
    protected static final int REQUEST_CODE_TAKE_PHOTO = 10010;

    private static final String PHOTO_SHARE_NAME = "PHOTO_SHARE_NAME";
    private static final int REQUEST_CODE_CROP_PHOTO = 10030;
    private static final String SHARE_ID_CROP_PIC_NAME = "CROP_PIC_NAME";
    private static final String SHARE_ID_INIT_PIC_NAME = "INIT_PIC_NAME";

    private static final int REQUEST_CODE_CHOOSE_CROP_PHOTO = 10040;
    private static final int REQUEST_CODE_TAKE_CROP_PHOTO = 10050;
    /** 从相册选取后裁剪 */
    private static final int REQUEST_CODE_CROP_CHOSEN_PHOTO = 10060;

    /** 设置拍照初始保存图片 */
    protected void setInitPicName() {
        // Each call stores a new name, so read it back with getInitPicName instead of keeping an
        // older copy.
        String path = String.valueOf(DateUtil.currentTime()) + "init.jpgt";
        // commit writes synchronously, so the name is on disk before any other activity is
        // started.
        getPShare().edit().putString(SHARE_ID_INIT_PIC_NAME, path).commit();
    }

    protected String getInitPicName() {
        return getPShare().getString(SHARE_ID_INIT_PIC_NAME, "");
    }

    /** 设置裁剪后保存的图片 */
    protected void setCropPicName() {
        String path = String.valueOf(DateUtil.currentTime()) + "crop.jpgt";
        getPShare().edit().putString(SHARE_ID_CROP_PIC_NAME, path).commit();
    }

    /** 获得裁剪后保存的图片名称 */
    protected String getCropPicName() {
        return getPShare().getString(SHARE_ID_CROP_PIC_NAME, "");
    }

    private SharedPreferences getPShare() {
        return getSharedPreferences(PHOTO_SHARE_NAME, MODE_PRIVATE);
    }

    /**
     * 调用系统拍照功能拍照，拍完的照片保存到初始图片名对应的文件
     */
    protected void takePhoto() {
        startCamera(REQUEST_CODE_TAKE_PHOTO);
    }

    /** 调用系统拍照，拍完之后裁剪并保存到裁剪图片名对应的文件 */
    protected void takePhotoAndCrop() {
        startCamera(REQUEST_CODE_TAKE_CROP_PHOTO);
    }

    private void startCamera(int reqCode) {
        // The name is fixed before the intent is built, so EXTRA_OUTPUT and the later result
        // handler refer to the same file.
        setInitPicName();
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(YFileHelper.newFileByName(getInitPicName())));
            startActivityForResult(intent, reqCode);
        } catch (Exception e) {
            showTip(getString(R.string.check_camare));
            YLog.e(e);
        }
    }

    /**
     * 调用相册选取图片，选取完成的图片会保存到初始图片名对应的文件
     */
    protected void choosePhoto() {
        startPicker(REQUEST_CODE_CHOOSE_PHOTO, "image/*");
    }

    /**
     * 选择图片并裁剪，裁剪完成的图片会保存到裁剪图片名对应的文件
     */
    protected void choosePhotoAndCrop() {
        // Unlike choosePhoto, this asks only for JPEG images.
        startPicker(REQUEST_CODE_CHOOSE_CROP_PHOTO, "image/jpeg");
    }

    private void startPicker(int reqCode, String type) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, type);
            startActivityForResult(intent, reqCode);
        } catch (Exception e) {
            showTip(getString(R.string.check_photo_album));
            YLog.e(e);
        }
    }

    /**
     * 裁剪图片， 裁剪完成的图片保存到裁剪图片名对应的文件
     */
    protected void cropPhoto(String path) {
        cropPhoto(path, REQUEST_CODE_CROP_PHOTO);
    }

    private void cropPhoto(String path, int reqCode) {
        setCropPicName();
        Intent intent = new Intent(getBaseContext(), ClipImageActivity.class);
        intent.putExtra("path", path);
        // ClipImageActivity receives the crop name itself, not a full path, under desPath.
        intent.putExtra("desPath", getCropPicName());
        onCropPhoto(intent);
        startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns are dropped, so callers get no callback for them.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PHOTO:
                // The camera wrote the init file directly; it is compressed first, and only then
                // does the callback run.
                compressImage();
                onCropComplete();
                break;
            case REQUEST_CODE_CHOOSE_PHOTO:
                onChooseComplete(data, false);
                break;
            case REQUEST_CODE_CROP_PHOTO:
                onCropComplete();
                break;
            case REQUEST_CODE_CROP_CHOSEN_PHOTO:
                onChooseCropComplete();
                break;
            case REQUEST_CODE_CHOOSE_CROP_PHOTO:
                onChooseComplete(data, true);
                break;
            case REQUEST_CODE_TAKE_CROP_PHOTO:
                // Second step of takePhotoAndCrop: the captured init file goes to the cropper,
                // whose result comes back as REQUEST_CODE_CROP_PHOTO.
                cropPhoto(YFileHelper.getPathByName(getInitPicName()));
                break;
            default:
                break;
        }
    }

    protected void compressImage() {
        String oldName = getInitPicName();
        // The rotation is read from the original file before it is deleted below.
        int degree = YFileUtils.readPictureDegree(YFileHelper.getPathByName(oldName));
        Bitmap bitmap = BitmapUtils.lessenUriImage(YFileHelper.getPathByName(oldName), UIUtils.getScreenWidth());
        bitmap = BitmapUtils.rotaingImageView(degree, bitmap);
        // The old file is removed and a new init name is stored, so getInitPicName then points at
        // the compressed copy.
        YFileHelper.delFile(oldName);
        setInitPicName();
        String newName = getInitPicName();
        BitmapUtils.compressImageByQuality(bitmap, newName);
        String fileId = YFileHelper.getFileIdByName(newName);
        // A thumbnail is only generated when the file id has none yet.
        if (!YFileHelper.isThumbExist(fileId)) {
            BitmapUtils.generateThumbByPath(YFileHelper.getExistPathById(fileId));
        }
    }

    /**
     * 拍照或裁剪完成回调
     */
    protected void onCropComplete() {
    }

    /**
     * 从相册选取并裁剪完成回调
     */
    protected void onChooseCropComplete() {
    }

    /** 裁剪前配置裁剪的属性 */
    protected void onCropPhoto(Intent intent) {
    }

    /**
     * Resolves the picked picture to a file path, then crops it or copies it under a new init
     * name.
     */
    private void onChooseComplete(Intent intent, boolean isCrop) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri uri = intent.getData();
        // A uri without an authority, such as a file uri, is used by its path; otherwise the
        // provider's DATA column gives the path.
        String path = uri.getPath();
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            Cursor cursor = getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor == null) {
                ToastUtils.showMessage(R.string.no_photo);
                return;
            }
            try {
                // An empty cursor ends the flow silently; the finally block still closes the
                // cursor.
                if (!cursor.moveToFirst()) {
                    return;
                }
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            } finally {
                cursor.close();
            }
        }
        if (isCrop) {
            // The cropped result arrives as REQUEST_CODE_CROP_CHOSEN_PHOTO and ends in
            // onChooseCropComplete.
            cropPhoto(path, REQUEST_CODE_CROP_CHOSEN_PHOTO);
        } else {
            copyPhoto(path);
        }
    }

    /**
     * A valid source is scaled to screen width, rotated and saved under a fresh init name; an
     * invalid one only shows a toast.
     */
    protected void copyPhoto(String fullPath) {
        if (!YFileUtils.isFileValid(fullPath)) {
            ToastUtils.showMessage(R.string.photo_not_exist);
        } else {
            // A fresh init name is stored before writing, so the copy goes to a new name rather
            // than the previous init file.
            setInitPicName();
            Bitmap bitmap = BitmapUtils.lessenUriImage(fullPath, UIUtils.getScreenWidth());
            int degree = YFileUtils.readPictureDegree(fullPath);
            bitmap = BitmapUtils.rotaingImageView(degree, bitmap);
            BitmapUtils.compressImageByQuality(bitmap, getInitPicName());
            onCropComplete();
        }
    }
}
