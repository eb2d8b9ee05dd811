/*
 * Runs a consumer loop over a fixed ring of ten preallocated NotifyMessage slots guarded by one
 * ReentrantLock. take waits on notEmpty when no item is counted, points current at the slot at
 * takeIndex, decrements count and signals notFull. run then calls that slot's callback with its
 * data. The current field is written by take and read by run on this same thread.
 */
package com.dravivan.sdklib.notify;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

final class NotifyThread extends Thread
{
    private final int capacity = 10;
    private int count = 0;
    private int putIndex = 0;
    private int takeIndex = 0;
    private ReentrantLock lock = null;
    private Condition notEmpty = null;
    private Condition notFull = null;
    private NotifyMessage current = null;

    /**
     * Slots are allocated once in the constructor and reused, so no slot is ever null.
     */
    private NotifyMessage[] items = new NotifyMessage[capacity];

    public NotifyThread()
    {
        lock = new ReentrantLock();
        notEmpty = lock.newCondition();
        notFull = lock.newCondition();

        initItems();
    }

    private void initItems()
    {
        for( int i = 0; i < capacity; i++)
        {
            items[i] = new NotifyMessage();
        }
    }

    public void take()
    {
        final ReentrantLock lock = this.lock;

        try
        {
            lock.lock();

            if (count <= 0)
            {
                try
                {
                    notEmpty.await();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // takeIndex wraps back to 0 only here, just before a read, so after slot 9 is taken it
            // holds 10 until the next take.
            if(takeIndex >= capacity)
            {
                this.takeIndex = 0;
            }

            current = items[takeIndex];
            this.takeIndex++;

            count--;
            notFull.signalAll();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            lock.unlock();
        }
    }

    @Override
    public void run()
    {
        // Thread.interrupted() clears the interrupt flag as it tests it; an exception thrown by a
        // callback is printed, and the loop goes on to the next item.
        while (true && !Thread.interrupted())
        {
            try
            {
                take();
                INotifyCallBack callBack = current.getCallback();
                if(callBack != null)
                {
                    callBack.notifyCallBack(current.getData());
                }
            }
            catch (Exception e)
            {
                try
                {
                    e.printStackTrace();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }
}
