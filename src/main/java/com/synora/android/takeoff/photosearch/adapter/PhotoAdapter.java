/*
 * Shows the search result photos in a grid, one square cell per ImagesVo, loading each picture's
 * high version with Universal Image Loader. A cell's side is a third of the grid's width when it
 * is created; before the grid is laid out the cell falls back to wrap content. The list is used as
 * given, so changes to it show up after notifyDataSetChanged.
 */
package com.synora.android.takeoff.photosearch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.synora.android.takeoff.photosearch.vo.ImagesVo;

import java.util.List;

/**
 * The photo search grid: one square picture per suggested photo.
 */
public class PhotoAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ImagesVo> mPhotos;

    public PhotoAdapter(Context context, List<ImagesVo> photos) {
        mContext = context;
        mPhotos = photos;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid rather than failing.
        return mPhotos == null ? 0 : mPhotos.size();
    }

    @Override
    public ImagesVo getItem(int position) {
        return mPhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // With a grid 1080 wide each cell is 360 square; a recycled cell keeps the size it was
            // given when it was made.
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : AbsListView.LayoutParams.WRAP_CONTENT;
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        } else {
            imageView = (ImageView) convertView;
        }
        ImagesVo photo = getItem(position);
        if (photo.getImage() != null) {
            ImageLoader.getInstance().displayImage(photo.getImage().getHigh(), imageView);
        } else {
            // A recycled cell may still have a load running for its old photo, so that load is
            // cancelled before the cell is cleared, or the old picture could arrive later.
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageDrawable(null);
        }
        return imageView;
    }
}
