/*
 * Hands out the circle service interface, backed by the CircleServiceImpl singleton.
 */
package com.dravivan.sdklib.circle.service;

import com.dravivan.sdklib.yueyunsdk.circle.ICircleService;

public class CircleServiceFacade {

    public static ICircleService getCircleService() {
        return CircleServiceImpl.getInstance();
    }
}
