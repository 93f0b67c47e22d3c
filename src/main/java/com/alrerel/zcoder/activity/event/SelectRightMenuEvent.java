/*
 * Carries the position of the right-menu row just tapped.
 */
package com.alrerel.zcoder.activity.event;

public class SelectRightMenuEvent {
    private int postion;

    public SelectRightMenuEvent(int postion) {
        this.postion = postion;
    }

    public int getPostion() {
        return postion;
    }
}
