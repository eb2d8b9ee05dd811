/*
 * Declares per-circle storage of ClassCircleEntity records keyed by a String circle id: lookup,
 * single and list saves, separate updates of state, content and members, and removal of one reply.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleEntity;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface ClassCircleInteractionRepository extends TableSchema {

    public ClassCircleEntity getClassCircle(String circleId);

    public void saveClassCircle(ClassCircleEntity entity);

    /**
     * The state is a bare int, so this signature does not limit which values are passed.
     */
    public void updateCircleState(String circleId, int state);

    public void updateCircleContent(String circleId, String content);

    /**
     * Member ids travel as boxed Integers in a List.
     */
    public void updateCircleMembers(String circleId, List<Integer> memberList);

    public void saveClassCircleList(List<ClassCircleEntity> circles);

    public void removeCircleReply(String circleId, String replyId);
}
