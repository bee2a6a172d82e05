/*
 * List adapter that shows third-party accounts as rows with a name, a handle and a checkmark. It
 * tracks which accounts are chosen in a map keyed by each account's UId. The constructor seeds the
 * map with the initially selected account. Row taps go through setSelected, which toggles
 * membership and flips the checkmark on the tapped view directly. After each change the number of
 * chosen accounts is written into a text view inside the header view, and callers read the result
 * through getSelectedAuthVo or getSelectedAuthId.
 */
package com.synora.android.takeoff.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.vo.AuthVo;
import com.synora.android.vo.ThirdpartyVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TakeOffAccountsAdapter extends BaseAdapter {

    Context mContext;

    List<ThirdpartyVo> mAuthVos;

    ThirdpartyVo mSelectedVo;

    View mHeaderView;

    /**
     * Chosen accounts keyed by UId. Accounts sharing a UId count once, and as a HashMap it returns
     * its selections in no fixed order.
     */
    Map<String, AuthVo> mSelectedAuthVos;

    /**
     * selected must be non-null and headerView must contain textView_accounts_count, since both
     * are dereferenced here to seed the map and show the initial count of 1.
     */
    public TakeOffAccountsAdapter(Context context, List<ThirdpartyVo> authVos, ThirdpartyVo selected, View headerView) {
        super();
        this.mContext = context;
        this.mAuthVos = authVos;
        this.mSelectedVo = selected;

        this.mHeaderView = headerView;
        mSelectedAuthVos = new HashMap<String, AuthVo>();
        mSelectedAuthVos.put(selected.getUId(), selected.getAuthVo());
        setSelectedAccountCount();
    }

    @Override
    public int getCount() {
        return this.mAuthVos.size();
    }

    @Override
    public ThirdpartyVo getItem(int position) {
        return this.mAuthVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.takeoff_account_row, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AuthVo vo = getItem(position).getAuthVo();
        viewHolder.textName.setText(vo.getAuthName());
        viewHolder.textHandle.setText(vo.getAuthScreenName());

        // Visibility is set in both branches because a recycled row may still show the previous
        // account's checkmark.
        if (isSelected(getItem(position))) {
            viewHolder.imageSelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageSelected.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * view must be a row built by getView, since its tag is cast to ViewHolder. position counts
     * the header as 0, so position 1 maps to item 0.
     */
    public void setSelected(View view, int position) {
        // Since we have added header so simply shift position between adapter and view
        ThirdpartyVo authVo = getItem(position - 1);
        ViewHolder holder = (ViewHolder) view.getTag();
        if (isSelected(authVo)) {
            holder.imageSelected.setVisibility(View.INVISIBLE);
            // Remove from selected map
            mSelectedAuthVos.remove(authVo.getUId());
        } else {
            holder.imageSelected.setVisibility(View.VISIBLE);
            // Put into selected map
            mSelectedAuthVos.put(authVo.getUId(), authVo.getAuthVo());
        }
        setSelectedAccountCount();
    }

    private boolean isSelected(ThirdpartyVo authVo) {
        return mSelectedAuthVos.containsKey(authVo.getUId());
    }

    /**
     * Returns the map's live values view, so later toggles show through in a collection already
     * handed out.
     */
    public Collection<AuthVo> getSelectedAuthVo() {
        return mSelectedAuthVos.values();
    }

    /**
     * Copies the keys, so the list is a snapshot that later toggles do not change.
     */
    public List<String> getSelectedAuthId() {
        return new ArrayList<String>(mSelectedAuthVos.keySet());
    }

    private void setSelectedAccountCount() {
        int selectedSize = mSelectedAuthVos.size();
        TextView textView = (TextView) mHeaderView.findViewById(R.id.textView_accounts_count);
        // Appending to an empty string turns the count into text, because passing the int itself
        // to setText would be read as a string resource id.
        textView.setText(selectedSize + "");
    }


    /**
     * Caches a row's child views once per inflated row, so getView skips findViewById on recycled
     * rows.
     */
    public class ViewHolder {
        public ImageView imageUser;
        public TextView textName;
        public TextView textHandle;
        public View imageSelected;

        public ViewHolder(View view) {
            imageUser = (ImageView) view.findViewById(R.id.takeoff_account_row_imgView_account_icon);
            textName = (TextView) view.findViewById(R.id.takeoff_account_row_tv_username);
            textHandle = (TextView) view.findViewById(R.id.takeoff_account_row_tv_userhandle);
            imageSelected = view.findViewById(R.id.takeoff_account_row_imgView_selected);
        }
    }
}
