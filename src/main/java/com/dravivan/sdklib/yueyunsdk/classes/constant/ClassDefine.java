/*
 * Defines the command codes for the class module and the int function ids built from them.
 * FUNC_ID_BASE puts module 33 in the top byte, and each FUNC_ID_ constant ORs a command byte into
 * the low byte. The notify and download ids use the same base, with int codes placed above the
 * command range. Some commands have only a byte code and no function id.
 */
package com.dravivan.sdklib.yueyunsdk.classes.constant;

/**
 * Fields of an interface are implicitly public static final, so the repeated modifiers change
 * nothing, and any implementing class inherits every constant.
 */
public interface ClassDefine {

    /**
     * base
     */
    public static final byte MOD_XH                     = 33;
    /**
     * 33 << 24 = 0x21000000 (553648128), which stays positive because 33 is below 128. The shift
     * uses the literal 33 rather than MOD_XH, so changing MOD_XH alone leaves every function id
     * unchanged.
     */
    public static final int FUNC_ID_BASE                = (33<<24); //33:category

    public static final byte CMD_XH_CLS_SYNC            = 16;
    /**
     * For sync, 0x21000000 | 16 = 0x21000010. OR acts like addition here because the command fits
     * in the empty low byte.
     */
    public static final int FUNC_ID_CMD_XH_CLS_SYNC     = FUNC_ID_BASE|CMD_XH_CLS_SYNC;

    /**
     * A byte command widens to int before the OR. A negative byte would sign-extend and overwrite
     * the module byte, so every code here stays between 0 and 127.
     */
    public static final byte CMD_XH_CLS_CREATE          = 17;//班级添加
    public static final int FUNC_ID_CMD_XH_CLS_CREATE = FUNC_ID_BASE | CMD_XH_CLS_CREATE;

    public static final byte CMD_XH_CLS_MD              = 18;//修改班级信息
    public static final int FUNC_ID_CMD_XH_CLS_MD  = FUNC_ID_BASE  | CMD_XH_CLS_MD;

    /**
     * Only the second fetch code, 20, has a function id; 19 exists as a byte alone.
     */
    public static final byte CMD_XH_CLS_DATA            = 19;//获取班级信息
    public static final byte CMD_XH_CLS_DATA1           = 20;//获取班级信息

    public static final int FUNC_ID_CMD_XH_CLS_DATA1    = FUNC_ID_BASE | CMD_XH_CLS_DATA1;

    public static final byte CMD_XH_SEA_SCH             = 21;//查询学校
    public static final int FUNC_ID_CMD_XH_SEA_SCH        = FUNC_ID_BASE | CMD_XH_SEA_SCH;

    /**
     * Search code 21 yields 0x21000015 through the same OR.
     */
    public static final byte CMD_XH_ADD_SCH             = 22;//通过关键词添加学校

    /**
     * Some ids are declared public final static rather than public static final; modifier order
     * has no effect.
     */
    public final static int FUNC_ID_CMD_XH_ADD_SCH      = FUNC_ID_BASE | CMD_XH_ADD_SCH;

    public static final byte CMD_XH_BIND_STU            = 23;//班级搜索关联学生

    public final static int FUNC_ID_CMD_XH_BIND_STU     = FUNC_ID_BASE | CMD_XH_BIND_STU;

    public static final byte CMD_XH_BIND_STU1           = 24;//班级搜索关联学生2

    public final static int FUNC_ID_CMD_XH_BIND_STU1    = FUNC_ID_BASE | CMD_XH_BIND_STU1;

    public static  final byte CMD_XH_MD_NK              = 25;//班级昵称修改

    public final static int FUNC_ID_CMD_XH_MD_NK        = FUNC_ID_BASE | CMD_XH_MD_NK;

    public static final byte CMD_XH_CLS_CHANGE          = 26;//班级切换
    public static final int FUNC_ID_CMD_XH_CLS_CHANGE   = FUNC_ID_BASE | CMD_XH_CLS_CHANGE;

    public static final byte CMD_XH_CLS_USER            = 27;//获取班级用户列表
    public static final int FUNC_ID_CMD_XH_CLS_USER     = FUNC_ID_BASE | CMD_XH_CLS_USER;

    public static final byte CMD_XH_CLS_USER1           = 28;//获取班级用户列表2
    public static final int FUNC_ID_CMD_XH_CLS_USER1    = FUNC_ID_BASE | CMD_XH_CLS_USER1;

