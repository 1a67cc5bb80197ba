package com.zenneto.gm.sdk.listener;

import com.zenneto.gm.sdk.beans.BallInfo;

/**
 * Two overloads; one also carries a success flag.
 */
public interface BallListener {
    void ball(BallInfo ballInfo, Boolean success);

    void ball(BallInfo ballInfo);
}
