/*
 * RecyclerView adapter that shows each AICaptionMessage as a card with its text, its character
 * count and two actions. Every row is inflated from one layout, and taps on the regenerate and
 * push-to-writer areas are handed to the AICaptionAdapterListener given at construction. The
 * adapter keeps the list reference it was given, so a caller that changes that list must notify
 * the adapter.
 */
package com.synora.android.v3.aiCaption.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v3.aiCaption.model.AICaptionMessage;

import java.util.List;

public class AICaptionAdapter extends RecyclerView.Adapter<AICaptionAdapter.ViewHolder> {

  /**
   * Row i shows messages.get(i), and getItemCount reports this list's size.
   */
  public List<AICaptionMessage> messages;
  public AICaptionAdapterListener aiCaptionAdapterListener;
  public Context context;

  public AICaptionAdapter(
      Context context,
      List<AICaptionMessage> messages,
      AICaptionAdapterListener aiCaptionAdapterListener) {
    this.messages = messages;
    this.context = context;
    this.aiCaptionAdapterListener = aiCaptionAdapterListener;
  }

  @Override
  public AICaptionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.ai_caption_adapter, parent, false);

    return new ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    // The count is the String length of the content, so "Hello" shows 5; it counts UTF-16 units,
    // not visible characters.
    holder.message.setText(messages.get(position).getContent());
    holder.characterCountTextViewPlus.setText(
        String.valueOf(messages.get(position).getContent().length()));
    // Both listeners look up the message by the position passed to this bind call, and they are
    // replaced each time the holder is rebound.
    holder.regenerateLayout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            aiCaptionAdapterListener.regenerateTapped(messages.get(position));
          }
        });
    holder.pushToWriterLayout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            aiCaptionAdapterListener.pushToWriterTapped(messages.get(position));
          }
        });
  }

  @Override
  public int getItemCount() {
    return messages.size();
  }

  public interface AICaptionAdapterListener {
    void regenerateTapped(AICaptionMessage object);

    void pushToWriterTapped(AICaptionMessage object);
  }

  /**
   * Finds the row's views once, so binding doesn't search the hierarchy again.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {
    public TextViewPlus message;
    public LinearLayout regenerateLayout;
    public LinearLayout pushToWriterLayout;
    public TextViewPlus characterCountTextViewPlus;

    public ViewHolder(View view) {
      super(view);
      message = view.findViewById(R.id.message);
      regenerateLayout = view.findViewById(R.id.regenerate_layout);
      pushToWriterLayout = view.findViewById(R.id.push_to_writer_layout);
      characterCountTextViewPlus = view.findViewById(R.id.caption_character_count);
    }
  }
}
