package com.dravivan.commonlibs.permission;

import java.util.List;

/**
 * Both callbacks receive the request code given to Permission.requestCode and the list of
 * permissions concerned.
 */
public interface PermissionListener {

    /**
     * get accredit
     *
     * @param list
     * @param requestCode requestCode from construct method {@link
     *                    Permission#requestCode(int)}.
     */
    void onSucceed(int requestCode, List<String> list);

    /**
     * don't get accredit
     *
     * @param list
     * @param requestCode requestCode from construct method {@link
     *                    Permission#requestCode(int)}.
     */
    void onFailed(int requestCode, List<String> list);

}
