/*
 * Routes network packets and status and login notifications to registered modules. Each module
 * registers a mid and gets its own MidWorker thread; dispatchPacket, called from NetWorker's
 * thread through Notifier, picks the worker by the packet's first byte and queues the bytes there.
 * Status changes go into StatusThread's 10-entry ring and are broadcast to every module in
 * registration order, while login submissions go into LoginThread's ring and each reaches only the
 * module named by its key. Both threads start in the constructor, and a full ring makes the caller
 * interrupt that thread and replace it with a new one.
 */
package com.dravivan.sdklib.c.dispatch;

import com.dravivan.sdklib.c.callback.QueueEmptyListener;
import com.dravivan.sdklib.yueyunsdk.common.TaskProcess;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 消息分发器
 * 
 */
class MessageDispatcher implements Notifier, Dispatcher {

	/**
	 * Indexed directly by module number; 256 entries cover every unsigned byte value, so the mid
	 * taken from a packet's first byte in dispatchPacket is always in range. Static, so shared by
	 * every instance.
	 */
	private static MidWorker []midWorkers = new MidWorker[256];

	/**
	 * First byte of the most recent packet, before any rerouting; written by dispatchPacket on the
	 * net thread.
	 */
	private static int lastMid = 0;
	//状态广播线程
	private StatusThread statusThread = null;

	//登录成功的广播线程
	private LoginThread loginThread = null;
	//按注册顺序保存的模块号
	private int []midOrder = new int[256];


	/**
	 * Number of registered modules; only the first midCount entries of midOrder are valid.
	 */
	private int midCount = 0;
	//当前分发到的模块线程
	private MidWorker currentWorker = null;
	//登录通知队列处理完成时的监听
	private QueueEmptyListener listener = null;

	/**
	 * Both notification threads start here, so they run from the moment DispatcherHolder creates
	 * its single instance.
	 */
	public MessageDispatcher() {
		
		//状态广播线程开始
		statusThread = new StatusThread();
		statusThread.setName("STATUS_NOTIFY_THREAD");
		statusThread.start();
		//登录成功广播线程
		loginThread = new LoginThread();
		loginThread.setName("LOGIN_SUCCESS_THREAD");
		loginThread.start();
	}

	/**
	 * 分发消息
	 */
	private void dispatchMessage(Slot slot) {
		
		// Nothing registered yet, so the login entry is dropped.
		if (midCount == 0) {
			return;
		}

		// The slot's key selects the single target module and its value is passed on as the
		// status; a key with no registered worker is skipped.
		MidWorker midWorker = midWorkers[slot.getKey()];
		if (midWorker != null) {
			midWorker.getProcess().notifyStatus(slot.getValue());
		}
	}
	
	/**
	 * 广播状态
	 * @param status
	 */
	private void broadcastStatus(int status) {
		
		if (midCount == 0) {
			return;
		}
		
		int dispatchIndex;
		// Walks midOrder rather than the whole table, so modules hear the status in registration
		// order, e.g. mids registered 5 then 2 are notified 5 first.
		for (int i=0; i<midCount; i++) {

			dispatchIndex = midOrder[i];
			
			MidWorker worker = midWorkers[dispatchIndex];
			if (worker != null) {
				worker.getProcess().notifyStatus(status);
			}
		}
		
	}	
	
	/**
	 * 重新创建登录线程,并重新放入参数
	 */
	private void restartLoginThread(int key, int value) {
		
		// The replacement has a fresh, empty ring, so the entry that did not fit becomes its first
		// element.
		loginThread = new LoginThread();
		loginThread.setName("LOGIN_SUCCESS_THREAD");
		loginThread.start();
		
		loginThread.enqueue(key, value);
	}
	
	/**
	 * The login ring's enqueue never blocks; 1002 means all 10 slots are in use, which triggers
	 * the thread swap below.
	 */
	@Override
	public synchronized int submitLogin(int key, int value) {

		//1002: 队列已满
		if (1002 == loginThread.enqueue(key, value)) {
			
			try {
				// Asks the old thread to stop; its run loop tests interrupted() between items. The
				// method is synchronized, so two submits cannot swap threads at once.
				loginThread.interrupt();
			} catch (Exception e) {
				YLog.e(e);
			}
			
			restartLoginThread(key, value);
		}
		
		// Always 0, even after a restart.
		return 0;
	}

