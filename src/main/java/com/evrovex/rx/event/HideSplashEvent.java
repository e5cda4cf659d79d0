/*
 * Marker event carrying no data; NativeBridge posts it on RxBus to hide the splash.
 */
package com.evrovex.rx.event;

/**
 * @Description: 隐藏闪屏通知事件
 */
public class HideSplashEvent {
    public HideSplashEvent() {
    }
}
