/*
 * Forwards each meeting event to the registered MemNotifyInteface as a MiddleCallbackBean carrying
 * the meeting id, iid, group id and a command code. Each notify method builds a fresh bean, calls
 * memNotify and returns 0. If memNotify throws, it prints the stack trace and returns -1. A
 * callback must be registered first: with none set, the call on _notify throws
 * NullPointerException, which the catch also turns into -1.
 */
package org.fenratia.immediatoe.dravivan.service;

import android.util.Log;

import org.fenratia.immediatoe.dravivan.bean.MiddleCallbackBean;
import org.fenratia.immediatoe.dravivan.business.DravivanInteface;
import org.fenratia.immediatoe.dravivan.business.MeetInteface;
import org.fenratia.immediatoe.dravivan.business.MemNotifyInteface;

class MeetService implements MeetInteface, DravivanInteface {

    /**
     * Holds a single callback; registering again replaces the previous one.
     */
    private MemNotifyInteface _notify = null;

    public void regiestCallback(MemNotifyInteface notify) {
        this._notify = notify;
    }

    /**
     * Clears the callback whatever argument is passed, even one that was never registered.
     */
    public void unregiestCallback(MemNotifyInteface notify) {
        this._notify = null;
    }

    public MemNotifyInteface getCallback() {
        return this._notify;
    }

    /**
     * The interface's caller, conftype and size arrive here as meetId, iid and grpId. Command
     * codes 1 to 5 mark create, join, end, exception and open-group-UI in that order.
     */
    public int createMeetSuccessNotify(String meetId, int iid, int grpId, byte[] body) {
        Log.e("","startMeeting。。SDKBackEnvent。createMeetSuccessNotify   。。。confId:" + meetId + " iid: " + iid + "  groupId:" + grpId);
        MiddleCallbackBean bean = new MiddleCallbackBean();
        bean.setMeetingId(meetId);
        bean.setGroupId(grpId);
        bean.setIid(iid);
        bean.setCmd(1);
        try {
            _notify.memNotify(bean);
        } catch (Exception e1) {
            e1.printStackTrace();
            return -1;
        }
        return 0;
    }

    public int joinMeetNotify(String meetId, int iid, int grpId, byte[] body) {
        MiddleCallbackBean bean = new MiddleCallbackBean();
        bean.setMeetingId(meetId);
        bean.setGroupId(grpId);
        bean.setIid(iid);
        bean.setCmd(2);
        try {
            _notify.memNotify(bean);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    public int endMeetNotify(String meetId, int iid, int grpId, byte[] body) {
        MiddleCallbackBean bean = new MiddleCallbackBean();
        bean.setMeetingId(meetId);
        bean.setGroupId(grpId);
        bean.setIid(iid);
        bean.setCmd(3);
        try {
            _notify.memNotify(bean);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    public int meetExceptionNotify(String meetId, int iid, int grpId, byte[] body) {
        MiddleCallbackBean bean = new MiddleCallbackBean();
        bean.setMeetingId(meetId);
        bean.setGroupId(grpId);
        bean.setIid(iid);
        bean.setCmd(4);
        try {
            _notify.memNotify(bean);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    public int openMeetGrpUi(String meetId, int iid, int grpId, byte[] body) {
        MiddleCallbackBean bean = new MiddleCallbackBean();
        bean.setMeetingId(meetId);
        bean.setGroupId(grpId);
        bean.setIid(iid);
        bean.setCmd(5);
        try {
            _notify.memNotify(bean);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * No setCmd call here, so the bean keeps whatever command value MiddleCallbackBean starts
     * with.
     */
    public int meetNotifyFaild(String meetId, int iid, int grpId, byte[] body) {
        MiddleCallbackBean bean = new MiddleCallbackBean();
        bean.setMeetingId(meetId);
        bean.setGroupId(grpId);
        bean.setIid(iid);
        try {
            _notify.memNotify(bean);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }
}
