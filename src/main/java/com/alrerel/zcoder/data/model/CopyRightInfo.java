package com.alrerel.zcoder.data.model;

import java.io.Serializable;

public class CopyRightInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String desc;

    public String getDesc() {
        return desc;
    }
}
