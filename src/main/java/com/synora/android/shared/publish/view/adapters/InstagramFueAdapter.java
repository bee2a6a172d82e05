/*
 * A pager adapter that builds one page per InstagramFueSlide, with text, an image, a primary
 * button and an optional secondary control, each passing the slide's action to the
 * OnClickListener. Pages are inflated once, cached by position and reattached when they are
 * instantiated again. The bound fields always point at the page inflated most recently, so the
 * primary button methods act on that page's button.
 */
package com.synora.android.shared.publish.view.adapters;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.publish.model.InstagramFueSlide;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.widget.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

public class InstagramFueAdapter extends PagerAdapter {
    private List<InstagramFueSlide> slides;
    private LayoutInflater inflater;
    /**
     * Indexed by position and padded with nulls. destroyItem leaves entries in place, so a page
     * coming back into view keeps its listeners and state.
     */
    private List<ViewGroup> views;
    private InstagramFueAdapter.OnClickListener callback;

    @Bind(R.id.description)
    protected TextViewPlus description;

    @Bind(R.id.image_view)
    protected ImageView imageView;

    @Bind(R.id.primary_cta)
    protected Button primaryCta;

    @Bind(R.id.secondary_cta)
    protected TextViewPlus secondaryCta;

    public interface OnClickListener {
        void onClick(InstagramFueSlide.Action callback);
    }

    public InstagramFueAdapter(List<InstagramFueSlide> slides, Context context, OnClickListener callback) {
        this.slides = slides;
        this.inflater = LayoutInflater.from(context);
        views = new ArrayList<>();
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == (View) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup currentView;

        // Reuses the cached page without rebinding, so the fields stay on whichever page was
        // inflated last.
        if (views.size() > position && views.get(position) != null) {
            currentView = views.get(position);
        } else {
            currentView = (ViewGroup) inflater.inflate(R.layout.instagram_fue_list_item, container, false);
            // Binding the adapter to this page repoints all four fields, which are filled below
            // before any other page is inflated.
            ButterKnife.bind(this, currentView);

            final InstagramFueSlide slide = slides.get(position);

            description.setText(slide.getDescription());

            imageView.setImageResource(slide.getImageResourceId());

            primaryCta.setText(slide.getprimaryCtaText());
            primaryCta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onClick(slide.getPrimaryAction());
                }
            });

            // When StringUtil treats the secondary text as empty, the control is hidden and gets
            // no listener.
            if (!StringUtil.isEmpty(slide.getSecondaryCtaText())) {
                secondaryCta.setText(slide.getSecondaryCtaText());
                secondaryCta.setVisibility(View.VISIBLE);
                secondaryCta.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.onClick(slide.getSecondaryAction());
                    }
                });
            } else {
                secondaryCta.setVisibility(View.GONE);
            }

            // Grows the cache up to position. With three entries and position 5, it adds nulls at
            // 3, 4 and 5, and set then replaces index 5.
            while (views.size() <= position) {
                views.add(null);
            }
            views.set(position, currentView);
        }

        container.addView(currentView);

        return currentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the view only; it stays cached in views.
        container.removeView((View) object);
    }

    public void animatePrimaryCta(Animation animation) {
        // Clearing first stops any running animation so the new one starts from its beginning on
        // the most recently inflated page's button.
        primaryCta.clearAnimation();
        primaryCta.startAnimation(animation);
    }

    public void disablePrimaryCta() {
        primaryCta.setEnabled(false);
    }

    public void enablePrimaryCta() {
        primaryCta.setEnabled(true);
    }
}
