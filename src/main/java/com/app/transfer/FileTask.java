/*
 * Runs one file upload or download at a time and blocks the caller until it ends. execute picks
 * the download sink for operation 3 and the upload source otherwise, connects if needed, then
 * waits on this object; the callbacks onConnected, onData and onClosed drive the sink, and
 * abortWithCode reports an end code through the message and wakes the waiter. Each sink's begin
 * builds an encrypted handshake frame in sendBuffer, and its onData handles the reply and the
 * frames after it. Frames built here share an 8-byte header: type at byte 0, length (frame size
 * minus 3) at offset 1, flag at byte 3, sequence at offset 4.
 */
package com.app.transfer;

import com.app.boot.Bootstrap;
import com.app.core.Quota;
import com.app.protocol.Message2;
import com.app.protocol.MessageListener;
import com.app.protocol.Transport;
import com.app.net.util.Crypto;
import com.dravivan.sdklib.bytes.ByteUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Send to download or upload file.
 * 
 */
public final class FileTask implements MessageListener {

	/**
	 * Each task owns its own factory and so its own session of the type given to the constructor.
	 */
	TaskFactory factory = null;

	/**
	 * current sending working sink.
	 */
	TransferCallback currentSink = null;

	private final FileTask.UploadSource uploadSource = new UploadSource();
	private final FileTask.DownloadSink downloadSink = new DownloadSink();
	/**
	 * Transfer phase: 0 idle, 1 handshake sent, 2 receiving data frames (downloads only); onClosed
	 * reports a dropped connection only when this is nonzero.
	 */
	private int state = 0;
	/**
	 * Payload bytes of the frame being handled, taken as its length field minus 5 and checked by
	 * isDataSizeInFrame before any copy.
	 */
	private int dataSize = 0;
	private int ackIndex = 0;
	private int frameLength = 0;
	// session
	Transport transport = null;
	/**
	 * Scratch builder reused for request XML and reply parsing; each user clears it with
	 * setLength(0) first, except readNumber, which appends to what parseResponse cleared.
	 */
	StringBuilder stringBuilder = new StringBuilder(80);
	File f = null;
	FileOutputStream fos = null;
	FileInputStream fis = null;
	private byte[] data = null;

	private int totalSize = 0;
	/**
	 * Handshake frame built by the current sink's begin, sent by startSending or resent on an
	 * upload cmd 14.
	 */
	byte sendBuffer[] = null;
	Message2 message = null;
	/**
	 * Time of the last sign of progress; zero marks the task idle, which startSending, execute's
	 * wait and checkTimeout all test.
	 */
	private long lastActivityTime = 0;
	/**
	 * Reconnect attempts made by retry during the current execute call; the fifth call ends with
	 * code 21 instead of reconnecting.
	 */
	private int retries = 0;
	/**
	 * Sequence of the last upload data frame sent; begin resets it to 0 so the first frame carries
	 * 1, and the final ack must echo it.
	 */
	private int sequence = 0;
	/**
	 * Byte position to resume from: for uploads it is parsed from the server's reply, for
	 * downloads it is the length of the existing local file.
	 */
	private int resumeOffset = 0;

	/**
	 * 构造函数.
	 * 
	 * @param type
	 * @return: void
	 */
	public FileTask(byte type) {
		factory = TaskFactory.create(type);
	}

