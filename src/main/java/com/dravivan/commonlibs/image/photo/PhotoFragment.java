/*
 * Base fragment for getting a photo from the camera, from the system picker, or from a
 * multi-select album, with optional cropping. File names for camera output and crop output are
 * stored in SharedPreferences by the set*PicName methods before launching another activity, and
 * onActivityResult reads them back with the get*PicName methods. onActivityResult dispatches on
 * the request code to compressImage, onChooseComplete, cropPhoto or MultiPhotoTask. Each path
 * downsizes the image to screen width, corrects EXIF rotation, writes it under a fresh generated
 * name, and then calls a hook (onCropComplete or onChooseMultiPicPrepareOk) that subclasses
 * override to use the result.
 */
package com.dravivan.commonlibs.image.photo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.image.clip.ClipImageActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

public class PhotoFragment extends BaseFragment {

    /**
     * Request codes must stay distinct, because onActivityResult tells the flows apart by these
     * values alone.
     */
    protected static final int REQUEST_CODE_CHOOSE_PHOTO     = 10020;
    protected static final int REQUEST_CODE_TAKE_PHOTO       = 10010;
    public static final int REQUEST_CODE_MUTI_CHOOSE_PHOTO = 10021;


    /**
     * Name of the private preferences file that holds the initial and cropped picture names.
     */
    private static final String PHOTO_SHARE_NAME        = "PHOTO_SHARE_NAME";
    /** 要裁剪 */
    private static final int    REQUEST_CODE_CROP_PHOTO = 10030;
    private static final String SHARE_ID_CROP_PIC_NAME  = "CROP_PIC_NAME";
    
    private static final String SHARE_ID_INIT_PIC_NAME  = "INIT_PIC_NAME";

    private static final int REQUEST_CODE_CHOOSE_CROP_PHOTO = 10040;
    private static final int REQUEST_CODE_TAKE_CROP_PHOTO   = 10050;
    
    /**
     * Value callers can pass to chooseMutilPhoto as the album's selection limit.
     */
    public static final int CHOOSE_IMG_SIZE_LIMIT = 9;

    /** 设置拍照初始保存图片 */
    protected void setInitPicName(){
        String path = genInitPicName();
        // commit() writes synchronously, so the new name is stored before takePhoto reads it back
        // to build EXTRA_OUTPUT.
        getPShare().edit().putString(SHARE_ID_INIT_PIC_NAME, path).commit();
    }

    private String genInitPicName() {
        // The name is the current time value followed by "init.jpgt"; YFileHelper maps such names
        // to file paths.
        return String.valueOf(DateUtil.currentTime()) + "init.jpgt";
    }
    
    protected String getInitPicName(){
        // Returns "" if no name has been stored yet.
        return getPShare().getString(SHARE_ID_INIT_PIC_NAME, "");
    }
    
    /** 设置裁剪后保存的图片 */
    protected void setCropPicName(){
        String path = String.valueOf(DateUtil.currentTime()) + "crop.jpgt";
        getPShare().edit().putString(SHARE_ID_CROP_PIC_NAME, path).commit();
    }
    
    /** 获得裁剪后保存的图片名称 */
    protected String getCropPicName(){
        return getPShare().getString(SHARE_ID_CROP_PIC_NAME, "");
    }
    
    /**
     * getActivity() must be non-null, so every name getter and setter requires an attached
     * fragment.
     */
    private SharedPreferences getPShare(){
        return getActivity().getSharedPreferences(PHOTO_SHARE_NAME,
                getActivity().MODE_PRIVATE);
    }

    /**
     * 调用系统拍照功能拍照，拍完的照片保存到初始图片名对应的文件
     */
    protected void takePhoto() {
       takePhoto(REQUEST_CODE_TAKE_PHOTO);
    }

