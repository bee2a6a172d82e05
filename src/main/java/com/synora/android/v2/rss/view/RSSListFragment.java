/*
 * Shows a vertical list of RSS feeds, passes taps to a presenter, and reports list events up to a
 * parent fragment that implements RSSListFragmentListener. When the view is created, the bound
 * RecyclerView gets a layout manager, a scroll listener that fades a toolbar title in or out, and
 * an adapter. Only then does it ask the presenter for data, which comes back through showRSSList,
 * addRSSIntoList and removeRSSFromList. A delete goes through a confirmation bottom sheet before
 * the presenter is told.
 */
package com.synora.android.v2.rss.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.v2.rss.models.RSSObject;
import com.synora.android.v2.rss.presenter.RSSListFragmentPresenter;
import com.synora.android.v2.rss.view.adapters.RSSListAdapter;

import java.util.List;

public class RSSListFragment extends BaseFragment<RSSListFragmentPresenter>
        implements RSSListFragmentPresenter.View, RSSListAdapter.RSSListListener {

    @BindView(R.id.rss_list_view)
    public RecyclerView rssListView;
    @BindView(R.id.toolbar_title) public View toolbarTitle;

    /**
     * Assigned in setupRssListView, so this field and getRssItemsCount can only be used after
     * onCreateView has run.
     */
    public RSSListAdapter rssListAdapter;
    public RSSListFragmentListener listener;
    /**
     * Records whether the title is currently faded in, so repeated scroll events do not restart
     * the same animation.
     */
    public boolean toolBarIsShown = false;

    /**
     * Callbacks to the parent fragment; each call site checks listener for null, so a parent that
     * does not implement this interface simply receives nothing.
     */
    public interface RSSListFragmentListener {
        void rssDeleted(RSSObject rssObject);
        void openAddRSSScreen();
        void listBackPressed();
    }

    public int getRssItemsCount() {
        return rssListAdapter.getRSSItemsCount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_rss_list, container, false);

        // Binding must come before setupRssListView, which reads rssListView.
        ButterKnife.bind(this, view);

        setupRssListView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public RSSListFragmentPresenter createPresenter(Bundle bundle) {
        return new RSSListFragmentPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the parent fragment is checked, not the activity; when it does not implement the
        // interface, listener stays null.
        if (getParentFragment() instanceof RSSListFragmentListener) {
            listener = (RSSListFragmentListener)getParentFragment();
        }
    }

    public void reloadRSSListData() {
        getPresenter().fetchData();
    }

    public final void setupRssListView() {
        LinearLayoutManager llm = new LinearLayoutManager(this.getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rssListView.setLayoutManager(llm);

        // Show the toolbar title once the list is scrolled past its first item
        rssListView.setOnScrollChangeListener((View.OnScrollChangeListener) (view, i, i1, i2, i3) -> {
            LinearLayoutManager layoutManager = (LinearLayoutManager) rssListView.getLayoutManager();
            // Example: with items 0 to 2 scrolled off, the first visible position is 3, so the
            // title is shown; scrolling back until item 0 is visible again hides it.
            if (layoutManager.findFirstVisibleItemPosition() > 0) {
                showNavigationBarTitle();
            } else {
                hideNavigationBarTitle();
            }
        });

        // The adapter is set before reloadRSSListData, so data the presenter delivers through
        // showRSSList has an adapter to go to.
        rssListAdapter = new RSSListAdapter(null, this);
        rssListView.setAdapter(rssListAdapter);

        reloadRSSListData();
    }

    @OnClick(R.id.toolbar_close_btn)
    public void backPressed() {
        if (listener != null) {
            listener.listBackPressed();
        }
    }

    public final void showNavigationBarTitle() {
        // Example: scrolling from position 1 to 5 calls this on every event, but only the first
        // call changes visibility and starts the fade; the rest return here.
        if (toolBarIsShown) return;

        toolbarTitle.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        toolbarTitle.startAnimation(animation);

        toolBarIsShown = true;
    }

    public final void hideNavigationBarTitle() {
        if (!toolBarIsShown) return;

        // INVISIBLE rather than GONE keeps the title's space in the toolbar layout.
        toolbarTitle.setVisibility(View.INVISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        toolbarTitle.startAnimation(animation);
        toolBarIsShown = false;
    }

    @Override
    public void showRSSList(List<RSSObject> rssObjects) {
        rssListAdapter.setRssList(rssObjects);
    }

    @Override
    public void removeRSSFromList(int position) {
        // The adapter removes the entry and returns it, so the listener is told after the list has
        // shrunk, and any count read in that callback already excludes the deleted feed.
        RSSObject rssObject = rssListAdapter.removeRSSObject(position);

        if (listener != null) {
            listener.rssDeleted(rssObject);
        }
    }

    @Override
    public void addRSSIntoList(RSSObject rssObject) {
        rssListAdapter.addRSSObject(rssObject);
    }

    @Override
    public void openAddRssScreen() {
        if (listener != null) {
            listener.openAddRSSScreen();
        }
    }

    @Override
    public void addRSSClicked() {
        getPresenter().addRSSClicked();
    }

    @Override
    public void deleteRSSClicked(RSSObject rssObject, int position) {
        // The feed's display name is used as the sheet title and is also formatted into the
        // confirmation message.
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getActivity())
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle(rssObject.getDisplayName())
                .setMessage(String.format(getString(R.string.rss_delete_confirm_message), rssObject.getDisplayName()));

        builder.addButton(getString(R.string.DELETE), ContextCompat.getColor(getActivity(), R.color.white), -1,
                CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                (dialog, which) -> {
                    // Only this button reaches the presenter; Cancel just dismisses and leaves the
                    // list unchanged.
                    getPresenter().deleteRSSClicked(rssObject, position);
                    dialog.dismiss();
                });

        builder.addButton(getString(R.string.SHARED_CANCEL), -1, -1,
                CFAlertDialog.CFAlertActionStyle.DEFAULT,
                CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                (dialog, which) -> dialog.dismiss());

        builder.create().show();
    }
}
