package com.synora.android.v1.listener;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.synora.android.v1.adapter.SelectRowAdapter;

/**
 * Row tap handler for lists whose rows open a menu: the tapped row becomes the selected row, and
 * tapping the selected row again clears the selection. The adapter draws the menu of the selected
 * row, so it is asked to redraw afterwards.
 */
public class QuickActionOnClickListener implements View.OnClickListener {

    public ListView listView;
    public SelectRowAdapter selectRow;

    public QuickActionOnClickListener(ListView listView, SelectRowAdapter selectRow) {
        this.listView = listView;
        this.selectRow = selectRow;
    }

    /**
     * The tapped view's tag must be the Integer row position.
     */
    @Override
    public void onClick(View v) {
        int currentRow = (Integer) v.getTag();
        int previousRow = selectRow.getPosition();

        if (currentRow != previousRow && currentRow >= 0 && currentRow < listView.getCount()) {
            selectRow.setPosition(currentRow);
        } else {
            selectRow.setPosition(-1);
        }

        if (selectRow instanceof BaseAdapter) {
            ((BaseAdapter) selectRow).notifyDataSetChanged();
        }
    }
}
