/*
 * Listener handed to SuggestionsBottomSheetView for hashtag picks; each onHashtagPicked passes the
 * Hashtag exactly as received, without a null check, to _lambda$showHashtagSuggestions$4 on the
 * captured ComposeActivity, so any filtering must happen there.
 */
package com.synora.android.shared.publish.view;

import com.synora.android.shared.publish.model.Hashtag;

final /* synthetic */ class ComposeActivity$$Lambda$5 implements SuggestionsBottomSheetView.OnHashtagPickedListener {
    private final ComposeActivity arg$1;

    private ComposeActivity$$Lambda$5(ComposeActivity composeActivity) {
        this.arg$1 = composeActivity;
    }

    public static SuggestionsBottomSheetView.OnHashtagPickedListener lambdaFactory$(ComposeActivity composeActivity) {
        return new ComposeActivity$$Lambda$5(composeActivity);
    }

    @Override
    public void onHashtagPicked(Hashtag hashtag) {
        this.arg$1._lambda$showHashtagSuggestions$4(hashtag);
    }
}
