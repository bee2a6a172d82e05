package com.synora.android.takeoff.photosearch.vo;

/**
 * One page of the photo search's answer, as PhotoSearchHttpTask parses it.
 */
public class PhotoSearchVo {
}