    public static final byte CMD_XH_INV_ADD_CLS         = 29;//邀请家长加入班级
    public static final int FUNC_ID_CMD_XH_INV_ADD_CLS = FUNC_ID_BASE | CMD_XH_INV_ADD_CLS;

    /**
     * Push code 30 has no function id, like several other push codes here such as 37, 41 and 46.
     */
    public static final byte CMD_XH_INV_PUSH            = 30;//邀请家长加入班级推送
    public static final byte CMD_XH_ADD_EXAM_PUSH       = 31;//添加家长加入班级推送
    public static final int FUNC_ID_CMD_XH_ADD_EXAM_PUSH = FUNC_ID_BASE | CMD_XH_ADD_EXAM_PUSH;

    public static final byte CMD_XH_EXAM_USER           = 32;//处理家长加班申请
    public static final int FUNC_ID_CMD_XH_EXAM_USER    = FUNC_ID_BASE | CMD_XH_EXAM_USER;

    /**
     * Code 33 equals the module number, giving 0x21000021. The shared value causes no clash
     * because the two sit in different bytes.
     */
    public static final byte CMD_XH_SEA_CLS             = 33;//查询班级
    public static final int FUNC_ID_CMD_XH_SEA_CLS    = FUNC_ID_BASE | CMD_XH_SEA_CLS;

    public static final byte CMD_XH_CT_REPORT           = 34;//家校通信举报
    public static final int FUNC_ID_CMD_XH_CT_REPORT   = FUNC_ID_BASE | CMD_XH_CT_REPORT;

    public static final byte CMD_XH_CT_READ_PUSH        = 35;//老师已读推送
    public static final int FUNC_ID_CMD_XH_CT_READ_PUSH     = FUNC_ID_BASE | CMD_XH_CT_READ_PUSH;

    public static final byte CMD_XH_HK_RELE             = 36;//发布回看
    public static final int FUNC_ID_CMD_XH_HK_RELE      = FUNC_ID_BASE |CMD_XH_HK_RELE;

    public static final byte CMD_XH_HK_PUSH             = 37;//回看推送
    public static final byte CMD_XH_HK_LIST             = 38;//回看列表获取
    public static final int FUNC_ID_CMD_XH_HK_LIST   = FUNC_ID_BASE | CMD_XH_HK_LIST;

    public static final byte CMD_XH_GET_HK              = 39;//获得回看信息
    public static final byte CMD_XH_RELE_NOTI           = 40;//班级通知发
    public static final int FUNC_ID_CMD_XH_RELE_NOTI = FUNC_ID_BASE | CMD_XH_RELE_NOTI;

    /**
     * None of the codes from 41 to 44 has a function id here.
     */
    public static final byte CMD_XH_NOTI_PUSH           = 41;//通知推送
    public static final byte CMD_XH_NOTI_SUNC           = 42;//通知数据同步

    public static final byte CMD_XH_NOTI_GET_ALL        = 43;//通知批量获取
    public static final byte CMD_XH_NOTI_GET            = 44;//单个通知值获取
    public static final byte CMD_XH_RELE_PHO            = 45;//图片发布
    public static final int FUNC_ID_CMD_XH_RELE_PHO   = FUNC_ID_BASE | CMD_XH_RELE_PHO;
    public static final byte CMD_XH_RELE_PHO_PUSH       = 46;//图片发布推送
    public static final byte CMD_XH_RELE_PHO_SYNC       = 47;//图片相册同步
    public static final int FUNC_ID_CMD_XH_RELE_PHO_SYNC   = FUNC_ID_BASE | CMD_XH_RELE_PHO_SYNC;
    /**
     * Codes 48 and 49 have no function id; 50 does, giving 0x21000032.
     */
    public static final byte CMD_XH_PHO_UPLOAD_PIC      = 48;//上传图片
    public static final byte CMD_XH_PHO_NOTICE          = 49;//发送消息给客户端拉取最后一次上传的图片
    public static final byte CMD_XH_PHO_GET_PIC         = 50;//获取图片
    public static final int FUNC_ID_CMD_XH_PHO_GET_PIC     = FUNC_ID_BASE | CMD_XH_PHO_GET_PIC;

    public static final byte CMD_XH_CLS_ASSI            = 51;//识别当前班级助手
    public static final byte CMD_XH_ORG                 = 52;//获取班级组织结构树
    public static final int FUNC_ID_CMD_XH_ORG        = FUNC_ID_BASE | CMD_XH_ORG;

