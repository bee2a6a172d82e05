/*
 * Shows a recommendation feed of articles or images in a vertical pull-to-refresh list, and serves
 * as the view for MyFeedPresenter. The typed factory methods store a content type in the
 * arguments, and createPresenter reads it once to build the presenter. The View methods below show
 * or hide the loader, the full-screen error state and the list, and they replace or extend the
 * list's adapter. Taps from either feed adapter go to the presenter, which can ask this fragment
 * to open compose, preview, web, upgrade, topics or RSS screens for a result. onActivityResult
 * routes those results back, either marking a list item as shared or asking the presenter to
 * reload.
 */
package com.synora.android.v2.NavBarHome.myContent.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.synora.android.R;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.addAccount.view.AddAccountDialogFragment;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.inAppBilling.PaymentActivityManager;
import com.synora.android.shared.inAppRating.model.Event;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.tailoredPosts.model.TailoredPost;
import com.synora.android.shared.publish.tailoredPosts.view.TailoredPostsPreviewActivity;
import com.synora.android.shared.util.IntentParam.AppCompatWebViewActivity.Source;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.widget.ErrorStateView;
import com.synora.android.v2.NavBarHome.myContent.model.ArticlesFeed;
import com.synora.android.v2.NavBarHome.myContent.model.ImagesFeed;
import com.synora.android.v2.NavBarHome.myContent.presenter.MyFeedPresenter;
import com.synora.android.v2.imageSearch.activity.ImageSearchActivity;
import com.synora.android.v2.imageSearch.presenter.ImageSearchPresenter;
import com.synora.android.v2.models.PublishData;
import com.synora.android.v2.prescriptionsActivity.model.AdditionalActions;
import com.synora.android.v2.prescriptionsActivity.model.InFeedAuthor;
import com.synora.android.v2.rss.view.RSSManageActivity;
import com.synora.android.v2.settings.editTopicsSettings.EditTopicsSettingsActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the presenter's View and both adapters' Listener interfaces, so this one instance
 * gets the clicks from whichever adapter is currently set on the list.
 */
