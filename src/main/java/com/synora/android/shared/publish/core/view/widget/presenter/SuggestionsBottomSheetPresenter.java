/*
 * Passes mention and hashtag suggestion lists straight to the attached bottom-sheet view. When a
 * hashtag is picked, it asks the view to remove that hashtag from the shown list. The presenter
 * keeps no state of its own, and each handler calls getView() without a null check.
 */
package com.synora.android.shared.publish.core.view.widget.presenter;

import com.synora.android.shared.core.presenter.MvpPresenter;
import com.synora.android.shared.publish.model.Hashtag;
import com.synora.android.v1.mentions.MentionUserVo;

import java.util.List;

public class SuggestionsBottomSheetPresenter extends MvpPresenter<SuggestionsBottomSheetPresenter.View> {

    public void onMentionsRecieved(List<MentionUserVo> mentions) {
        getView().showMentions(mentions);
    }

    public void onHashtagsRecieved(List<Hashtag> hashtags) {
        getView().showHashtags(hashtags);
    }

    public void onMentionPicked(MentionUserVo mention) {
    }

    /**
     * The picked hashtag is only removed from the view's list here; nothing else is updated.
     */
    public void onHashtagPicked(Hashtag hashtag) {
        getView().removeHashtagFromList(hashtag);
    }

    public interface View extends MvpPresenter.View {
        void showMentions(List<MentionUserVo> mentions);

        void showHashtags(List<Hashtag> hashtags);

        void removeHashtagFromList(Hashtag hashtag);
    }
}