    protected void takePhoto(int reqCode) {
        // A fresh name is stored first, so EXTRA_OUTPUT and the later result handling both refer
        // to the same file.
        setInitPicName();
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("orientation", 0);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider",
                        YFileHelper.newFileByName(getInitPicName())));
            }else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(YFileHelper.newFileByName(getInitPicName())));
            }
            startActivityForResult(intent, reqCode);
        } catch (Exception e) {
            showTip(getString(R.string.check_camare));
            YLog.e(e);
        }
    }
    
    /** 调用系统拍照，拍完之后裁剪并保存到裁剪图片名对应的文件 */
    protected void takePhotoAndCrop() {
        takePhoto(REQUEST_CODE_TAKE_CROP_PHOTO);
    }
    
    /**
     * 调用相册选取图片，选取完成的图片会保存到初始图片名对应的文件
     */
    protected void choosePhoto() {
        try {
            // 调用系统选取图片
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            startActivityForResult(intent,
                    REQUEST_CODE_CHOOSE_PHOTO);
        } catch (Exception e) {
            showTip(getString(R.string.check_photo_album));
            YLog.e(e);
        }
    }

    /**
     * 选择本地图片
     *
     * @see AlbumActivity
     */
    protected void chooseMutilPhoto(int sizeLimit) {
        try {
            // AlbumActivity is looked up by class name, so if it is missing the exception is only
            // logged and nothing opens.
            Intent intent = new Intent(getActivity().getBaseContext(), Class.forName("com.dravivan.commonlibs.image.photochooser.AlbumActivity"));
            intent.putExtra("max_size_limit", sizeLimit);
            startActivityForResult(intent, REQUEST_CODE_MUTI_CHOOSE_PHOTO);
        } catch (Exception e) {
            YLog.d(PhotoFragment.class.getSimpleName(), "chooseMutilPhoto exp:" + e.toString());
        }
    }
    
    /**
     * 选择图片并裁剪，裁剪完成的图片会保存到裁剪图片名对应的文件
     */
    protected void choosePhotoAndCrop() {
        try {
            // 调用系统选取图片
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/jpeg");
            startActivityForResult(intent,
                    REQUEST_CODE_CHOOSE_CROP_PHOTO);
        } catch (Exception e) {
            showTip(getString(R.string.check_photo_album));
            YLog.e(e);
        }
    }
    

    /**
     * 裁剪图片， 裁剪完成的图片保存到裁剪图片名对应的文件
     * 
     * @param path 图片的地址
     */
    protected void cropPhoto(String path) {
        // A new crop name is stored first; ClipImageActivity gets the source path and that name as
        // destination, and onCropPhoto may add extras before the launch.
        setCropPicName();
        Intent intent = new Intent(getActivity().getBaseContext(), ClipImageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("desPath", getCropPicName());
        onCropPhoto(intent);
        startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return here without calling any hook.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PHOTO:
                // The camera wrote full-size output to the initial file; it is compressed in place
                // under a new name before the hook runs, even though nothing is cropped.
                compressImage();
                onCropComplete(REQUEST_CODE_TAKE_PHOTO);
                break;
            case REQUEST_CODE_CHOOSE_PHOTO:
                onChooseComplete(data, false, requestCode);
                break;
            case REQUEST_CODE_MUTI_CHOOSE_PHOTO:
                // The progress dialog is shown before the background task starts processing the
                // selected photos.
                showProgress(R.string.loding_pics);
                onChooseMutilComplete(data, false, requestCode);
                break;
            case REQUEST_CODE_CROP_PHOTO:
                onCropComplete(REQUEST_CODE_CROP_PHOTO);
                break;
            case REQUEST_CODE_CHOOSE_CROP_PHOTO:
                onChooseComplete(data, true, requestCode);
                break;
            case REQUEST_CODE_TAKE_CROP_PHOTO:
                // The camera output stored under the initial name becomes the source of the crop
                // step.
                cropPhoto(YFileHelper.getPathByName(getInitPicName()));
                break;
        }
    }

    /**
     * Reads the EXIF rotation, downsizes to screen width and rotates, then deletes the camera file
     * and writes the bitmap under a newly generated initial name. Afterwards getInitPicName
     * returns the compressed file, and a thumbnail exists for it.
     */
    protected void compressImage() {
        String oldName = getInitPicName();
        int degree = YFileUtils.readPictureDegree(YFileHelper.getPathByName(oldName));
        Bitmap bitmap = BitmapUtils.lessenUriImage(YFileHelper.getPathByName(oldName), UIUtils.getScreenWidth());
        bitmap = BitmapUtils.rotaingImageView(degree, bitmap);
        // The old file is deleted before setInitPicName replaces the stored name, because
        // afterwards the old name can no longer be looked up.
        YFileHelper.delFile(oldName);
        setInitPicName();
        String newName = getInitPicName();
        BitmapUtils.compressImageByQuality(bitmap, newName);
        String fileId = YFileHelper.getFileIdByName(newName);
        if (!YFileHelper.isThumbExist(fileId)) {
            BitmapUtils.generateThumbByPath(YFileHelper.getExistPathById(fileId));
        }
    }

    /**
     * 输出完成回调
     */
    protected void onCropComplete(final int requestCode) {
        // Subclasses may override either this overload or the no-argument one; by default the
        // request code is dropped.
        onCropComplete();
    }

    /**
     * 裁剪完成回调
     */
    protected void onCropComplete() {}

    /** 裁剪前配置裁剪的属性 */
    protected void onCropPhoto(Intent intent){};

    /**
     * 图片选择完成回调
     * 
     * @param intent
     * @param requestCode 请求图片选择时的requestCode
     */
    private void onChooseComplete(Intent intent, boolean iscrop, int requestCode) {
        // A null result intent is ignored without a message.
        if (intent != null) {
            Uri uri = intent.getData();
            // A URI with an authority is resolved to a file path through the DATA column; a URI
            // without one is treated as a file URI and its path is used directly.
            if (!TextUtils.isEmpty(uri.getAuthority())) {
                Cursor cursor = getActivity().getContentResolver().query(
                        uri, new String[] {
                            MediaStore.Images.Media.DATA
                        }, null, null, null);
                if (null == cursor) {
                    ToastUtils.showMessage(R.string.no_photo);
                    return;
                }
                try {
                    // Failures such as an empty cursor are printed and swallowed, so no hook runs;
                    // the cursor is closed in finally either way.
                    cursor.moveToFirst();
                    String path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    if (iscrop) {
                        cropPhoto(path);
                    } else {
                        copyPhoto(path, requestCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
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

    protected void copyPhoto(String fullPath, int requestCode) {
        if (!YFileUtils.isFileValid(fullPath)) {
            // The missing-file message is skipped when isInvalid() reports true.
            if (!isInvalid()) {
                ToastUtils.showMessage(R.string.photo_not_exist);
            }
        } else {
            // Stores a fresh initial name, then writes the downsized, rotated copy under it, so
            // the source file is left untouched.
            setInitPicName();
            Bitmap bitmap = BitmapUtils.lessenUriImage(fullPath, UIUtils.getScreenWidth());
            int degree = YFileUtils.readPictureDegree(fullPath);
            bitmap = BitmapUtils.rotaingImageView(degree, bitmap);
            BitmapUtils.compressImageByQuality(bitmap, getInitPicName());
            onCropComplete(requestCode);
        }
    }
    
    /** 图片选择完成回调 */
    protected void onChooseMutilComplete(Intent data, boolean iscrop, int requestCode) {
        if (data != null) {
            // The album result carries its paths as a serializable ArrayList under "photos".
            ArrayList<String> photos = (ArrayList<String>) data.getSerializableExtra("photos");
            new MultiPhotoTask().execute(photos);
        }
    }

    /** 多选图片回调 */
    protected void onChooseMutilComplete(List<String> data) {
        if (data != null) {
            new MultiPhotoTask().execute(data);
        }
    }


    /** 多选图片压缩完成事件 */
    public void onChooseMultiPicPrepareOk(List<String> dstPhotoNames) {}

    /**
     * Processes each path in order the way copyPhoto does, but gives each one its own generated
     * name instead of the shared stored name. Invalid paths are skipped, so three inputs with a
     * missing middle one give two names. onPostExecute runs on the main thread and passes the list
     * to onChooseMultiPicPrepareOk.
     */
    class MultiPhotoTask extends AsyncTask<List<String>, Integer, List<String>> {

        @Override
        protected List<String> doInBackground(List<String>... params) {
            List<String> dstPhotosResult = new ArrayList<String>();
            // Only the first list passed to execute is processed.
            List<String> photos = params[0];
            for (int i = 0; i < photos.size(); i++) {
                String photo = photos.get(i);
                if(YFileUtils.isFileValid(photo)){
                    String dstPhotoName = genInitPicName();
                    Bitmap bitmap = BitmapUtils.lessenUriImage(photo, UIUtils.getScreenWidth());
                    int degree = YFileUtils.readPictureDegree(photo);
                    bitmap = BitmapUtils.rotaingImageView(degree, bitmap);
                    BitmapUtils.compressImageByQuality(bitmap, dstPhotoName);
                    String fileId = YFileHelper.getFileIdByName(dstPhotoName);
                    if (!YFileHelper.isThumbExist(fileId)) {
                        //耗时操作
                        BitmapUtils.generateThumbByPath(YFileHelper.getExistPathById(fileId));
                    }
                    dstPhotosResult.add(dstPhotoName);
                }
            }
            return dstPhotosResult;
        }

        @Override
        protected void onPostExecute(List<String> dstPhotoNames) {
            onChooseMultiPicPrepareOk(dstPhotoNames);
        }
    }

}
