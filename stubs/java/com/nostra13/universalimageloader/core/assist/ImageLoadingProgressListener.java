// Stands in for Universal Image Loader's com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener,
// the package where versions before 1.9 kept it; the served 1.9.5 has it in core.listener, which this extends.
package com.nostra13.universalimageloader.core.assist;

public interface ImageLoadingProgressListener extends com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener {
}
