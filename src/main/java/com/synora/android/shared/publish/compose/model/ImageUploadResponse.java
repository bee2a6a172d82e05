/*
 * Holds the single image record of an image upload response, read through getImage.
 */
package com.synora.android.shared.publish.compose.model;

import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;

public class ImageUploadResponse {

    public TakeOffTimeLineImagesVo image;

    public TakeOffTimeLineImagesVo getImage() {
        return image;
    }
}
