/*
 * Passes hashtag and mention suggestion lists on to its View and tells the View to drop a hashtag
 * from the list once it is picked. It keeps no state of its own, and each method calls getView()
 * directly, so a view must be attached.
 */
package com.synora.android.shared.publish.presenter;

import com.synora.android.shared.core.presenter.MvpPresenter;
import com.synora.android.shared.publish.model.Hashtag;
import com.synora.android.v1.mentions.MentionUserVo;

import java.util.List;

public class SuggestionsBottomSheetPresenter extends MvpPresenter<SuggestionsBottomSheetPresenter.View> {
    public void onHashtagsRecieved(List<Hashtag> hashtagSuggestions) {
        getView().showHashtags(hashtagSuggestions);
    }

    public void onHashtagPicked(Hashtag hashtag) {
        getView().removeHashtagFromList(hashtag);
    }

    public void onMentionsRecieved(List<MentionUserVo> mentionSuggestions) {
        getView().showMentions(mentionSuggestions);
    }

    public void onMentionPicked(MentionUserVo mention) {
    }

    public interface View extends MvpPresenter.View {

        void showHashtags(List<Hashtag> suggestedHashtags);

        void showMentions(List<MentionUserVo> suggestedMentions);

        void removeHashtagFromList(Hashtag hashtag);

    }
}
