/*
 * Posted to ask the main screen to open its right drawer.
 */
package com.alrerel.zcoder.activity.event;

public class OpenRightMenuEvent {
}
