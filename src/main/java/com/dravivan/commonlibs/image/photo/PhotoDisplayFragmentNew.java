/*
 * Shows one photo chosen by file id, either from local storage or downloaded over HTTP, with an
 * optional save-to-gallery action. onCreateView reads the arguments into fields, binds the views,
 * and calls updateView. updateView either points the zoom view at a local file or passes the id to
 * displayImage. displayImage picks a branch by the id's suffix or by whether it contains ':'.
 * Downloaded files reach mSimpleTarget, which checks the real MIME type and shows the file as an
 * animated GIF or as a rotated bitmap in the zoom view. AsyncSavePic copies the same source file
 * into a DCIM path and asks the media scanner to index it.
 */
package com.dravivan.commonlibs.image.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.image.subsampling.ImageSource;
import com.dravivan.commonlibs.image.subsampling.SubsamplingScaleImageView;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.util.concurrent.ExecutionException;

import pl.droidsonroids.gif.GifImageView;

public class PhotoDisplayFragmentNew extends BaseFragment {

    /**
     * Holds one of three forms: a local file name, used when mIsExit is set or the id ends with
     * ".jpgt"; a full URL containing ':'; or a bare id appended to OkHttpUtils.getPhotoUrls.
     */
    private String mFileId;
    private ImageView mIvView;
    /**
     * True means the photo is already on disk and is resolved through YFileHelper.getPathByName
     * instead of being downloaded.
     */
    private boolean mIsExit;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * usage is only set by newInstance, and filePurpose only by the newInstanceTcp* factories;
     * isTcpMode tells the two apart.
     */
    private String usage;
    private String filePurpose;
    private SubsamplingScaleImageView subsamplingScaleImageView;
    /**
     * Receives the raw file that displayImage downloads with downloadOnly, so it works on the file
     * on disk, not on a decoded drawable.
     */
    private SimpleTarget mSimpleTarget = new SimpleTarget<File>() {
        @Override
        public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
            YLog.d("lmydisplay","onResourceReady");
            mIvView.setVisibility(View.GONE);
            // The type comes from the decoded file header, not from the id, so a GIF is detected
            // even when its name has no extension.
            String photoType=getPhotoType(resource.getAbsolutePath());
            if(!TextUtils.isEmpty(photoType)&&photoType.equals("gif")){
                subsamplingScaleImageView.setVisibility(View.GONE);
                gifView.setVisibility(View.VISIBLE);
                //gif图片直接按地址加载到gif控件
                Glide.with(getActivity()).load(OkHttpUtils.getPhotoUrls + getFileId()).asGif().into(gifView);
                // Returning here skips the bitmap decode and rotation below, which would keep only
                // a single frame.
                return;
            }
            // The EXIF rotation is read from the original file before decoding, because the
            // decoded bitmap carries no orientation data; it is applied to the result of
            // compressSampleAndSize.
            int degree=YFileUtils.readPictureDegree(resource.getPath());
            YLog.d("lmydisplay","degree"+degree);
            Bitmap bitmap= BitmapUtils.compressSampleAndSize(resource.getPath(),true);
            Bitmap ratatedBitmap=BitmapUtils.rotaingImageView(degree,bitmap);
            gifView.setVisibility(View.GONE);
            subsamplingScaleImageView.setVisibility(View.VISIBLE);
            subsamplingScaleImageView.setImage(ImageSource.bitmap(ratatedBitmap));
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // On failure the zoom view is hidden and the placeholder icon is shown in mIvView
            // instead.
            super.onLoadFailed(e, errorDrawable);
            subsamplingScaleImageView.setVisibility(View.GONE);
            mIvView.setVisibility(View.VISIBLE);
            mIvView.setImageResource(R.drawable.icon_photo_load_failed);
        }
    };

    /**
     * Does not set EXTRA_SHOW_SAVE_BUTTON, so getBoolean returns false in onCreateView and the
     * forward button is hidden.
     */
    public static PhotoDisplayFragmentNew newInstance(String fileId,String usage,boolean isExit) {
        PhotoDisplayFragmentNew photoDisplayFragment = new PhotoDisplayFragmentNew();

        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FILE_ID", fileId);
        bundle.putString("EXTRA_FILE_USAGE", usage);
        bundle.putBoolean("IS_EXIT", isExit);
        photoDisplayFragment.setArguments(bundle);

        return photoDisplayFragment;
    }

    /**
     * tcp长链接图片预览
     *
     * @param fileId    图片id
     * @param isExit    是否本地已存在
     * @param filePurpose  图片用途
     * @return
     */
    public static PhotoDisplayFragmentNew newInstanceTcp(String fileId, String filePurpose, boolean isExit) {
        // Delegates with isShowSaveButton set to true, so this variant always shows the save
        // action.
        return newInstanceTcp(fileId, filePurpose, true, isExit);
    }

    /**
     * tcp长链接图片预览(显示保存按钮)
     *
     * @param fileId    图片id
     * @param filePurpose 图片用途
     * @return
     */
    public static PhotoDisplayFragmentNew newInstanceTcps(String fileId, String filePurpose, boolean isShowSaveButton) {
        // IS_EXIT is not put in the bundle, so mIsExit reads as false and the photo is always
        // loaded through displayImage.
        PhotoDisplayFragmentNew photoDisplayFragment = new PhotoDisplayFragmentNew();

        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FILE_ID", fileId);
        bundle.putString("EXTRA_FILE_PURPOSE", filePurpose);
        bundle.putBoolean("EXTRA_SHOW_SAVE_BUTTON", isShowSaveButton);
        photoDisplayFragment.setArguments(bundle);

        return photoDisplayFragment;
    }

    /**
     * tcp长链接图片预览
     *
     * @param fileId       图片id
     * @param filePurpose  图片用途
     * @param isShowSaveButton 是否显示保存按钮
     * @param isExit       是否本地已存在
     * @return
     */
    public static PhotoDisplayFragmentNew newInstanceTcp(String fileId, String filePurpose, boolean isShowSaveButton, boolean isExit) {
        PhotoDisplayFragmentNew photoDisplayFragment = new PhotoDisplayFragmentNew();

        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FILE_ID", fileId);
        bundle.putString("EXTRA_FILE_PURPOSE", filePurpose);
        bundle.putBoolean("EXTRA_SHOW_SAVE_BUTTON", isShowSaveButton);
        bundle.putBoolean("IS_EXIT", isExit);
        photoDisplayFragment.setArguments(bundle);

        return photoDisplayFragment;
    }

    /**
     * True only when filePurpose is non-empty and usage is empty, for example in a fragment built
     * by newInstanceTcp.
     */
    private boolean isTcpMode() {
        return !TextUtils.isEmpty(filePurpose) && TextUtils.isEmpty(usage);
    }

    /**
     * Only replaces the fields; the views change only after updateView is called. The arguments
     * Bundle is left as it was, so a later onCreateView reads the original values again.
     */
    public void updateArgs(String fileId, String usage, String filePurpose, boolean isExit) {
        this.mFileId = fileId;
        this.usage = usage;
        this.filePurpose = filePurpose;
        this.mIsExit = isExit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_picture_preview_new, null);

        // getArguments() must be non-null, which each factory method guarantees; missing keys give
        // null strings and false flags.
        mFileId = getArguments().getString("EXTRA_FILE_ID");
        usage = getArguments().getString("EXTRA_FILE_USAGE");
        filePurpose = getArguments().getString("EXTRA_FILE_PURPOSE");
        boolean isShowSaveButton = getArguments().getBoolean("EXTRA_SHOW_SAVE_BUTTON");
        mIsExit = getArguments().getBoolean("IS_EXIT");

        progressBar = (ProgressBar) view.findViewById(R.id.download_progress);
        progressBar.setVisibility(View.GONE);
        gifView = (GifImageView) view.findViewById(R.id.gif_view);
        mIvView = (ImageView) view.findViewById(R.id.iv_view);
        subsamplingScaleImageView = (SubsamplingScaleImageView) view.findViewById(R.id.zoom_view);
        // A tap closes the screen only when the host is PhotoDisplayActivity; under any other host
        // it does nothing.
        subsamplingScaleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity ack = getActivity();
                if (ack != null && ack instanceof PhotoDisplayActivity) {
                    ((PhotoDisplayActivity) ack).finishActivity();
                }
            }
        });

        ImageView forwardView = (ImageView) view.findViewById(R.id.icon_forword);
        if (isShowSaveButton) {
            forwardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String menus[] = {getString(R.string.str_save_pic)};
                    DialogUtil.showMenuDialog(getActivity(), new DialogUtil.DialogParams(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The menu has a single entry, so item1 is the only click that
                                    // starts a save.
                                    if (v.getId() == R.id.item1) {
                                        new AsyncSavePic().execute();
                                    }
                                }
                            }, menus), true);
                }
            });
        } else {
            forwardView.setVisibility(View.GONE);
        }

        YLog.d("LIUMENGYUA", "FILE" + mFileId + "isExit" + mIsExit);
        updateView();
        return view;

    }

    /**
     * Needs the views bound in onCreateView, so it must not be called before that.
     */
    public void updateView() {
        progressBar.setVisibility(View.GONE);

        // A local file goes straight into the zoom view with no GIF check and no rotation step.
        if (mIsExit) {
            String pathByName = YFileHelper.getPathByName(mFileId);
            subsamplingScaleImageView.setImage(ImageSource.uri(pathByName));
        } else {
            displayImage(getFileId());
        }
    }

    private void displayImage(String fileId) {
        // A null or empty id leaves every image view in its layout default.
        if (TextUtils.isEmpty(fileId)) {
            return;
        }
        // ".jpgt" is the suffix of locally generated names (see PhotoFragment.genInitPicName), so
        // such ids are read from disk; the lookup uses mFileId, which equals fileId when called
        // from updateView.
        if (fileId.endsWith(".jpgt")) {
            String pathByName = YFileHelper.getPathByName(mFileId);
            YLog.d("lmydisplay", "pathByName" + pathByName);
            subsamplingScaleImageView.setImage(ImageSource.uri(pathByName));
        } else {
            //含有":"的视为完整图片链接，直接加载
            //否则需要拼接图片的域名前缀
            boolean isHttp = fileId.contains(":");
            if (isHttp) {
                mIvView.setVisibility(View.VISIBLE);
                String photoUrl = getPhotoUrl(fileId);
                YLog.d("lmydisplay", "photoUrl" + photoUrl);
                Glide.with(getActivity()).load(photoUrl).listener(mRequestListener).into(mIvView);
            } else {
                YLog.d("lmydisplay", "OkHttpUtils.getPhotoUrls + fileId" + OkHttpUtils.getPhotoUrls + fileId);
                // downloadOnly stores the source file in Glide's disk cache and hands the File to
                // mSimpleTarget, which decides how to display it.
                Glide.with(getActivity()).load(OkHttpUtils.getPhotoUrls + fileId).downloadOnly(mSimpleTarget);
            }
        }
    }
    private String getPhotoUrl(String fileId){
        String[]strs=fileId.split(":", 2);
        if(strs.length>1){
            return "http:"+strs[1];
        }else{
            return "http:"+fileId;
        }
    }
    private String getPhotoType(String imagePath){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, so no pixel memory is allocated; outMimeType
        // is still filled in.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath,options);
        String type=options.outMimeType;
       if(TextUtils.isEmpty(type)){
           return null;
       }else{
           // Drops the six-character "image/" prefix, so "image/gif" yields "gif"; an undecodable
           // file yields null.
           return type.substring(6,type.length());
       }
    }
    /**
     * Builds the same URL displayImage uses and blocks on FutureTarget.get until the download
     * finishes, so it must run off the main thread, as it does in doInBackground. Returns null if
     * the wait is interrupted or the download fails.
     */
    private String getCachePath(String url) {
        String photoUrl = url.contains(":") ? getPhotoUrl(url) : OkHttpUtils.getPhotoUrls + url;
        FutureTarget<File> fileFutureTarget = Glide.with(getActivity()).load(photoUrl)
                .downloadOnly(500, 500);
        try {
            File file = fileFutureTarget.get();
            String absolutePath = file.getAbsolutePath();
            return absolutePath;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getFileId() {
        return mFileId;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private RequestListener mRequestListener = new RequestListener<String, GlideDrawable>() {
        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            YLog.d("lmydisplay","onException");
            mIvView.setImageResource(R.drawable.icon_photo_load_failed);
            // Returning false lets Glide continue its normal handling of the target after the
            // failure icon is set.
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                       boolean isFromMemoryCache, boolean isFirstResource) {
            YLog.d("lmydisplay","onResourceReady");
            return false;
        }
    };

    /**
     * A non-static inner task, so it reads mIsExit and mFileId from the fragment while it runs.
     */
    class AsyncSavePic extends AsyncTask<Void, Void, Boolean> {

        private Context mAppContext;

        @Override
        protected void onPreExecute() {
            // The application context is taken on the main thread before the work starts, so the
            // broadcast does not call getActivity from the background thread.
            mAppContext = getActivity().getApplicationContext();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Picks the local file for stored or ".jpgt" ids; otherwise it uses the Glide cache
            // file, which may mean a blocking download here.
            String imagePath = (mIsExit || getFileId().endsWith(".jpgt"))
                    ? YFileHelper.getPathByName(getFileId()) : getCachePath(getFileId());
            // The gallery copy is named from the file id with ".jpg" appended.
            String newPath = YFileHelper.createDCIMFilePath(getFileId(), ".jpg");
            boolean isOk = YFileUtils.copyFileByPath(imagePath, newPath);
            // The scan broadcast and scanSingleFile both ask the media index to pick up the new
            // file, so it appears in the gallery.
            mAppContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + newPath
                    )));
            YFileUtils.scanSingleFile(newPath);

            return isOk;
        }

        @Override
        protected void onPostExecute(Boolean isOk) {
            // A failed copy shows no message.
            if (isOk) {
                ToastUtils.showMessage(R.string.save_success);
            }
        }
    }

}
