/*
 * Runs a topic search screen over a shared MarketingTopics, whose selected list and selectable
 * limit drive most decisions. On attach, it fills the search bar and footer texts and enables the
 * custom-topic button only while the selection is under the limit. Typed text is trimmed and saved
 * as lastSearchedQuery. Two or more characters start a debounced search through the view, and
 * searchQuery sends an async Algolia query whose response reaches handleSearchResult. That handler
 * drops responses for an older query and then updates the add-topic footer. Selections from search
 * results, or from the custom-topic button, are merged into marketingTopics and pushed back
 * through onMarketingTopicsUpdated.
 */
package com.synora.android.v2.addEditTopics.presenter;

import com.algolia.search.saas.AlgoliaException;
import com.algolia.search.saas.Client;
import com.algolia.search.saas.CompletionHandler;
import com.algolia.search.saas.Index;
import com.algolia.search.saas.Query;
import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.vo.auth.UserMarketingProfile;
import com.synora.android.v2.addEditTopics.model.AlgoliaTopic;
import com.synora.android.v2.addEditTopics.model.MarketingTopics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicsSearchPresenter extends BaseActivityPresenter<TopicsSearchPresenter.View> {

    public interface View extends BasePresenter.View {

        void initFooter(String addTopicButtonTitle, String addTopicSectionTitle, String addTopicHelpText);

        void initSearchBar(String searchBarHint);

        void showProgress();

        void hideProgress();

        void showSearchedTopics(MarketingTopics marketingTopics);

        void showErrorBarForDuration(String message, int durationInMillis);

        void enableCustomTopicButton();

        void disableCustomTopicButton();

        void unCheckCustomTopic();

        void resetSearch();

        void startDebounceSearch(String searcheQuery);

        void showAddMoreFooter(String searchQuery, boolean isEnabled);

        void hideAddMoreFooter();

        void setResultMarketingTopics(MarketingTopics selectedMarketingTopics);
    }

    /**
     * Shared state that the selection callbacks change in place; the size of its selected list is
     * compared against getSelectableLimit throughout.
     */
    public MarketingTopics marketingTopics;
    public Index algoliaIndex;
    public CompletionHandler completionHandler;
    /**
     * Trimmed text from the latest onSearchTextChanged call, used both to discard stale responses
     * and to decide the footer.
     */
    public String lastSearchedQuery;
    /**
     * Milliseconds passed to showErrorBarForDuration.
     */
    public final int ERROR_BAR_DURATION = 4000;

    public TopicsSearchPresenter(MarketingTopics marketingTopics) {
        this.marketingTopics = marketingTopics;
        // The index name is taken from the MarketingTopics given to the constructor.
        this.algoliaIndex = new Client("YOUR_ALGOLIA_APP_ID", "YOUR_ALGOLIA_API_KEY")
                .getIndex(marketingTopics.getAlgoliaIndex());
        // Every async search reports to handleSearchResult through this one handler.
        completionHandler = this::handleSearchResult;
    }

    @Override
    public void attachView(View mvpView) {
        super.attachView(mvpView);
        // initView calls getView(), so it must run after super has attached the view.
        initView(marketingTopics);
    }

    public final void initView(MarketingTopics marketingTopics) {
        getView().initSearchBar(marketingTopics.getSearchBar().getPlaceholderText());
        getView().initFooter(marketingTopics.getCustomTopicsAdditionSection().getAddTopicButton().getTitle()
                , marketingTopics.getCustomTopicsAdditionSection().getTitle()
                , marketingTopics.getCustomTopicsAdditionSection().getAddTopicHelpText());
        // Strictly less than: with a limit of 5, four selected enables the button and five
        // disables it.
        if (marketingTopics.getSelectableLimit() > marketingTopics.getSelectedTopics().size()) {
            getView().enableCustomTopicButton();
        } else {
            getView().disableCustomTopicButton();
        }
    }

    public void onSearchTextChanged(String searchQuery) {
        String searchQueryTrimmed = searchQuery.trim();
        lastSearchedQuery = searchQueryTrimmed;
        // After trimming, " a " becomes "a" (one character), so no search is sent and the list is
        // cleared instead.
        if (searchQueryTrimmed.length() >= 2) {
            //user must have typed at least two characters to search
            getView().startDebounceSearch(searchQueryTrimmed);
        } else {
            showResults(new ArrayList<>());
        }
    }

    public void searchQuery(String searchQuery) {
        Query query = new Query(searchQuery);
        algoliaIndex.searchAsync(query, completionHandler);
        // The progress indicator shown here is hidden in handleSearchResult, whether the search
        // succeeds or fails.
        getView().showProgress();
    }

    public final void handleSearchResult(JSONObject result, AlgoliaException e) {
        // The async response can arrive after the view has been detached.
        if (!isViewAttached()) {
            return;
        }
        List<AlgoliaTopic> algoliaTopicList = null;
        String queryInResult = "";
        if (e == null) {
            try {
                JSONArray hits = result.getJSONArray("hits");
                algoliaTopicList = Synora.getInstance().getGsonInstance().fromJson(hits.toString(), new TypeToken<List<AlgoliaTopic>>() {
                }.getType());
                // Algolia echoes the query text in "query"; it is compared below to spot stale
                // responses.
                queryInResult = result.getString("query");
            } catch (JSONException ignored) {
                // On a parse failure the echo is blanked, so the match below fails for any
                // non-empty lastSearchedQuery.
                queryInResult = "";
            }
            // Drops responses to an older query: if "ma" is answered after the text became "mar",
            // those hits are not shown.
            if (lastSearchedQuery.equals(queryInResult)) {
                showResults(algoliaTopicList);
            }
        } else {
            getView().showErrorBarForDuration(e.getMessage(), ERROR_BAR_DURATION);
        }
        // Progress is hidden and the footer recomputed even for stale or failed responses.
        getView().hideProgress();

        updateFooter(algoliaTopicList);
    }

    public final void updateFooter(List<AlgoliaTopic> algoliaTopicList) {
        // Footer shows for queries of three or more characters that are not in the list and are
        // not an exact hit name. For "yog" with hit "Yoga" it shows, enabled; for "yog" with no
        // hits it shows, disabled; for "yoga" with hit "Yoga" it is hidden.
        if (lastSearchedQuery.length() >= 3
                && !marketingTopics.isAlreadyInList(lastSearchedQuery)
                && !isSearchedQueryPresentInResult(lastSearchedQuery, algoliaTopicList)) {
            boolean isEnabled;
            if (algoliaTopicList != null && algoliaTopicList.size() > 0) {
                isEnabled = true;
            } else {
                isEnabled = false;
            }
            getView().showAddMoreFooter(lastSearchedQuery, isEnabled);
        } else {
            getView().hideAddMoreFooter();
        }
    }

    /**
     * Case-insensitive exact name match against the hits; a null list counts as not present.
     */
    public final boolean isSearchedQueryPresentInResult(String searchQueryInResult, List<AlgoliaTopic> algoliaTopicList) {
        boolean isPresent = false;
        if (algoliaTopicList == null) {
            return isPresent;
        }

        for (AlgoliaTopic algoliaTopic : algoliaTopicList) {
            if (algoliaTopic.getName().equalsIgnoreCase(searchQueryInResult)) {
                isPresent = true;
                break;
            }
        }

        return isPresent;
    }


    public final void showResults(List<AlgoliaTopic> algoliaTopicList) {
        if (isViewAttached()) {
            // The hits are rebuilt into a MarketingTopics together with the current selected
            // topics and limit before being shown.
            MarketingTopics selectedMarketingTopics = MarketingTopics.getMarketingTopicsFromAlgoliaResult(algoliaTopicList, marketingTopics.getSelectedTopics(), marketingTopics.getSelectableLimit());
            getView().showSearchedTopics(selectedMarketingTopics);
        }
    }

    public void onCustomTopicCheckChanged(String topicName, boolean isChecked) {
        // Unchecking removes the first selected topic whose name matches case-insensitively; if
        // none matches, nothing is removed.
        if (!isChecked) {
            //remove from the selectedTopics
            UserMarketingProfile.Interests.Topic topicToBeRemoved = null;
            for (UserMarketingProfile.Interests.Topic topic : marketingTopics.getSelectedTopics()) {
                if (topic.getName().equalsIgnoreCase(topicName)) {
                    topicToBeRemoved = topic;
                    break;
                }
            }
            if (topicToBeRemoved != null) {
                marketingTopics.getSelectedTopics().remove(topicToBeRemoved);
            }
        } else {
            //add to the selected list
            if (marketingTopics.getSelectedTopics().size() >= marketingTopics.getSelectableLimit()) {
                //max limit reached of selected topics. Abort!
                getView().unCheckCustomTopic();
                // At the limit, the button is unchecked again and the method returns early, so no
                // update is pushed.
                getView().showErrorBarForDuration(marketingTopics.getSelectedTopicsMaxLimitErrorMessage(), ERROR_BAR_DURATION);
                return;
            } else {
                // A new custom topic is built from the name, marked selected, appended, and the
                // search is cleared.
                UserMarketingProfile.Interests.Topic topic = UserMarketingProfile.Interests.Topic.getCustomTopic(topicName);
                topic.select();
            marketingTopics.getSelectedTopics().add(topic);
            getView().resetSearch();
        }
        }
        // Both the remove path and the successful add path end by pushing the merged topics and
        // refreshing the button.
        onMarketingTopicsUpdated(marketingTopics);
    }

    public void onSearchedTopicsSelectionChanged(MarketingTopics selectedMarketingTopics) {
        //copy the selected topics to original list
        for (UserMarketingProfile.Interests.Topic selectedTopic : selectedMarketingTopics.getSelectedTopics()) {
            // Topics equal to an original selected topic are not added again. Topics equal to a
            // suggested topic are selected on the original instance through selectTopic. Only
            // topics found in neither list are appended.
            boolean isAlreadyInOriginalList = false;
            for (UserMarketingProfile.Interests.Topic originalSelectedTopic : marketingTopics.getSelectedTopics()) {
                if (selectedTopic.equals(originalSelectedTopic)) {
                    isAlreadyInOriginalList = true;
                    break;
                }
            }

            //if it has to be selected from the original suggested list
            for (UserMarketingProfile.Interests.Topic originalSuggestedTopic : marketingTopics.getSuggestedTopics()) {
                if (selectedTopic.equals(originalSuggestedTopic)) {
                    isAlreadyInOriginalList = true;
                    marketingTopics.selectTopic(originalSuggestedTopic);
                    break;
                }
            }

            if (!isAlreadyInOriginalList) {
                marketingTopics.getSelectedTopics().add(selectedTopic);
            }
        }

        //copy the de-selected topics to original list
        for (UserMarketingProfile.Interests.Topic unSelectedTopic : selectedMarketingTopics.getSuggestedTopics()) {
            // Topics returned in the result's suggested list count as deselected; the first equal
            // original selected topic is deselected.
            for (UserMarketingProfile.Interests.Topic originalSelectedTopic : marketingTopics.getSelectedTopics()) {
                if (unSelectedTopic.equals(originalSelectedTopic)) {
                    marketingTopics.deselectTopic(originalSelectedTopic);
                    break;
                }
            }
        }
        onMarketingTopicsUpdated(marketingTopics);
    }


    public final void onMarketingTopicsUpdated(MarketingTopics marketingTopics) {
        getView().setResultMarketingTopics(marketingTopics);
        // Same strictly-less-than rule as initView.
        if (marketingTopics.getSelectableLimit() > marketingTopics.getSelectedTopics().size()) {
            getView().enableCustomTopicButton();
        } else {
            getView().disableCustomTopicButton();
        }
    }

    public void onTopicsLimitHit() {
        // Reports the limit error, for example when the topic picker rejects a click.
        getView().showErrorBarForDuration(marketingTopics.getSelectedTopicsMaxLimitErrorMessage(), ERROR_BAR_DURATION);
    }
}
