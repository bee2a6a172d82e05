/*
 * Screen where the user searches marketing topics, picks from the results or adds the typed text
 * as a custom topic, and returns the chosen list. The activity is the passive view of
 * TopicsSearchPresenter: it forwards text changes, custom-topic check changes and picker events to
 * the presenter, and the presenter calls back to show results, progress, errors, the footer and
 * the result. The topic list enters and leaves under the same "marketing_topics_list" extra.
 * Entering slides the toolbar into place after layout; every close path goes through finish, which
 * plays a 100 ms exit animation and only then finishes.
 */
package com.synora.android.v2.addEditTopics.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.synora.android.R;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.utils.Debouncer;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.ErrorBarView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.addEditTopics.model.MarketingTopics;
import com.synora.android.v2.addEditTopics.presenter.TopicsSearchPresenter;
import com.synora.android.v2.addEditTopics.widget.AddCustomTopicButton;
import com.synora.android.v2.addEditTopics.widget.TopicPickerView;

public class TopicsSearchActivity extends BaseActivity<TopicsSearchPresenter> implements TopicsSearchPresenter.View {
    /**
     * The list is read back with getSerializableExtra in createPresenter, so it travels as a
     * Serializable extra under the same key.
     */
    public static Intent getCallingIntent(Context context, MarketingTopics marketingTopics) {
        Intent intent = new Intent(context, TopicsSearchActivity.class);
        intent.putExtra("marketing_topics_list", marketingTopics);
        return intent;
    }

