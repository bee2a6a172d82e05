/*
 * Lists Pinterest boards as RecyclerView rows, each with an image, a name and a checkbox showing
 * whether the board is in selectedBoards. Selection is matched by board id, not by object
 * identity. The adapter does not change the selection itself. Row and checkbox taps pass the
 * position to the ItemClickListener, and the caller hands back the new selection through
 * updateBoard for one row or refresh for the whole list.
 */
package com.synora.android.shared.publish.compose.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.publish.core.model.Board;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.v1.views.MaskImageView;

import java.util.List;
import java.util.Set;

public class PinterestBoardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	public List<Board> allBoards;
	public Set<Board> selectedBoards;
	/**
	 * Must be set through setItemClickListener before any row is tapped, because
	 * onAccountRowClicked calls it without a null check.
	 */
	public ItemClickListener listener;

	public PinterestBoardsAdapter(List<Board> popularPages, Set<Board> selectedPages)
	{
		this.selectedBoards = selectedPages;
		this.allBoards = popularPages;
	}

	public void setItemClickListener(ItemClickListener listener)
	{
		this.listener = listener;
	}

	public void refresh(List<Board> accounts, Set<Board> selectedAccounts)
	{
		this.allBoards = accounts;
		this.selectedBoards = selectedAccounts;
		notifyDataSetChanged();
	}

	/**
	 * Only the row at position rebinds, so the new set should differ from the old one for that
	 * board alone; other rows keep their checkbox state until they are rebound.
	 */
	public void updateBoard(int position, Set<Board> updatedAccounts)
	{
		this.selectedBoards = updatedAccounts;
		notifyItemChanged(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_user_account, parent, false);
		return new BoardViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		Board pinterestBoardInfo = allBoards.get(position);
		((BoardViewHolder) holder).bindView(pinterestBoardInfo);
	}

	@Override
	public int getItemCount()
	{
		return allBoards.size();
	}

	public class BoardViewHolder extends RecyclerView.ViewHolder
	{

		@BindView(R.id.account_image)
		public MaskImageView accountImage;
		@BindView(R.id.network_icon)
		public PlatformIconView accountNetworkIcon;
		@BindView(R.id.account_name)
		public TextView accountName;
		@BindView(R.id.account_username)
		public TextView accountUsername;
		@BindView(R.id.account_selection_checkbox)
		public CheckBox accountCheckbox;

		public BoardViewHolder(View itemView)
		{
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		public void bindView(Board pinteresrBoardInfo)
		{
			accountImage.setImageUrl(pinteresrBoardInfo.getImageUrl(), R.drawable.shared_default_user);
			accountNetworkIcon.setIcon(Platform.PINTEREST);
			accountName.setText(pinteresrBoardInfo.getName());
			// Boards have no username, so the field is always hidden.
			accountUsername.setVisibility(View.GONE);

			boolean isSelected = false;
			// The scan compares ids, so a separate Board object with the same id still counts as
			// selected. Example: a row for a board with id "a" is checked if any board in the set
			// has id "a". Each bind is linear in the size of selectedBoards.
			for (Board selectedProfile : selectedBoards)
			{
				if (pinteresrBoardInfo.getId().equals(selectedProfile.getId()))
				{
					isSelected = true;
					break;
				}
			}

			// The checkbox is set both ways because recycled holders keep the checked state of the
			// board they showed before.
			if (isSelected)
			{
				accountCheckbox.setChecked(true);
			}
			else
			{
				accountCheckbox.setChecked(false);
			}
		}

		@OnClick({R.id.account_selection_checkbox, R.id.main_container})
		public void onAccountRowClicked()
		{
			int position = getAdapterPosition();
			// NO_POSITION while the row is being removed or laid out; the tap is dropped then.
			if (position != RecyclerView.NO_POSITION)
			{
				listener.onBoardClicked(getAdapterPosition());
			}
		}

	}

	public interface ItemClickListener
	{
		void onBoardClicked(int position);
	}
}
