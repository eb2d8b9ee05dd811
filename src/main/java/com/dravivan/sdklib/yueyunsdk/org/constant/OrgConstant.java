/*
 * Shared integer constants for the organization module: page and batch sizes as plain interface
 * fields, and groups of flag values in nested final classes that callers name in full, such as
 * OrgConstant.RefreshType.REFRESH_UP.
 */
package com.dravivan.sdklib.yueyunsdk.org.constant;

public interface OrgConstant {
    /**
     * Interface fields are implicitly public static final, so any class that implements
     * OrgConstant can use these sizes without qualifying them.
     */
    int SEARCH_ORG_PAGE_SIZE = 20;
    int ORG_CONTENT_PAGE_SIZE = 10;
    int ORG_SHARE_FILE_PAGE_SIZE = 20;

    int REQ_CONTENT_IDS_COUNT = 100;
    int PUSH_CONTENT_SIZE_ONE_PAGE = 30;

    /**
     * 服务类型
     */
    final class OrgType {
        public static final int TYPE_RAISE = 0x0004;//认养
        public static final int TYPE_OFFICIAL = 0x0005;//公众号
        public static final int TYPE_FOLK = 0x0006;//乡村
        public static final int TYPE_SERVICE = 0x0007;//生活服务
    }

    final class MyOrgType {
        public static final int MY_TYPE_SUB = 0x0001;
        public static final int MY_TYPE_ORG = 0x0002;
    }

    /**
     * 详情页获取的内容类型
     */
    @Deprecated
    final class ContentType {
        public static final int CONTENT_TYPE_NORMAL = 0x00;
        public static final int CONTENT_TYPE_VIP = 0x01;
    }

    @Deprecated
    final class ContentIndex{
        public static final int START_INDEX = 0x01;
        public static final int DEFAULT_INDEX = 0x00;
    }

    final class RefreshType {
        public static final int REFRESH_UP = 0x01;
        public static final int REFRESH_DOWN = 0x02;
    }

    /**
     * Only 0x01 and 0x03 are defined in this group; 0x02 has no name here.
     */
    final class UnSubType {
        public static final int UN_SUB_TYPE_SUB = 0x01;//取消订阅
        public static final int UN_SUB_TYPE_USER = 0x03;//取消用户
    }

    final class PariseType {
        public static final int PRAISE = 0x01;
        public static final int UN_PARISE = 0x02;
    }

    /**
     * The read and attachment flags start at 0x00, but the detail and reply flags below start at
     * 0x01. So a zero means unread or no attachment, yet it matches no constant in
     * LeaveMsgDetailFlag or LeaveMsgReplyFlag.
     */
    final class LeaveMsgReadFlag {
        public static final int UNREAD = 0x00;
        public static final int READED = 0x01;
    }

    final class LeaveMsgDetailFlag {
        public static final int NO_DETAIL = 0x01;
        public static final int HAS_DETAIL = 0x02;
    }

    final class LeaveMsgReplyFlag {
        public static final int UNREPLIED = 0x01;
        public static final int REPLIED = 0x02;
    }

    final class LeaveMsgAttachFlag {
        public static final int NO_ATTACH = 0x00;
        public static final int HAS_ATTACH = 0x01;
    }
}