public class MyFeedFragment extends BaseFragment<MyFeedPresenter> implements MyFeedPresenter.View,
    ArticlesFeedAdapter.Listener,
    ImageFeedAdapter.Listener {

    /**
     * Sets an empty arguments Bundle so the typed factories can put into getArguments() right
     * away; used alone it stores no type, and createPresenter then passes null to the presenter
     * constructor.
     */
    public static MyFeedFragment newInstance(){
        MyFeedFragment myContentFragment = new MyFeedFragment();
        Bundle arguments = new Bundle();
        myContentFragment.setArguments(arguments);
        return myContentFragment;
    }

    public static MyFeedFragment newInstanceContentReco(){
        MyFeedFragment myFeedFragment = newInstance();
        // Stored under "FRAG_TYPE_KEY", the same key createPresenter reads back, so the type
        // travels with the fragment's arguments.
        myFeedFragment.getArguments().putSerializable("FRAG_TYPE_KEY", MyFeedPresenter.View.ContentType.CONTENT_RECO);
        return myFeedFragment;
    }

    public static MyFeedFragment newInstanceImageReco(){
        MyFeedFragment myFeedFragment = newInstance();
        myFeedFragment.getArguments().putSerializable("FRAG_TYPE_KEY", MyFeedPresenter.View.ContentType.IMAGE_RECO);
        return myFeedFragment;
    }

    public static MyFeedFragment newInstanceSmartPosts(){
        MyFeedFragment myFeedFragment = newInstance();
        myFeedFragment.getArguments().putSerializable("FRAG_TYPE_KEY", MyFeedPresenter.View.ContentType.SMART_POST);
        return myFeedFragment;
    }

    public static MyFeedFragment newInstanceRSS(){
        MyFeedFragment myFeedFragment = newInstance();
        myFeedFragment.getArguments().putSerializable("FRAG_TYPE_KEY", MyFeedPresenter.View.ContentType.RSS);
        return myFeedFragment;
    }

    /**
     * These public fields are assigned by MyFeedFragment_ViewBinding when ButterKnife.bind runs in
     * onCreateView, and they stay null before that.
     */
    @BindView(R.id.my_article_recycler_view)
    public RecyclerView recyclerView;

    @BindView(R.id.swipe_to_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.fullscreen_error_state_view)
    public ErrorStateView errorStateView;

    @BindView(R.id.progress_loader)
    public RelativeLayout progressLoaderView;

    @BindView(R.id.image_search_button)
    public FloatingActionButton imageSearchButton;

    @Override
    public MyFeedPresenter createPresenter(Bundle bundle) {
        // Reuses any presenter already held, so a later call keeps the same instance and its state
        // instead of building a fresh one.
        if (getPresenter() != null){
            return getPresenter();
        }
        MyFeedPresenter.View.ContentType contentType = (MyFeedPresenter.View.ContentType) getArguments().getSerializable("FRAG_TYPE_KEY");
        return new MyFeedPresenter(contentType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment manager attaches the returned
        // view; binding must come before initRecyclerView, which reads the bound fields.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.v2_my_articles_layout, container, false);
        ButterKnife.bind(this, view);
        initRecyclerView();
        return view;
    }

    public final void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // The pull gesture goes to the presenter, and hideSwipeToRefreshProgress stops the
        // spinner; the list starts hidden until showFeed makes it visible.
        swipeRefreshLayout.setOnRefreshListener(() -> getPresenter().onSwipeRefreshed());
        swipeRefreshLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange,
                R.color.pink);
    }

    @Override
    public void updateImageSearchButton(boolean visible) {
        imageSearchButton.setVisibility(visible ? View.VISIBLE: View.GONE);
    }

    @Override
    public void openAuthorProfile(InFeedAuthor inFeedAuthor) {
        Intent intent = WebViewActivity.getCallingIntent(getContext(), inFeedAuthor.getProfileUrl(), true);
        getActivity().startActivity(intent);
    }

    @Override
    public void showProgressLoader() {
        this.progressLoaderView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressLoader() {
        this.progressLoaderView.setVisibility(View.GONE);
    }

    @Override
    public void showArticles(ArticlesFeed articlesFeed, MyFeedPresenter.View.ContentType contentType) {
        // A new adapter is built on each call and replaces the old list as a whole; the next-page
        // URL goes to the adapter, while addLatestArticleItems and addLatestImageItems append to
        // whatever adapter is current.
        ArticlesFeedAdapter articlesFeedAdapter =
            new ArticlesFeedAdapter(articlesFeed.getRecords(), contentType, articlesFeed.getNextPageUrl(), this);
        this.recyclerView.setAdapter(articlesFeedAdapter);
        this.recyclerView.scrollToPosition(1);
    }

    @Override
    public void showImages(ImagesFeed imagesFeed, MyFeedPresenter.View.ContentType contentType) {
        ImageFeedAdapter imageFeedAdapter = new ImageFeedAdapter(imagesFeed.getRecords(), imagesFeed.getNextPageUrl(), this, contentType);
        this.recyclerView.setAdapter(imageFeedAdapter);
        this.recyclerView.scrollToPosition(1);
    }

    @Override
    public void showErrorAlert(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String header, String title, String description, int actionCode, String emoji, MyFeedPresenter.View.ContentType fragType, boolean useDarkTheme) {
        // Shows the error view in place of the list; header must not be null because its length is
        // read directly, while title may be null.
        this.errorStateView.setVisibility(View.VISIBLE);
        this.swipeRefreshLayout.setVisibility(View.GONE);

        errorStateView.setErrorDescription(description);
        // INVISIBLE rather than GONE keeps the heading's space in the layout, so the other error
        // parts do not shift when it is hidden.
        if(header.length()==0) {
            errorStateView.setHeadingVisiblity(View.INVISIBLE);
        } else {
            errorStateView.setHeadingVisiblity(View.VISIBLE);
            errorStateView.setErrorHeading(header);
        }
        if(title == null){
            errorStateView.setTitleVisiblity(View.INVISIBLE);
        } else if (title.length() ==0){
            errorStateView.setTitleVisiblity(View.INVISIBLE);
        }  else{
            errorStateView.setTitleVisiblity(View.VISIBLE);
            errorStateView.setErrorTitle(title);
        }
        // 100: no action button
        if (actionCode == 100){
            errorStateView.setActionButtonVisibility(View.INVISIBLE);
        } else {
            errorStateView.setActionButtonVisibility(View.VISIBLE);
            errorStateView.setActionButtonText(getActionMessage(actionCode));
            errorStateView.setOnActionButtonClickListener(() -> getPresenter().onErrorActionClicked());
        }
        // If StringUtil.isEmpty rejects the emoji, the icon is hidden and keeps its space;
        // otherwise the string is shown as the icon.
        if (StringUtil.isEmpty(emoji)){
            errorStateView.setEmojiIconVisiblity(View.INVISIBLE);
        } else {
            errorStateView.setEmojiIconVisiblity(View.VISIBLE);
            errorStateView.setEmojiUnicode(emoji);
        }
    }

    /**
     * Maps presenter action constants to button labels; for example ACTION_RETRY yields the
     * R.string.RETRY text, and any code not listed falls through with the initial empty string.
     */
    public final String getActionMessage(int actionCode) {
        String message = "";
        switch (actionCode){
            case MyFeedPresenter.ACTION_CHOOSE_TOPICS:
                message = getString(R.string.CHOOSE_TOPICS);
                break;

            case MyFeedPresenter.ACTION_RETRY:
                message = getString(R.string.RETRY);
                break;

            case MyFeedPresenter.ACTION_CONNECT_NOW:
                message = getString(R.string.CONNECT_NOW);
                break;

            case MyFeedPresenter.ACTION_ADD_SOURCES:
                message = getString( R.string.ADD_SOURCES);
                break;

            case MyFeedPresenter.ACTION_CONNECT_ACCOUNTS:
                message = getString(R.string.CONNECT_ACCOUNTS);
                break;

            case MyFeedPresenter.ACTION_UNLOCK:
                // The unlock label is the only one built with a leading character and a space
                // placed ahead of the localized text.
                message = "\uf33e " + getString(R.string.UNLOCK);
                break;

            case 100:
                message= "";
                break;
        }
        return message;
    }

    @Override
    public void hideError() {
        this.errorStateView.setVisibility(View.GONE);
    }

    @Override
    public void hideFeed() {
        this.swipeRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void showFeed() {
        this.swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void openTopicsPicker() {
        Intent intent = EditTopicsSettingsActivity.getCallingIntent(getActivity(), EditTopicsSettingsActivity.Source.myContent);
        startActivityForResult(intent, 147);
        getActivity().overridePendingTransition(R.anim.slide_enter_from_bottom, R.anim.fade_out);
    }

    @Override
    public void openConnectPlatform() {
        // Removes any dialog already tagged "add_account_dialog" within the same transaction
        // before showing a new one, so only one copy is added; show(ft, tag) commits the
        // transaction, and the back-stack entry lets Back pop the dialog.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("add_account_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        AddAccountDialogFragment newFragment = AddAccountDialogFragment.newInstance(AddAccountPresenter.View.LaunchSource.SMART_POST, null, null, true, true);
        newFragment.show(ft, "add_account_dialog");
    }

    /**
     * Entry point for outside callers; the null check avoids a crash when it runs before a
     * presenter exists.
     */
    public void refreshFragment(){
        if (getPresenter() != null)
            getPresenter().refreshContent();
    }

    @Override
    public void hideSwipeToRefreshProgress() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void addLatestImageItems(List<ImagesFeed.Record> items) {
        // Requires showArticles or showImages to have set an adapter already, and the cast
        // requires that adapter to be a MyContentAdapter.
        MyContentAdapter adapter = (MyContentAdapter) this.recyclerView.getAdapter();
        adapter.addLatestItems(items);
    }

    @Override
    public void addLatestArticleItems(List<ArticlesFeed.Record> items) {
        MyContentAdapter adapter = (MyContentAdapter) this.recyclerView.getAdapter();
        adapter.addLatestItems(items);
    }

    @Override
    public void enablePullToRefresh() {
        this.swipeRefreshLayout.setEnabled(true);
    }

    @Override
    public void openUpgradeScreen(SubscriptionContext subscriptionContext) {
        // A RESULT_OK for request code 154 calls onUpgradeSuccess on the presenter.
        Intent intent = PaymentActivityManager.getActivityIntent(getContext(), subscriptionContext, false);
        startActivityForResult(intent, 154);
    }

    @Override
    public void openManageRSSScreen() {
        // A RESULT_OK for request code 168 calls onRSSUpdated on the presenter.
        Intent intent = new Intent(getActivity(), RSSManageActivity.class);
        startActivityForResult(intent, 168);
    }

    @Override
    public void launchTailoredPostScreen(PublishData publishData, int itemSelectedPosition) {
        TailoredPost tailoredPost = publishData.getTailoredPost();
        Map<String, Object> analyticsProperties = publishData.getAnalyticsProperties();
        List<HashMap<String, Object>> sourceMeta = publishData.getSourceMeta();
        Intent callingIntent = TailoredPostsPreviewActivity.getCallingIntentForContent(getContext(), tailoredPost, sourceMeta, analyticsProperties, itemSelectedPosition);
        startActivityForResult(callingIntent, 163);
    }

    @Override
    public void launchTakeOffComposeScreen(PublishPost publishPost, PublishData publishData, int itemSelectedPosition) {
        // Analytics properties are forwarded only when publishData is non-null and carries them;
        // otherwise the intent is built from the post alone, and the selected position is added as
        // an extra in every case.
        Intent intent;
        if (publishData!=null){
            if (publishData.getAnalyticsProperties() != null){
                intent = ThreadComposeActivity.getCallingIntent(getContext(), publishPost, publishData.getAnalyticsProperties());
            } else if (publishData.getAnalyticsProperties() != null) {
                intent = ThreadComposeActivity.getCallingIntent(getContext(), publishPost, publishData.getAnalyticsProperties());
            } else {
               intent =  ThreadComposeActivity.getCallingIntent(getContext(), publishPost);
            }
        } else {
            intent =  ThreadComposeActivity.getCallingIntent(getContext(), publishPost);
        }
        intent.putExtra("item_selected_position", itemSelectedPosition);
        startActivityForResult(intent, 120);
        getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
    }

    @Override
    public void openArticleInWebView(ArticlesFeed.Record record, PublishPost publishPost, int itemSelectedPosition, HashMap<String, Object> analyticsProperties, MyFeedPresenter.View.ContentType fragType) {
        // The request code depends on whether the record carries a tailored post: 150 sends that
        // post and its source meta, 125 sends the given publishPost; both codes lead to
        // onPublishSuccess. The record's URL is passed in two argument slots.
        Source source = Source.MY_ARTICLE;
        if (record.getPublishData()!= null && record.getPublishData().getTailoredPost() != null) {
            Intent callingIntent = WebViewActivity.getCallingIntentForMyArticle(getContext(), record.getUrlDetails().getUrl(), record.getUrlDetails().getTitle(), record.getUrlDetails().getUrl(),
                    itemSelectedPosition, record.getPublishData().getTailoredPost(), analyticsProperties, source, record, record.getPublishData().getSourceMeta(), fragType);
            startActivityForResult(callingIntent, 150);
        } else {
            Intent callingIntent = WebViewActivity.getCallingIntentForMyArticle(getContext(), record.getUrlDetails().getUrl(), record.getUrlDetails().getTitle(), record.getUrlDetails().getUrl(),
                    itemSelectedPosition, publishPost, analyticsProperties, source, record, fragType);
            startActivityForResult(callingIntent, 125);
        }
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------
    // Listener methods for the feed adapters
    // -------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onAuthorProfileClicked(InFeedAuthor inFeedAuthor) {
        // Every author tap, whichever adapter raised it, goes to the presenter's
        // onImageAuthorClicked.
        getPresenter().onImageAuthorClicked(inFeedAuthor);
    }

    @Override
    public void askAgainForSharing(ArticlesFeed.Record record, int position) {
        // Asks for confirmation before sharing again; only the first button calls
        // onShareAgainClicked, and both buttons just dismiss the dialog otherwise, using the same
        // action style but different colors.
        new CFAlertDialog.Builder(getContext())
            .setTitle(R.string.content_reco_share_again_dialog_title)
            .setMessage(R.string.content_reco_share_again_dialog_desc)
            .addButton(getString(R.string.content_reco_share_again_dialog_positive_action), -1, ContextCompat.getColor(getContext(), R.color.cfdialog_positive_button_color),
            CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                dialog.dismiss();
                getPresenter().onShareAgainClicked(record, position);
            })
            .addButton(getString(R.string.content_reco_share_again_dialog_negative_action), -1, ContextCompat.getColor(getContext(), R.color.cfdialog_negative_button_color),
            CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                dialog.dismiss();
            }).show();
    }

    @Override
    public void onShareClicked(ArticlesFeed.Record record, int position) {
        // A position of -1 matches RecyclerView.NO_POSITION, meaning the item is no longer bound,
        // so such clicks are dropped.
        if (position != -1)
        getPresenter().onShareButtonClicked(record, position);
    }

    @Override
    public void onShareClicked(ImagesFeed.Record record, int adapterPosition) {
        if (adapterPosition != -1)
            getPresenter().onShareButtonClicked(record, adapterPosition);
    }

    @Override
    public void onArticleClicked(ArticlesFeed.Record record, int itemSelectedPosition) {
        // Same -1 guard as the share clicks, so a tap on an item that is being removed does not
        // open anything.
        if(itemSelectedPosition != -1){
            getPresenter().onArticleClicked(record, itemSelectedPosition);
        }
    }

    @Override
    public void onItemIgnored(String ignoredId, String ignoredItemName, AdditionalActions.Option ignorableItemType) {
        getPresenter().onItemIgnored(ignoredId, ignoredItemName, ignorableItemType);
    }

    @Override
    public void onHeaderClicked() {
        getPresenter().onHeaderClicked();
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------
    // Results of the screens launched from this feed
    // -------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancel, is ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 125){
            if (data != null){
                // A missing extra becomes -1, which onPublishSuccess skips when marking the list
                // but still counts as an engagement.
                int itemSelectedPosition = (data.getIntExtra("item_selected_position", -1));
                onPublishSuccess(itemSelectedPosition);  // Article is published
            }
        } else if (requestCode == 150){
            if (data != null){
                int itemSelectedPosition = (data.getIntExtra("item_selected_position", -1));
                onPublishSuccess(itemSelectedPosition); // Tailored Card published
            }
        } else if (requestCode == 147){
            getPresenter().refreshContent();
        } else if (requestCode == 154){
            getPresenter().onUpgradeSuccess();
        } else if (requestCode == 168){
            getPresenter().onRSSUpdated();
        } else if (requestCode == 163 || requestCode == 164){
            if (data != null) {
                int itemSelectedPosition = data.getIntExtra("item_selected_position", -1);
                onPublishSuccess(itemSelectedPosition); // Card is published
            }
        }
    }

    /**
     * Marks the item shared only for a real position with an adapter set, but records the
     * SCHEDULE_POST engagement in every case; for example position 3 calls markArticleShared(3),
     * while -1 only records the engagement.
     */
    public final void onPublishSuccess(int selectedPosition) {
        if (selectedPosition != -1 && recyclerView.getAdapter() != null){
            ((MyContentAdapter)recyclerView.getAdapter()).markArticleShared(selectedPosition);
        }
        Synora.getInstance().getUserHappinessManager().engage(getContext(), Event.SCHEDULE_POST);
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------
    // OnClick Events
    // -------------------------------------------------------------------------------------------------------------------------------------------

    @OnClick(R.id.image_search_button)
    public void onImageSearchClicked(){
        // Opens image search in list layout as a plain start, so no result comes back to
        // onActivityResult.
        Intent cb = ImageSearchActivity.getCallingIntent(getContext(), ImageSearchPresenter.View.LayoutType.LIST, ImageSearchPresenter.View.SourceType.UNPLASH);
        startActivity(cb);
    }
}
