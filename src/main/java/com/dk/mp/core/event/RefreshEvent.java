package com.dk.mp.core.event;

/**
 * 刷新列表的事件。
 */
public class RefreshEvent {
}
