/*
 * Callback with one method, which receives a user entity and a member ID.
 */
package com.dravivan.im.chat.common;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

public interface MemberClickInterface {

    void onMemberClick(UserEntity user, String memberId);
}
