/*
 * Gson wrapper holding a message's attachments, with a helper that picks the attachments of one
 * type.
 */
package com.synora.android.v2.NavBarHome.mentions.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageAttachmentObjectsResponse implements Serializable {

    public List<MessageAttachmentObject> messageAttachments;


    public List<MessageAttachmentObject> getMessageAttachments() {
        return messageAttachments;
    }

    /**
     * Returns the attachments of the given type, in their original order, in a new list. Passing
     * null collects the attachments whose type was null. messageAttachments must be non-null.
     */
    public List<MessageAttachmentObject> getMediaWithAttachmentType(MessageAttachmentObject.AttachmentType type) {
        List<MessageAttachmentObject> result = new ArrayList<>();
        for (MessageAttachmentObject object : messageAttachments) {
            if (object.getType() == type) {
                result.add(object);
            }
        }
        return result;
    }
}
