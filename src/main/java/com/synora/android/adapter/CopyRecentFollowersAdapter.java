/*
 * Reads its rows from the record list of a CopyRecentFolloweresVo and draws each one with the
 * platform's single-line list row layout.
 */
package com.synora.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.synora.android.twitter.copyfollowers.vo.CopyRecentFolloweresUserVo;
import com.synora.android.twitter.copyfollowers.vo.CopyRecentFolloweresVo;

import java.util.List;

/**
 * Lists the accounts whose followers were copied before, one screen name a row.
 */
public class CopyRecentFollowersAdapter extends ArrayAdapter<CopyRecentFolloweresUserVo> {

    private List<CopyRecentFolloweresUserVo> records;

    public CopyRecentFollowersAdapter(Activity activity, CopyRecentFolloweresVo recentFolloweresVo) {
        // The list goes to ArrayAdapter, which reads rows from it. The field keeps its own
        // reference for getRecords.
        super(activity, android.R.layout.simple_list_item_1, recentFolloweresVo.getRecords());
        this.records = recentFolloweresVo.getRecords();
    }

    public List<CopyRecentFolloweresUserVo> getRecords() {
        return records;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Replaces the text ArrayAdapter put in the row (the item's toString) with the screen name
        // after an "@", e.g. "@example".
        view.setText("@" + getItem(position).getScreenName());
        return view;
    }
}
