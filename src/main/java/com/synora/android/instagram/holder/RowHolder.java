/*
 * Caches one list row's views and its position, so an adapter can rebind a recycled row without
 * looking its views up again.
 */
package com.synora.android.instagram.holder;

import android.view.View;
import android.widget.TextView;

import com.synora.android.holder.PositionHolder;
import com.synora.android.image.MaskedImageView;

/**
 * Exposes the bound position and the expandable part of the row through PositionHolder.
 */
public class RowHolder implements PositionHolder {
    public int position;
    public MaskedImageView imgUser;
    public TextView txtName;
    public TextView txtHandle;
    public TextView txtBio;
    public TextView txtWebsite;
    public TextView txtMessage;
    public View hiddenView;
    public View profileInfoView;

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public View getHiddenView() {
        return hiddenView;
    }
}
