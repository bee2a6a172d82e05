/*
 * Listener for mention picks from SuggestionsBottomSheetView; onMentionPicked passes the
 * MentionUserVo unchanged, without a null check, to _lambda$initializeViews$7 on the
 * ComposeActivity given to lambdaFactory$, and it stores nothing else.
 */
package com.synora.android.shared.publish.view;

import com.synora.android.v1.mentions.MentionUserVo;

final /* synthetic */ class ComposeActivity$$Lambda$8 implements SuggestionsBottomSheetView.OnMentionPickedListener {
    private final ComposeActivity arg$1;

    private ComposeActivity$$Lambda$8(ComposeActivity composeActivity) {
        this.arg$1 = composeActivity;
    }

    public static SuggestionsBottomSheetView.OnMentionPickedListener lambdaFactory$(ComposeActivity composeActivity) {
        return new ComposeActivity$$Lambda$8(composeActivity);
    }

    @Override
    public void onMentionPicked(MentionUserVo mentionUserVo) {
        this.arg$1._lambda$initializeViews$7(mentionUserVo);
    }
}
