/*
 * Paging sizes and the integer flags used for refresh direction, share scope, and collected,
 * praised, attachment and detail state.
 */
package com.dravivan.sdklib.yueyunsdk.circle.constant;

/**
 * Description: 沟通圈全局常量
 */
public interface CircleConstant {

    /**
     * List pages start at index 1 and hold 10 items, the same count as ONE_PAGE_DATA_COUNT in the
     * list callbacks.
     */
    int START_INDEX = 1;
    int PAGE_SIZE = 10;

    int COLLECTION_PAGE_SIZE = 10;
    int DEFAULT_INDEX = 0;

    interface RefreshType{
        int REFRESH_TYPE_UP = 1;
        int REFRESH_TYPE_DOWN = 2;
    }

    /**
     * CircleListCallback compares against TYPE_SHARE only; any other value there is treated as the
     * personal list.
     */
    interface ShareType{
        int TYPE_SHARE = 1;
        int TYPE_PERSONAL = 2;
    }

    interface CollectFlag{
        int COLLECTED = 1;
        int NOT_COLLECTED = 0;
    }

    interface PraiseFlag{
        int PRAISED = 1;
        int NOT_PRAISED = 0;
    }

    interface HasAttachFlag{
        int HAS_ATTACH = 1;
        int NOT_HAS_ATTACH = 0;
    }
    interface HasDetailFlag{
        int HAS_DETAIL = 1;
        int NOT_HAS_DETAIL = 0;
    }
}
