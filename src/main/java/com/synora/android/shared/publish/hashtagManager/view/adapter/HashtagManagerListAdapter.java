/*
 * Lists saved hashtag sets. Each row shows a folder image chosen by color, the set's name, its
 * hashtags joined by spaces, and a blue border when the set is selected. When the adapter is
 * opened from PUBLISH, tapping a row moves the selection to it and reports the list to the
 * listener; in other modes a row tap does nothing. The edit button opens an Edit/Delete tooltip
 * menu after a short delay and routes the choice to the listener. For the set with id default-id,
 * it shows an alert that can only be dismissed instead.
 */
package com.synora.android.shared.publish.hashtagManager.view.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.publish.hashtagManager.model.HMFolder;
import com.synora.android.shared.publish.hashtagManager.model.HashtagManager;
import com.synora.android.shared.publish.hashtagManager.model.HashtagManagerObject;
import com.synora.android.shared.publish.timeline.model.TimelinePostOptions;
import com.synora.android.shared.publish.timeline.model.TimelinePostOptionsToolTipMenu;
import com.synora.android.shared.widget.TextViewPlus;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class HashtagManagerListAdapter extends RecyclerView.Adapter<HashtagManagerListAdapter.ViewHolder> {
    public List<HashtagManagerObject> objects;
    public Context context;
    public HashtagManagerListAdapterListener hashtagManagerListAdapterListener;
    public HashtagManager.OpenFrom openFrom;
    /**
     * Index of the last row tapped in PUBLISH mode. It starts at 0, so the first tap clears row
     * 0's flag before setting the tapped row.
     */
    public int selectedIndex = 0;
    /**
     * Replaced on each showPostOptions call, so hidePostOptions closes whichever menu was created
     * last.
     */
    public TimelinePostOptionsToolTipMenu postOptionsToolTipMenu;
    /**
     * Kept so that tapping a default set's edit button again does not stack a second alert while
     * one is still showing.
     */
    public CFAlertDialog cfAlertDialog;

    public HashtagManagerListAdapter(Context context, HashtagManager.OpenFrom openFrom,List<HashtagManagerObject> objects,HashtagManagerListAdapterListener hashtagManagerListAdapterListener) {

        this.objects = objects;
        this.context = context;
        this.openFrom = openFrom;
        this.hashtagManagerListAdapterListener = hashtagManagerListAdapterListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hashtag_manager_list_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Any color other than PINK, YELLOW or GREEN, including BLUE, falls back to the blue
        // folder image.
        if (objects.get(position).getHmColor() == HMFolder.Color.PINK) {
            holder.image.setImageResource(R.drawable.cr_hashtag_pink_folder);
        } else if (objects.get(position).getHmColor() == HMFolder.Color.YELLOW) {
            holder.image.setImageResource(R.drawable.cr_hashtag_yellow_folder);
        } else if (objects.get(position).getHmColor() == HMFolder.Color.GREEN) {
            holder.image.setImageResource(R.drawable.cr_hashtag_green_folder);
        } else {
            holder.image.setImageResource(R.drawable.cr_hashtag_blue_folder);
        }
        holder.folderName.setText(objects.get(position).getDisplayName());
        // String.join needs API 26 and streams need API 24; older devices use getStringFromArray,
        // which leaves a trailing space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            holder.hashtagText.setText(String.join(" ",objects.get(position).getHashtags()));
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            holder.hashtagText.setText(objects.get(position).getHashtags().stream().map(Object::toString).collect(Collectors.joining(" ")));
        }else{
            holder.hashtagText.setText(getStringFromArray(objects.get(position).getHashtags()));
        }



        // A null selected flag is treated like false and gets the grey border.
        if (objects.get(position).getSelected() != null) {
            if (objects.get(position).getSelected()) {
                holder.container.setBackground(context.getDrawable(R.drawable.bg_rounded_blue_border));
            } else {
                holder.container.setBackground(context.getDrawable(R.drawable.bg_rounded_grey_border));
            }
        } else {
            holder.container.setBackground(context.getDrawable(R.drawable.bg_rounded_grey_border));
        }

        // Rows bound while openFrom is PUBLISH get a tap handler. Rows in other modes get none, so
        // tapping them does nothing.
        if(openFrom == HashtagManager.OpenFrom.PUBLISH){
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the previously tapped index is cleared. For example, tapping row 2
                    // after row 0 sets row 0 false and row 2 true, and selectedIndex becomes 2.
                    objects.get(selectedIndex).setSelected(Boolean.FALSE);
                    objects.get(position).setSelected(Boolean.TRUE);
                    selectedIndex = position;
                    hashtagManagerListAdapterListener.listObjectClicked(objects);
                }
            });
        }

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The set whose id equals default-id, ignoring case, cannot be edited or deleted,
                // so its button shows an alert instead. A null id would throw here.
                if(!objects.get(position).getId().equalsIgnoreCase("default-id")){
                    // Errors while building or showing the menu are recorded to Crashlytics and
                    // printed rather than thrown out of the click.
                    try{
                        List<TimelinePostOptions> options = new ArrayList<>();
                        options.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.EDIT), "Edit this Hashtag Folder", TimelinePostOptions.PostOptionsType.EDIT));
                        options.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.delete_title), "Delete this Hashtag Folder", TimelinePostOptions.PostOptionsType.DELETE));
                        showPostOptions(view,options,objects.get(position));
                    }catch(Exception ex){
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        ex.printStackTrace();
                    }
                }else{
                    // A new alert is built only when none exists or the last one is no longer
                    // showing.
                    if(cfAlertDialog == null || !cfAlertDialog.isShowing()){
                        cfAlertDialog = new CFAlertDialog.Builder(view.getContext())
                                .setTitle(view.getContext().getString(R.string.DELETE_DEFAULT_HASHTAG_TITLE))
                                .setMessage(view.getContext().getString(R.string.DELETE_DEFAULT_HASHTAG_SUBTITLE))
                                .addButton(view.getContext().getString(R.string.OKAY), ContextCompat.getColor(view.getContext(), R.color.white_95), ContextCompat.getColor(view.getContext(), R.color.red), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                    // The single OKAY button only closes the alert.
                                    dialog.dismiss();
                                }).show();
                    }
                }
            }
        });
    }

    /**
     * Creates a fresh tooltip menu and shows it 200 ms later through a Handler bound to the
     * calling thread's looper, which is the main thread when called from a click.
     */
    public void showPostOptions(View v, List<TimelinePostOptions> postOptions, HashtagManagerObject hashtagManagerObject) {
        postOptionsToolTipMenu = new TimelinePostOptionsToolTipMenu(v.getContext(), R.color.publish_blue);
        new Handler().postDelayed(() -> showPostOptionsTooltip(v, postOptions, hashtagManagerObject), 200);
    }
    public final void hidePostOptions() {
        postOptionsToolTipMenu.close();
    }

    /**
     * v is the tapped edit button, and findViewById on a view whose own id matches returns that
     * view, so actionButton is v itself.
     */
    public final void showPostOptionsTooltip(View v, List<TimelinePostOptions> postOptions, HashtagManagerObject hashtagManagerObject) {
        final int[] location = new int[2];
        TextViewPlus actionButton = (TextViewPlus)v.findViewById(R.id.edit_btn);
        actionButton.getLocationInWindow(location);

        // Anchors the tooltip 20 px inside the button's right edge and at its vertical centre, in
        // window coordinates. For example, a location of (100, 500) with width 80 and height 40
        // gives startX 160 and startY 520.
        final int startX = location[0] + (actionButton.getWidth() - 20);
        final int startY = location[1] + actionButton.getHeight() / 2;
        postOptionsToolTipMenu.showToolTip(postOptions, v, v, 0, startX, startY, new TimelinePostOptionsToolTipMenu.Callback() {
            @Override
            public void onPostOptionSelected(TimelinePostOptions selectedOption) {
                // Closes the menu before routing the choice. Any option other than EDIT is treated
                // as a delete.
                hidePostOptions();
                if(selectedOption.getType() == TimelinePostOptions.PostOptionsType.EDIT){
                    hashtagManagerListAdapterListener.editTapped(hashtagManagerObject);
                }else{
                    hashtagManagerListAdapterListener.deleteTapped(hashtagManagerObject);
                }
            }

            @Override
            public void onPostOptionsToolTipDismiss() {

            }
        });
    }
    /**
     * Appends each tag followed by a space, so [#a, #b] gives "#a #b " with a trailing space.
     */
    public final String getStringFromArray(List<String> hashtags){
        String finalHashtag = "";
        for(String tag : hashtags){
            finalHashtag  = finalHashtag  + tag + " ";
        }
        return finalHashtag;
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * Looks up the row's views once, when the holder is created, so each bind only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public RelativeLayout container;
        public TextViewPlus folderName;
        public TextViewPlus hashtagText;
        public TextViewPlus editButton;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.folder_image);
            container = (RelativeLayout) itemView.findViewById(R.id.list_container);
            folderName = (TextViewPlus) itemView.findViewById(R.id.folder_name_textView);
            hashtagText = (TextViewPlus) itemView.findViewById(R.id.hashtag_text);
            editButton = (TextViewPlus) itemView.findViewById(R.id.edit_btn);
        }

    }

    /**
     * editTapped and deleteTapped receive the set the menu was opened for, captured when its edit
     * button was tapped.
     */
    public interface HashtagManagerListAdapterListener{
        void listObjectClicked(List<HashtagManagerObject> objects);
        void editTapped(HashtagManagerObject hashtagManagerObject);
        void deleteTapped(HashtagManagerObject hashtagManagerObject);
    }
}
