/*
 * Gives callers the IPropertyService, which is the PropertyService singleton from getInstance.
 */
package com.dravivan.sdklib.property.impl;

import com.dravivan.sdklib.yueyunsdk.property.IPropertyService;

public class PropertyServiceLocator {
    public static IPropertyService getPropertyService(){
        return PropertyService.getInstance();
    }
}
