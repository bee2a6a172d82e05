/*
 * Shows a list of InstagramFueSlide items as RecyclerView rows, each with a description, an image,
 * a primary button and optional secondary text. Binding a holder fills its views from the slide
 * and points the buttons at the shared OnClickListener, passing the slide's primary or secondary
 * Action. When the bound row is the third and last slide, the primary button plays the shake
 * animation.
 */
package com.synora.android.shared.publish.compose.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.publish.compose.model.InstagramFueSlide;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.widget.TextViewPlus;

import java.util.List;

import timber.log.Timber;

public class InstagramFueRecyclerAdapter extends RecyclerView.Adapter<InstagramFueRecyclerAdapter.InstagramFueSlideView>
{
	public List<InstagramFueSlide> slides;
	public OnClickListener callback;

	public InstagramFueRecyclerAdapter(List<InstagramFueSlide> slides, OnClickListener callback)
	{
		this.slides = slides;
		this.callback = callback;
	}

	@Override
	public InstagramFueSlideView onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_instagram_fue, parent, false);
		return new InstagramFueSlideView(view);
	}

	@Override
	public void onBindViewHolder(InstagramFueSlideView holder, int position)
	{
		holder.bindView(slides.get(position));
	}

	@Override
	public int getItemCount()
	{
		return slides.size();
	}

	public class InstagramFueSlideView extends RecyclerView.ViewHolder
	{

		@BindView(R.id.slide_description)
		public TextViewPlus description;
		@BindView(R.id.slide_primary_cta)
		public Button primaryCta;
		@BindView(R.id.slide_image)
		public ImageView imageView;
		@BindView(R.id.slide_secondary_text)
		public TextViewPlus secondaryCta;

		public InstagramFueSlideView(View itemView)
		{
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		public void bindView(InstagramFueSlide slide)
		{
			description.setText(slide.getDescription());
			imageView.setImageResource(slide.getImageResourceId());
			primaryCta.setText(slide.getprimaryCtaText());
			// The listener is replaced on every bind so a recycled holder reports the action of
			// its current slide, not the action of a slide it showed earlier.
			primaryCta.setOnClickListener(view -> {
				callback.onClick(slide.getPrimaryAction());
			});

			// The secondary view is shown only when StringUtil.isEmpty says the text is not empty;
			// otherwise it is removed from layout.
			if (!StringUtil.isEmpty(slide.getSecondaryCtaText()))
			{
				secondaryCta.setText(slide.getSecondaryCtaText());
				secondaryCta.setVisibility(View.VISIBLE);
				secondaryCta.setOnClickListener(view -> {
					callback.onClick(slide.getSecondaryAction());
				});
			}
			else
			{
				secondaryCta.setVisibility(View.GONE);
			}

			// Shake the primary button on the third slide when it is the last one
			int position = getAdapterPosition();
			// Example: with 3 slides the row at position 2 passes both tests and shakes; with 4
			// slides, 4 != 3 so nothing plays.
			if (position == 2 && slides.size() == position + 1)
			{
				Timber.d("Is going to right");
				Animation rightSwipe = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.shake);
				animatePrimaryCta(rightSwipe);
			}
		}

		public final void animatePrimaryCta(Animation animation)
		{
			// Clearing first makes a shake that is still running start again from the beginning
			// instead of overlapping.
			primaryCta.clearAnimation();
			primaryCta.startAnimation(animation);
		}
	}

	public interface OnClickListener
	{
		void onClick(InstagramFueSlide.Action action);
	}
}
