/*
 * Serializable holder for one flag recording whether the first-install guide applies; the flag
 * starts false until it is set.
 */
package com.alrerel.zcoder.data.model;

import java.io.Serializable;

/**
 * 判断第一次安装引导界面
 *        
 */
public class GuideInfo implements Serializable {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * 是否第一次加载
     */
    private boolean isFirstGuide = false;

	public boolean isFirstGuide() {
		return isFirstGuide;
	}

	public void setIsFirstGuide(boolean isFirstGuide) {
		this.isFirstGuide = isFirstGuide;
	}
}
