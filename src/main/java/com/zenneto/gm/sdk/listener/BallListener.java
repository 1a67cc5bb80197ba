package com.zenneto.gm.sdk.listener;

import com.zenneto.gm.sdk.beans.BallInfo;

/**
 * Two overloads; one also carries a first flag.
 */
public interface BallListener {
    void ball(BallInfo ballInfo, Boolean first);

    void ball(BallInfo ballInfo);
}