    @BindView(R.id.close_btn)
    public TextViewPlus closeBtn;
    @BindView(R.id.topics_search_edittext)
    public EditText topicsSearchEditText;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_child_container)
    public RelativeLayout toolbarChildContainer;
    @BindView(R.id.background_view)
    public View backgroundView;
    @BindView(R.id.topic_picker_view)
    public TopicPickerView topicPickerView;
    @BindView(R.id.add_custom_topic_button)
    public AddCustomTopicButton addCustomTopicButton;
    @BindView(R.id.footer_textview)
    public TextView footerTextView;
    @BindView(R.id.footer_container)
    public LinearLayout footerContainer;
    @BindView(R.id.progressbar)
    public ProgressBar progressLoader;
    @BindView(R.id.error_bar_view)
    public ErrorBarView errorBarView;
    @BindView(R.id.footer_message)
    public RelativeLayout footerMessage;
    @BindView(R.id.footer_spell_it_right_textview)
    public TextViewPlus footerSpellItRightTextView;
    @BindView(R.id.scrollview)
    public ScrollView scrollview;

    /**
     * Used only by startDebounceSearch to delay presenter searches while the user types.
     */
    public Debouncer searchQueryHandler;
    /**
     * Guard for finish: set on the first call and never reset, so the exit animation and the real
     * finish run once.
     */
    public boolean isFinishing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setListeners uses the bound view fields, so it must run after super.onCreate.
        setListeners();
        searchQueryHandler = new Debouncer();
        // Posted so the enter animation starts once the toolbar has been attached and laid out.
        toolbar.post(() -> startEnterTransitions());

        // Footer show/hide animates only inside footerContainer, not its parents; this needs the
        // container to have a LayoutTransition, otherwise getLayoutTransition returns null.
        footerContainer.getLayoutTransition().setAnimateParentHierarchy(false);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_topics_search;
    }

    @Override
    public TopicsSearchPresenter createPresenter(Bundle savedInstanceState) {
        // Same key as getCallingIntent; the presenter starts from the list the caller passed in.
        MarketingTopics marketingTopics = (MarketingTopics) getIntent().getSerializableExtra("marketing_topics_list");
        return new TopicsSearchPresenter(marketingTopics);
    }

    public final void setListeners() {
        closeBtn.setOnClickListener((v) -> onCloseButtonClicked());

        topicsSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends the full current text on each change, not the changed range.
                getPresenter().onSearchTextChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        addCustomTopicButton.setOnCheckStateChange((topic, isChecked) -> getPresenter().onCustomTopicCheckChanged(topic, isChecked));

        topicPickerView.setListeners(new TopicPickerView.Listener() {
            @Override
            public void onSelectionChanged(MarketingTopics selectedTopics) {
                getPresenter().onSearchedTopicsSelectionChanged(selectedTopics);
            }

            @Override
            public void onTopicsLimitHit() {
                getPresenter().onTopicsLimitHit();
            }
        });
    }

    @Override
    public void showSearchedTopics(MarketingTopics marketingTopics) {
        topicPickerView.updateTopicsList(marketingTopics);
    }

    @Override
    public void initFooter(String addTip, String whyWeNeedThisText, String spellItRight) {
        addCustomTopicButton.setAddText(addTip);
        footerTextView.setText(whyWeNeedThisText);
        footerSpellItRightTextView.setText(spellItRight);
    }

    @Override
    public void initSearchBar(String searchHint) {
        topicsSearchEditText.setHint(searchHint);
    }

    @Override
    public void showProgress() {
        progressLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // INVISIBLE rather than GONE keeps the loader's space, so the layout does not shift when
        // it hides.
        progressLoader.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showErrorBarForDuration(String errMsg, int duration) {
        // Message and timed hide are set before the bar is shown, so it never appears with stale
        // text.
        errorBarView.setErrorMessage(errMsg);
        errorBarView.hideAfter(duration);
        errorBarView.setVisibility(View.VISIBLE);
    }

    /**
     * Close goes through onBackPressed and so through finish and its exit animation.
     */
    public final void onCloseButtonClicked() {
        onBackPressed();
    }


    @Override
    public void startDebounceSearch(String newTextTrimmed) {
        // Every call resets the Debouncer first; only text of 2 or more characters schedules
        // presenter.searchQuery 500 ms later. Example: "a" (length 1) schedules nothing, "ab"
        // (length 2) schedules a search for "ab".
        searchQueryHandler.reset();
        if (newTextTrimmed.length() >= 2) {
            searchQueryHandler.debounce(() -> getPresenter().searchQuery(newTextTrimmed), 500);
        }
    }

    @Override
    public void showAddMoreFooter(String searchQuery, boolean isMin) {
        // The custom-topic button shows the typed query; isMin only toggles the extra footer
        // message below it.
        addCustomTopicButton.setText(searchQuery);
        footerContainer.setVisibility(View.VISIBLE);
        if (isMin) {
            footerMessage.setVisibility(View.VISIBLE);
        } else {
            footerMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideAddMoreFooter() {
        footerContainer.setVisibility(View.GONE);
    }

    @Override
    public void resetSearch() {
        // Clearing the text fires the TextWatcher, so the presenter also receives
        // onSearchTextChanged with an empty string.
        topicsSearchEditText.setText("");
    }

    @Override
    public void unCheckCustomTopic() {
        addCustomTopicButton.setChecked(false);
    }

    @Override
    public void disableCustomTopicButton() {
        addCustomTopicButton.setEnabled(false);
    }

    @Override
    public void enableCustomTopicButton() {
        addCustomTopicButton.setEnabled(true);
    }

    public final void hideSoftKeyboard() {
        // Uses the search field's window token, the window the keyboard was opened for.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(topicsSearchEditText.getWindowToken(), 0);
    }

    public final void startEnterTransitions() {
        AnimationSet mAnimationSet = new AnimationSet(true); //the parameter defines if all child animations share same interpolator or not.

        //Initialize interpolator
        AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

        //Create animation and set properties
        //Translate animation takes four arguments	(fromXDelta, toXDelta, fromYDelta, toYDelta)
        Animation mTranslate = new TranslateAnimation(0, 0, getResources().getDimension(R.dimen.v2_toolbar_height), 0);
        // The toolbar slides up from one toolbar height below to its place while its height grows
        // from 90% to full, both over 100 ms; with no fill-after it rests at its layout position.
        mTranslate.setDuration(100);
        mAnimationSet.addAnimation(mTranslate); //add mTranslate to animationSet

        Animation scale = new ScaleAnimation(1.0f, 1.0f, 0.9f, 1.0f);
        scale.setDuration(100);
        mAnimationSet.addAnimation(scale);

        mAnimationSet.setInterpolator(accelerateDecelerateInterpolator);

        //Actually apply these animations
        toolbar.startAnimation(mAnimationSet);

        // The close button appears as the animation starts.
        closeBtn.setVisibility(View.VISIBLE);
    }

    public final void startExitTransitions() {
        //The child animations share the set's interpolator
        AnimationSet mAnimationSet = new AnimationSet(true);

        //Initialize interpolator
        AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

        //Create and apply translate animation
        Animation mTranslate = new TranslateAnimation(0, 0, 0, getResources().getDimension(R.dimen.v2_toolbar_height) + DeviceUtil.convertDpToPixel(14));
        // The toolbar moves down by its height plus 14 dp and shrinks to 80% height over 100 ms;
        // fill-after keeps it there until the activity ends.
        mTranslate.setDuration(100);
        mAnimationSet.addAnimation(mTranslate);
        Animation scale = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.8f);
        scale.setDuration(100);

        mAnimationSet.addAnimation(scale);


        mAnimationSet.setInterpolator(accelerateDecelerateInterpolator);

        toolbar.setPivotY(0);
        mAnimationSet.setFillAfter(true);

        toolbar.startAnimation(mAnimationSet);


        // The search field shifts 12 dp left over the same 100 ms and stays there.
        Animation alignLeftAnimation = new TranslateAnimation(0, -DeviceUtil.convertDpToPixel(12), 0, 0);
        alignLeftAnimation.setFillAfter(true);
        alignLeftAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        alignLeftAnimation.setDuration(100);
        topicsSearchEditText.startAnimation(alignLeftAnimation);


        //Create and apply fade-out animation
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(100);
        fadeOut.setFillAfter(true);
        // Background fades to transparent and stays transparent.
        backgroundView.startAnimation(fadeOut);

        // The close button and results vanish at once instead of animating.
        closeBtn.setVisibility(View.GONE);
        scrollview.setVisibility(View.GONE);
    }

    @Override
    public void setResultMarketingTopics(MarketingTopics selectedTopics) {
        // Writes the selection onto the launching intent under the same key; the caller receives
        // it once the activity finishes.
        setResult(RESULT_OK, getIntent().putExtra("marketing_topics_list", selectedTopics));
    }

    @Override
    public void onBackPressed() {
        // Back is routed into finish so it also gets the keyboard hide and exit animation.
        finish();
    }

    @Override
    public void finish() {
        // A second finish call, such as back and close together, is ignored while the exit runs.
        if (!isFinishing) {
            isFinishing = true;
            hideSoftKeyboard();
            startExitTransitions();
            // Waits 100 ms, the length of the exit animations, before calling Activity.finish; the
            // fade transition is set right after that call so it applies to this close.
            new Handler().postDelayed(() -> {
                super.finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }, 100);
        }
    }
}