    public static final byte CMD_XH_DATA_DEL            = 53;//数据删除
    public static final byte CMD_XH_CIR_RELE            = 54;//班级圈发布
    public static final int FUNC_ID_CMD_XH_CIR_RELE    = FUNC_ID_BASE | CMD_XH_CIR_RELE;

    public static final byte CMD_XH_CIR_PUSH            = 55;//班级圈推送
    public static final byte CMD_XH_CIR_SYNC            = 56;//班级圈同步
    public static final int FUNC_ID_CMD_XH_CIR_SYNC    = FUNC_ID_BASE | CMD_XH_CIR_SYNC;

    public static final byte CMD_XH_CIR_GET_ALL         = 57;//班级圈详情获取
    public static final byte CMD_XH_CIR_ZAN             = 58;//点赞，评论，回复
    public static final byte CMD_XH_CIR_ZAN_PUSH        = 59;//点赞，评论，回复推送

    public static final byte CMD_XH_CIR_ZAN_GET         = 60;//点赞，评论，回复同步

    public static final byte CMD_XH_WAIT_AU_LIST        = 61;//待审批用户列表
    public static final int FUNC_ID_CMD_XH_WAIT_AU_LIST    = FUNC_ID_BASE | CMD_XH_WAIT_AU_LIST;

    public static final byte CMD_XH_RELE_USER           = 62;//发布     取消发布
    public static final int FUNC_ID_CMD_XH_RELE_USER    = FUNC_ID_BASE | CMD_XH_RELE_USER;
    public static final byte CMD_XH_CIRCLE_DETAIL       = 63;//获取朋友圈一个详情
    public static final int FUNC_ID_CMD_XH_CIRCLE_DETAIL    = FUNC_ID_BASE | CMD_XH_CIRCLE_DETAIL;
    public static final byte CMD_XH_TEST_PUSH           = 64;
    public static final byte CMD_XH_TEST_GET           = 65;//通过学生ID获取家长关系
    public static final int FUNC_ID_CMD_XH_TEST_GET    = FUNC_ID_BASE | CMD_XH_TEST_GET;

    public static final byte CMD_XH_TEST_PAR           = 66;//通过学生ID获取家长关系
    public static final int FUNC_ID_CMD_XH_TEST_PAR    = FUNC_ID_BASE | CMD_XH_TEST_PAR;
    public static final byte CMD_XH_DEL_CLS_USER        = 67;//删除班级用户
    public static final int FUNC_ID_CMD_XH_DEL_CLS_USER    = FUNC_ID_BASE | CMD_XH_DEL_CLS_USER;
    public static final byte CMD_XH_CLS_DIS             = 68;//班级解散
    public static final int FUNC_ID_CMD_XH_CLS_DIS    = FUNC_ID_BASE | CMD_XH_CLS_DIS;
    /**
     * Numbering skips 69: dissolve is 68 and file push is 70.
     */
    public static final byte CMD_XH_CLS_FILE_PUSH       = 70;//班级文件推送

    public static final byte CMD_XH_CLS_FILE_SYNC       = 71;//同步文件
    public static final int FUNC_ID_CMD_XH_CLS_FILE_SYNC    = FUNC_ID_BASE | CMD_XH_CLS_FILE_SYNC;
    public static final byte CMD_XH_CLS_STU_SYNC
            = 72;//班级学生同步
    public static final int FUNC_ID_CMD_XH_CLS_STU_SYNC    = FUNC_ID_BASE | CMD_XH_CLS_STU_SYNC;
    public static final byte CMD_XH_TEA_DATA_SYNC
            = 73;//班级老师同步
    public static final int FUNC_ID_CMD_XH_TEA_DATA_SYNC    = FUNC_ID_BASE | CMD_XH_TEA_DATA_SYNC;

    /**
     * Codes jump to 85. Codes 74 to 80 are not assigned in this interface, and 81 to 84 are
     * declared further down.
     */
    public static final byte CMD_XH_PRODUCT_DATA
            = 85;//获取产品资料
    public static final int FUNC_ID_CMD_XH_PRODUCT_DATA       = FUNC_ID_BASE | CMD_XH_PRODUCT_DATA;
    public static final byte CMD_XH_SCH_NOTICE
            = 86;//获取校园通知
    public static final int FUNC_ID_CMD_XH_SCH_NOTICE       = FUNC_ID_BASE | CMD_XH_SCH_NOTICE;
    public static final byte CMD_XH_SCH_ALUMNI
            = 87;//获取校友风采
    public static final int FUNC_ID_CMD_XH_SCH_ALUMNI       = FUNC_ID_BASE | CMD_XH_SCH_ALUMNI;

