package com.alrerel.zcoder.widget.convenientbanner;

/**
 * Makes the holder that builds and fills one banner page.
 */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
