package com.dravivan.commonlibs.permission;

import android.support.annotation.NonNull;

public interface Permission {

    /**
     * Listener that shows the rationale before requesting.
     *
     * @param listener
     * @return
     */
    @NonNull
    Permission rationale(RationaleListener listener);

    /**
     * Many permissions you need.
     *
     * @param permissions {@link Manifest.permission}.
     * @return
     */
    @NonNull
    Permission permission(String... permissions);


    /**
     * The code set here is passed back to the listener callbacks so one handler can tell requests
     * apart.
     */
    @NonNull
    Permission requestCode(int requestCode);

    /**
     * Builder calls above only configure; nothing is requested until send is called.
     */
    void send();

}
