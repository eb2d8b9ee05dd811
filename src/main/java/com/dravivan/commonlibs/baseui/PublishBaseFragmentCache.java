/*
 * Builds a publish screen that collects a title, body text and one set of attachments: up to nine
 * images, or one recorded audio clip, or one recorded video, plus text entries. Each button click
 * goes through onButtonClick, which checks the current attachments, asks before replacing
 * non-image media, checks runtime permissions, and then opens the photo picker, camera, video
 * recorder or record panel. Each result comes back through onActivityResult, the record callback
 * or the photo hooks. Each builds a FileParam, adds it to the shared mFileList and the adapter,
 * and shows the matching preview. send validates through the subclass, moves over-long text into a
 * text-file attachment, and calls doSend. Upload progress and errors arrive on mHandler and are
 * handled in handleMessage.
 */
package com.dravivan.commonlibs.baseui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.AudioPlayerWrapper;
import com.dravivan.commonlibs.audio.RecordCallback;
import com.dravivan.commonlibs.audio.RecorderPanel;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.image.photo.PhotoFragment;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionListener;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.VideoUtil;
import com.dravivan.commonlibs.video.RMVideoRecordActivity;
import com.dravivan.commonlibs.video.VideoPlayActivity;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 封装发布录音/拍摄视频/编辑【班级,学科,发布时间】功能
 */
public abstract class PublishBaseFragmentCache extends PhotoFragment {

