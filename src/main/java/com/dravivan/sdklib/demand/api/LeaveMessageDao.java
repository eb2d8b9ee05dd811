package com.dravivan.sdklib.demand.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.ent.entities.LeaveMessage;

import java.util.List;

/**
 * <p/>
 * 描述：留言数据库操作
 * </p>
 */

public interface LeaveMessageDao extends TableSchema {


    /**
     * 获取未回复的留言条数
     *
     * @return int
     */
    int getUnreadCount();

    /**
     * 更新留言回复状态
     *
     * @param messageStatus  消息状态
     * @param replyContent 回复内容
     * @param messageId  留言ID
     */
    void updateReply(int messageStatus, String replyContent, String messageId);

    /**
     * 加载留言分页
     *
     * @param dataSource 数据源
     * @param offset     当前偏移量
     * @return boolean
     */
    boolean loadPage(List<LeaveMessage> dataSource, int offset);
}
