/*
 * Meeting event notifications, each taking a caller, a conference type, a size and JSON bytes and
 * returning an int status. In MeetService these arrive as meeting id, iid and group id, with 0
 * returned on success and -1 on failure.
 */
package org.fenratia.immediatoe.dravivan.business;

public interface MeetInteface {

    /**
     * 会议通知创建成功
     */
    int createMeetSuccessNotify(String caller, int conftype, int size, byte[] jsonData);

    /**
     * 用户添加会议成功
     */
    int joinMeetNotify(String caller, int conftype, int size, byte[] jsonData);

    /**
     * 结束会议
     */
    int endMeetNotify(String caller, int conftype, int size, byte[] jsonData);

    /**
     * 会议通知出现异常
     */
    int meetExceptionNotify(String caller, int conftype, int size, byte[] jsonData);

    /**
     * 打开会议成员列表
     */
    int openMeetGrpUi(String caller, int conftype, int size, byte[] jsonData);

    /**
     * 会议处理错误
     */
    int meetNotifyFaild(String caller, int conftype, int size, byte[] jsonData);
}
