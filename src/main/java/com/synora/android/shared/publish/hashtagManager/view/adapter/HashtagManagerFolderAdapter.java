/*
 * Shows the folder choices as a row of tappable images, each drawn by its folder color, with the
 * selected folder outlined in blue. A tap clears the selection flag on every folder in the list,
 * sets it on the tapped folder and hands the whole list to the listener. The adapter makes no
 * notify call itself, so redrawing the rows is left to the listener's side.
 */
package com.synora.android.shared.publish.hashtagManager.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.shared.publish.hashtagManager.model.HMFolder;

import java.util.List;

public class HashtagManagerFolderAdapter extends RecyclerView.Adapter<HashtagManagerFolderAdapter.ViewHolder> {


    /**
     * Held by reference, so selection changes made on a tap are visible to whoever supplied the
     * list.
     */
    public List<HMFolder> folders;
    public Context context;
    public HashtagManagerFolderAdapterListener hashtagManagerFolderAdapterListener;

    public HashtagManagerFolderAdapter(Context context, List<HMFolder> folders,HashtagManagerFolderAdapterListener hashtagManagerFolderAdapterListener) {

        this.folders = folders;
        this.context = context;
        this.hashtagManagerFolderAdapterListener = hashtagManagerFolderAdapterListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hashtag_manager_folder_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Any color other than PINK, YELLOW or GREEN, including BLUE, falls back to the blue
        // folder image.
        if(folders.get(position).getFolderColor() == HMFolder.Color.PINK){
            holder.image.setImageResource(R.drawable.cr_hashtag_pink_folder);
        }else if(folders.get(position).getFolderColor() == HMFolder.Color.YELLOW){
            holder.image.setImageResource(R.drawable.cr_hashtag_yellow_folder);
        }else if(folders.get(position).getFolderColor() == HMFolder.Color.GREEN){
            holder.image.setImageResource(R.drawable.cr_hashtag_green_folder);
        }else{
            holder.image.setImageResource(R.drawable.cr_hashtag_blue_folder);
        }



        // A selected folder gets the blue border; every other folder gets the grey one.
        if(folders.get(position).isFolderSelected()){
            holder.container.setBackground(context.getDrawable(R.drawable.bg_rounded_blue_border));
        }else{
            holder.container.setBackground(context.getDrawable(R.drawable.bg_rounded_grey_border));
        }

        holder.container.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Clearing every folder first leaves exactly one folder selected after the tap.
                for (HMFolder folder:folders) {
                    folder.setFolderSelected(false);
                }
                folders.get(position).setFolderSelected(true);
                hashtagManagerFolderAdapterListener.folderSelected(folders);
            }
        });

    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public RelativeLayout container;
        public ViewHolder(View itemView) {
            super(itemView);
            image   = (ImageView)itemView.findViewById(R.id.image);
            container = (RelativeLayout)itemView.findViewById(R.id.imageContainer);
        }

    }


    /**
     * Receives the full list after a tap, not just the tapped folder.
     */
    public interface HashtagManagerFolderAdapterListener{
        void folderSelected(List<HMFolder> folders);
    }
}
