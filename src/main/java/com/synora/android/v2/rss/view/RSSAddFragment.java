/*
 * Shows the add-feed screen: a search field whose typing is debounced and handed to
 * RSSAddFragmentPresenter, and a suggestion list whose taps add a feed. Results and failures come
 * back through the presenter's View methods. A successful add is passed to the listener, and then
 * the screen asks to be closed. The listener is set only when the parent fragment implements
 * RSSAddFragmentListener, so otherwise closing and adding are never reported.
 */
package com.synora.android.v2.rss.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.rss.models.RSSObject;
import com.synora.android.v2.rss.presenter.RSSAddFragmentPresenter;
import com.synora.android.v2.rss.view.adapters.RSSSuggestionsAdapter;

import java.util.List;

public class RSSAddFragment extends BaseFragment<RSSAddFragmentPresenter> implements
        RSSSuggestionsAdapter.RSSSuggestionsListener, RSSAddFragmentPresenter.View, SearchView.OnQueryTextListener {

    /**
     * Implemented by the parent fragment, which decides how to close this screen and what to do
     * with an added feed.
     */
    public interface RSSAddFragmentListener {
        public void closeTapped();

        public void rssAdded(RSSObject rssObj);
    }

    public RSSAddFragmentListener listener;

    /**
     * Handler() binds to the looper of the thread that creates the fragment. The delayed search
     * runs on that same thread.
     */
    public Handler searchHandler = new Handler();
    /**
     * The pending delayed search, kept so that the next keystroke can remove it before it runs.
     */
    public Runnable searchRunnable;

    @BindView(R.id.rss_search_field)
    public SearchView searchView;
    @BindView(R.id.rss_suggestion_list_view)
    public RecyclerView rssSuggestionsListView;

    public RSSSuggestionsAdapter rssSuggestionsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_rss_add, container, false);
        // Binding must happen here, before onViewCreated, because the setup methods use searchView
        // and rssSuggestionsListView.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created before the query listener is attached, because searchTextChanged
        // calls into the adapter straight away.
        setupSuggestionsListView();
        setupSearchView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener comes only from the parent fragment; the hosting activity is never checked.
        if (getParentFragment() instanceof RSSAddFragmentListener) {
            listener = (RSSAddFragmentListener) getParentFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Showing keyboard explicitly
        searchView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public RSSAddFragmentPresenter createPresenter(Bundle bundle) {
        return new RSSAddFragmentPresenter();
    }

    @OnClick(R.id.rss_add_close_btn)
    public void closeClicked() {
        closeFragment();
    }

    public final void setupSuggestionsListView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rssSuggestionsListView.setLayoutManager(layoutManager);
        // The adapter starts with a null suggestion list and sends its add taps back to this
        // fragment.
        rssSuggestionsAdapter = new RSSSuggestionsAdapter(null, this);
        rssSuggestionsListView.setAdapter(rssSuggestionsAdapter);
    }

    public final void setupSearchView() {
        searchView.setOnQueryTextListener(this);
    }

    public final void closeFragment() {
        // Focus leaves the search field before the parent is told to close.
        searchView.clearFocus();
        if(listener != null) {
            listener.closeTapped();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting is consumed and does nothing; searches start only from text changes.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        searchTextChanged(newText);
        return true;
    }

    public final void searchTextChanged(String inputString) {
        // The adapter receives the typed text at once, while the network search waits for the
        // debounce delay.
        rssSuggestionsAdapter.setRSSInputString(inputString);
        if(searchRunnable != null) {
            searchHandler.removeCallbacks(searchRunnable);
        }
        searchRunnable = () -> getPresenter().searchRSS(inputString);
        // This is a 500 ms debounce. If "a", "ab" and "abc" are typed less than 500 ms apart, only
        // the search for "abc" runs, 500 ms after the last key. The presenter also cancels any
        // search already in flight.
        searchHandler.postDelayed(searchRunnable, 500);
    }

    //    RSSSuggestions Adapter Listener
    @Override
    public void addRSSClicked(RSSObject rssObject) {
        // Taps on a suggestion, or on a typed URL, are forwarded unchanged to the presenter.
        getPresenter().addRSSClicked(rssObject);
    }

    @Override
    public void addRSSClicked(String rssUrl) {
        getPresenter().addRSSClicked(rssUrl);
    }

//    RSSAddFragmentPresenter.View
    @Override
    public void rssAdded(RSSObject rssObj) {
        if(listener != null) {
            listener.rssAdded(rssObj);
        }
        // The listener hears about the added feed first, and then the parent is asked to close
        // this screen.
        closeFragment();
    }

    @Override
    public void showFailureMessage(String title, String message) {
        // A null title falls back to the oops string. The single close button only dismisses the
        // dialog.
        new CFAlertDialog.Builder(getActivity())
                .setTitle(title == null? getString(R.string.oops_title): title)
                .setMessage(message)
                .addButton(getString(R.string.CLOSE),
                        -1,
                        -1,
                        CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                        CFAlertDialog.CFAlertActionAlignment.END,
                        (dialog, which) -> {
                            dialog.dismiss();
                        }
                )
                .create()
                .show();
    }

    @Override
    public void showError(ErrorVo errorVo, SubscriptionContext subscriptionContext) {
        // Only delegates to BaseFragment's error display.
        super.showError(errorVo, subscriptionContext);
    }

    @Override
    public void showRSSSuggestions(List<RSSObject> rssObjectsResponseList) {
        // The list may be null, which happens when the query is empty.
        rssSuggestionsAdapter.setRssSuggestions(rssObjectsResponseList);
    }
}
