/*
 * Fragment that shows one picture named by a file id, either from local storage or after
 * downloading it by TCP or HTTP. onCreateView reads the factory arguments into fields, wires the
 * tap, save and progress views, then calls updateView, which either shows a local path at once or
 * hands off to displayImage. displayImage checks files on a pool thread and posts every image
 * change to the main handler. Download progress is kept in the argument bundle under "p" and read
 * back by showProgress. A finished download from either transport calls updateView again, which
 * then finds the file on disk.
 */
package com.dravivan.commonlibs.image.photo;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.image.subsampling.ImageSource;
import com.dravivan.commonlibs.image.subsampling.SubsamplingScaleImageView;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.component.file.HttpFileUrlHelper;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpCallback;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpProgressor;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.dravivan.sdklib.yueyunsdk.utils.YResource;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

/**
 * Shows a single picture, downloading it over TCP or HTTP when needed.
 */
public class PhotoDisplayFragment extends BaseFragment implements FHttpCallback, FHttpProgressor {

    /**
     * Shown only while a download runs; updateView hides it on every pass.
     */
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SubsamplingScaleImageView subsamplingScaleImageView;
    /**
     * HTTP usage code; in HTTP mode it is parsed with Integer.parseInt, so it must then be a
     * decimal integer string.
     */
    private String usage;
    private String mFileId;
    /**
     * When set while usage is empty, downloads go over TCP instead of HTTP.
     */
    private String filePurpose;

    /**
     * When true, mFileId is taken as a file name already on disk, and updateView skips the size
     * checks and downloads.
     */
    private boolean mIsExit;
    private TextView tvPicNotExist;
    /**
     * Passed to every YLog.d call in displayImage.
     */
    private boolean IS_SHOW_LOG = true;