    public static final byte CMD_XH_RMD_CLS
            = 89;//班级推荐
    public static final int FUNC_ID_CMD_XH_RMD_CLS       = FUNC_ID_BASE | CMD_XH_RMD_CLS;
    public static final byte CMD_XH_SEARCH_CLS
            = 90;//搜索班级
    public static final int FUNC_ID_CMD_XH_SEARCH_CLS       = FUNC_ID_BASE | CMD_XH_SEARCH_CLS;
    /**
     * Codes 91, 92, 94, 95 and 96 have no function ids, while 97 does.
     */
    public static final byte CMD_XH_ARCHIVES_CLS
            = 91;//创建档案生成
    public static final byte CMD_XH_GET_ARCHIVES
            = 92;//获取档案
    public static final byte CMD_XH_GWP_SUB
            = 94;//提交家访问卷
    public static final byte CMD_XH_GWP_PUSH
            = 95;//家访问卷推送
    public static final byte CMD_XH_GWP_GET
            = 96;//家访问卷获取
    /**
     * 97 is the highest command byte declared here; its id is 0x21000061.
     */
    public static final byte CMD_XH_GWP_UPDATE = 97;
    public static final int FUNC_ID_CMD_XH_GWP_UPDATE
            = FUNC_ID_BASE | CMD_XH_GWP_UPDATE;
    //活动申请
    public static final byte CMD_XH_ACTIVI_PUSH = 81;
    /**
     * These codes are declared after 97 but numbered 81 to 84, so declaration order does not
     * follow code order. All four have function ids.
     */
    public static final int FUNC_ID_CMD_XH_ACTIVI_PUSH       = FUNC_ID_BASE | CMD_XH_ACTIVI_PUSH;
    public static final byte CMD_XH_ACTIVI_DETAIL = 82;//获取申请活动详情
    public static final int FUNC_ID_CMD_XH_ACTIVI_DETAIL       = FUNC_ID_BASE | CMD_XH_ACTIVI_DETAIL;
    public static final byte CMD_XH_ACTIVI_SUBMIT = 83;//提交申请
    public static final int FUNC_ID_CMD_XH_ACTIVI_SUBMIT       = FUNC_ID_BASE | CMD_XH_ACTIVI_SUBMIT;

    public static final byte CMD_XH_REMPORT_SUBMIT = 84;//上报提交
    public static final int FUNC_ID_CMD_XH_REMPORT_SUBMIT       = FUNC_ID_BASE | CMD_XH_REMPORT_SUBMIT;
    /**
     * Notify codes 0x75 to 0x77 (117 to 119) lie above every command byte declared here, the
     * highest being 97, so their ids cannot equal any FUNC_ID_ constant.
     */
    public static final int CUSTOM_CLASS_INFO_CHANGE=0x75;
    public static final int CUSTOM_CLASS_CIRCLE_CHANGE=0x77;
    /**
     * 0x21000000 | 0x75 = 0x21000075, which is 553648245.
     */
    public static final int NOTIFY_ID_CLASS_INFO_CHANGE = FUNC_ID_BASE | CUSTOM_CLASS_INFO_CHANGE;
    public static final int NOTIFY_ID_CLASS_CIRCLE_CHANGE = FUNC_ID_BASE | CUSTOM_CLASS_CIRCLE_CHANGE;

    /**
     * Album change, 0x76, is declared after circle change, 0x77, out of numeric order.
     */
    public static final int CUSTOM_CLASS_ALBUM_CHANGE=0x76;
    public static final int NOTIFY_ID_CLASS_ALBUM_CHANGE = FUNC_ID_BASE | CUSTOM_CLASS_ALBUM_CHANGE;


    /**
     * 0x78 (120) continues the notify range, and its id is 0x21000078.
     */
    public final static int DOWNLOAD_FILE = 0x78;//下载文件
    public final static int NOTIFY_ID_DOWNLOAD_FILE = FUNC_ID_BASE | DOWNLOAD_FILE;//下载完成/失败
}
