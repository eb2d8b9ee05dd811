/*
 * Returns the organization service by delegating to OrgServiceImpl.getInstance() on each call.
 */
package com.dravivan.sdklib.org.impl;

import com.dravivan.sdklib.yueyunsdk.org.IOrgService;

public class OrgServiceLocator {

    public static IOrgService getOrgService(){
        return OrgServiceImpl.getInstance();
    }

}