	/**
	 * @param code
	 * @return: void
	 */
	private void abortWithCode(int code) {
		// Ends the current transfer: marks the task idle, clears the stream fields, reports the
		// code through updateStatus and, in finally, wakes the thread waiting in execute. For code
		// 18, raised by onClosed mid-transfer, it first sleeps 3 seconds unless the message state
		// is already 3. An exception from updateStatus is printed and does not prevent the notify.
		try {
			this.lastActivityTime = 0;
			this.state = 0;
			this.fos = null;
			this.fis = null;
			try {
				this.message.updateStatus(code, 0, 0);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (code == 18) {
				if (this.message.getState() != 3) {
					Thread.sleep(3000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			synchronized (this) {
				this.notify();
			}
		}
	}

	/**
	 * @param message
	 * @param code
	 */
	private void reportCode(Message2 message, int code) {
		// Same reset and report as abortWithCode but with no notify or sleep; execute uses it
		// before any wait has begun.
		this.lastActivityTime = 0;
		this.state = 0;
		this.fos = null;
		this.fis = null;
		try {
			message.updateStatus(code, 0, 0);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * @param data
	 * @return: void
	 */
	private void parseToken(byte[] data) {
		// Finds the first 'k' in the decrypted reply, skips two bytes and collects characters up
		// to the next '<' as the token. Example: "<r><k>ab1</k></r>" has its first 'k' at index 4,
		// so collection starts at 6 and yields "ab1". A reply with no 'k' or no closing '<' runs
		// past the array and throws, which the caller turns into code 21.
		char c = 0;
		// <k>token</k>
		int i = 0;
		stringBuilder.setLength(0);
		for (; (char) data[i] != 'k'; i++) {
		}
		i += 2;
		while (true) {
			c = (char) data[i];
			if (c == '<') {
				break;
			} else {
				stringBuilder.append(c);
			}
			i++;
		}
		this.message.setToken(stringBuilder.toString());
	}

	/**
	 * @param data
	 */
	private void parseResumeOffset(byte[] data) {
		// Same scan keyed on the first 't': "<r><t>4096</t></r>" sets resumeOffset to 4096. Text
		// that is not a number makes Integer.parseInt throw, which the upload handler reports as
		// code 21.
		int i = 0;
		char c = 0;
		stringBuilder.setLength(0);
		for (; (char) data[i] != 't'; i++) {
		}
		i += 2;
		while (true) {
			c = (char) data[i];
			if (c == '<') {
				break;
			} else {
				stringBuilder.append(c);
			}
			i++;
		}
		resumeOffset = Integer.parseInt(stringBuilder.toString());
	}

	/**
	 * @param frame
	 * @return whether the current dataSize fits in the payload of the frame
	 */
	private boolean isDataSizeInFrame(byte[] frame) {
		// The payload starts after the 8-byte header, so dataSize must fit in frame.length - 8 for
		// the copy from offset 8 to stay in bounds. Example: a 2056-byte frame with length field
		// 2053 gives dataSize 2048, exactly 2056 - 8; a length field below 5 gives a negative size
		// and fails.
		return this.dataSize >= 0 && this.dataSize <= frame.length - 8;
	}

	private void retry() {
		// Closing and reconnecting leads to onConnected and a fresh handshake from begin; failures
		// of close or connect are only printed.
		this.retries++;
		if (retries >= 5) {
			abortWithCode(21);
		} else {
			try {
				this.transport.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				this.factory.connect(this.message.getHost(), this.message.getPort(), this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return: void
	 */
	private void startSending() {
		// begin resets the sink's counters and fills sendBuffer, so it must run before the send
		// below.
		this.currentSink.begin();
		// begin has already reported the outcome when it set the task back to idle.
		if (this.lastActivityTime == 0) {
			return;
		}
		this.transport.send(this.sendBuffer);
		// State 1 tells the sink that the next 0xA1 frame is the handshake reply.
		this.state = 1;
	}

	/**
	 * 
	 * execute:(执行请求函数).
	 * 
	 * @param message
	 * @param quota
	 * @return: void
	 */
	public void execute(Message2 message, Quota quota) {
		// Runs one transfer synchronously under this object's monitor; exceptions during setup end
		// the task with code 16.
		try {
			// 查询当前上传/下在状态，如果已中断或取消
			if (message.getState() == 3) {
				// A message already in state 3 is reported with code 17 and no connection is made.
				this.reportCode(message, 17);
			} else {

				synchronized (this) {
					this.state = 0;
					this.resumeOffset = 0;
					this.message = message;
					this.f = null;
					this.retries = 0;
					// Operation 3 selects the download sink; every other operation value uploads.
					if (this.message.getOperation() == 3) {
						this.currentSink = this.downloadSink;
					} else {
						this.currentSink = this.uploadSource;
					}
					// A nonzero time marks the task busy before any callback can run.
					this.lastActivityTime = System.currentTimeMillis();

					// A missing transport, one without a channel, or a closed socket triggers a
					// fresh connect, after which onConnected starts sending; an open transport is
					// reused directly.
					if ((this.transport == null) || (this.transport.getChannel() == null)
							|| (this.transport.getChannel().socket().isClosed())) {
						this.factory.connect(message.getHost(), message.getPort(), this);
					} else {
						startSending();
					}

					try {
						// Skipping the wait when lastActivityTime is already 0 covers tasks that
						// ended on this thread, for example inside begin, whose notify came before
						// any wait and would otherwise leave this thread waiting.
						if (this.lastActivityTime != 0) {
							wait();
						}
					} catch (Exception e) {
					}
					// A used-up quota closes the connection after the transfer, so the next
					// execute reconnects.
					if (quota.remaining() <= 0) {
						this.transport.close();
					}
				}
			}
		} catch (Exception e) {
			this.abortWithCode(16);
			e.printStackTrace();
		}
	}

	// /////////////////MessageListener/////////////////
	@Override
	public void onConnected(Transport transport) {
		// Refreshes the activity time so the timeout counts from connect, reports status 0, keeps
		// the transport for later sends and starts the handshake.
		this.lastActivityTime = System.currentTimeMillis();
		this.message.updateStatus(0, 0, 0);
		this.transport = transport;
		startSending();
	}

	/**
	 * Command byte (offset 3) of the frame being handled; set by onData before the sink sees the
	 * frame, and read by both sinks.
	 */
	private int cmd = 0;

	@Override
	public void onData(byte[] data) {
		// Byte 3 equal to 0xF ends the transfer with code 15 without passing the frame on; any
		// other frame refreshes the activity time.
		cmd = data[3] & 0xFF;
		if (cmd == 0xF) {
			this.abortWithCode(15);
		} else {
			this.lastActivityTime = System.currentTimeMillis();
			this.currentSink.onData(data);
		}
	}

	public void checkTimeout() {
		// A busy task idle for more than 45000 ms is first marked idle, so a repeat call cannot
		// fire again, then its transport is closed and it ends with code 19.
		if ((this.lastActivityTime != 0 && (System.currentTimeMillis() - this.lastActivityTime > 45000L))) {
			this.lastActivityTime = 0;
			try {
				this.transport.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.abortWithCode(19);
		}
	}

	@Override
	public void onClosed(Transport transport) {
		// State 0 means nothing was in flight, including the close made by retry after an upload
		// cmd 7, so that close is not reported.
		if (state != 0) {
			this.abortWithCode(18);
		}
	}

	@Override
	public void onStart() {
		// The upload source calls this when the message state is one it has no buffer size for.
		this.abortWithCode(17);
	}

	/**
	 * Sends a local file in numbered 0xA2 frames with two in flight: the handshake reply triggers
	 * two blocks and each later ack triggers one more.
	 */
	class UploadSource implements TransferCallback {

		/**
		 * Handshake resend count for cmd 14, separate from FileTask.retries; the third request
		 * ends with code 21, and a good handshake reply resets it.
		 */
		private int retries = 0;
		private int len = 0;
		/**
		 * Bytes of the file sent so far, starting at resumeOffset when resuming.
		 */
		private int offset = 0;
		/**
		 * Set to 1 once the last frame is sent or the file ends; after that, acks only check for
		 * completion.
		 */
		private int flag = 0;
		/**
		 * Two buffer pairs, each frame 8 bytes longer than its chunk to hold the header;
		 * selectBuffers switches between them by message state.
		 */
		private byte SMALL_SEND_BUF[] = new byte[Bootstrap.SMALL_FRAME_SIZE];
		private byte SMALL_FILE_BUF[] = new byte[Bootstrap.SMALL_CHUNK_SIZE];
		private byte BIG_SEND_BUF[] = new byte[Bootstrap.LARGE_FRAME_SIZE];
		private byte BIG_FILE_BUF[] = new byte[Bootstrap.LARGE_CHUNK_SIZE];

		private byte buf[] = BIG_SEND_BUF;
		private byte file_buf[] = BIG_FILE_BUF;
		/**
		 * Chunk size of the current pair; a read of exactly this many bytes reuses buf instead of
		 * allocating a frame.
		 */
		private int max = Bootstrap.LARGE_CHUNK_SIZE;

		/**
		 * 
		 * readFileNextBlock:(读入下一块文件内容).
		 */
		private void readFileNextBlock() {
			// Reads the next chunk and sends it as one data frame. On first use it opens the file
			// and skips resumeOffset bytes; if the server already holds the whole file the task
			// ends with code 15 instead. End of file sets flag and closes the stream; any
			// exception closes the stream and is only printed.
			try {
				if (FileTask.this.fis == null) {
					FileTask.this.fis = new FileInputStream(FileTask.this.f);
					// 检查是否本地文件已经上传完成但是，上传工具没有检查 断点续传
					if (FileTask.this.resumeOffset != FileTask.this.totalSize) {
						if (FileTask.this.resumeOffset > 0) {
							FileTask.this.fis.skip(FileTask.this.resumeOffset);
							this.offset = FileTask.this.resumeOffset;
						}
					} else {
						FileTask.this.abortWithCode(15);
						return;
					}
				}
				if ((len = FileTask.this.fis.read(file_buf)) > 0) {
					if (len != max) {
						// Example: a 100-byte final chunk gives a 108-byte frame with length field
						// 105 (100 + 5), sequence at offsets 4 to 7 and payload from offset 8.
						byte tmp[] = new byte[len + 8];
						// put frame header...
						tmp[0] = (byte) 0xA2;
						ByteUtils.writeShort((short) (len + 5), tmp, 1);
						tmp[3] = (byte) 0xFE;
						System.arraycopy(file_buf, 0, tmp, 8, len);
						// 填入本次序号
						ByteUtils.writeInt(++FileTask.this.sequence, tmp, 4);
						offset += len;
						// Reaching totalSize marks this frame last with 0xFF in byte 3.
						if (offset >= FileTask.this.totalSize) {
							tmp[3] = (byte) 0xFF;
							flag = 1;
						}
						// Send pkg
						FileTask.this.transport.send(tmp);
					} else {
						// put frame header...
						buf[0] = (byte) 0xA2;// data frame.
						ByteUtils.writeShort((short) (len + 5), buf, 1);
						buf[3] = (byte) 0xFE;
						System.arraycopy(file_buf, 0, buf, 8, len);
						// Pre-increment makes the first frame after begin carry sequence 1.
						ByteUtils.writeInt(++FileTask.this.sequence, buf, 4);
						offset += len;
						if (offset >= FileTask.this.totalSize) {
							buf[3] = (byte) 0xFF;
							flag = 1;
						}
						// Send pkg
						FileTask.this.transport.send(buf);
					}

					// 更新状态
					FileTask.this.message.updateStatus(2, offset, FileTask.this.totalSize);
				} else {
					// A non-positive read means nothing more to send, so flag lets the next ack
					// finish the transfer.
					flag = 1;
					// 关闭文件流
					if (FileTask.this.fis != null) {
						System.out.println("FILE API COLSE SUCCESS!!!!");
						try {
							FileTask.this.fis.getChannel().close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							FileTask.this.fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					FileTask.this.fis = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (FileTask.this.fis != null) {
					System.out.println("FILE API COLSE EXCEPTION!!!!");
					try {
						FileTask.this.fis.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					FileTask.this.fis = null;
				}
			}
		}

		/**
		 * Message state seen at the last selectBuffers call; it persists across transfers, and
		 * starting at 0 keeps the large pair until another state is seen.
		 */
		int currentState = 0;
		int lastState = 0;

		@Override
		public void begin() {
			// Resets upload counters, checks the file (missing gives code 20, empty gives code 22)
			// and builds the handshake. Operation 1 sends the code and file size and expects a
			// token back; other operations send the stored token and expect a resume offset.
			this.selectBuffers();
			FileTask.this.fis = null;
			FileTask.this.sequence = 0;
			offset = 0;
			flag = 0;
			FileTask.this.f = new File(FileTask.this.message.getFilePath());
			// 检测上传文件是否存在
			if (!FileTask.this.f.exists()) {
				FileTask.this.abortWithCode(20);
			} else {
				FileTask.this.totalSize = (int) FileTask.this.f.length();
				// 检测文件是否为0长度
				if (FileTask.this.totalSize == 0) {
					FileTask.this.abortWithCode(22);
				} else {
					// 序列化参数
					FileTask.this.stringBuilder.setLength(0);
					if (FileTask.this.message.getOperation() == 1) {
						FileTask.this.stringBuilder.append("<r><o>").append(FileTask.this.message.getOperation())
								.append("</o><i>").append(FileTask.this.message.getUserId()).append("</i><t>")
								.append(FileTask.this.message.getCode()).append("</t><s>").append(FileTask.this.totalSize)
								.append("</s></r>");
					} else {
						FileTask.this.stringBuilder.append("<r><o>").append(FileTask.this.message.getOperation())
								.append("</o><i>").append(FileTask.this.message.getUserId()).append("</i><k>")
								.append(FileTask.this.message.getToken()).append("</k></r>");
					}
					byte buf[] = FileTask.this.stringBuilder.toString().getBytes();
					// Encrypt
					Crypto.encrypt(buf, FileTask.this.message.getCipherKey());

					// The encrypted XML is placed after an 8-byte header.
					FileTask.this.sendBuffer = new byte[buf.length + 8];
					System.arraycopy(buf, 0, FileTask.this.sendBuffer, 8, buf.length);

					// Header: 0xA1, 0xFF in byte 3, 1 in byte 7 and a length of frame size minus 3
					// at offset 1; a 60-byte payload gives a 68-byte frame with length 65.
					FileTask.this.sendBuffer[0] = (byte) 0xA1;
					FileTask.this.sendBuffer[3] = (byte) 0xFF;
					FileTask.this.sendBuffer[7] = (byte) 1;
					// fill header
					ByteUtils.writeShort((short) (FileTask.this.sendBuffer.length - 3), FileTask.this.sendBuffer,
							1);
				}
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.app.transfer.TransferCallback#onData(byte[])
		 */
		@Override
		public void onData(byte[] responseData) {
			// 中止消息回调处理
			if (FileTask.this.cmd == 7) {
				// cmd 7: operation 1 makes the next handshake ask for a new token, and state 0
				// keeps the close inside retry from being reported as code 18.
				FileTask.this.message.setOperation(1);
				FileTask.this.state = 0;
				FileTask.this.retry();
			} else if (FileTask.this.cmd == 14) {// 重传
				// cmd 14 resends the handshake on the same connection as operation 1 after begin
				// rebuilds sendBuffer and resets the file position.
				this.retries++;
				if (this.retries >= 3) {
					FileTask.this.abortWithCode(21);
				} else {
					FileTask.this.message.setOperation(1);
					FileTask.this.state = 1;
					FileTask.this.f = null;
					this.begin();
					FileTask.this.transport.send(FileTask.this.sendBuffer);
				}
			} else if (FileTask.this.cmd != 0) {
				// Any other nonzero command ends the upload with code 21.
				FileTask.this.abortWithCode(21);
			} else if ((responseData[0] & 0xA1) == 161) {
				// All bits of 0xA1 set marks the handshake reply; acks starting with 0xA2 give
				// 0xA2 & 0xA1 = 0xA0 and fall through to the ack branch.
				this.retries = 0;
				FileTask.this.frameLength = ByteUtils.readShort(responseData, 1);
				FileTask.this.dataSize = FileTask.this.frameLength - 5;
				if (!FileTask.this.isDataSizeInFrame(responseData)) {
					FileTask.this.abortWithCode(21);
					return;
				}
				FileTask.this.data = new byte[FileTask.this.dataSize];
				System.arraycopy(responseData, 8, FileTask.this.data, 0, FileTask.this.dataSize);
				Crypto.decrypt(FileTask.this.data, FileTask.this.message.getCipherKey());
				try {
					// Operation 1 replies carry a token, other operations a resume offset; a parse
					// failure ends with code 21.
					if (FileTask.this.message.getOperation() == 1) {
						parseToken(FileTask.this.data);
					} else {
						parseResumeOffset(FileTask.this.data);
					}
				} catch (Exception e) {
					e.printStackTrace();
					FileTask.this.abortWithCode(21);
					return;
				}
				FileTask.this.message.updateStatus(1, 0, 0);
				// Two blocks go out at once so two frames are in flight.
				this.readFileNextBlock();
				this.readFileNextBlock();
			} else {
				/* 服务器确认的序号 */
				FileTask.this.ackIndex = ByteUtils.readInt(responseData, 4);
				// After the last frame only an ack equal to sequence completes with code 15; an
				// earlier ack closes the stream and the final ack is still awaited.
				if (flag == 1) {
					// 是否为最后一次上传确认
					if (FileTask.this.ackIndex == FileTask.this.sequence) {
						/* 文件传输完毕，回调Call to 【上传成功】 */
						FileTask.this.abortWithCode(15);
					}
					// 关闭文件流
					if (FileTask.this.fis != null) {
						System.out.println("FILE API COLSE END!!!!");
						try {
							FileTask.this.fis.getChannel().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							FileTask.this.fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						FileTask.this.f = null;
						FileTask.this.fis = null;
					}
				} else {

					// 发现根据当前状态变化缓存区大小
					selectBuffers();

					// 下一个数据块
					readFileNextBlock();
				}
			}

		}

		/**
		 * Re-picks the pair only when the message state changed: 1 and 2 use the large pair, 4 to
		 * 6 the small pair, any other value ends the task with code 17 through onStart. Example: a
		 * change from 2 to 5 makes the next block read at most 2048 bytes into a 2056-byte frame.
		 */
		public void selectBuffers() {
			currentState = FileTask.this.message.getState();
			if (currentState != lastState) {
				lastState = currentState;
				buf = null;
				file_buf = null;
				switch (lastState) {
				case 1:
				case 2:
					buf = BIG_SEND_BUF;
					file_buf = BIG_FILE_BUF;
					max = Bootstrap.LARGE_CHUNK_SIZE;

					break;
				case 4:
				case 5:
				case 6:
					buf = SMALL_SEND_BUF;
					file_buf = SMALL_FILE_BUF;
					max = Bootstrap.SMALL_CHUNK_SIZE;
					break;
				default:

					FileTask.this.onStart();

					break;
				}
			}

		}

	}

	/**
	 * Sends a handshake with the resume position, reads the total size and a flag from the reply,
	 * then appends each data frame's payload to the file and acks it with head.
	 */
	class DownloadSink implements TransferCallback {

		/**
		 * Ack frame of 8 bytes: 0xA2, 5 at index 2 with index 1 left zero (8 minus 3), byte 3
		 * zero, and offsets 4 to 7 overwritten with the sequence being acked.
		 */
		private byte[] head = new byte[8];
		/**
		 * True when the target file already existed, so the stream opens in append mode after its
		 * current length.
		 */
		private boolean isSkip = false;
		/**
		 * Bytes on disk so far, set to resumeOffset once the reply's size is read and reported as
		 * progress.
		 */
		private int size = 0;
		private char c = 0;
		/**
		 * Byte found two after an 'a' in the reply; stays '2' when no 'a' occurs.
		 */
		private char aFlag = '2';
		private int len = 0;

		/**
		 * @param data
		 */
		private void writeToFile(byte[] data, int len) {
			// Opens the stream lazily, appending when resuming and truncating otherwise, writes
			// len payload bytes from offset 8 and reports progress. A failure ends the task with
			// code 16, which the caller detects through state.
			try {
				if (FileTask.this.fos == null) {
					FileTask.this.fos = new FileOutputStream(FileTask.this.f, this.isSkip);
				}
				FileTask.this.fos.write(data, 8, len);
				size += len;
				FileTask.this.message.updateStatus(2, size, FileTask.this.totalSize);
			} catch (Exception e) {
				e.printStackTrace();
				FileTask.this.abortWithCode(16);
			}
		}

		private void parseResponse(byte[] data) {
			// Scans the decrypted reply: at each 't' it reads the number starting two bytes later
			// into totalSize, and at each 'a' it takes the byte two later as aFlag. Errors are
			// printed and leave earlier values in place.
			try {
				c = 0;
				FileTask.this.stringBuilder.setLength(0);
				aFlag = '2';
				len = data.length;
				System.out.println(new String(data));
				for (int i = 0; i < len; i++) {
					c = (char) data[i];
					if (c == 't') {
						i += 2;
						this.readNumber(data, i);
					} else if (c == 'a') {
						i += 2;
						aFlag = (char) data[i];
						i += 3;
					}
				}

				// A null code, or one shorter than two characters, throws here and the catch only
				// prints it; state 3 is also what execute and abortWithCode test.
				if ((FileTask.this.message.getCode().charAt(1) == '8') && (aFlag != '8')) {
					// code 第二位为 '8' 而返回标志不是 '8' 时，通知状态 3
					FileTask.this.message.updateStatus(3, 0, 0);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Appends characters up to the next '<' to the shared builder and parses the result into
		 * totalSize, so "500<" yields 500. size restarts at resumeOffset so progress includes
		 * bytes already on disk.
		 */
		private void readNumber(byte[] data, int i) {
			while (true) {
				c = (char) data[i];
				if (c == '<') {
					break;
				} else {
					FileTask.this.stringBuilder.append(c);
				}
				i++;
			}
			FileTask.this.totalSize = Integer.parseInt(FileTask.this.stringBuilder.toString());
			size = FileTask.this.resumeOffset;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.app.transfer.TransferCallback#begin()
		 */
		@Override
		public void begin() {
			// Resets per-transfer fields and builds the handshake. An existing local file makes
			// this a resume: its length becomes resumeOffset, is sent in <t>, and writes append.
			// The <n> element is 1 for message states 1 and 2, 2 for states 4 to 6, and omitted
			// otherwise.
			FileTask.this.fis = null;
			size = 0;
			FileTask.this.resumeOffset = 0;
			FileTask.this.state = 0;
			this.isSkip = false;
			FileTask.this.f = new File(FileTask.this.message.getFilePath());
			head[0] = (byte) 0xA2;
			head[2] = 0x5;
			head[3] = 0;
			// resumeable export
			if (FileTask.this.f.exists()) {
				FileTask.this.resumeOffset = (int) FileTask.this.f.length();
				this.isSkip = true;
			}

			// Build xml content
			FileTask.this.stringBuilder.setLength(0);
			FileTask.this.stringBuilder.append("<r><o>").append(FileTask.this.message.getOperation())
					.append("</o><i>").append(FileTask.this.message.getUserId()).append("</i><a>")
					.append(FileTask.this.message.getCode()).append("</a><k>")
					.append(FileTask.this.message.getToken()).append("</k><t>")
					.append(FileTask.this.resumeOffset).append("</t>");
			switch (FileTask.this.message.getState()) {
			case 1:
			case 2: {
				// normal;
				FileTask.this.stringBuilder.append("<n>1</n>");
				break;
				}
			case 4:
			case 5:
			case 6: {
				// current slow
				FileTask.this.stringBuilder.append("<n>2</n>");
				break;
				}
			default:
				break;
			}
			FileTask.this.stringBuilder.append("</r>");
			byte[] data = FileTask.this.stringBuilder.toString().getBytes();

			// Encrypt with cryptkey
			Crypto.encrypt(data, FileTask.this.message.getCipherKey());

			FileTask.this.sendBuffer = new byte[data.length + 8];
			System.arraycopy(data, 0, FileTask.this.sendBuffer, 8, data.length);

			FileTask.this.sendBuffer[0] = (byte) 0xA1;
			FileTask.this.sendBuffer[3] = (byte) 0xFF;
			FileTask.this.sendBuffer[7] = (byte) 1;
			// fill header
			ByteUtils.writeShort((short) (FileTask.this.sendBuffer.length - 3), FileTask.this.sendBuffer, 1);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.app.transfer.TransferCallback#onData(byte[])
		 */
		@Override
		public void onData(byte[] buf) {
			// Frames starting with 0xA1 are control replies; every other frame is treated as data.
			byte flag = buf[0];
			if ((flag & 0xFF) == 0xA1) {
				// cmd 7 or 14 on a control frame ends the download with code 20.
				if ((cmd == 7) || (cmd == 14)) {
					FileTask.this.abortWithCode(20);
				} else if (FileTask.this.state == 1) {
					// The handshake reply is accepted only in state 1; unless the file is already
					// complete (code 15), it moves the task to state 2.
					FileTask.this.frameLength = ByteUtils.readShort(buf, 1);
					FileTask.this.dataSize = FileTask.this.frameLength - 5;
					if (!FileTask.this.isDataSizeInFrame(buf)) {
						FileTask.this.abortWithCode(21);
						return;
					}
					byte[] data = new byte[FileTask.this.dataSize];
					System.arraycopy(buf, 8, data, 0, FileTask.this.dataSize);
					Crypto.decrypt(data, FileTask.this.message.getCipherKey());
					this.parseResponse(data);
					// 检查是否已经下载完成
					if (FileTask.this.resumeOffset == FileTask.this.totalSize) {
						FileTask.this.abortWithCode(15);
					} else {
						FileTask.this.state = 2;
					}
				}
			} else {
				// data blocks
				if (FileTask.this.state == 2) {
					// Data frames arriving outside state 2 are ignored.
					FileTask.this.frameLength = ByteUtils.readShort(buf, 1);
					FileTask.this.dataSize = FileTask.this.frameLength - 5;
					if (!FileTask.this.isDataSizeInFrame(buf)) {
						FileTask.this.abortWithCode(21);
						return;
					}
					// save data to file....
					writeToFile(buf, FileTask.this.dataSize);
					// A failed write resets state to 0 through abortWithCode; stopping here avoids
					// acking data that was not saved.
					if (FileTask.this.state != 2) {
						return;
					}
					// ack
					System.arraycopy(buf, 4, head, 4, 4);
					try {
						FileTask.this.transport.send(head);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if ((buf[3] & 0xFF) == 0xFF) {
						// 结束标志，处理下载完毕...
						try {
							// The stream is flushed and closed here because abortWithCode only
							// clears the field.
							FileTask.this.fos.flush();
							FileTask.this.fos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						FileTask.this.abortWithCode(15);
						return;
					}
				}
			}

		}
	}
}
