/*
 * Action carrying one PublishData object, returned unchanged by its getter.
 */
package com.synora.android.v2.models.action;

import com.synora.android.v2.models.PublishData;

public class OpenPublishComposeAction extends BaseAction {
    public PublishData publishData;

    public PublishData getPublishData() {
        return publishData;
    }
}
