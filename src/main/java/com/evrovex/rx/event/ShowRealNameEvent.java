/*
 * Has no fields, so an instance carries nothing beyond its own type.
 */
package com.evrovex.rx.event;

/**
 * @Description: 显示实名对话框通知事件
 */
public class ShowRealNameEvent {
    public ShowRealNameEvent() {
    }
}
