package org.fenratia.immediatoe.dravivan.bean;

/**
 * One meeting event handed from MeetService to the registered MemNotifyInteface: the cmd code
 * (1 create, 2 join, 3 end, 4 exception, 5 open group UI) with its meeting, user and group.
 */
public class MiddleCallbackBean {

    /**
     * Holds one of the codes 1 to 5 listed above; the bean stores whatever value is set and checks
     * nothing.
     */
    private int cmd;
    private String meetingId;
    private int iid;
    private int groupId;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public int getIid() {
        return iid;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
