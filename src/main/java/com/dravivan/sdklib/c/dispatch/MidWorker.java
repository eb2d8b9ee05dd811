/*
 * Per-module worker thread: dispatchPacket copies each encoded packet into a 256-slot ring of
 * 8192-byte buffers, and run takes them in order, decodes the fixed header into fields and calls
 * the module's dataProcess on this thread. The decode layout mirrors NetWorker's encoding: mid,
 * cmd, msgId, an 18-byte header, timestamp, status, fiid, tiid, a 2-byte body length at offset 48
 * and the body from offset 50. A full ring makes enqueue return 1002 instead of waiting.
 */
package com.dravivan.sdklib.c.dispatch;

import com.dravivan.sdklib.bytes.ByteUtils;
import com.dravivan.sdklib.yueyunsdk.common.TaskProcess;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 消息任务工作线程
 * 
 */
final class MidWorker  extends Thread {

	private int mid;
	private int cmd;
	private long msgId;
	private long timestamp;
	private int status;
	private int fiid; 		//源iid
	private int tiid; 		//目标iid
	
	private byte []body;
	private int bodyLen;
	
	private final int capacity = 256; //队列容量
	
	private int count = 0; 			//当前元素的数量
	private int writeIndex = 0; 	//写入指针的索引位置
	private int readIndex = 0;		//读取指针的索引位置
	
	private ReentrantLock lock = null;
	private Condition notEmpty = null;	//非空等待信号
	private Condition notFull = null;	//非满等待信号

	private TaskProcess process = null;
	
	/**
	 * One array reused for every packet; dataProcess receives it, and its contents change when the
	 * next packet is parsed.
	 */
	private byte header[] = new byte[18];
	
	private byte [][] buffers;
	
	public MidWorker(TaskProcess process) {
		
		try {
			
			// A null process is rejected here; the catch rethrows through sneakyThrow without
			// wrapping, so registerMid fails with the original Exception.
			if (process == null) {
				
				throw new Exception("PROCESS IS NULL!!!");
			}
			
			this.process = process;
			
			// 256 × 8192 bytes, 2 MiB allocated per registered module.
			buffers = new byte[capacity][8192];
			
			lock = new ReentrantLock();

			notEmpty = lock.newCondition();
			notFull = lock.newCondition();
			
		} catch (Throwable e) {
			//异常原样抛给调用者
			throw MidWorker.<RuntimeException>sneakyThrow(e);
		}
	}

	private void parseHeader() {
		
		// Called only under the lock in takePacket, before readIndex advances, so it reads the
		// slot being consumed.
		mid = (int)(buffers[readIndex][0]&0xFF);
		cmd = (int)(buffers[readIndex][1]&0xFF);
		msgId = ByteUtils.readLong(buffers[readIndex], 2);
		//刷新头信息，以存储最新的头数据
		System.arraycopy(buffers[readIndex], 10, header, 0, 18);
		
		timestamp = ByteUtils.readLong(buffers[readIndex], 28);
		status  = ByteUtils.readInt(buffers[readIndex], 36);
		fiid = ByteUtils.readInt(buffers[readIndex], 40);
		tiid = ByteUtils.readInt(buffers[readIndex], 44);
		// Read unsigned, so the length is never negative; only a nonzero length allocates a fresh
		// body of exactly bodyLen bytes copied from offset 50.
		bodyLen = (int)(ByteUtils.readUnsignedShort(buffers[readIndex], 48));
		if(bodyLen != 0)
		{
			body = new byte[bodyLen];
			System.arraycopy(buffers[readIndex], 50, body, 0, bodyLen);
		}
	}
	
	private void takePacket() {
		
		final ReentrantLock lock = this.lock;
		try {
			lock.lock();

			while (count <= 0) {
				try {
					notEmpty.await(); //等待队列不空的条件变量
				} catch (Exception e) {
					YLog.e(e);
				}
			}
			if (readIndex >= capacity) {
				readIndex = 0;
			}
			parseHeader();
			readIndex++;
			count--;

			notFull.signalAll(); //触发队列不满的条件变量

		} catch (Exception e) {
			YLog.e(e);
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * 入队操作
	 * @param bytes
	 * @return 0 成功, 1002 队列已满
	 */
	public int enqueue(byte []bytes) {
		
		int ret = 0;
		final ReentrantLock lock = this.lock;
		
		try {
			lock.lock();
			
			YLog.d("current:"+count+" MAX_QUENUE:"+capacity);

			// A full ring returns 1002 at once. The copy below takes bytes.length bytes; NetWorker
			// passes whole 8192-byte buffers, which exactly fill a slot.
			if (count >= capacity) 
			{
				return 1002;
			}
			
			if (writeIndex >= capacity) 
			{
				writeIndex = 0;
			}
			
			//拷贝到缓冲区
			System.arraycopy(bytes, 0, buffers[writeIndex], 0, bytes.length);
			
			writeIndex++;
			count++;
			
			notEmpty.signalAll(); //触发不空变量
			
		} catch (Exception e) {
			YLog.e(e);
		} finally {
			lock.unlock();
		}

		return ret;
	}
	
	public TaskProcess getProcess() {
		return process;
	}
	
	@Override
	public void run() {

		while (true) 
		{
			takePacket();
			YLog.d("DISPATCH_TRACE","ModThread run");
			YLog.protocolLog("before dataprocess mid:"+mid+" cmd:"+cmd+" fiid:"+fiid+" tiid:"+tiid+" msgId:"+msgId+" timestamp:"+timestamp+" status:"+status+" bodyLen:"+bodyLen);
			// Runs outside the lock, so dispatchPacket can keep queueing while the module
			// processes.
			process.dataProcess(mid, cmd, fiid, tiid, msgId, header, timestamp, status, bodyLen, body);
			YLog.protocolLog("after dataprocess mid:"+mid+" cmd:"+cmd);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
