/*
 * Builds Cloudinary delivery URLs from CloudinaryMedia descriptions through one shared client
 * configured with a cloud name. getUrl first turns the media's transformation settings into a
 * Transformation sized to the given pixel dimensions. It then produces either a URL for a stored
 * asset by id or a fetch-type URL that wraps an external source URL.
 */
package com.synora.android.shared.core;

import com.cloudinary.Cloudinary;
import com.cloudinary.Transformation;
import com.synora.android.shared.model.media.CloudinaryMedia;
import com.synora.android.shared.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class CloudinaryApi {
    private Cloudinary cloudinary;
    private final String PARAM_CLOUDINARY_NAME = "cloud_name";

    private CloudinaryApi() {
        Map<String, String> config = new HashMap<>();
        config.put(PARAM_CLOUDINARY_NAME, "YOUR_CLOUD_NAME");
        cloudinary = new Cloudinary(config);
    }

    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches this class, and JVM
     * class initialization makes that creation happen once across threads.
     */
    private static class InstanceHolder {
        private static CloudinaryApi INSTANCE = new CloudinaryApi();
    }

    public static CloudinaryApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getUrl(int deviceWidthPx, int deviceHeightPx, CloudinaryMedia params) {
        Transformation cloudinaryTransformation = buildCloudinaryTransformation(deviceWidthPx, deviceHeightPx, params);

        // Only GET uses the asset id; every other type falls through to a fetch URL built from
        // getSourceUrl.
        if (params.getType() == CloudinaryMedia.Type.GET) {
            return cloudinary.url().transformation(cloudinaryTransformation).generate(params.getId());
        }

        return cloudinary.url().type(CloudinaryMedia.Type.FETCH.getValue())
                .transformation(cloudinaryTransformation)
                .generate(params.getSourceUrl());
    }

    private Transformation buildCloudinaryTransformation(int deviceWidthPx, int deviceHeightPx, CloudinaryMedia params){
        // getTransformations must not be null, because its getters are called below without a
        // check.
        CloudinaryMedia.Transformations transformations = params.getTransformations();
        Transformation t = new Transformation();
        t.height(deviceHeightPx);
        t.width(deviceWidthPx);

        // A zero angle, opacity or radius counts as unset and adds nothing to the transformation.
        if (transformations.getAngle() != 0){
            t.angle(transformations.getAngle());
        }
        if (transformations.getCrop() != null){
            t.crop(transformations.getCrop());
        }
        if (transformations.getBackground() != null){
            t.background(transformations.getBackground());
        }
        if (transformations.getGravity() != null){
            t.gravity(transformations.getGravity());
        }
        if (transformations.getEffect() != null){
            t.effect(transformations.getEffect());
        }
        if (transformations.getOverlay() != null){
            t.overlay(transformations.getOverlay());
        }
        // An unset format or quality falls back to WebP or AUTO_GOOD, so every URL carries both.
        if (transformations.getFetchFormat() != null){
            t.fetchFormat(transformations.getFetchFormat().getValue());
        } else {
            t.fetchFormat(CloudinaryMedia.Transformations.Format.WEBP.getValue());
        }
        if (transformations.getQuality() != null) {
            t.quality(transformations.getQuality().getValue());
        } else {
            t.quality(CloudinaryMedia.Transformations.Quality.AUTO_GOOD.getValue());
        }
        if (transformations.getOpacity() != 0){
            t.opacity(transformations.getOpacity());
        }
        if (transformations.getOverlay() != null){
            t.overlay(transformations.getOverlay());
        }
        if (transformations.getEffect() != null){
            t.effect(transformations.getEffect());
        }
        if (transformations.getRadius() != 0) {
            // The radius is stored in dp and is converted to pixels for this device before it is
            // sent.
            t.radius(DeviceUtil.convertDpToPixel(transformations.getRadius()));
        }
        if (transformations.getFlags() != null) {
            t.flags(transformations.getFlags());
        }
        return t;
    }
}
