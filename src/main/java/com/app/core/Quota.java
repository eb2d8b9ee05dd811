package com.app.core;

import com.app.boot.Bootstrap;
import com.app.protocol.Message2;
import com.app.transfer.FileTask;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Transfer queue: submitted messages run one after another on one of the FileTasks of Bootstrap,
 * each on this queue's own thread.
 */
public final class Quota {

	/**
	 * Read and incremented only inside the synchronized create, so FileTasks are handed out in
	 * turn. With 3 transports, queues 0, 1, 2 and 3 get tasks 0, 1, 2 and 0.
	 */
	private static int created = 0;

	private final LinkedBlockingQueue<Message2> queue = new LinkedBlockingQueue<Message2>();

	private final FileTask task;

	private Quota(FileTask task) {
		this.task = task;
	}

	/**
	 * Each new queue takes the next FileTask in turn.
	 */
	public static synchronized Quota create() {
		Quota quota = new Quota(Bootstrap.transports[created++ % Bootstrap.transports.length]);
		quota.start();
		return quota;
	}

	private void start() {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Message2 message = queue.take();
						// Runs on this worker thread; the next message is taken only after execute
						// returns.
						task.execute(message, Quota.this);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "Quota_" + hashCode());
		worker.setDaemon(true);
		worker.start();
	}

	/**
	 * @return 0 when queued, 1 when the same message is already waiting
	 */
	public int submit(Message2 message) {
		// Duplicates are found through Message2's equals.
		if (queue.contains(message)) {
			return 1;
		}
		// The queue is unbounded, so offer always succeeds.
		queue.offer(message);
		return 0;
	}

	/**
	 * Messages still waiting; FileTask keeps its connection open while this is above 0.
	 */
	public int remaining() {
		return queue.size();
	}
}
