/*
 * Carries the right-menu row position the main screen marks as checked.
 */
package com.alrerel.zcoder.activity.event;

public class SelectRightMenuItemEvent {
    private int postion;

    public SelectRightMenuItemEvent(int postion) {
        this.postion = postion;
    }

    public int getPostion() {
        return postion;
    }
}
