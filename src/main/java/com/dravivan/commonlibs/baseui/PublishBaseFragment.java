/*
 * Base for publishing screens that send text plus attachments. send checks the content first; text
 * longer than the byte limit is written to a file and uploaded, and doSend runs only after that
 * upload succeeds. Each attachment goes through uploadFile, and its progress and completion
 * callbacks become Handler messages, so handleMessage updates the grid adapter, the audio or video
 * progress views and the dialogs. mUploadErrorList holds every attachment whose upload has started
 * but not yet succeeded: getFileParam adds it, a successful callback removes it, and send leaves
 * those entries out of mSendTempFileList.
 */
package com.dravivan.commonlibs.baseui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.component.file.HttpFileUrlHelper;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpCallback;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpProgressor;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class PublishBaseFragment extends PublishBaseFragmentCache {

    private static final String       TAG                = PublishBaseFragment.class
                                                                 .getSimpleName();
    /**
     * 临时的FileParam
     * 发布之前如果进行编辑的话，数据会发生变化
     */
    protected List<FileParam> mSendTempFileList = new ArrayList<>();
    /**
     * 所有上传失败的附件
     */
    protected List<FileParam>         mUploadErrorList      = new ArrayList<>();
    
    /**
     * Counts successful upload callbacks, the text file included; this class only ever increases
     * it.
     */
    protected int                     uploadedCount;

    /**
     * Publish type codes grouped by tens, with related sub-types taking the next numbers within
     * the same ten.
     */
    public static final class PubType {
        public static final int TYPE_HWORK         = 10;
        public static final int TYPE_HWORK_COMMENT = 11;
        public static final int TYPE_HWORK_GOOD    = 12;
        public static final int TYPE_NOTICE_SCHOOL = 20;
        public static final int TYPE_NOTICE_CLASS  = 21;
        public static final int TYPE_FOOT          = 30;
        public static final int TYPE_ACTIVE        = 40;
        public static final int TYPE_IMG           = 50;
        public static final int TYPE_MILEPOST      = 60;
        public static final int TYPE_SHARE         = 70;
        public static final int TYPE_SHARE_COMMENT = 71;
        public static final int TYPE_ORG           = 80;
        public static final int TYPE_ORG_CONTENT_PUB = 81;
        public static final int TYPE_ORG_CONTENT_MEDIA_PUB = 82;
        public static final int TYPE_DIARY         = 90;
        public static final int TYPE_WORK_DIARY_PUB = 91;
        
        public static final int TYPE_LEAVE_MSG_PUB    = 100;
        
        public static final int TYPE_LEAVE_MSG_REPLAY    = 101;
        
    }

    /**
     * Passed to getFileParamImpl; its notifyCallBack does nothing.
     */
    private INotifyCallBack     mJBusiCallback = new INotifyCallBack<UIData>() {

                                                   @Override
                                                   public void notifyCallBack(
                                                           UIData uiData) {
                                                   }
                                               };

    /**
     * saveCallBackData gets the error code as a string, while callBackInUiImpl gets the raw code.
     * isInvalid is checked again after saving, so the progress dialog and callBackInUiImpl are
     * skipped if the fragment became invalid in between.
     */
    protected INotifyCallBack   mCallBack      = new INotifyCallBack<UIData>() {

                                                   @Override
                                                   public void notifyCallBack(
                                                           UIData uiData) {
                                                       if (!isInvalid()) {
                                                           saveCallBackData(uiData.getData(), uiData.getMid(),
                                                                   uiData.getFuncId(),
                                                                   ResourceUtil.getErrorString(uiData.getErrorCode()));
                                                           if (!isInvalid()) {
                                                               dismissProgress();
                                                               callBackInUiImpl(uiData.getData(), uiData.getMid(),
                                                                       uiData.getFuncId(), uiData.getErrorCode());
                                                           }
                                                       }
                                                   }
                                               };

    /**
     * 是否已填写内容、标题或附件
     * @return
     */
    @Override
    public boolean isHaveData() {
        // 检测数据是否有内容
        return !StringCommonUtil.isTextEmpte(mContant)
                || mFileList.size() != 0
                || !StringCommonUtil.isTextEmpte(mTitle);
    }
    
    @Override
    public void send() {
    	// The temp list is rebuilt on every send from the current attachments minus those not yet
    	// uploaded successfully. This happens before validation, so the list is already current
    	// when isContentValidate and doSend run.
    	mSendTempFileList.clear();
    	mSendTempFileList.addAll(mFileList);
    	mSendTempFileList.removeAll(mUploadErrorList);
    	
        // 内容校验不通过则不发布
        if (!isContentValidate()) {
            return;
        }

        showProgress(R.string.pub_wait);
        // 检测正文的字节数, 如果超过限制条数，那么采用文档的方式上传
        String txtContent = mContant.getText().toString();
        YLog.d(TAG, "bytes = " + txtContent.getBytes().length);

        // The limit counts bytes in the default charset, not characters. With UTF-8, 400 Chinese
        // characters take 1200 bytes and exceed the default of 1000, while 900 ASCII characters do
        // not.
        if (txtContent.getBytes().length > getMaxConentCount()) {
            // The long text goes to a timestamp-named file of type 7 and is uploaded like an
            // attachment; doSend runs only once message 1060 reports that upload succeeded.
            mTextFile = new FileParam();
            String tmp = DateUtil.currentTime() + "init.txt";
            FileUtils.createWriteFileContent(tmp, obtainFileContent(txtContent)
                    .getBytes());
            mTextFile.setFileName(tmp);
            mTextFile.setFileType(7);
            mTextFile.setFileName(tmp);

            getFileParam(mTextFile);
        } else {
            doSend();
        }
    }
    
    @Override
    protected String obtainFileContent(String content) {
        return content;
    }
    
    @Override
    protected int getMaxConentCount() {
        // Byte limit used by send; subclasses can override it.
        return 1000;
    }
    
    @Override
	protected abstract boolean isContentValidate();

	@Override
	public abstract void doSend();

	@Override
	public abstract boolean isCurrentService(int serviceId);

	@Override
	protected abstract void setViewVisiable();

	@Override
	protected abstract void callBackInUiImpl(Object object, int mId,
	        int funcId, int errorCode);

	@Override
	protected void saveCallBackData(Object object, int mId, int flag,
	        String errorString) {
		
	}

	@Override
	public void onPause() {
		// Audio playback and the recording panel are stopped whenever the screen pauses.
		super.onPause();
		stopAudioPlay();
		hidRecordPanel();
	}
	
	
	protected void reUpload(FileParam fileParam) {
		// A file with no id has not got its upload parameters yet, so the whole flow restarts. A
		// file with an id goes straight to the HTTP upload under its stored folder file name.
		if (fileParam != null) {

			if (TextUtils.isEmpty(fileParam.getFileId())) {
				getFileParam(fileParam);
			} else {
                uploadFile(fileParam, fileParam.getFileType(), fileParam.getFolderFileName());
			}
        }
    }

	@Override
	public void removeFailurePics(FileParam failureFile) {
		// Removes every matching entry, not just the first: the index only advances when nothing
		// was removed, so an entry that shifts into slot i is checked too.
		if (!mUploadErrorList.isEmpty()) {
			for (int i = 0; i < mUploadErrorList.size(); ) {
				FileParam file = mUploadErrorList.get(i);

				// && binds tighter than ||, so entries with an id match by id, and entries without
				// one match by the id YFileHelper derives from both file names.
				if (file.getFileId() != null && file.getFileId().equals(failureFile.getFileId())
						|| (file.getFileId() == null && YFileHelper.getFileIdByName(file.getFileName()).
						equals(YFileHelper.getFileIdByName(failureFile.getFileName())))) {
					mUploadErrorList.remove(i);
				} else {
					i++;
				}

			}
		}
	}
	
	@Override
	protected void setImageVisiable() {
	    // The grid is shown exactly when there is at least one attachment; a missing grid is
	    // ignored.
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
	
	//filelist中仅有图片类型的附件
	protected boolean isOnlyImgFile(List<FileParam> fileList) {

        // Type 1 is the type handleGetFileParam names with makePicName; an empty list yields true.
        boolean isNoCheckedNull = true;

        for (FileParam file : fileList) {

            if (file.getFileType() != 1) {
                isNoCheckedNull = false;
                break;
            }
        }
        return isNoCheckedNull;
    }

	// 附件上传, 包括所有的附件，文字和图片混合类型的
	@Override
	public void getFileParam(FileParam fileParam) {
		// The file counts as failed from the start, so it stays out of sends until a successful
		// upload callback removes it.
		addToUploadErrorList(fileParam);
		getFileParamImpl(fileParam, mJBusiCallback);
	}

	private void getFileParamImpl(FileParam fileParam, INotifyCallBack callBack) {
	}

	private void addToUploadErrorList(FileParam fileParam) {
		// Relies on FileParam equals, so the same file is never listed twice.
		if (!mUploadErrorList.contains(fileParam)) {
			mUploadErrorList.add(fileParam);
		}
	}

	// 处理获取文件参数的结果，成功后重命名文件并上传
	private void handleGetFileParam(Object object, int errorMsg) {

		YLog.d(TAG, "handleGetFileParam errorMsg=" + errorMsg);
		
		// object and param refer to the same FileParam; errorMsg 0 means success.
		FileParam fileParam = (FileParam) object;

		if (errorMsg != 0) {
			if (fileParam != null) {
			    
                addToUploadErrorList(fileParam);
			    updateErrorProgress(errorMsg, fileParam);
                fileParam.setUpStatus(10);
                
            }
		} else {
		    String folderFileName = null;
			FileParam param = (FileParam) object;

			String oldName = param.getFileName();
			FileParam file = null;

			// The new on-disk name is built from the server file id with the helper for its type
			// (2 audio, 1 picture, 3 video, 7 text), and the local entry is then found by its old
			// name.
			if (fileParam.getFileType() == 2) {
				// Inside an activity whose class is named PublishEditActivity, audio gets the mp3
				// name instead.
				if (getActivity().getClass().getSimpleName().equals(
						"PublishEditActivity")) {
					folderFileName = YFileHelper.makeMp3AudioName(param.getFileId());
				} else {
				    folderFileName = YFileHelper.makeAudioName(param.getFileId());
				}

				file = findFileParam(oldName, mFileList);

			} else if (fileParam.getFileType() == 1) {
			    folderFileName = YFileHelper.makePicName(param.getFileId());

				file = findFileParam(oldName, mFileList);

			} else if (fileParam.getFileType() == 3) {
                folderFileName = YFileHelper.makeVideoName(param.getFileId());
                file = findFileParam(oldName, mFileList);

                // 重命名视频缩略图
                String oldZoomName = YFileHelper.makeThumbName(oldName);
                String newZoomName = YFileHelper.makeThumbName(param.getFileId());

                YFileHelper.renameFileByName(oldZoomName, newZoomName);
            
            } else if (fileParam.getFileType() == 7) {
                folderFileName = YFileHelper.makeTxtName(param.getFileId());
                // For text, the file written by send is used first; the attachment list is
                // searched only when there is none.
                file = mTextFile;
                if (file == null)
                    file = findFileParam(oldName, mFileList);
            }

			// The local entry takes the reported type, key, duration and id plus its new name, and
			// the file on disk is then renamed to match, so later lookups by id or name find it.
			file.setFileType(param.getFileType());
			file.setDuration(fileParam.getDuration());
			file.setFileId(fileParam.getFileId());
			file.setFileKey(param.getFileKey());
            file.setFileName(folderFileName);
            
            // 将原来的文件名进行重命名
            YLog.d(TAG, "oldName = " + oldName + " newName = " + folderFileName);
            YFileHelper.renameFileByName(oldName, folderFileName);

            fileParam.setUpStatus(13);
            
            uploadFile(param, fileParam.getFileType(), folderFileName);
        }
    }

    /**
     * Linear search that returns the first entry whose name equals oldName, or null; oldName must
     * not be null.
     */
    private FileParam findFileParam(String oldName, List<FileParam> fileList) {
		FileParam file = null;
		Iterator<FileParam> it = fileList.iterator();
		while (it.hasNext()) {
			file = it.next();
			if (oldName.equals(file.getFileName())) {
				break;
			} else {
				file = null;
			}
		}
		return file;
	}

    /**
     * Same search by file id: the first match or null; id must not be null.
     */
    private FileParam findFileParamById(String id, List<FileParam> fileList) {

        FileParam file = null;
        for (Iterator<FileParam> it = fileList.iterator(); it.hasNext();) {
            file = it.next();

            if (id.equals(file.getFileId())) {
                break;
            } else {
                file = null;
            }
        }

        return file;
    }

    private void uploadFile(FileParam fileParam, int fileType,
                            String newName) {
        // The local path is resolved from the renamed file. The URL carries the file id, type,
        // current user id, file key and client type 2. The upload is keyed by file id, so the
        // progressor and the callback can find the entry.
        String fileName = YFileHelper.getPathByName(newName);
        int userId = YueyunClient.getSelfId();
        String url = getUploadUrl(fileParam.getFileId(), fileType,
                userId, fileParam.getFileKey(), 2);
        YueyunClient.getFileHttpManager().upload(fileParam.getFileId(),
                fileName, url, progressor, uploadCallback);
    }
    
    /**
     * Overridable, so a subclass can build a different upload URL; by default it delegates to
     * HttpFileUrlHelper.
     */
    protected String getUploadUrl(String fileParam, int fileType, int userId, String fileKey, int clienttype) {
        return HttpFileUrlHelper.getUploadUrl(fileParam, fileType, userId, fileKey, clienttype);
    }
    
	FHttpProgressor progressor = new FHttpProgressor() {

		@Override
		public void publicProgress(String fileId, int progress) {
			YLog.d(TAG,
			        "FHttpProgressor publicProgress progress =" + progress);
			// Progress is posted to mHandler, so the views are touched in handleMessage rather
			// than in this callback; nothing is posted once the fragment is invalid.
			if (!isInvalid()) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1000;
				msg.obj = fileId;
				// 上传完成回调之前，进度最多显示99
				if (progress == 100) {
					// For example, 100 becomes 99, so the adapter switches to the done icon only
					// on the 100 that the completion callback sends.
					msg.arg1 = progress - 1;
				} else {
					msg.arg1 = progress;
				}
				msg.sendToTarget();
			}
		}

	};

	FHttpCallback uploadCallback = new FHttpCallback() {

		@Override
		public void callback(boolean upload, String fileId, int errorDesc) {
			YLog.d(TAG,
			        "FHttpCallback callback errorDesc =" + errorDesc);

			// errorDesc 0 means success. The text file is recognised by matching mTextFile's id
			// and type 7 and is reported with 1060; other files are reported with progress 100.
			if (errorDesc == 0) {
				uploadedCount++;
				if (mTextFile != null && fileId.equals(mTextFile.getFileId())
						&& 7 == mTextFile.getFileType()) {
					Message msg = mHandler.obtainMessage();
					msg.what = 1060;

					Bundle bundle = new Bundle();
					bundle.putString("txt_file_id", fileId);

					msg.setData(bundle);

					msg.sendToTarget();
				} else {

                    FileParam param = findFileParamById(fileId, mFileList);

					if (param != null) {
						// A successful attachment leaves the failure list, so the next send
						// includes it.
						mUploadErrorList.remove(param);
						param.setUpStatus(17);
					}
					
					if (!isInvalid()) {
						Message msg = mHandler.obtainMessage();
						msg.what = 1000;
						msg.obj = fileId;
						msg.arg1 = 100;
						msg.sendToTarget();
					}
				}
			} else {

				// A failed text file gets a system error alert through 1070 instead of a retry
				// dialog.
				if (mTextFile != null && fileId.equals(mTextFile.getFileId())
						&& 7 == mTextFile.getFileType()) {
					Message msg = mHandler.obtainMessage();
					msg.what = 1070;

					Bundle bundle = new Bundle();
					bundle.putString("txt_file_id", fileId);

					msg.setData(bundle);

					msg.sendToTarget();
				} else {
					FileParam param = findFileParamById(fileId, mFileList);

					if (param != null) {
						addToUploadErrorList(param);
						updateErrorProgress(errorDesc , param);
					} else {
						YLog.d(TAG, "find fileparam error" + fileId);
					}
				}
			}
		}

	};

    /**
     * Posts two messages: progress -1 makes the adapter show the failure icon, then 1050 opens the
     * retry dialog with the error code.
     */
    private void updateErrorProgress(int errorDesc, FileParam param) {
        if (!isInvalid()) {
            Message msg = mHandler.obtainMessage();
            msg.what = 1000;
            msg.obj = param.getFileId();
            msg.arg1 = -1;
            
            msg.sendToTarget();
            
            Message msgFailure = mHandler.obtainMessage();
            msgFailure.what = 1050;
            msgFailure.arg1 = errorDesc;
            msgFailure.obj = param;
            msgFailure.sendToTarget();
        }
    }

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * creates the fragment; every message is forwarded to handleMessage.
	 */
	Handler        mHandler       = new Handler() {
		                                  @Override
		                                  public void handleMessage(
		                                          Message msg) {

			                                  PublishBaseFragment.this
			                                          .handleMessage(msg);
		                                  }
	                                  };

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:

			// Progress goes to the first visible target in this order: picture grid, audio item,
			// video item. For audio and video, a value of 100 also hides the bar.
			if ((mGridView != null) && (mGridView.getVisibility() == View.VISIBLE)) {
				mAdapter
				        .updateProgress((String) msg.obj, msg.arg1);
			} else if ((mAudioItem != null) && (mAudioItem.getVisibility() == View.VISIBLE)) {
				mProgressAudio.setProgress(msg.arg1);
				if (msg.arg1 == 100) {
					mProgressAudio.setVisibility(View.GONE);
				}
			} else if ((mVideoItem != null) && (mVideoItem.getVisibility() == View.VISIBLE)) {
				mProgressVedio.setProgress(msg.arg1);
				if (msg.arg1 == 100) {
					mProgressVedio.setVisibility(View.GONE);
				}
			}
			break;
		case 1030:
			mAdapter.notifyDataSetChanged();
			break;
		case 1060:
			 // The text file upload has finished; doSend runs only while the fragment is still
			 // attached to an activity.
			 if (getActivity() != null) {
				 doSend();
			 }
			break;
		case 1070:
			showAlertConfirmTip(getString(R.string.system_error) , null);
			break;
		case 1050:
            mAdapter.notifyDataSetChanged();
		    final FileParam param = (FileParam) msg.obj;
		    // The confirm action retries the upload. The cancel action closes the activity only
		    // for type 2 (audio) or type 3 (video), and its button is relabelled below.
		    Dialog dialog = showAlertTip(ResourceUtil.getErrorString(msg.arg1), 
		            new DialogListener() {

                        @Override
                        public void onDialogClick(View view) {
                            reUpload(param);
                        }
                    }, 
                    new DialogListener() {

                        @Override
                        public void onDialogClick(View view) {
                            if (2 == param.getFileType() || 3 == param.getFileType()) {
                                getActivity().finish();
                            }
                        }
                    },
		            false);
		    final TextView canelTv = (TextView) dialog.findViewById(R.id.dialog_cancel_btn);
		    canelTv.setText(R.string.canel_pub);
		    break;
		    
		}
	}

}