    /**
     * Message code for an upload failure: msg.arg1 is an error code that ResourceUtil turns into
     * text, and msg.obj is the FileParam that failed.
     */
    protected static final int SHOW_ERROR = 1050;
    /**
     * Request codes passed to AndPermission; permissionListener switches on them to resume the
     * action the user first asked for.
     */
    private static final int REQ_CODE_PERMISSION_LOCATION = 1001;
    private static final int REQ_CODE_PERMISSION_CAMERA = 1002;
    private static final int REQ_CODE_PERMISSION_VCAMERA = 1003;
    private static final int REQ_CODE_PERMISSION_AUDIO = 1004;
    private static final int REQ_CODE_PERMISSION_SDCARD = 1005;
    /**
     * Passed to the system settings dialog that opens when a permission was denied with "don't ask
     * again".
     */
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * Reassigned in onCreateView to the runtime subclass name, so log lines show the concrete
     * screen.
     */
    protected String TAG = PublishBaseFragmentCache.class.getSimpleName();
    protected final int CONTENT_MAX_LENGTH = 140;
    protected final static int REFRESH = 1030;
    /**
     * Progress message code: msg.arg1 is a percentage, and a value of 100 hides the audio or video
     * progress bar; for images, msg.obj is the key the adapter uses to find the item.
     */
    protected static final int UPDATE_PROGRESS = 1000;
    protected static final int MAX_CONTEXT = 1000;
    /**
     * Request code for RMVideoRecordActivity; onActivityResult reads the "path" and "duration"
     * extras under this code.
     */
    private static final int REQUEST_VIDEO = 1020;
    protected static final int UPDATE_SHOW = 1010;
    protected static final int ALL_RENAME_COMPLETE = 2010;
    protected static final int SHOW_COVER = 2000;
    /**
     * Sent after the spilled text file has uploaded; handleMessage calls doSend again. The error
     * code below shows a system-error tip instead.
     */
    protected static final int UPLOAD_TXT_FILE_END = 1060;
    protected static final int UPLOAD_TXT_FILE_ERROR = 1070;
    /**
     * Set by send only when the body text is too long in bytes; it is then appended to mFileList
     * as a type 7 entry.
     */
    protected FileParam mTextFile;
    /**
     * The attachment list shared by every flow and the adapter. It holds either images only (type
     * 1, capped at MAX_PHOTO_COUNT) or other media, because each replace prompt clears it before
     * adding. Entries are keyed by fileId once that is set, and by file name before that. Set to
     * null in onDestroy.
     */
    protected List<FileParam> mFileList = new ArrayList<>();
    protected EditText mTitle;
    protected EditText mContant;
    protected View mChooseImg;
    protected View mChooseCamera;
    protected View mChooseVedio;
    protected View mChooseAudio;
    protected View mChooseTime;
    protected PubBaseAdapter mAdapter;
    /**
     * Drives audio recording inside mRecordPanel and reports the finished clip through
     * mRecordCallBack.
     */
    protected RecorderPanel recordWrapper;
    protected LinearLayout mRecordPanel;
    /**
     * Image cap checked by the picture and camera buttons and by confirmImageChoose.
     * getAttSizeLimit computes from its own literal 9, so changing this field alone does not
     * change the number of slots offered to the picker.
     */
    protected int MAX_PHOTO_COUNT = 9;
    /**
     * Tracks whether the record panel is shown; the audio button uses it to toggle the panel open
     * or closed.
     */
    protected boolean isRecordPanelShow = false;
    /**
     * Shared by the title and body edits, so touching either one closes the record panel.
     */
    protected View.OnTouchListener editTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hidRecordPanel();
            }

            // Returning false leaves the event unconsumed, so the EditText still takes focus and
            // places the cursor.
            return false;
        }
    };

    protected GridView mGridView;
    protected LinearLayout mAudioItem;
    protected LinearLayout mVideoItem;
    protected ProgressBar mProgressVedio;
    protected ProgressBar mProgressAudio;
    protected ImageView audioDelImg;
    protected ImageButton mAudioPlayPause;
    protected ProgressBar mAudioSeek;
    protected TextView mAudioDuration;
    protected ImageButton mVedioPlay;
    protected ImageView mImgVideobg;
    protected TextView mVideoDuration;
    protected LinearLayout mRecordIndicate;
    protected AudioPlayerWrapper playWrapper;
    protected View mRootView;
    protected TextView mSubjectChoose;
    protected TextView mClassChoose;
    protected RelativeLayout mChooseClass;
    protected RelativeLayout mChooseSubject;
    protected TextView mTimeSuggest;
    /**
     * Grid item clicks: tapping an image opens the full-screen viewer at that position.
     */
    protected AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (R.id.img_picture == view.getId()) {
                onImgClick(position);
            } else if (R.id.img_upload == view.getId()) {

            }
        }
    };
    protected View mPubline;
    protected LinearLayout mPubTopPanel;

    /**
     * Every button routes through onButtonClick, so a subclass can override one method to add or
     * change button behaviour.
     */
    protected View.OnClickListener mBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onButtonClick(v);
        }
    };
    protected LinearLayout mSelectMediaPanel;
    protected LinearLayout mMediaChoose;
    /**
     * Receives the forwarded permission results. On success it repeats the action that needed the
     * permission; on permanent denial it offers the settings screen.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
            switch (requestCode) {
                case REQ_CODE_PERMISSION_CAMERA: {
                    takePhoto();
                    break;
                }
                case REQ_CODE_PERMISSION_VCAMERA: {
                    vcameraClick();
                    break;
                }
                case REQ_CODE_PERMISSION_SDCARD: {
                    // Opens the picker with only the slots still free, for example 6 when 3 files
                    // are attached.
                    chooseMutilPhoto(getAttSizeLimit());
                    break;
                }
                default:
                    break;
            }
        }

        // If any permission is denied for good, the request dialog can no longer appear, so the
        // user is sent to the app settings instead.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            // 是否有不再提示并拒绝的权限。
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                // 用默认的提示语。
                AndPermission.defaultSettingDialog(getActivity(),
                        REQUEST_CODE_SETTING).show();
            } else {
                switch (requestCode) {
                    default:
                        break;
                }
            }
        }
    };


    /**
     * The order of steps matters: initCommonViews needs playWrapper and mRecordIndicate,
     * initAdapter needs the mGridView found by initViews, and setViewVisiable runs last, when
     * every view field is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = getClass().getSimpleName();
        YLog.d(TAG, "onCreateView..");
        mRootView = inflater.inflate(getLayoutRes(), container, false);
        // Must exist before initCommonViews, which passes it to RecorderPanel.
        playWrapper = new AudioPlayerWrapper();
        // Inflated with no parent because RecorderPanel places this indicator itself rather than
        // adding it to the layout.
        mRecordIndicate = (LinearLayout) inflater.inflate(R.layout.include_audio_record_panel, null);
        initCommonViews(mRootView);
        // 初始化自定义View
        initViews(mRootView);
        // A subclass that overrides initViews must still set mGridView, or this call fails.
        initAdapter();
        setViewVisiable();
        return mRootView;
    }

    /**
     * Finds the title and the media buttons in the root layout and wires them to the shared click
     * listener. The timer button is found here but gets no listener.
     */
    protected void initCommonViews(View rootView) {
        mTitle = (EditText) rootView.findViewById(R.id.pub_title);
        mTitle.setOnTouchListener(editTouchListener);
        mChooseImg = rootView.findViewById(R.id.btn_picture);
        mChooseCamera = rootView.findViewById(R.id.btn_camera);
        mChooseVedio = rootView.findViewById(R.id.btn_vcamera);
        mChooseAudio = rootView.findViewById(R.id.btn_audio);
        mChooseTime = rootView.findViewById(R.id.btn_timer);

        mChooseImg.setOnClickListener(mBtnClickListener);
        mChooseCamera.setOnClickListener(mBtnClickListener);
        mChooseVedio.setOnClickListener(mBtnClickListener);
        mChooseAudio.setOnClickListener(mBtnClickListener);

        mRecordPanel = (LinearLayout) rootView.findViewById(R.id.record_panel);
        // The panel gets the indicator view, the timer text, the record button, a drawable for
        // each button state, and the player, so it can stop playback while recording.
        recordWrapper = new RecorderPanel(getActivity(), mRecordIndicate, (TextView) mRecordPanel.findViewById(R.id.tv_time),
                (ImageButton) mRecordPanel.findViewById(R.id.record_icon), R.drawable.audio_pop, R.drawable.audio_press, playWrapper);
        recordWrapper.setCallback(mRecordCallBack);
    }

    protected void initAdapter() {
        // Binds the image adapter to the grid; grid item clicks go to mOnItemClickListener.
        mAdapter = new PubImgAdapter(getActivity(), mGridView);
        mGridView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * A subclass may return another layout, but it must contain every id looked up in
     * initCommonViews and initViews.
     */
    public int getLayoutRes() {
        return R.layout.base_publish;
    }

    /**
     * 选中文件后的回调，由子类处理
     *
     * @param fileParam 选中的文件
     */
    protected void getFileParam(FileParam fileParam) {

    }

    /**
     * Empty hook for subclasses that keep service results; nothing in this class calls it.
     */
    protected void saveCallBackData(Object result, int serviceId, int funcId, String errorCode) {
    }

    //UI线程回调处理类
    protected abstract void callBackInUiImpl(Object result, int serviceId, int funcId, int errorCode);

    //发送前验证数据
    protected abstract boolean isContentValidate();

    //发送回调(用于子控件特殊处理)
    public abstract void doSend();

    /**
     * 判断是否需要保存草稿
     *
     * @return
     */
    public boolean isHaveData() {
        // Returns true when there is body text, a title or any attachment; for example a screen
        // with only one image still counts as having data.
        if (!StringCommonUtil.isTextEmpte(mContant) || mFileList.size() != 0 || !StringCommonUtil.isTextEmpte(mTitle)) {
            return true;
        }
        return false;
    }

    /**
     * Runs only when the subclass accepts the content. Text over the byte limit is written to a
     * file that is added as an attachment, and doSend follows either way.
     */
    public void send() {
        if (isContentValidate()) {
            String txtContent = mContant.getText().toString();
            YLog.d(TAG, "bytes = " + txtContent.getBytes().length);
            // Compares bytes in the platform default charset, not characters. Under UTF-8, 400
            // Chinese characters take 1200 bytes and pass the 1000-byte limit, although they are
            // far below the 10000-character input cap.
            if (txtContent.getBytes().length > getMaxConentCount()) {
                mTextFile = new FileParam();
                // The timestamp prefix keeps file names apart when send runs more than once.
                String tmp = DateUtil.currentTime() + "init.txt";
                FileUtils.createWriteFileContent(tmp, obtainFileContent(txtContent).getBytes());
                mTextFile.setFileName(tmp);
                mTextFile.setFileType(7);
                mTextFile.setFileName(tmp);
                mFileList.add(mTextFile);
            }
            // Runs whether or not a text file was added; the subclass decides how to upload
            // mFileList.
            doSend();

        }
    }

    /**
     * Hook that lets a subclass wrap or change the text before it is written to the file; by
     * default the text is unchanged.
     */
    protected String obtainFileContent(String content) {
        return content;
    }

    /**
     * The byte limit above which send moves the body text into a file attachment.
     */
    protected int getMaxConentCount() {
        return 1000;
    }

    /**
     * Finds the body edit and every preview view, limits body length, and wires the play, pause
     * and delete buttons.
     */
    protected void initViews(View rootView) {
        // 自定义View
        mContant = (EditText) rootView.findViewById(R.id.pub_content);
        mContant.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cuts pasted or typed text back to the limit. The setText call fires this watcher
                // again, but the length then equals the limit, so the cut stops there; for example
                // 10050 characters become 10000.
                if (s.length() > getContentMaxInputLength()) {
                    String str = s.toString().substring(0, getContentMaxInputLength());
                    mContant.setText(str);
                    mContant.setSelection(mContant.getText().length() - 1);
                }
            }
        });
        mTimeSuggest = (TextView) rootView.findViewById(R.id.txt_time_suggest);
        mPubTopPanel = (LinearLayout) rootView.findViewById(R.id.pub_top_panel);
        mPubline = rootView.findViewById(R.id.pub_line);
        mGridView = (GridView) rootView.findViewById(R.id.img_gridview);
        mAudioItem = (LinearLayout) rootView.findViewById(R.id.audio_item);
        mVideoItem = (LinearLayout) rootView.findViewById(R.id.video_item);
        mProgressVedio = (ProgressBar) rootView.findViewById(R.id.progress_video);
        mProgressAudio = (ProgressBar) rootView.findViewById(R.id.progress_audio);

        audioDelImg = (ImageView) mAudioItem.findViewById(R.id.audio_del_img);
        mAudioPlayPause = (ImageButton) mAudioItem.findViewById(R.id.ibtn_play_pause);
        mAudioSeek = (ProgressBar) mAudioItem.findViewById(R.id.seek);
        mAudioDuration = (TextView) mAudioItem.findViewById(R.id.tv_duration);

        mVedioPlay = (ImageButton) mVideoItem.findViewById(R.id.ibtn_play);
        mImgVideobg = (ImageView) mVideoItem.findViewById(R.id.video_bg);
        mVideoDuration = (TextView) mVideoItem.findViewById(R.id.tv_duration);

        mSelectMediaPanel = (LinearLayout) rootView.findViewById(R.id.selected_media_panel);
        mMediaChoose = (LinearLayout) rootView.findViewById(R.id.media_choose);
        mChooseClass = (RelativeLayout) rootView.findViewById(R.id.choose_class);
        mChooseSubject = (RelativeLayout) rootView.findViewById(R.id.choose_subject);

        mClassChoose = (TextView) rootView.findViewById(R.id.class_choose);
        mSubjectChoose = (TextView) rootView.findViewById(R.id.subject_choose);

        // The body edit also closes the record panel on touch, and the preview buttons use the
        // shared click handler.
        mContant.setOnTouchListener(editTouchListener);
        mAudioPlayPause.setOnClickListener(mBtnClickListener);
        mVedioPlay.setOnClickListener(mBtnClickListener);
        audioDelImg.setOnClickListener(mBtnClickListener);
    }

    /**
     * Character cap on the body edit, separate from the byte limit used by send.
     */
    protected int getContentMaxInputLength() {
        return 10000;

    }

    /**
     * Stops playback and closes the record panel when the screen leaves the foreground, so audio
     * does not keep playing in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopAudioPlay();
        hidRecordPanel();
    }

    /**
     * 计算还能添加的附件数量
     *
     * @return
     */
    protected int getAttSizeLimit() {
        // Free slots are 9 minus the attachment count, floored at 0; a null list gives 9. For
        // example 3 files give 6, and 11 files give 0.
        int picCount = 0;
        if (mFileList == null) {
            picCount = 9;
        } else {
            picCount = 9 - mFileList.size();
            if (picCount < 0) {
                picCount = 0;
            }
        }
        return picCount;
    }


    // 按钮操作
    protected void onButtonClick(View v) {
        // Branches on the clicked view id. Images may be added to images, while video and audio
        // always replace what is attached; each path checks permission before it opens its source.
        if (v.getId() == R.id.ibtn_play_pause) { //播放（录音布局界面），暂停（录音布局界面）
            onAudioPlayClick(v);
        } else if (v.getId() == R.id.ibtn_play) {   //视频播放（视频布局界面）
            onVideoPlayClick(v);
        } else if (v.getId() == R.id.btn_picture) {
            // The list is full, so the user gets a tip showing the cap instead of the picker.
            if (mFileList.size() >= MAX_PHOTO_COUNT) {
                showAlertConfirmTip(this.getResources().getString(R.string.img_max, MAX_PHOTO_COUNT), null);
            } else {
                // Audio or video is attached. After the user confirms, the previews are hidden,
                // the list is cleared, playback stops and the picker opens with all 9 slots.
                if (mFileList.size() > 0 && !isOnlyImgFile(mFileList)) {
                    checkNeedReplay(new DialogListener() {
                        @Override
                        public void onDialogClick(View view) {
                            goneMediaPreview();
                            mFileList.clear();
                            stopAudioPlay();
                            chooseMutilPhoto(getAttSizeLimit());
                        }
                    });
                } else {
                    // A missing permission starts a request; permissionListener opens the picker
                    // once it is granted.
                    if (!AndPermission.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        reqSdCardPermission();
                    } else {
                        chooseMutilPhoto(getAttSizeLimit());
                    }
                }
            }

        } else if (v.getId() == R.id.btn_camera) {
            if (mFileList.size() >= MAX_PHOTO_COUNT) {
                showAlertConfirmTip(this.getResources().getString(R.string.img_max, MAX_PHOTO_COUNT), null);
            } else {
                if (mFileList.size() > 0 && !isOnlyImgFile(mFileList)) {
                    checkNeedReplay(new DialogListener() {
                            @Override
                            public void onDialogClick(View view) {
                                goneMediaPreview();
                                mFileList.clear();
                                stopAudioPlay();
                                takePhoto();
                            }
                        });
                } else {
                    // Taking a photo needs both camera and storage write permission.
                    if (!AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA)
                            || !AndPermission.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        reqCameraPermission();
                    } else {
                        takePhoto();
                    }
                }
            }
        } else if (v.getId() == R.id.btn_vcamera) {
            // Any existing attachment, images included, must be confirmed away first, because a
            // video is the only attachment.
            if (mFileList.size() > 0) {
                showAlertTip(getString(R.string.str_replace_confirm), new DialogListener() {
                    @Override
                    public void onDialogClick(View view) {
                        goneMediaPreview();
                        mFileList.clear();
                        stopAudioPlay();
                        vcameraClickWithPermission();
                    }
                }, null);
            } else {
                vcameraClickWithPermission();
            }
        } else if (v.getId() == R.id.btn_audio) {
            // The same replace rule applies to audio; after the user confirms, the record panel
            // opens, or permission is requested first.
            if (mFileList.size() > 0) {
                showAlertTip(getString(R.string.str_replace_confirm), new DialogListener() {
                    @Override
                    public void onDialogClick(View view) {
                        goneMediaPreview();
                        mFileList.clear();
                        stopAudioPlay();
                        if (!AndPermission.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                            reqAudioPermission();
                        } else {
                            showRecordPanel();
                        }
                    }
                }, null);
            } else {
                if (!AndPermission.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                    reqAudioPermission();
                } else {
                    // With nothing attached, the audio button toggles the record panel.
                    if (isRecordPanelShow == true) {
                        hidRecordPanel();
                    } else {
                        showRecordPanel();
                    }
                }
            }
        } else if (v.getId() == R.id.audio_del_img) {
            // Builds the same key onAudioPlayClick gives the player (fileId-based once uploaded,
            // else the file name), so isPlaying matches the clip being deleted.
            String audioName;
            if (mFileList.get(0).getFileId() != null) {
                audioName = YFileHelper.makeAudioName(mFileList.get(0).getFileId());
            } else {
                audioName = mFileList.get(0).getFileName();
            }

            if (playWrapper.isPlaying(audioName)) {
                playWrapper.stopPlay();
            }
            // Clears the whole list because the audio clip is the only attachment.
            mFileList.clear();
            mAudioItem.setVisibility(View.GONE);

        }
    }

    /**
     * Video recording needs camera, storage write and microphone permissions; if any is missing,
     * all are requested together.
     */
    private void vcameraClickWithPermission() {
        if (!AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA)
                || !AndPermission.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || !AndPermission.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            reqVCameraPermission();
        } else {
            vcameraClick();
        }
    }

    /**
     * Asks again for every permission video needs, plus storage read. The rationale dialog appears
     * only after an earlier denial.
     */
    private void reqVCameraPermission() {
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_VCAMERA)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                // rationale作用是：用户拒绝一次权限，再次申请时先征求用户同意，再打开授权对话框；
                // 这样避免用户勾选不再提示，导致以后无法申请权限。
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        // 用AndPermission默认对话框
                        AndPermission.rationaleDialog(getActivity(), rationale).show();
                    }
                })
                .send();
    }

    /**
     * Asks for microphone access under REQ_CODE_PERMISSION_AUDIO.
     */
    private void reqAudioPermission() {
        // 申请一个权限。
        AndPermission
                .with(this)
                .requestCode(REQ_CODE_PERMISSION_AUDIO)
                .permission(Manifest.permission.RECORD_AUDIO)
                // rationale作用是：用户拒绝一次权限，再次申请时先征求用户同意，再打开授权对话框；
                // 这样避免用户勾选不再提示，导致以后无法申请权限。
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        // 用AndPermission默认对话框
                        AndPermission.rationaleDialog(getActivity(), rationale).show();
                    }
                })
                .send();
    }

    /**
     * AndPermission needs the raw result to resolve the request and call permissionListener.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // 将结果转发给AndPermission处理，第四个参数为实现了PermissionListener的对象。
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    /**
     * Asks for storage write under the SD card code; a grant opens the multi-photo picker.
     */
    private void reqSdCardPermission() {
        // 申请一个权限。
        AndPermission
                .with(this)
                .requestCode(REQ_CODE_PERMISSION_SDCARD)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                // rationale作用是：用户拒绝一次权限，再次申请时先征求用户同意，再打开授权对话框；
                // 这样避免用户勾选不再提示，导致以后无法申请权限。
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        // 用AndPermission默认对话框
                        AndPermission.rationaleDialog(getActivity(), rationale).show();
                    }
                })
                .send();
    }

    /**
     * Asks for the camera and storage write permissions that takePhoto needs.
     */
    private void reqCameraPermission() {
        // 申请多个权限。
        AndPermission
                .with(this)
                .requestCode(REQ_CODE_PERMISSION_CAMERA)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                // rationale作用是：用户拒绝一次权限，再次申请时先征求用户同意，再打开授权对话框；
                // 这样避免用户勾选不再提示，导致以后无法申请权限。
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        // 用AndPermission默认对话框
                        AndPermission.rationaleDialog(getActivity(), rationale).show();
                    }
                })
                .send();
    }

    /**
     * Hides the soft keyboard so it does not cover the record panel.
     */
    protected void showRecordPanel() {
        isRecordPanelShow = true;
        hideSoftKeyboard();
        if (mRecordPanel != null) {
            mRecordPanel.setVisibility(View.VISIBLE);
        }
    }

    protected void hidRecordPanel() {
        isRecordPanelShow = false;
        if (mRecordPanel != null) {
            mRecordPanel.setVisibility(View.GONE);
        }
    }

    /**
     * The duration is in seconds, and this method multiplies it by 1000 to format it. For example
     * 75 shows "00:00\01:15". The clip is added to both the list and the adapter as type 2, and
     * the audio preview replaces the record panel.
     */
    protected void confirmAudioChoose(String fileName, long duration) {
        hideSoftKeyboard();
        FileParam initParam = new FileParam();
        initParam.setFileName(fileName);
        if (mAudioDuration != null) {
            mAudioDuration.setText("00:00\\" + DateUtil.format(duration * 1000, "mm:ss"));
        }
        mFileList.add(initParam);
        if (mAdapter != null) {
            mAdapter.addObject(initParam);
        }
        if (mRecordPanel != null) {
            mRecordPanel.setVisibility(View.GONE);
        }

        if (mAudioItem != null) {
            mAudioItem.setVisibility(View.VISIBLE);
        }
        initParam.setFileType(2);
        initParam.setFileName(fileName);
        initParam.setDuration((int) duration);
        getFileParam(initParam);
    }

    /**
     * Builds the viewer list with the same key per file (fileId, else file name) that
     * onActivityResult later matches against EXTRA_FILES.
     */
    protected void onImgClick(int position) {
        if (!isInvalid()) {
            ArrayList<String> files = new ArrayList<>();
            String fileId;
            for (FileParam param : mFileList) {
                fileId = param.getFileId();
                if (fileId == null) {
                    fileId = param.getFileName();
                }
                files.add(fileId);
            }
            PhotoDisplayActivity.jumpForResult(PublishBaseFragmentCache.this, position, files, String.valueOf(1), true, -1, true);
        }
    }

    /**
     * Expects the video to be the first entry. It checks the file exists, then asks for rotation
     * when the thumbnail is square; for example a 480x480 thumbnail gives rotate = true.
     */
    protected void onVideoPlayClick(View v) {
        stopAudioPlay();
        YLog.d(TAG, "FileName= " + mFileList.get(0).getFileName());
        String vedioName = mFileList.get(0).getFileName();
        String path = YFileHelper.getPathByName(vedioName);
        if (!YFileUtils.isFileValid(path)) {
            ToastUtils.showMessage(R.string.video_not_exist);
        } else {
            boolean rotate = false;
            int[] size = YFileHelper.getThumbDimensionById(mFileList.get(0).getFileId());
            if (size != null) {
                rotate = size[0] == size[1];
            }
            VideoPlayActivity.actionLuanch(getActivity(), path, rotate);
        }
    }

    /**
     * Checks the file exists by its file name, then plays by a key built from fileId when there is
     * one. A second tap on the same clip pauses or resumes it, while a different clip is loaded
     * and bound to the preview's seek bar, button and duration text.
     */
    protected void onAudioPlayClick(View v) {
        YLog.d(TAG, "FileName= " + mFileList.get(0).getFileName());
        String audioName1 = mFileList.get(0).getFileName();
        String path = YFileHelper.getPathByName(audioName1);
        if (!YFileUtils.isFileValid(path)) {
            ToastUtils.showMessage(R.string.audio_not_exist);
        } else {
            String audioName;
            if (mFileList.get(0).getFileId() != null) {
                audioName = YFileHelper.makeAudioName(mFileList.get(0).getFileId());
            } else {
                audioName = mFileList.get(0).getFileName();
            }

            if (playWrapper.isSameFile(audioName)) {
                if (playWrapper.isPlaying(audioName)) {
                    playWrapper.stopPlay();
                } else {
                    playWrapper.startPlay();
                }
            } else {
                // A new clip starts at position 0, and its views are bound before playback so the
                // progress updates show on this preview.
                playWrapper.updateContent(audioName, 0, 0);
                playWrapper.updateContentView(mAudioSeek, mAudioPlayPause, false, R.drawable.audio_play, R.drawable.audio_pause, mAudioDuration);
                playWrapper.startPlay();
            }
        }
    }

    /**
     * The null check covers calls made after onDestroy has cleared the player.
     */
    protected void stopAudioPlay() {
        if (playWrapper != null) {
            playWrapper.stopPlay();
        }
    }

    /**
     * Names the output file from the current time and hands its full path to the recorder; the
     * result returns under REQUEST_VIDEO.
     */
    protected void vcameraClick() {
        String fname = YFileHelper.makeVideoName(String.valueOf(DateUtil.currentTime()));
        String path = YFileHelper.getPathByName(fname);
        RMVideoRecordActivity.jump(PublishBaseFragmentCache.this, path, REQUEST_VIDEO);
    }

    private static final String FILE_NAME = "FILE_NAME";
    private static final String DURATION = "DURATION";

    /**
     * Only RESULT_OK results are handled, and super always runs so PhotoFragment still gets its
     * own request codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YLog.d("onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_VIDEO) //视频处理
            {
                // Milliseconds, as confirmVideoChoose rounds the value up to whole seconds.
                long duration = data.getLongExtra("duration", 0);
                String path = data.getStringExtra("path");
                handleVideoRecordBack(path, duration);
            } else if (requestCode == 100) {
                List<String> lastId = data.getStringArrayListExtra("EXTRA_FILES");
                for (int i = 0; i < mFileList.size(); i++) {
                    FileParam file = mFileList.get(i);
                    // Uses the fileId when it is set and the file name otherwise, the same key
                    // onImgClick sent.
                    if ((file.getFileId() != null && !lastId.contains(file.getFileId())) ||
                            (file.getFileId() == null && !lastId.contains(file.getFileName()))) {
                        YLog.d("rm fileid =" + file.getFileId());
                        mFileList.remove(i);
                        removeFailurePics(file);
                        // Steps back so the element that moved into slot i is checked too.
                        // Removing b from [a,b,c] at i=1 moves c to 1, and the loop then checks
                        // index 1 again.
                        i--;
                    }
                }
                mAdapter.updateData(mFileList);
                setImageVisiable();
            } else if (requestCode == 200) {
                String wordContent = data.getStringExtra("EDIT_CONTENT");
                handleInputWordBack(wordContent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hook called for each attachment removed after the viewer; subclasses can cancel its upload
     * or delete its data here.
     */
    protected void removeFailurePics(FileParam file) {

    }

    private void handleVideoRecordBack(String path) {
        confirmVideoChooses(path);
    }

    private void handleVideoRecordBack(String path, long duration) {
        confirmVideoChoose(path, duration);
    }

    /**
     * Same as confirmVideoChoose, but it reads the length by preparing a MediaPlayer on the file
     * instead of taking it from the caller.
     */
    @SuppressLint("NewApi")
    protected void confirmVideoChooses(String path) {
        hideSoftKeyboard();
        YLog.d(TAG, "path =" + path);
        FileParam initParam = new FileParam();
        initParam.setFileName(YFileUtils.getFileNameByRoute(path));
        // The fileId is the file name without its extension, so "abc.mp4" gives "abc". The name
        // must contain a dot, or substring(0, -1) throws.
        initParam.setFileId(initParam.getFileName().substring(0, initParam.getFileName().lastIndexOf(".")));
        initParam.setPath(path);
        mFileList.add(initParam);
        mAdapter.addObject(initParam);
        if (mVideoItem != null) {
            mVideoItem.setVisibility(View.VISIBLE);
        }
        if (mImgVideobg != null) {
            String dirPath = YFileUtils.getFileNameByRoute(path);
            // Writes a thumbnail next to the video and loads it into the preview background.
            VideoUtil.createThumbs(path, YFileHelper.makeThumbName(dirPath));
            new MediaFileHelper(getActivity()).showImgFile(dirPath, 3, mImgVideobg, false);
        }
        File file = new File(path);
        MediaPlayer meidaPlayer = new MediaPlayer();
        try {
            meidaPlayer.setDataSource(file.getPath());
            meidaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long time = meidaPlayer.getDuration();
        if (mVideoDuration != null) {
            // Rounds milliseconds up to whole seconds: 2000 gives 1999/1000+1 = 2, 2001 gives 3,
            // and 0 gives 1 because Java division of -1 by 1000 truncates to 0.
            mVideoDuration.setText("" + (int) ((time - 1) / 1000 + 1));
        }

        initParam.setFileType(3);
        initParam.setDuration((int) ((time - 1) / 1000 + 1));
        initParam.setFileName(YFileUtils.getFileNameByRoute(path));
        getFileParam(initParam);
    }

    @SuppressLint("NewApi")
    protected void confirmVideoChoose(String path, long duration) {
        hideSoftKeyboard();
        YLog.d(TAG, "path =" + path + " duration= " + duration);
        FileParam initParam = new FileParam();
        initParam.setFileName(YFileUtils.getFileNameByRoute(path));
        initParam.setFileId(initParam.getFileName().substring(0, initParam.getFileName().lastIndexOf(".")));
        initParam.setPath(path);
        mFileList.add(initParam);
        mAdapter.addObject(initParam);
        if (mVideoItem != null) {
            mVideoItem.setVisibility(View.VISIBLE);
        }
        if (mImgVideobg != null) {
            String dirPath = YFileUtils.getFileNameByRoute(path);
            VideoUtil.createThumbs(path, YFileHelper.makeThumbName(dirPath));
            new MediaFileHelper(getActivity()).showImgFile(dirPath, 3, mImgVideobg, false);
        }
        if (mVideoDuration != null) {
            mVideoDuration.setText("" + (int) ((duration - 1) / 1000 + 1));
        }

        initParam.setFileType(3);
        // Same round-up to whole seconds as the displayed duration; 2500 ms becomes 3.
        initParam.setDuration((int) ((duration - 1) / 1000 + 1));
        initParam.setFileName(YFileUtils.getFileNameByRoute(path));
        getFileParam(initParam);
    }

    private void handleInputWordBack(String wordContent) {
        confirmInputWord(wordContent);
    }

    /**
     * Adds the edited text as a type 7 entry, the same type send uses for the text-file
     * attachment.
     */
    private void confirmInputWord(String wordContent) {
        hideSoftKeyboard();
        YLog.d(TAG, "wordContent =" + wordContent);
        OrgPublishFileParam initParam = new OrgPublishFileParam();
        initParam.setWord(wordContent);
        initParam.setFileType(7);
        mFileList.add(initParam);
        mAdapter.addObject(initParam);
    }

    /**
     * Called after a single photo is cropped. If audio or video is attached, the replace dialog
     * appears and imageConfirmListener adds the photo; otherwise the photo is added at once.
     */
    @Override
    protected void onCropComplete() {
        if (!checkNeedReplay(imageConfirmListener)) {
            confirmImageChoose(getInitPicName());
        }
    }

    /**
     * Runs when the user confirms replacing audio or video with the cropped photo: it hides the
     * previews, clears the list, then adds the image.
     */
    DialogListener imageConfirmListener = new DialogListener() {
        @Override
        public void onDialogClick(View view) {
            goneMediaPreview();
            mFileList.clear();
            confirmImageChoose(getInitPicName());
        }
    };

    /**
     * Releases the recorder, drops the player reference, empties the attachment list and clears
     * the adapter before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (recordWrapper != null) {
            recordWrapper.release();
            recordWrapper = null;
        }
        if (playWrapper != null) {
            playWrapper = null;
        }
        if (mFileList != null) {
            mFileList.clear();
            mFileList = null;
        }
        mAdapter.updateData(null);
        super.onDestroy();
    }

    /**
     * A duration of -1 is ignored. Any other duration below one second shows a too-short toast,
     * for example 0; everything else becomes the audio attachment.
     */
    protected RecordCallback mRecordCallBack = new RecordCallback() {
        @Override
        public void handleRecordEnd(String name, long duration) {
            if (-1 != duration) {
                if (duration < 1) {
                    ToastUtils.showMessage(R.string.audio_record_too_short);
                } else {
                    confirmAudioChoose(name, duration);
                }
            }
        }
    };

    /**
     * The local listener captures this batch of names. It runs the same replace-then-add flow as
     * onCropComplete for several pictures.
     */
    @Override
    public void onChooseMultiPicPrepareOk(final List<String> dstPhotoNames) {
        DialogListener imageConfirmListener = new DialogListener() {
            @Override
            public void onDialogClick(View view) {
                goneMediaPreview();
                mFileList.clear();
                conformMultiImageChoose(dstPhotoNames);
            }
        };

        if (!checkNeedReplay(imageConfirmListener)) {
            conformMultiImageChoose(dstPhotoNames);
        }
    }

    /**
     * Adds each picture through confirmImageChoose, then dismisses the progress indicator once the
     * whole batch is added.
     */
    protected void conformMultiImageChoose(List<String> picPaths) {
        for (int i = 0; i < picPaths.size(); i++) {
            confirmImageChoose(picPaths.get(i));
        }
        dismissProgress();
    }

    /**
     * Reads each image's pixel size from disk for the upload entry. Beyond MAX_PHOTO_COUNT the
     * oldest image is dropped, so a tenth image removes the first of nine. The grid is then
     * refreshed, scrolled to the newest image and shown.
     */
    protected void confirmImageChoose(String str) {
        hideSoftKeyboard();
        YLog.d(TAG, "getInitPicName =" + str);
        FileParam file = new FileParam();
        file.setFileType(1);
        file.setFileName(str);
        int[] wh = BitmapUtils.getBitmapWidthHeight(YFileHelper.getPathByName(str));
        file.setPicW(wh[0]);
        file.setPicH(wh[1]);
        mFileList.add(file);
        if (mFileList.size() > MAX_PHOTO_COUNT) {
            mFileList.remove(0);
        }
        mAdapter.updateData(mFileList);
        scrollToIndex(mFileList.size() - 1);
        setImageVisiable();
        getFileParam(file);
    }

    /**
     * Empty hook that lets a subclass scroll the grid to the newest image.
     */
    protected void scrollToIndex(int i) {

    }

    /**
     * Shows the grid only while there are attachments, for example after the viewer removes the
     * last image.
     */
    protected void setImageVisiable() {
        if (mFileList.size() > 0) {
            if (mGridView != null) {
                mGridView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mGridView != null) {
                mGridView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called last in onCreateView, when every view field is set, so a subclass can show or hide
     * sections.
     */
    protected abstract void setViewVisiable();

    /**
     * Hides all three previews; callers clear mFileList right after, so the screen and the list
     * stay in step.
     */
    protected void goneMediaPreview() {
        if (mGridView != null) {
            mGridView.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
        }
        if (mAudioItem != null) {
            mAudioItem.setVisibility(View.GONE);
        }
        if (mVideoItem != null) {
            mVideoItem.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true and shows the replace dialog when non-image media is attached. The caller must
     * then skip its own add and leave it to confirmListener, or the item would be added twice.
     */
    protected boolean checkNeedReplay(DialogListener confirmListener) {
        boolean needReplay = false;
        if (mFileList.size() > 0 && !isOnlyImgFile(mFileList)) {
            needReplay = true;
            showAlertTip(getString(R.string.str_replace_confirm), confirmListener, null);
        }

        return needReplay;
    }

    /**
     * An empty list counts as images only, so a first image never triggers the replace dialog.
     */
    private boolean isOnlyImgFile(List<FileParam> fileList) {
        boolean onlyImg = true;
        for (FileParam fileParam : fileList) {
            if (fileParam.getFileType() != 1) {
                onlyImg = false;
                break;
            }
        }
        return onlyImg;
    }

    /**
     * Runs on mHandler's thread and turns upload messages into UI updates.
     */
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_PROGRESS:
                // While the grid is shown the attachments are images, so progress goes to the
                // matching grid item; otherwise it goes to the visible audio or video bar.
                if (mGridView != null && mGridView.getVisibility() == View.VISIBLE) {
                    mAdapter.updateProgress((String) msg.obj, msg.arg1);
                } else {
                    if (mAudioItem.getVisibility() == View.VISIBLE) {
                        mProgressAudio.setProgress(msg.arg1);
                        if (msg.arg1 == 100) {
                            mProgressAudio.setVisibility(View.GONE);
                        }
                    } else if (mVideoItem.getVisibility() == View.VISIBLE) {
                        mProgressVedio.setProgress(msg.arg1);
                        if (msg.arg1 == 100) {
                            mProgressVedio.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case REFRESH:
                mAdapter.notifyDataSetChanged();
                break;
            case SHOW_ERROR:
                mAdapter.notifyDataSetChanged();
                final FileParam param = (FileParam) msg.obj;
                // The first button does nothing. The second finishes the host activity when the
                // failed file is audio or video (type 2 or 3), and the cancel label is changed to
                // "cancel publishing".
                Dialog dialog = showAlertTip(ResourceUtil.getErrorString(msg.arg1), new DialogListener() {
                    @Override
                    public void onDialogClick(View view) {
                    }
                }, new DialogListener() {
                    @Override
                    public void onDialogClick(View view) {
                        if (2 == param.getFileType() || 3 == param.getFileType()) {
                            getActivity().finish();
                        }
                    }
                }, false);
                ((TextView) dialog.findViewById(R.id.dialog_cancel_btn)).setText(R.string.canel_pub);
                break;
            case UPLOAD_TXT_FILE_END:
                // Skips the send if the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    doSend();
                }
                break;

            case UPLOAD_TXT_FILE_ERROR:
                showAlertConfirmTip(getString(R.string.system_error), null);
                break;

            default:
                break;
        }
    }

    /**
     * Lets a subclass tell whether a service callback belongs to this screen.
     */
    public abstract boolean isCurrentService(int currentId);

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment; upload code posts here and handleMessage does the UI work.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PublishBaseFragmentCache.this.handleMessage(msg);
        }
    };

}
