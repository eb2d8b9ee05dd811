package com.dravivan.commonlibs.permission;

/**
 * Called before requesting so the app can explain why; it must call resume or cancel on the given
 * rationale.
 */
public interface RationaleListener {

    /**
     * @param requestCode {@link Permission#requestCode(int)} requestCode.
     * @param rationale   {@link Rationale} after canceled or next
     */
    void showRequestPermissionRationale(int requestCode, Rationale rationale);

}
