/*
 * Single network thread between callers and the dispatcher: enqueue packs each message into one
 * 8192-byte slot of a 256-slot ring, blocking while the ring is full, and run takes slots in order
 * and passes a copy to the dispatcher's dispatchPacket. Status changes bypass the ring and go
 * straight to the dispatcher's status queue. Slot layout: mid at 0, cmd at 1, msgId at 2, an
 * 18-byte header at 10, timestamp at 28, status at 36, fiid at 40, tiid at 44, body length at 48
 * and body from 50.
 */
package com.dravivan.sdklib.c.dispatch;

import com.dravivan.sdklib.bytes.ByteUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

final class NetWorker extends Thread {

	private final int capacity = 256; 	//队列容量
	
	private int count = 0; 			//当前元素的数量
	private int writeIndex = 0; 	//写入指针的索引位置
	private int readIndex = 0;		//读取指针的索引位置
	
	private ReentrantLock lock = null;
	private Condition notEmpty = null;	//非空等待信号
	private Condition notFull = null;	//非满等待信号

	public MidWorker worker = null;
	
	private byte [][] buffers;
	
	public NetWorker() {

		lock = new ReentrantLock();

		notEmpty = lock.newCondition();
		notFull = lock.newCondition();
		
		buffers = new byte[capacity][8192];
	}

	private void encodeInto(int mid, int cmd, long msgId, byte []header,
			long timestamp, int status, int fiid, int tiid, byte []body, int bodyLen) {
		// mid and cmd keep only their low 8 bits.
		buffers[writeIndex][0] = (byte)mid;
		buffers[writeIndex][1] = (byte)cmd;
		ByteUtils.writeLong(msgId ,buffers[writeIndex], 2);
		//刷新头信息，以存储最新的头数据
		System.arraycopy(header, 0, buffers[writeIndex], 10, 18);
		ByteUtils.writeLong(timestamp, buffers[writeIndex], 28);
		ByteUtils.writeInt(status, buffers[writeIndex], 36);
		ByteUtils.writeInt(fiid, buffers[writeIndex], 40);
		ByteUtils.writeInt(tiid, buffers[writeIndex], 44);
		// The checks in enqueue cap the length at 8142 (8192 − 50), which fits in a short.
		ByteUtils.writeShort((short)bodyLen, buffers[writeIndex], 48);
		if(bodyLen > 0)
		{
			System.arraycopy(body, 0, buffers[writeIndex], 50, bodyLen);
		}
	}
	
	byte[] current = null;
	/**
	 * current is a copy of the ring buffer slot, so it stays valid after that slot is
	 * written again.
	 */
	public void take() {

		final ReentrantLock lock = this.lock;
		try {
			lock.lock();

			while (count <= 0) {
				try {
					notEmpty.await(); //等待队列不空的条件变量
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (readIndex >= capacity) {
				readIndex = 0;
			}

			//将读指针处的数据复制给current
			current = buffers[readIndex].clone();
			readIndex++;
			count--;

			notFull.signalAll(); //触发队列不满的条件变量

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Runs on the caller's thread and never touches this ring.
	 */
	public void notifyStatus(int newStatus) {
		
		//广播通知状态
		DispatcherHolder.getNotifier().notifyStatus2(newStatus);
	}
	
	/**
	 * 入队操作
	 * @param mid
	 * @param cmd
	 * @param msgId
	 * @param header
	 * @param timestamp
	 * @param status
	 * @param fiid
	 * @param tiid
	 * @param body
	 * @param bodyLen
	 */
	public void enqueue(int mid, int cmd, long msgId, byte []header,
			long timestamp, int status, int fiid, int tiid, byte []body,
			int bodyLen) {

		// Rejected before locking, e.g. bodyLen 8143 would overrun the slot, and a body shorter
		// than bodyLen would fail the copy.
		if (bodyLen < 0 || bodyLen > buffers[0].length - 50
				|| (bodyLen > 0 && (body == null || body.length < bodyLen))) {
			YLog.e("invalid bodyLen:" + bodyLen);
			return;
		}

		final ReentrantLock lock = this.lock;
		try {
			lock.lock();

			// Unlike the dispatcher's rings, this waits for take to free a slot, so callers block
			// while the ring is full.
			while (count >= capacity) {
				notFull.await(); //等待队列不满的条件变量
			}

			if (writeIndex >= capacity) {
				writeIndex = 0;
			}

			encodeInto(mid, cmd, msgId, header, timestamp, status, fiid, tiid, body, bodyLen);
			
			writeIndex++;
			count++;

			notEmpty.signalAll(); //触发不空变量

		} catch (Exception e) {
			YLog.e(e);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void run() {

		while (true) {

			try {

				take();

				//发送给声明监听网络数据的模块
				DispatcherHolder.getNotifier().dispatchPacket(current);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}


}
