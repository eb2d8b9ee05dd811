/*
 * Turns a list of chat messages into an HTML transcript, converting each type-1 (audio) message to
 * text with an iFlytek SpeechRecognizer. prepareHtmlData fills text and image slots at once and
 * queues one task per audio message. Each task decodes the file with Player, and the decode
 * callback calls convert(). The recognizer's callbacks end in onConvertComplete, which fills the
 * slot and wakes either the next queued task or export(). audioIndex, audioCount, htmlDataArray
 * and isFirstConvert are shared across these threads through one lock and two conditions, so
 * prepareHtmlData must run before export().
 */
package com.dravivan.commonlibs.audio.audioToWord;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.Player;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioToWord {

	private static final String TAG = AudioToWord.class.getSimpleName();

	/**
	 * Passed to the recognizer as "engine_type" in setParam.
	 */
	private String mEngineType = "cloud";

	private SpeechRecognizer speechRecognizer;
	/**
	 * Maps each partial result's "sn" value to its text in arrival order; cleared before each
	 * recognition.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	/**
	 * Concatenated text of all partial results for the audio message being recognized; handed to
	 * onConvertComplete once the last result arrives.
	 */
	StringBuffer totleBuffer = new StringBuffer();

	private Context mContext;
	/**
	 * Number of type-1 messages counted by prepareHtmlData; completion and export() compare
	 * audioIndex against it.
	 */
	private int audioCount;

	/**
	 * One slot per message, in message order. Audio slots are filled later by the completion
	 * listener, and a slot stays null if its file was missing; ExportHtml skips null slots.
	 */
	private ExportHtml.HtmlData[] htmlDataArray;
	/**
	 * Decoded bytes of the audio message being recognized, set by the decode callback just before
	 * it calls convert().
	 */
	private byte[] audioData;
	/**
	 * Audio messages finished so far, whether converted, failed or skipped; it is also the ordinal
	 * of the next one that getRealIndex maps.
	 */
	private int audioIndex;
	private List<ImMessage> messages;
	ExportHtml.HtmlData htmlData;

	private ExportHtml exportHtml;
	/**
	 * Lets the first queued audio task start at once; each later task waits on
	 * lastConvertComplete.
	 */
	private boolean isFirstConvert = true;

	/**
	 * lastConvertComplete wakes the next queued audio task and allConvertComplete wakes export();
	 * both are used only while holding this lock.
	 */
	Lock lock = new ReentrantLock();
	Condition allConvertComplete = lock.newCondition();
	Condition lastConvertComplete = lock.newCondition();

	private OnConvertCompleteListener onConvertCompleteListener;
	private OnExportCompleteListener onExportCompleteListener;
	private OnErrorListener onErrorListener;

	private final String meetingId;

	/**
	 * Replaces the listener set in the constructor, which is the one that fills audio slots and
	 * signals both conditions.
	 */
	public void setOnConvertCompleteListener(OnConvertCompleteListener listener) {
		this.onConvertCompleteListener = listener;
	}

	public void setOnExportCompleteListener(OnExportCompleteListener listener) {
		this.onExportCompleteListener = listener;
	}
	public void setOnErrorListener(OnErrorListener onErrorListener) {
		this.onErrorListener = onErrorListener;
	}
	
	/**
	 * The recognizer is created and configured here, before any conversion, and the default
	 * completion listener is installed.
	 */
	public AudioToWord(Context context, String meetingId) {
		mContext = context;
		this.meetingId = meetingId;
		speechRecognizer = SpeechRecognizer.createRecognizer(mContext, mInitListener);
		setParam();
		setOnConvertCompleteListener(new OnConvertCompleteListener() {
			@Override
			public void onConvertComplete(String result) {
				// audioIndex counts among audio messages only, so it is mapped back to the
				// message's position in the list.
				int index = getRealIndex(audioIndex);
				htmlData = new ExportHtml.HtmlData();
				htmlData.setMsgType(messages.get(index).getMsgType());
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				htmlData.setDateTime(sf.format(new Date(messages.get(index).getTimestamp())));
				htmlData.setSenderName(YueyunClient.getFriendService().getUserNick(messages.get(index).getSenderId()));
				htmlData.setContent(ResourceUtil.getString(R.string.audio_token) + result);
				YLog.d(TAG, "add onConvertComplete : [语音]" + result);
				htmlDataArray[index] = htmlData;
				// Incremented before the signal so that export() and the next task see the
				// finished count.
				audioIndex++;
				// 判断是不是最后一条语音，是则唤醒export()，否则唤醒下一条转换
				lock.lock();
				try {
					YLog.d(TAG, "audioIndex=" + audioIndex + " audioCount=" + audioCount);
					if (audioIndex == audioCount) {
						YLog.d(TAG, "allConvertComplete.signal()");
						allConvertComplete.signal();
					} else {
						YLog.d(TAG, "lastConvertComplete.signal()");
						lastConvertComplete.signal();
					}
				} finally {
					lock.unlock();
				}
			}
		});
	}

	// 获取实际index
	private int getRealIndex(int audioIndex) {
		// Scans the list and counts type-1 messages. With types [0, 1, 2, 1], ordinal 0 returns 1
		// and ordinal 1 returns 3; it returns -1 when there are fewer audio messages.
		int index = -1;
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMsgType() == 1) {
				index++;
			}
			if (index == audioIndex) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Runs on its own thread so the caller is not blocked while conversions finish.
	 */
	public void export(final String title) {
		exportHtml = ExportHtml.getInstatnce();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// all語音轉換文字 generate html
				if (audioCount == 0) {
					// With no audio messages every slot is already filled, so generation runs at
					// once without the lock.
					YLog.d(TAG, "audioCount == 0 --> generate()");
					exportHtml.setHtmlData(htmlDataArray);
					exportHtml.generate(title, "meeting_" + meetingId);
					if (onExportCompleteListener != null) {
						onExportCompleteListener.onExportComplete();
					}
				} else {
					lock.lock();
					try {
						YLog.d(TAG, "allConvertComplete.await() --> not generate");
						// Checked under the lock so that a completion signalled before this point
						// is not waited for again.
						if (audioIndex < audioCount) {
							allConvertComplete.await();
						}
						YLog.d(TAG, "all Convert Complete --> generate()");
						exportHtml.setHtmlData(htmlDataArray);
						exportHtml.generate(title, "meeting_" + meetingId);
						if (onExportCompleteListener != null) {
							onExportCompleteListener.onExportComplete();
						}
						// Cancels and destroys the recognizer after the file is written, so this
						// instance cannot convert again.
						release();
					} catch (InterruptedException e) {
						e.printStackTrace();
						YLog.e(e);
					} finally {
						YLog.d(TAG, "allConvertComplete.await() unlock");
						lock.unlock();
					}
				}
			}
		}).start();
	}

	/**
	 * Result of the last startListening call; 0 means recognition started.
	 */
	int ret = 0;

	/**
	 * Recognizes audioData on a new thread. Each path either calls onConvertComplete with empty
	 * text itself or leaves completion to the recognizer listener's onResult or onError.
	 */
	public void convert() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				YLog.d(TAG, "in convert() 1");
				YLog.d(TAG, "in convert() 2");

				// Clearing both buffers keeps text from the previous audio message out of this
				// one.
				totleBuffer.delete(0, totleBuffer.length());// 开始识别前，清空缓存。
				mIatResults.clear();
				// With "-1" the recognizer takes its input from writeAudio instead of recording;
				// stopListening below marks the end of that input.
				speechRecognizer.setParameter("audio_source", "-1");
				ret = speechRecognizer.startListening(mRecognizerListener);

				YLog.d(TAG, "in convert() 3");
				// If startListening fails, or audioData is null, the message counts as converted
				// with empty text, so export() and the queued tasks keep moving.
				if (ret != 0) {
					showTip(ResourceUtil.getString(R.string.recognize_audio_failed) + ret);
					if (onConvertCompleteListener != null) {
						onConvertCompleteListener.onConvertComplete("");
					}
				} else {
					YLog.d(TAG, "in convert() 4");
					if (audioData != null) {
						// write 本逻辑主要用于识别音频文件中的音频数据。
						speechRecognizer.writeAudio(audioData, 0, audioData.length);
						YLog.d(TAG, "in convert() 5");
						speechRecognizer.stopListening();
						YLog.d(TAG, "in convert() 6");
					} else {
						showTip("读取音频流失败");
						speechRecognizer.cancel();
						if (onConvertCompleteListener != null) {
							onConvertCompleteListener.onConvertComplete("");
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Passing null for "params" clears earlier settings. It then asks for cloud recognition of
	 * 8000 Hz PCM with JSON results and punctuation.
	 */
	public void setParam() {
		speechRecognizer.setParameter("params", null);
		// 设置语音识别引擎
		speechRecognizer.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		speechRecognizer.setParameter("result_type", "json");
		// lag is fixed to "mandarin", so the zh_cn branch with that accent is the one taken.
		String lag = "mandarin";
		if (lag.equals("en_us")) {
			// 设置语言
			speechRecognizer.setParameter("language", "en_us");
		} else {
			// 设置语言
			speechRecognizer.setParameter("language", "zh_cn");
			// 设置语言区域
			speechRecognizer.setParameter("accent", lag);
		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		speechRecognizer.setParameter("vad_bos", "4000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		speechRecognizer.setParameter("vad_eos", "2000");
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		speechRecognizer.setParameter("asr_ptt", "1");
		// 设置音频格式
		speechRecognizer.setParameter("audio_format", "pcm");
		// 设置采样率
		speechRecognizer.setParameter("sample_rate", "8000");
	}

	// 初始化监听。
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			if (code != 0) {
				YLog.d("初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * Both onResult (on the last result) and onError lead to onConvertComplete, which keeps the
	 * queued conversions moving.
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {
		@Override
		public void onBeginOfSpeech() {
			YLog.d("开始说话");
		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
			// Completing with empty text after an error still counts the message, so the chain and
			// export() continue.
			onErrorListener.onError(error.getPlainDescription(true));
			if (onConvertCompleteListener != null) {
				onConvertCompleteListener.onConvertComplete("");
			}
		}

		@Override
		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			showTip("结束说话");
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			Log.d(TAG, "onResult" + results.getResultString() + " thread:" + Thread.currentThread().getId());
			parseResult(results);
			// Earlier partial results were already appended by parseResult; only the final one
			// completes the message, with the whole buffer.
			if (isLast) {
				// 最后的结果
				YLog.d(TAG, "=========" + totleBuffer.toString());
				if (onConvertCompleteListener != null) {
					onConvertCompleteListener.onConvertComplete(totleBuffer.toString());
				}
			}
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			YLog.d("当前正在说话，音量大小：" + volume);
			Log.d(TAG, "返回音频数据：" + data.length);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	private void showTip(String tip) {
		YLog.d(TAG, "tip: " + tip);

	}

	private void showTip(int strRes) {
		showTip(ResourceUtil.getString(strRes));
	}

	private void parseResult(RecognizerResult results) {
		// Text is appended in arrival order. If the JSON cannot be parsed, sn stays null and is
		// still used as a map key.
		String text = JsonParser.parseIatResult(results.getResultString());
		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
			YLog.e(e);
		}
		mIatResults.put(sn, text);
		totleBuffer.append(text);
	}

	protected void release() {
		speechRecognizer.cancel();
		speechRecognizer.destroy();
	}

	public interface OnExportCompleteListener {
		void onExportComplete();
	}

	public interface OnConvertCompleteListener {
		void onConvertComplete(String result);
	}

	public  interface  OnErrorListener{
		void  onError(String errorString);
	}

	/**
	 * Must run before export(). All audio messages are counted first, so audioCount is final
	 * before any queued task can finish and compare against it. Calling it again adds to
	 * audioCount rather than resetting it.
	 */
	public void prepareHtmlData(List<ImMessage> messages) {

		if (messages != null) {
			this.messages = messages;
			htmlDataArray = new ExportHtml.HtmlData[messages.size()];
			for (ImMessage message : messages) {
				if (message.getMsgType() == 1) {
					audioCount++;
					YLog.d(TAG, "audioCount = " + audioCount);
				}
			}
			for (int i = 0; i < messages.size(); i++) {
				final ImMessage message = messages.get(i);
				htmlData = new ExportHtml.HtmlData();
				htmlData.setMsgType(message.getMsgType());
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				htmlData.setDateTime(sf.format(new Date(message.getTimestamp())));

				htmlData.setSenderName(YueyunClient.getFriendService().getUserNick(message.getSenderId()));

				// Type 0 keeps its text and type 2 resolves its content id to an existing file
				// path. Type 1 is not stored here; its slot waits for conversion.
				if (message.getMsgType() == 0) {
					htmlData.setContent(message.getMsgContent());
					htmlDataArray[i] = htmlData;
				}
				if (message.getMsgType() == 2) {
					htmlData.setContent(YFileHelper.getExistPathById(message.getMsgContent()));
					htmlDataArray[i] = htmlData;
				} else if (message.getMsgType() == 1) {
					// One task is queued per audio message. Apart from the first, each blocks on
					// lastConvertComplete until a completion signals it.
					ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
						@Override
						public void run() {
							lock.lock();
							try {
								if (!isFirstConvert) {
									YLog.d(TAG, "lastConvertComplete.await()");
									// await releases the lock while waiting, so the completion
									// listener can take it and signal.
									lastConvertComplete.await();
								} else {
									isFirstConvert = false;
								}
								Player player = new Player(0);
								player.setDecodeCompleteListener(new Player.OnDecodeCompleteListener() {
									@Override
									public void onDecodeComplete(final byte[] bytes) {
										YLog.d(TAG, "onDecodeComplete : " + bytes.length);
										// Stores the bytes first because convert() reads the field
										// from its own thread.
										audioData = bytes;
										convert();
									}
								});

								File file = YFileHelper.getExistFileById(message.getMsgContent());
								// A missing file is counted as finished, an error is reported and
								// its slot stays null.
								if (YFileUtils.isFileExist(file)) {
									player.startDecode(file);
								} else {
									YLog.d(TAG, "audio file not exist!");
									onErrorListener.onError("语音文件不存在");
									YLog.d(TAG, "audioIndex = " + audioIndex + ", audioCount = " + audioCount);
									audioIndex++;
									if (audioIndex == audioCount) {
										YLog.d(TAG, "allConvertComplete.signal()");
										allConvertComplete.signal();
									} else {
										// The next task has not started waiting yet, so let it run at once.
										isFirstConvert = true;
										YLog.d(TAG, "lastConvertComplete.signal()");
										lastConvertComplete.signal();
									}
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
								YLog.e(e);
							} finally {
								YLog.d(TAG, "lastConvertComplete unlock");
								lock.unlock();
							}
						}
					});

				}
			}
		}
	}

}
