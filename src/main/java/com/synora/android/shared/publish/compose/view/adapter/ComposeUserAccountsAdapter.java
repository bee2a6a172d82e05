/*
 * Turns a list of Auth accounts into RecyclerView rows, each showing a profile image, a platform
 * icon, a Pinterest board count and a disabled-platform overlay. Each bind reads three pieces of
 * adapter state: focusedAccounts (accounts whose remove icon replaces the profile image),
 * selectedAuthBoardsMap (chosen boards keyed by auth uid) and disabledPlatforms. Callers change
 * that state through refreshAccounts, removeAccount, the show/hide remove-icon methods and
 * setDisabledPlatforms, and each of these posts a matching notify call so the affected rows
 * rebind. A tap on a row's image or remove icon is resolved to the Auth at the holder's current
 * position and passed to the OnClickListener.
 */
package com.synora.android.shared.publish.compose.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.publish.core.model.Board;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class ComposeUserAccountsAdapter extends RecyclerView.Adapter<ComposeUserAccountsAdapter.ViewHolder>
{
    public OnClickListener clickListener;
    public List<Auth> accounts;
    public List<Auth> focusedAccounts;
    /**
     * Keyed by Auth.getAuthUid(). An account with no key counts as zero selected boards, but the
     * map itself must not be null because bindView reads it for every Pinterest row.
     */
    public Map<String, Set<Board>> selectedAuthBoardsMap;
	/**
	 * Stays null until setDisabledPlatforms is called; null means no platform is disabled.
	 */
	public List<Platform> disabledPlatforms;

    public ComposeUserAccountsAdapter(List<Auth> accounts, Map<String, Set<Board>> selectedAuthBoardsMap, OnClickListener clickListener)
    {
        this.accounts = accounts;
        this.focusedAccounts = new ArrayList<>();
        this.selectedAuthBoardsMap = selectedAuthBoardsMap;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_compose_user_account, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
		// Example: with disabledPlatforms = [PINTEREST], a Pinterest account gives true and gets
		// the overlay, while any other platform gives false.
		boolean isDisabledPlatform = disabledPlatforms != null && disabledPlatforms.contains(accounts.get(position).getPlatform());
		holder.bindView(accounts.get(position), isDisabledPlatform);
    }

    @Override
    public int getItemCount()
    {
        return accounts.size();
    }

    public void refreshAccounts(List<Auth> accounts, Map<String, Set<Board>> selectedAuthBoardsMap)
    {
        this.accounts = accounts;
        this.selectedAuthBoardsMap = selectedAuthBoardsMap;
		// A refresh drops the disabled list, so callers must call setDisabledPlatforms again
		// afterwards if the overlays should remain.
		this.disabledPlatforms = null;
        notifyDataSetChanged();
    }

    public void removeAccount(Auth auth)
    {
        // The account is removed from focusedAccounts first, so if an equal Auth is added back
        // later it does not start with its remove icon showing.
        focusedAccounts.remove(auth);
        // Precondition: auth must be in accounts. Otherwise indexOf returns -1 and remove(-1)
        // throws IndexOutOfBoundsException. The list is modified in place, so the list the caller
        // passed in also loses the entry.
        int position = accounts.indexOf(auth);
        accounts.remove(position);
        // Only this row animates out, and the rows after it shift up one position.
        notifyItemRemoved(position);
    }

    public void showUserAccountRemoveIcon(Auth auth)
    {
        focusedAccounts.add(auth);
        // Only this account's row rebinds; bindView checks focusedAccounts to swap the profile
        // image for the remove icon.
        notifyItemChanged(accounts.indexOf(auth));
    }

    public void hideUserAccountRemoveIcon(Auth auth)
    {
        focusedAccounts.remove(auth);
        notifyItemChanged(accounts.indexOf(auth));
    }

	public void setDisabledPlatforms(List<Platform> disabledPlatforms)
	{
		this.disabledPlatforms = disabledPlatforms;
		// Every row is rebound because any account's overlay may have changed.
		notifyItemRangeChanged(0, getItemCount());
	}

    public class ViewHolder extends RecyclerView.ViewHolder
	{
        @BindView(R.id.user_account_profile_image)
        public MaskImageView userAccountProfileImage;

        @BindView(R.id.user_account_type_image)
        public PlatformIconView userAccountPlatformIconView;

        @BindView(R.id.user_account_remove)
        public ImageView userAccountRemoveImage;

        @BindView(R.id.user_account_platform_disabled_overlay)
        public ImageView userAccountPlatformDisabledOverlay;

        @BindView(R.id.boards_count)
        public TextViewPlus boardsCountTextView;

        public ViewHolder(View itemView)
		{
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Every visible state is set on each call, because a recycled holder still shows whatever
         * the previous account left on it.
         */
        public void bindView(Auth account, boolean isDisabled)
        {
            userAccountProfileImage.setImageUrl(account.getProfileImageUrl(), R.drawable.shared_default_user);
            userAccountPlatformIconView.setIcon(account.getPlatform());
            setPlatformDisabled(isDisabled);
            userAccountPlatformIconView.setVisibility(View.VISIBLE);
            if (focusedAccounts.contains(account))
            {
                showUserAccountRemoveIcon();
            }
            else
            {
                hideUserAccountRemoveIcon();
            }

            // Only Pinterest rows show the badge. Example: 5 selected boards shows "5", 100 boards
            // shows "99+", and a disabled Pinterest platform shows "!" in the bold font whatever
            // the count.
            if (account.getPlatform().equals(Platform.PINTEREST))
            {
                boardsCountTextView.setVisibility(View.VISIBLE);
				// The count stays 0 when the map has no entry for this auth uid.
				int boardsTextCount = 0;
				if (selectedAuthBoardsMap.get(account.getAuthUid()) != null)
				{
					boardsTextCount = selectedAuthBoardsMap.get(account.getAuthUid()).size();
				}

				if (isDisabled)
				{
					boardsCountTextView.setText("!");
					boardsCountTextView.setFont("fonts/Metropolis-Bold.otf");
				}
				else
				{
					if (boardsTextCount < 100)
					{
						boardsCountTextView.setText(String.valueOf(boardsTextCount));
						boardsCountTextView.setFont("fonts/Metropolis-Regular.otf");
					}
					else
					{
						boardsCountTextView.setText("99+");
						boardsCountTextView.setFont("fonts/Metropolis-Regular.otf");
					}
				}
            }
            else
            {
                boardsCountTextView.setVisibility(View.GONE);
            }
        }

        public void showUserAccountRemoveIcon()
        {
            userAccountProfileImage.setVisibility(View.GONE);
            userAccountRemoveImage.setVisibility(View.VISIBLE);
        }

        public void hideUserAccountRemoveIcon()
        {
            userAccountProfileImage.setVisibility(View.VISIBLE);
            userAccountRemoveImage.setVisibility(View.GONE);
        }

        @OnClick(R.id.user_account_remove)
        public void onRemoveAccountClicked()
        {
            Timber.d("onRemoveAccountClicked");
            // The position is NO_POSITION while the row is being removed or before layout settles;
            // the tap is ignored then so accounts.get is never called with -1.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION)
            {
                clickListener.onRemoveAccountClicked(accounts.get(position));
            }
        }

        @OnClick(R.id.user_account_profile_image)
        public void onUserProfileIconClicked()
        {
            Timber.d("onUserProfileClicked");
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION)
            {
                clickListener.onUserProfileIconClicked(accounts.get(position));
            }
        }

		/**
		 * The overlay is shown only for a disabled platform and removed from layout otherwise.
		 */
		public final void setPlatformDisabled(boolean disabled)
		{
			if (disabled)
				userAccountPlatformDisabledOverlay.setVisibility(View.VISIBLE);
			else
				userAccountPlatformDisabledOverlay.setVisibility(View.GONE);
		}

    }

    /**
     * Both callbacks receive the Auth at the tapped row's adapter position at the moment of the
     * tap.
     */
    public interface OnClickListener
    {
        public void onRemoveAccountClicked(Auth auth);

        public void onUserProfileIconClicked(Auth auth);
    }

}
