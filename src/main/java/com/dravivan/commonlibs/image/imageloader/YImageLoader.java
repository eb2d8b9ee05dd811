/*
 * Shows images in ImageViews from server file ids, local file names or paths, and Android
 * resources, through Glide or by decoding a bitmap directly. Each view records the path it should
 * show in a tag. Loads whose path no longer matches that tag are dropped, so a reused view is not
 * overwritten by an older request. For a file id, an existing local file is shown at once.
 * Otherwise a placeholder is shown, the file is downloaded through the SDK transfer manager, and
 * the view waits in waitingTasks until the download observer shows the file in every waiting view.
 * Glide requests are built off the main thread and attached on it.
 */
package com.dravivan.commonlibs.image.imageloader;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import hugo.weaving.DebugLog;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Process-wide singleton. All instance state, including the Glide RequestManager and the waiting
 * map, is shared by every caller.
 */
@SuppressWarnings("unchecked")
public class YImageLoader {

	public static final boolean IS_SHOW_LOG = true;
	public static final int INVALID_RES_ID = -1;
	/**
	 * Shared by every overload that takes no options, so changing it changes all default loads.
	 * The constructor sets its placeholder.
	 */
	DisplayImageOptions defaultOptions;
	@SuppressLint("StaticFieldLeak")
	private static Context appContext;
	@SuppressLint("StaticFieldLeak")
	private static volatile YImageLoader instance;
	private GlideBuilder glideBuilder; //设置缓存等
	private RequestManager glide;//在活动或片段中管理和启动glide请求的类。
	/**
	 * Creates threads on demand and reuses idle ones. Each thread name includes the runnable's
	 * hash code so the threads can be told apart in logs.
	 */
	private ExecutorService cachedThreadPool = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			return new Thread(runnable, "YImageLoader_cachedThreadPool" + runnable.hashCode());
		}
	});


	/**
	 * Maps a downloaded file name to the views waiting for it. It is a plain HashMap, touched from
	 * pool threads and download callbacks only under the loader's lock.
	 */
	private Map<String, Set<ImageView>> waitingTasks = new HashMap<>();

	/**
	 * YueyunClient must already hold an application context when getInstance is first called,
	 * because Glide is bound to it here.
	 */
	private YImageLoader() {
		appContext = YueyunClient.getAppContext();
		glide = Glide.with(appContext);
		glideBuilder = new GlideBuilder(appContext);
		defaultOptions = new DisplayImageOptions();
		defaultOptions.setPlaceHolderResId(R.drawable.xuehao_home_icon_bg_two);
	}


	/**
	 * Double-checked locking. The volatile field lets a thread that skips the lock still see a
	 * fully built instance.
	 */
	public static YImageLoader getInstance() {
		if (instance == null) {
			synchronized (YImageLoader.class) {
				if (instance == null) {
					instance = new YImageLoader();
				}
			}
		}
		return instance;
	}

	/**
	 * 显示缩略图
	 * @param fileId
	 * @param imageView
	 */
	public void displayThumbImage(String fileId, ImageView imageView) {

		displayThumbImage(fileId, imageView, defaultOptions);
	}

	/**
	 * 显示缩略图
	 * @param fileId
	 * @param imageView
	 */
	public void displayThumbImageOption(String fileId, ImageView imageView, DisplayImageOptions defaultOption) {

		displayThumbImage(fileId, imageView, defaultOption);
	}

	/**
	 * 显示缩略图
	 * @param fileId
	 * @param imageView
	 * @param options
	 */
	public void displayThumbImage(final String fileId, final ImageView imageView, final DisplayImageOptions options) {
		YLog.d("wren", "methodName: displayThumbImage,param:[fileId:" + fileId
				+ ",imageView:" + imageView
				+ ",options:" + options + "]");
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Nulls are checked on the pool thread, so a bad call only logs and returns; the
				// caller gets no error.
				if (fileId == null || imageView == null || options == null){
					YLog.e("null param");
					return;
				}

				String thumbPath = YFileHelper.getThumbPath(fileId);
				String tag = getTag(imageView);
				StringSignature stringSignature = options.getStringSignature();
				StringSignature headTag = getHeadTag(imageView);
				YLog.d("wren", "methodName: displayThumbImage"
						+ ",param:[headTag:" + headTag
						+ ",tag:" + tag
						+ ",thumbPath" + thumbPath
						+ ",stringSignature:" + stringSignature + "]");
				// A thumbnail is loaded again only when the path or a non-null signature changed.
				// For example, the same path with signature s1 stored and s2 passed reloads, while
				// the same path with a null signature is skipped. Both tags are set before loading
				// because the Glide path later loads only when its file path equals the stored
				// tag.
				if (!thumbPath.equals(tag)
						|| (stringSignature != null && !stringSignature.equals(headTag))) {
					setTag(imageView, thumbPath);
					setHeadTag(imageView, stringSignature);
					// Passes file type 8. That same value is used to build the local file name and
					// the download request.
					innerDisplayImage(fileId, 8, imageView, options);
				}

			}
		});
	}

	/**
	 * 加载完整图片
	 * @param fileId
	 * @param imageView
	 */
	public void displayImage(String fileId, ImageView imageView) {
		// Unlike the thumbnail path, there is no duplicate check here. The tag is set on the
		// caller's thread and every call starts a new load.
		String picPath = YFileHelper.getPicPath(fileId);
		setTag(imageView, picPath);
		innerDisplayImage(fileId, 1, imageView, defaultOptions);
	}

	/**
	 * 加载完整图片
	 * @param fileId
	 * @param imageView
	 */
	public void displayImage(String fileId, ImageView imageView, DisplayImageOptions options) {
		String picPath = YFileHelper.getPicPath(fileId);
		setTag(imageView, picPath);
		innerDisplayImage(fileId, 1, imageView, options);
	}
	
	/**
	 * 显示本地图片
	 * @param fileName
	 */
	public void displayImageByName(final String fileName, final ImageView imageView) {

		displayImageByName(fileName, imageView, defaultOptions);
	}

	/**
	 * 显示本地
	 * @param fileName
	 * @param options
	 */
	public void displayImageByName(final String fileName, final ImageView imageView, final DisplayImageOptions options) {
		
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String filePath = YFileHelper.getPathByName(fileName);
				// The tag is set even when the file is missing. An earlier pending load for
				// another path therefore no longer matches and is dropped.
				setTag(imageView, filePath);
				if (YFileUtils.isFileExist(filePath)) {
					displayImageInMainThread(filePath, imageView, options);
				}
			}
		});
	}
	
	/**
	 * 显示本地图片
	 * @param filePath
	 */
	public void displayImageByPath(String filePath, ImageView imageView) {

		displayImageByPath(filePath, imageView, defaultOptions);
	}

	/**
	 * 显示本地图片
	 * @param filePath
	 * @param options
	 */
	public void displayImageByPath(String filePath, ImageView imageView, DisplayImageOptions options) {

		// Runs on the caller's thread. When options ask not to use Glide, the bitmap is also
		// decoded on this thread.
		setTag(imageView, filePath);
		if (YFileUtils.isFileExist(filePath)) {
			displayImageInMainThread(filePath, imageView, options);
		}
	}
	
	/**
	 * Decodes synchronously on the caller's thread, scaled to the screen width, and sets the
	 * result as the view background. The SDK check chooses between setBackground and the older
	 * setBackgroundDrawable.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void displayImageByName(String fileName, View view) {
		Bitmap bitmap = BitmapUtils.obtainBitmapFromFile(YFileHelper.getPathByName(fileName), UIUtils.getScreenWidth(), true);
		Resources res = YueyunClient.getAppContext().getResources();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(new BitmapDrawable(res, bitmap));
		}
		else {
			view.setBackgroundDrawable(new BitmapDrawable(res, bitmap));
		}
	}


	/**
	 * 通过id，获取img
	 * @param resourceId
	 * @param imageView
	 */
	@DebugLog
	public void displayImageRes(final int resourceId, final ImageView imageView) {
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// The resource id is stored as its decimal string. Id 5 becomes "5", so asking for
				// the same resource on the same view again does nothing.
				if (!(resourceId + "").equals(getTag(imageView))) {
					setTag(imageView, resourceId + "");
					displayImageRes(resourceId,imageView,defaultOptions);
				}
			}
		});
	}

	/**
	 * Has no tag check and leaves the tag unchanged. innerDisplayImage uses this for the
	 * placeholder, so the file path tag stays in place for the real load.
	 */
	final void displayImageRes(int resourceId, ImageView imageView, DisplayImageOptions options) {
		displayImageResInMainThread(resourceId, imageView, options);
	}

	private void displayImageResInMainThread(int resourceId, ImageView imageView, DisplayImageOptions options) {
		// INVALID_RES_ID (-1) means no image, so the view is left as it is.
		if (resourceId == INVALID_RES_ID) {
			return;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			displayImageResImpl(resourceId, imageView, options);
		} else {
			displayImageResImpl(resourceId, imageView, options);
		}
	}

	private void displayImageResImpl(int resId, final ImageView imageView, DisplayImageOptions options) {
		// Disk caching and animation are turned off. The request is built on the current thread,
		// and only into() is posted to the main thread, where Glide requires it.
		final DrawableRequestBuilder<Integer> requestBuilder = glide.load(resId)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
		if (options.isShowRound()) {
			requestBuilder.bitmapTransform(new CropCircleTransformation(appContext));
		}
		requestBuilder.listener(new RequestListener<Integer, GlideDrawable>() {
			@Override
			public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
				// Only logs. Returning false lets Glide still handle the target as usual on
				// failure or success.
				YLog.d(true, (e != null ? e.getMessage() : "null") + " model:" + model.toString() + " target:" + target);
				return false;
			}

			@Override
			public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
				YLog.d(true, "model:" + model);
				return false;
			}
		});

		HandlerUtil.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				requestBuilder.into(imageView);
			}
		});
	}
	
	/**
	 * Runs the lookup and download on the pool. The observer's onSuccess takes all views waiting
	 * for this file name and shows the downloaded path in each one, then asks the transfer manager
	 * to remove the finished task. onFailure only drops the waiting views, which keep whatever
	 * placeholder they show.
	 */
	private void innerDisplayImage(final String fileId, final int fileType, final ImageView imageView,
			final DisplayImageOptions options) {
		
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				innerDisplayImage(fileId, fileType, imageView, options, new FTransObserver() {
					@Override
					public void onSuccess(FileTransferParam param, int code) {
						String fileName = YFileHelper.makeFileName(fileId, fileType);
						// Removing the set under the lock before the loop means a view that
						// registers later starts a new set for a new download.
						Set<ImageView> views = removeDownloadWaiting(fileName);
						if (views != null && !views.isEmpty()) {
							YLog.d(true, "downloaded pic, auto display image:" + param.toString() + "," + "size:" + views.size());
							for (ImageView iv : views) {
								displayImageInMainThread(param.getFilePath(), iv, options);
							}
						}
						YueyunClient.getFTransManager().delelteOneSuccessTask(param.getFilePath());
					}
					
					@Override
					public void onProgress(FileTransferParam param, long current, long total) {
					}
					
					@Override
					public void onOtherEvent(FileTransferParam param, int code) {
					}
					
					@Override
					public void onFailure(FileTransferParam param, int code) {
						String fileName = YFileHelper.makeFileName(fileId, fileType);
						YLog.d(true, "downloaded pic failure:" + param.getFileId());
						removeDownloadWaiting(fileName);
					}
					
					@Override
					public void onCancel(FileTransferParam param, int code) {
					}
				});
			}
		});
	}
	
	/**
	 * The file name comes from the id and type. If the local file exists it is shown; nothing else
	 * happens. Otherwise, when auto-download is on, the placeholder is shown first and the
	 * download is started. The return code decides what follows. 10012 shows the path at once.
	 * 10011 or -1008 does nothing, so the view is not registered. Any other code registers the
	 * view to be shown when the observer reports success.
	 */
	private void innerDisplayImage(String fileId, int fileType, ImageView imageView, DisplayImageOptions options,
			FTransObserver downloadObserver) {
		
		String fileName = YFileHelper.makeFileName(fileId, fileType);
		String filePath = YFileHelper.getPathByName(fileName);
		if (YFileUtils.isFileExist(filePath)) {
			YLog.d(true, "file exist, display image, fileName:" + fileName);
			displayImageInMainThread(filePath, imageView, options);
		} else {
			if (options.isAutoDownload()) {
				YLog.d(true, "auto download image, fileName:" + fileName + " filePath:" + filePath);

				if (options.getPlaceHolderResId() > 0) {
					displayImageRes(options.getPlaceHolderResId(), imageView, options);
				}
				
				int ret = YueyunClient.getFTransManager().download(fileId, "3", fileType, filePath, downloadObserver);
				if (ret == 10012) {
					displayImageInMainThread(filePath, imageView, options);
				}else if (ret == 10011 || ret == -1008) {
					
				}else {
					addDownloadWaiting(fileName, imageView);
				}
				
			}
		}
	}
	
	/**
	 * Synchronized on the loader instance. Because the set is a HashSet, a view registered twice
	 * for one file is shown once. A view can wait in the sets of several files.
	 */
	private synchronized void addDownloadWaiting(String fileName, ImageView imageView) {
		Set<ImageView> views = waitingTasks.get(fileName);
		if (views == null) {
			views = new HashSet<>();
			waitingTasks.put(fileName, views);
		}
		
		views.add(imageView);
	}
	
	/**
	 * Returns null when no view is waiting for that name.
	 */
	private synchronized Set<ImageView> removeDownloadWaiting(String fileName) {
		return waitingTasks.remove(fileName);
	}
	
	private void displayImageInMainThread(String filePath, ImageView imageView, DisplayImageOptions options) {
		// Both branches call displayImageImpl on the current thread. The move to the main thread
		// happens inside it, when the result is posted.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			displayImageImpl(filePath, imageView, options);
		} else {
			displayImageImpl(filePath, imageView, options);
		}
	}

	@SuppressWarnings("WeakerAccess")
	private void displayImageImpl(String filePath, final ImageView imageView, DisplayImageOptions options) {
		// The non-Glide path decodes on the current thread and posts the bitmap to the main
		// thread, with no tag check.
		if (options.isNotUseGlide()) {
			final Bitmap bitmap = BitmapUtils.obtainBitmapFromFile(filePath, UIUtils.getScreenWidth(), true);
			HandlerUtil.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					imageView.setImageBitmap(bitmap);
				}
			});
		} else {
			// Drops stale loads. For example, a view was asked for A and then reused for B. When
			// A's download finishes, A differs from tag B, so nothing is loaded.
			if (filePath.equals(getTag(imageView))) {
				final DrawableRequestBuilder<File> requestBuilder = glide.load(new File(filePath)).dontAnimate()
						.diskCacheStrategy(DiskCacheStrategy.NONE);
				if (options.isShowRound()) {
					requestBuilder.bitmapTransform(new CropCircleTransformation(appContext));
				}

				// Adding the signature to Glide's cache key makes the same file with a new
				// signature load again instead of reusing the memory-cached image.
				if (options.getStringSignature() != null) {
					requestBuilder.signature(options.getStringSignature());
				}
				//就是提供一个监听，图片加载成功或失败的时候的回调函数
				requestBuilder.listener(new RequestListener<File, GlideDrawable>() {
					@Override
					public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
						return false;
					}
				});

				HandlerUtil.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						requestBuilder.into(imageView);
					}
				});
			}
		}
	}

	/**
	 * Glide's clearMemory must run on the main thread, so calls from other threads are posted
	 * there.
	 */
	public void clearMemCache() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Glide.get(appContext).clearMemory();
            /*
            这方法应该在UI线程中调用，您可能需要清除磁盘上的缓存，因此必须在后台线程上调用另一个方法，
            以避免阻塞主线程。
             */
		} else {
			HandlerUtil.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					Glide.get(appContext).clearMemory();
				}
			});
		}
		
	}
	
	public void clearDiskCache() {
	}

	/**
	 * The RequestManager is bound to the application context, so the host must forward its
	 * lifecycle calls for Glide to pause, resume or release requests.
	 */
	public void onStop() {
		glide.onStop();
	}

	public void onDestory() {
		glide.onDestroy();
	}

	public void onStart() {
		glide.onStart();
	}

	/**
	 * Stored under a resource-id key so the plain View tag stays free. getTag casts to String, so
	 * any non-String value under that key would throw ClassCastException.
	 */
	public static void setTag(ImageView imageView, String tag) {
		imageView.setTag(R.id.tag_glide_imageview, tag);
	}

	public static String getTag(ImageView imageView) {
		return (String) imageView.getTag(R.id.tag_glide_imageview);
	}

	private static void setHeadTag(ImageView imageView, StringSignature tag) {
		imageView.setTag(R.id.tag_glide_head_imageview, tag);
	}

	private static StringSignature getHeadTag(ImageView imageView) {
		return (StringSignature) imageView.getTag(R.id.tag_glide_head_imageview);
	}

}
