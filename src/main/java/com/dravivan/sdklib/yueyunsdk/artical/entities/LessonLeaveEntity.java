/*
 * Mutable data holder for a course comment and one reply, kept together in a single flat object.
 * The leave* fields describe the comment and the reply* fields describe the reply.
 */
package com.dravivan.sdklib.yueyunsdk.artical.entities;

/**
 * 课程评论(留言)及回复
 */
public class LessonLeaveEntity {
    private String leaveID;
    private String leaveContent;
    private String leaveName;
    /**
     * An int user id, like replyUserID, unlike the long author id in ArticalComment.
     */
    private int leaveUserID;
    private long leaveTime;
    /**
     * An int count stored as given; nothing here keeps it in step with praise.
     */
    private int leavePraiseCount;
    /**
     * A boolean here, while Artical keeps praise as an int compared with 1, so values must be
     * mapped when converting between them.
     */
    private boolean praise;
    /**
     * The reply fields are independent of the leave fields; an object without a reply leaves them
     * at null or 0.
     */
    private String replyID;
    private String replyContent;
    /**
     * A long value with no unit fixed by this class, like leaveTime.
     */
    private long replyTime;
    private int replyUserID;

    public String getLeaveID() {
        return leaveID;
    }

    public void setLeaveID(String leaveID) {
        this.leaveID = leaveID;
    }

    public String getLeaveContent() {
        return leaveContent;
    }

    public void setLeaveContent(String leaveContent) {
        this.leaveContent = leaveContent;
    }

    public String getLeaveName() {
        return leaveName;
    }

    public void setLeaveName(String leaveName) {
        this.leaveName = leaveName;
    }

    public int getLeaveUserID() {
        return leaveUserID;
    }

    public void setLeaveUserID(int leaveUserID) {
        this.leaveUserID = leaveUserID;
    }

    public long getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(long leaveTime) {
        this.leaveTime = leaveTime;
    }

    public int getLeavePraiseCount() {
        return leavePraiseCount;
    }

    public void setLeavePraiseCount(int leavePraiseCount) {
        this.leavePraiseCount = leavePraiseCount;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public void setReplyID(String replyID) {
        this.replyID = replyID;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }

    public void setReplyUserID(int replyUserID) {
        this.replyUserID = replyUserID;
    }
}
