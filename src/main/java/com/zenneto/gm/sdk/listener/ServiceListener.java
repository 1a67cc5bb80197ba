/*
 * Callback that delivers one Service record.
 */
package com.zenneto.gm.sdk.listener;

import com.zenneto.gm.sdk.beans.Service;

public interface ServiceListener {

    void getService(Service service);

}
