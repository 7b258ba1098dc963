package com.alibaba.cloudgame.service.model;

/**
 * Input device kinds; getDesc() is the key under which the game core keeps each one on or off.
 */
public enum CGHid {
    HID_PHYSICAL("physical"),
    HID_KEYBOARD("keyboard"),
    HID_MOUSE("mouse"),
    HID_TOUCH("touch"),
    HID_VIRTUAL("virtual");

    private final String desc;

    CGHid(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
