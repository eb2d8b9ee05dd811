/*
 * Carries one payment result code as an event object; the code is fixed by the constructor and
 * only read afterwards.
 */
package com.dravivan.sdklib.yueyunsdk.property.entities;

/**
 * 支付结果事件(EventBus), msg 0 为成功
 */
public class PayInfoEvent {
    private int msg;

    public PayInfoEvent(int msg) {
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }
}