    /**
     * HTTP-mode factory: no purpose and no save flag are stored, so the save flag reads false and
     * the forward icon is hidden.
     */
    public static PhotoDisplayFragment newInstance(String fileId, String usage, boolean isExit) {

        PhotoDisplayFragment fragment = new PhotoDisplayFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_ID", fileId);
        args.putString("EXTRA_FILE_USAGE", usage);
        args.putBoolean("IS_EXIT", isExit);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the four-argument TCP factory with the save button enabled.
     */
    public static PhotoDisplayFragment newInstanceTcp(String fileId, String filePurpose, boolean isExit) {
        return newInstanceTcp(fileId, filePurpose, true, isExit);
    }

    /**
     * Unlike newInstanceTcp it stores no "IS_EXIT", so mIsExit reads false and the picture always
     * goes through displayImage.
     */
    public static PhotoDisplayFragment newInstanceTcps(String fileId, String filePurpose, boolean showSaveButton) {

        PhotoDisplayFragment fragment = new PhotoDisplayFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_ID", fileId);
        args.putString("EXTRA_FILE_PURPOSE", filePurpose);
        args.putBoolean("EXTRA_SHOW_SAVE_BUTTON", showSaveButton);
        fragment.setArguments(args);
        return fragment;
    }

    public static PhotoDisplayFragment newInstanceTcp(String fileId, String filePurpose, boolean showSaveButton, boolean isExit) {
        PhotoDisplayFragment fragment = new PhotoDisplayFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_ID", fileId);
        args.putString("EXTRA_FILE_PURPOSE", filePurpose);
        args.putBoolean("EXTRA_SHOW_SAVE_BUTTON", showSaveButton);
        args.putBoolean("IS_EXIT", isExit);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For example, purpose "chat" with a null usage gives TCP; purpose "chat" with usage "3" gives
     * HTTP, because usage is not empty.
     */
    private boolean isTcpMode() {
        return !TextUtils.isEmpty(filePurpose) && TextUtils.isEmpty(usage);
    }

    /**
     * Changes only the fields, not the arguments; it takes effect at the next updateView, and a
     * later onCreateView overwrites it from the arguments.
     */
    public void updateArgs(String fileId, String usage, String filePurpose, boolean isExit) {
        mFileId = fileId;
        this.usage = usage;
        this.filePurpose = filePurpose;
        this.mIsExit = isExit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_picture_preview, null);
        // Arguments are read on every view creation, so values given through updateArgs before
        // this point are replaced.
        mFileId = getArguments().getString("EXTRA_FILE_ID");
        usage = getArguments().getString("EXTRA_FILE_USAGE");
        filePurpose = getArguments().getString("EXTRA_FILE_PURPOSE");
        boolean isShowSaveButton = getArguments().getBoolean("EXTRA_SHOW_SAVE_BUTTON");
        mIsExit = getArguments().getBoolean("IS_EXIT");

        progressBar = (ProgressBar) view.findViewById(R.id.download_progress);
        progressBar.setVisibility(View.GONE);
        gifView = (GifImageView) view.findViewById(R.id.gif_view);
        subsamplingScaleImageView = (SubsamplingScaleImageView) view.findViewById(R.id.zoom_view);
        // A tap closes the host only when it is a PhotoDisplayActivity; other hosts ignore it.
        subsamplingScaleImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Activity ack = getActivity();
                if (ack != null && ack instanceof PhotoDisplayActivity) {
                    ((PhotoDisplayActivity) ack).finishActivity();
                }
            }
        });

        ImageView forwardView = (ImageView) view.findViewById(R.id.icon_forword);

        // The save flag is false unless a TCP factory stored it.
        if (isShowSaveButton) {
            forwardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String[] menus = new String[]{getString(R.string.str_save_pic)};
                    DialogUtil.showMenuDialog(getActivity(), new DialogUtil.DialogParams(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.item1) {
                                // Saving runs off the main thread; see AsyncSavePic.
                                new AsyncSavePic().execute();
                            }
                        }
                    }, menus), true);
                }
            });
        } else {
            forwardView.setVisibility(View.GONE);
        }

        tvPicNotExist = (TextView) view.findViewById(R.id.tv_pic_not_exist);

        tvPicNotExist.setVisibility(View.GONE);

        // Follow an HTTP download that is already running for this file
        if (YueyunClient.getFileHttpManager().isDownloading(getFileId())) {
            // Registers this fragment as callback and progressor, so callback and publicProgress
            // receive the running download's events.
            YueyunClient.getFileHttpManager().registerObserver(getFileId(), this, this);
        }
        YLog.d("PHOTO_DISPLAY", "FILE" + mFileId + "isExit" + mIsExit);
        updateView();
        return view;
    }

    /**
     * Runs at view creation and again after a successful download, clearing progress and the
     * missing-picture text before choosing a source.
     */
    public void updateView() {
        this.progressBar.setVisibility(View.GONE);
        tvPicNotExist.setVisibility(View.GONE);
        if (mIsExit) {

            // The id is used directly as the file name, with no compressed-copy or thumbnail
            // lookup.
            String localPath = YFileHelper.getPathByName(mFileId);
            showImage(localPath);

        } else {

            displayImage(getFileId());
        }
    }

    /**
     * Shows the local picture, its compressed copy or thumbnail, and starts a TCP or HTTP download when
     * the picture is not there yet.
     */
    private void displayImage(final String fileId) {
        // An id ending in ".gif" names a bundled animation rather than a downloaded file. For
        // example, "smile.gif" becomes "gif_smile" and is looked up as a drawable.
        if (!TextUtils.isEmpty(fileId) && fileId.endsWith(".gif")) {
            String gifName = "gif_" + mFileId;
            gifView.setImageResource(YResource.getDrawableId(YResource.getGifName("",
                    gifName.substring(0, gifName.length() - ".gif".length()))));
            gifView.setVisibility(View.VISIBLE);
            subsamplingScaleImageView.setVisibility(View.GONE);
            return;
        }

        // Both the picture name and its on-disk File come from the id; if the File is null,
        // nothing is shown.
        final String fileName = YFileHelper.makePicName(fileId);
        final File file = YFileHelper.getFileByName(fileName);
        if (file != null) {
            ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {

                @Override
                public void run() {
                    // A file that does not exist has length 0, so a picture not yet downloaded
                    // falls into the last branch.
                    long fileLen = file.length();
                    // Pictures over 200 KB are shown from a compressed copy
                    if (fileLen > 204800L) {
                        // For example, a 300,000-byte picture is over 204,800 and uses the
                        // compressed copy, while a 100,000-byte one is shown as is.
                        String compressFileName = YFileHelper.makeCompressPicName(fileId);
                        File compressFile = YFileHelper.getFileByName(compressFileName);
                        // If no File is returned for the compressed name, nothing is shown.
                        if (compressFile != null) {
                            if (!compressFile.exists()) {
                                YLog.d(IS_SHOW_LOG, "compressedFile not exist, will compressOriginalPic");
                                String tmpPath = BitmapUtils.compressOriginalPic(file.getAbsolutePath());
                                // If compression gives an empty path, nothing is shown.
                                if (!TextUtils.isEmpty(tmpPath)) {
                                    showImage(tmpPath);
                                }
                            } else {
                                YLog.d(IS_SHOW_LOG, "compressedFile exist");
                                showImage(compressFile.getAbsolutePath());
                            }
                        }

                    } else if (fileLen > 0) {
                        YLog.d(IS_SHOW_LOG, "show srcpic");
                        showImage(file.getAbsolutePath());
                    } else {
                        // Reached when the picture is empty or absent: a thumbnail or placeholder
                        // is shown first, then a download is started.
                        String thumbName = YFileHelper.makeThumbName(fileId);
                        File thumbFile = YFileHelper.getFileByName(thumbName);
                        if (thumbFile != null && thumbFile.length() > 0) {
                            YLog.d(IS_SHOW_LOG, "thumb exist, show thumb");
                            showImage(thumbFile.getAbsolutePath());
                        } else {
                            YLog.d(IS_SHOW_LOG, "show placeholder");
                            showImage(R.drawable.ic_picture);
                        }

                        // The bar is shown if either manager already has this id in progress; its
                        // value is whatever "p" holds, 0 if never stored.
                        if (YueyunClient.getFileHttpManager().isDownloading(fileId) || YueyunClient.getFTransManager().isDownloading(fileId, 1)) {
                            showProgress();
                        }

                        String path = YFileHelper.getPathByName(fileName);
                        // TCP results arrive through fTransObserver.
                        if (isTcpMode()) {
                            YueyunClient.getFTransManager().download(fileId, "1", 1, path, fTransObserver);
                        } else {
                            // Usage must parse as an integer here, or parseInt throws on the pool
                            // thread.
                            String url = HttpFileUrlHelper.getDownloadUrl(fileId, 1, "", Integer.parseInt(usage));
                            YLog.d(IS_SHOW_LOG, "download->" + url);
                            // Removes whatever is at fileName before the HTTP download writes to
                            // the same path.
                            YFileHelper.delFile(fileName);
                            // This fragment receives both the completion callback and progress
                            // updates.
                            YueyunClient.getFileHttpManager().download(fileId, path, url, PhotoDisplayFragment.this, PhotoDisplayFragment.this, false);
                        }

                    }
                }
            });
        }
    }

    /**
     * Posts to the main thread, since progress events can come from other threads; skipped when
     * the fragment is invalid or the bar is null.
     */
    private void showProgress() {
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!isInvalid() && progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(getProgress());
                }
            }
        });
    }

    /**
     * Posted to the main handler because displayImage calls it from a pool thread.
     */
    private void showImage(final String path) {
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                subsamplingScaleImageView.setImage(ImageSource.uri(path));
            }
        });
    }

    /**
     * Used for the placeholder when neither the picture nor a thumbnail has data.
     */
    private void showImage(final int resId) {
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                subsamplingScaleImageView.setImage(ImageSource.resource(resId));
            }
        });
    }

    private String getFileId() {
        return mFileId;
    }

    /**
     * True only when the id has no "/" and does not start with "_"; for example "a1b2" is true and
     * "_a1b2" is false.
     */
    private boolean isRealFileId(String fileId) {
        return !fileId.contains("/") && !fileId.startsWith("_");
    }

    /**
     * Progress lives in the argument bundle under "p"; getInt gives 0 when nothing was stored.
     */
    private int getProgress() {
        return getArguments().getInt("p");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void publicProgress(String fileId, int percent) {
        // Stores the HTTP percent where showProgress reads it.
        getArguments().putInt("p", percent);
        showProgress();
    }

    /**
     * Acts only while the fragment is valid and the event is for this file; isUpload is not
     * consulted.
     */
    @Override
    public void callback(boolean isUpload, final String file, final int err) {
        if (progressBar != null && !isInvalid()
                && file.equals(getFileId())) {
            Activity ack = getActivity();
            ack.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A non-zero err just hides the bar; on success updateView runs again and
                    // finds the downloaded file.
                    if (err != 0) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        updateView();
                    }
                }
            });

        }
    }


    /**
     * Saves the existing local picture: saveToDCIM with ".jpg" under the green UI, otherwise
     * savePicture.
     */
    class AsyncSavePic extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return ProductConfig.isGreenUI() ? YFileHelper.saveToDCIM(YFileHelper.getExistPathById(getFileId()), getFileId(), ".jpg") : YFileHelper.savePicture(YFileHelper.getExistPathById(getFileId()), getFileId());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Only success shows a message; a false result is silent.
            if (result) {
                ToastUtils.showMessage(R.string.save_success);
            }
        }
    }

    /**
     * Progress and result of TCP downloads.
     */
    private FTransObserver fTransObserver = new FTransObserver() {


        // Ignores events for other ids or after the fragment is invalid, then reruns updateView on
        // the main thread.
        @Override
        public void onSuccess(FileTransferParam fileTransferParam, int errorCode) {
            if (isInvalid() || fileTransferParam.getFileId() == null
                    || !fileTransferParam.getFileId().equals(getFileId())) {
                return;
            }
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateView();
                }
            });
        }

        @Override
        public void onProgress(FileTransferParam fileTransferParam, long currentSize, long totalSize) {
            // Percent is computed in long before the cast; for example 512 of 2048 bytes gives 25.
            getArguments().putInt("p", (int) (currentSize * 100 / totalSize));
            showProgress();
        }

        // Cancel and other events change nothing on screen.
        @Override
        public void onCancel(FileTransferParam fileTransferParam, int errorCode) {

        }

        @Override
        public void onOtherEvent(FileTransferParam fileTransferParam, int errorCode) {

        }

        @Override
        public void onFailure(FileTransferParam fileTransferParam, int errorCode) {
            // Failure only hides the bar, and only for this file's transfer; the thumbnail or
            // placeholder stays visible.
            if (progressBar != null && !isInvalid()
                    && fileTransferParam.getFileId() != null
                    && fileTransferParam.getFileId().equals(getFileId())) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }
    };
}