	@Override
	public synchronized int registerMid(int mid, TaskProcess process) {
		
		//1001: 模块已注册
		if (midWorkers[mid] != null) {
			// A duplicate registration leaves the existing worker and order untouched.
			return 1001;
		}

		YLog.d("regist mid:"+mid);
		// Recorded before the worker starts, so broadcastStatus includes this module from now on.
		midOrder[midCount] = mid;
		midCount++;

		// Each module gets its own thread, so a slow dataProcess in one module only backs up that
		// module's 256-packet ring.
		midWorkers[mid] = new MidWorker(process);
		midWorkers[mid].setName("THREAD_MID_"+mid);
		midWorkers[mid].start();

		return 0;
	}

	@Override
	public void resetLogin() {
		// Not synchronized with submitLogin; it locks only the login ring. Only slot contents are
		// zeroed: count and indices stay, so entries still queued come out with key 0 and value 0.
		loginThread.reset();
	}

	/**
	 * Same full-ring handling as submitLogin, applied to the 10-entry status ring and its thread.
	 */
	@Override
	public synchronized void notifyStatus2(int newStatus) {
		
		//1002: 队列已满
		if (1002 == statusThread.enqueue(newStatus)) {
			
			try {
				statusThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			//重新启动线程
			statusThread = new StatusThread();
			statusThread.setName("STATUS_NOTIFY_THREAD");
			statusThread.start();
			
			statusThread.enqueue(newStatus);
		}
	}

	@Override
	public void setListener(QueueEmptyListener listener) {
		
		// Consumed once: LoginThread clears it after calling it.
		this.listener = listener;
	}

	@Override
	public void dispatchPacket(byte []bytes) {

		// Masking with 0xff turns the signed byte into 0..255, e.g. byte -15 becomes 241 (0xF1).
		lastMid = ((int)((bytes[0]) & 0xff));
		int dispatchToMid = lastMid;
		// Two mids are rerouted: 16 goes to the worker registered as 18 and 0xF1 to the one
		// registered as 21; every other value goes to its own worker.
		if(lastMid==16)
		{
			YLog.d("DISPATCH_TRACE","MID_GA");
			dispatchToMid=18;
		}else if(lastMid==0xF1)
		{
			YLog.d("DISPATCH_TRACE","MID_OFFLINE");
			dispatchToMid=21;
		}
		YLog.d("mid:"+lastMid+" dispatchToMid:"+dispatchToMid);
		currentWorker = midWorkers[dispatchToMid];
		// Packets for unregistered modules are logged and dropped.
		if (currentWorker == null) {
			YLog.e("MID["+dispatchToMid+"] not regist");
			YLog.d("DISPATCH_TRACE","not regist");
			return;
		}

		try {

			// The worker copies bytes into its own ring; a nonzero result such as 1002 for a full
			// ring is only logged, and that packet is not delivered.
			int ret = currentWorker.enqueue(bytes);
			YLog.d("DISPATCH_TRACE","ret "+ret);
			if (ret != 0) {
				YLog.e("ret = "+ret);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * 状态线程的主要任务是向其它各个模块广播网络的状态
	 */
	private class StatusThread extends Thread {

		/**
		 * Fixed at 10 entries; enqueue never waits for space.
		 */
		private final int capacity = 10;
		//当前元素的数量
		private int count = 0;
		//写入指针的索引位置
		private int writeIndex = 0;
		//读取指针的索引位置
		private int readIndex = 0;
		//可重入锁
		private ReentrantLock lock = null;
		//不空的条件变量
		private Condition notEmpty = null;
		//不满的条件变量
		private Condition notFull = null;
		//当前要处理的业务
		private int current = 0;

		private int []queue = new int[ capacity ];
 
		public StatusThread() {
			
			lock = new ReentrantLock();
			
			notEmpty = lock.newCondition();
			notFull = lock.newCondition();
		}

		/**
		 * 添加一个状态
		 * 
		 * @param newStatus
		 * @return 0 成功, 1002 队列已满
		 */
		public int enqueue(int newStatus) {
			int ret = 0;
			final ReentrantLock lock = this.lock;
			try {
				lock.lock();
				//队列满时直接返回1002
				while (count >= capacity) {
					// Returns at once rather than waiting on notFull; the finally block still
					// unlocks.
					return 1002;
				}

				// The wrap is applied lazily before writing, e.g. after the tenth write writeIndex
				// is 10 and the next write goes to 0.
				if (writeIndex >= capacity) {
					writeIndex = 0;
				}

				queue[writeIndex] = newStatus;

				writeIndex++;
				count++;

				notEmpty.signalAll(); //触发不空变量
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				lock.unlock();
			}

			return ret;
		}

		public void dequeue() {

			final ReentrantLock lock = this.lock;
			try {
				lock.lock();

				// Loops so a wake-up with nothing queued waits again.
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

				// run hands current to broadcastStatus after the lock is released; only this
				// thread writes it.
				current = queue[readIndex];
				readIndex++;
				count--;

				notFull.signalAll(); //触发队列不满的条件变量

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				lock.unlock();
			}
		}

		@Override
		public void run() {

			// Each iteration takes one status and notifies every module on this thread.
			while (!interrupted()) {

				try {
					dequeue();
					broadcastStatus(current);
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e1) {
					}
				}
			}
		}
	}

	/**
	 * 登录成功后的通知任务
	 *
	 */
	private class LoginThread extends Thread {

		private int count = 0;
		/**
		 * Same lazy-wrap ring as StatusThread, but holding preallocated Slot objects whose fields
		 * are overwritten in place.
		 */
		private final int capacity = 10;

		//写入指针的索引位置
		private int writeIndex = 0;
		//读取指针的索引位置
		private int readIndex = 0;
		//可重入锁
		private ReentrantLock lock = null;
		//不空的条件变量
		private Condition notEmpty = null;
		//不满的条件变量
		private Condition notFull = null;
		//当前要处理的业务
		Slot current = null;

		private Slot []slots;
		
		public LoginThread() {
			
			lock = new ReentrantLock();
			
			notEmpty = lock.newCondition();
			notFull = lock.newCondition();

			slots = new Slot[capacity];
			
			// Slots are created once, so enqueue only sets fields.
			initSlots();
		}
		
		private void initSlots() {
			for (int i=0; i<capacity; i++) {
				slots[i] = new Slot();
			}
		}

		/**
		 * 添加一个业务数据
		 * 
		 * @param key
		 * @param value
		 * @return 0 成功, 1002 队列已满
		 */
		public int enqueue(int key, int value) {
			int ret = 0;
			final ReentrantLock lock = this.lock;
			try {
				lock.lock();
				
				//队列满时直接返回1002
				while (count >= capacity) {
					return 1002;
				}

				if (writeIndex >= capacity) {
					writeIndex = 0;
				}

				slots[writeIndex].setKey(key);
				slots[writeIndex].setValue(value);
				
				writeIndex++;
				count++;
				
				notEmpty.signalAll(); //触发不空变量
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				lock.unlock();
			}

			return ret;
		}

		public void dequeue() {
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

				// current is a copy of the slot, so a later enqueue into the same index leaves
				// what dispatchMessage sees unchanged.
				current = new Slot();
				current.setKey(slots[readIndex].getKey());
				current.setValue(slots[readIndex].getValue());
				readIndex++;
				count--;

				notFull.signalAll(); //触发队列不满的条件变量

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				lock.unlock();
			}
		}

		public void reset(){
			final ReentrantLock lock = this.lock;
			try {
				lock.lock();

				for (int i = 0; i < capacity; i++){
					slots[i].setKey(0);
					slots[i].setValue(0);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				lock.unlock();
			}

		}

		@Override
		public void run() {

			while (!interrupted()) {

				try {
					dequeue();
					dispatchMessage(current);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Checked after every item: the listener fires after the first dispatch that
				// leaves the ring empty, then is cleared, so it runs once per setListener.
				try {
					// 所有任务全部处理完成通知sdk空闲
					if (count < 1 && listener != null) {
						listener.onQueueEmpty();
						listener = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
