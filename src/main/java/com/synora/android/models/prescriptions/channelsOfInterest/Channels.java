/*
 * Wraps one Channel with its own _id string, which is separate from the Channel's id field;
 * PrescriptionChannelsOfInterest lists these per category.
 */
package com.synora.android.models.prescriptions.channelsOfInterest;

import java.io.Serializable;

public class Channels implements Serializable {
    private String _id;

    private Channel channel;

    public String get_id() {
        return _id;
    }

    public Channel getChannel() {
        return channel;
    }
}
