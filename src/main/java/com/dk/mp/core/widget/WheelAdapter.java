/*
 * WheelView sizes its width from getMaximumLength and draws getItem for indexes below
 * getItemsCount.
 */
package com.dk.mp.core.widget;

/**
 * 滚轮的数据：项数、每项的文字、最长一项的字数。
 */
public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
