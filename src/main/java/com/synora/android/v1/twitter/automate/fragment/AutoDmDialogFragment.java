/*
 * Dialog for writing an auto DM: a negative position adds a new text, otherwise the dialog edits
 * the text at that index of the ThirdpartyVo's list. newInstance stores both values in the
 * arguments, onCreate reads them back and takes the target fragment as the callback listener, and
 * onCreateView builds the editor, counter and save button. Saving marks the vo changed and either
 * hands the new text to addAutoDm or replaces the list entry and passes the vo back; dismissing an
 * edit also calls callHandler. onDestroyView disposes the mention helper and unbinds the views.
 */
package com.synora.android.v1.twitter.automate.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.v1.listener.DmTextChangedListener;
import com.synora.android.v1.mentions.MentionEditText;
import com.synora.android.v1.mentions.MentionHelper;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.twitter.automate.listener.AutoDmDialogCallbackListener;
import com.synora.android.v1.vo.ThirdpartyVo;

public class AutoDmDialogFragment extends DialogFragment
{

	private int position;

	ThirdpartyVo thirdpartyVo;

	AutoDmDialogCallbackListener mListener;

	@Bind(R.id.mentionsHorizontalScrollView)
	HorizontalScrollView horizontalScrollView;

	@Bind(R.id.mentionsLayout)
	LinearLayout mentionsLayout;

	MentionHelper mentionHelper;

	/**
	 * The arguments go in the Bundle rather than fields so the system can rebuild the fragment
	 * with the same vo and position.
	 */
	public static AutoDmDialogFragment newInstance(ThirdpartyVo thirdpartyVo, int position)
	{
		AutoDmDialogFragment fragment = new AutoDmDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("ThirdPartyVo", thirdpartyVo);
		bundle.putInt("Position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// Without arguments, position stays 0, which selects edit mode, and thirdpartyVo stays
		// null.
		if (bundle != null)
		{
			this.thirdpartyVo = (ThirdpartyVo) bundle.getSerializable("ThirdPartyVo");
			this.position = bundle.getInt("Position");
		}

		// The target fragment must implement AutoDmDialogCallbackListener; any other type throws
		// ClassCastException here.
		mListener = (AutoDmDialogCallbackListener) getTargetFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_auto_dm_popup, container, false);
		// Binding must come before the MentionHelper setup below, which uses both bound views.
		ButterKnife.bind(this, view);

		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);

		if (position < 0)
			txtTitle.setText(R.string.auto_dm_title);
		else
			txtTitle.setText(R.string.auto_dm_edit_title);

		final TextView txtCount = (TextView) view.findViewById(R.id.txtCount);
		final MentionEditText edtDm = (MentionEditText) view.findViewById(R.id.edtDm);

		String previousText = "";
		//if existing dm then set the previous text and set cursor position to end
		if (position >= 0 && !TextUtils.isEmpty(thirdpartyVo.getAutoDMTexts().get(position)))
		{
			previousText = thirdpartyVo.getAutoDMTexts().get(position);
		}
		edtDm.setText(previousText);
		edtDm.setSelection(edtDm.getText().length());

		// The counter and button state are computed from the initial text, so an over-long stored
		// DM opens with save disabled.
		int remainingLength = JUFUtil.dmMessageLengthRemaining(previousText);
		txtCount.setText("" + remainingLength);

		final Button btnSave = (Button) view.findViewById(R.id.btnSave);
		btnSave.setEnabled(remainingLength >= 0 ? true : false);

		// Attached after setText so that filling in the previous text does not mark the
		// configuration as changed.
		edtDm.addTextChangedListener(new DmTextChangedListener(btnSave, thirdpartyVo, txtCount));

		if (position < 0)
		{
			btnSave.setText(getString(R.string.btn_add));

			// Adding awards points and sets the changed flag on every tap, but empty text is
			// neither passed to addAutoDm nor turns autoDm on.
			btnSave.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View view)
				{
					SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(1,
							SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, true, true);

					thirdpartyVo.setConfigurationChanged(true);
					Editable editable = edtDm.getText();

					if (editable != null && editable.length() > 0)
					{
						String autoDm = editable.toString();
						mListener.addAutoDm(autoDm);
						thirdpartyVo.setAutoDm(true);
					}

					dismiss();

				}
			});
		}
		else
		{
			btnSave.setText(getString(R.string.btn_save));

			btnSave.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View view)
				{
					SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(1,
							SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, true, true);

					thirdpartyVo.setConfigurationChanged(true);
					Editable editable = edtDm.getText();
					// An emptied editor leaves the stored text as it was.
					if (editable != null && editable.length() > 0)
					{
						String autoDm = editable.toString();
						thirdpartyVo.getAutoDMTexts().set(position, autoDm);
						mListener.setThirdpartyVo(thirdpartyVo);
					}

					dismiss();
				}
			});
		}

		mentionHelper = MentionHelper.getInstance(edtDm, getActivity(), getActivity().getLayoutInflater(), horizontalScrollView, mentionsLayout, false);
		mentionHelper.setAccountAuthUid(UserProfileManager.getInstance().getCurrentSelectedAuthUId());

		return view;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
        final Dialog dialog=new Dialog(getActivity(),R.style.DialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.FILL_HORIZONTAL;
		
		// A fresh LayoutParams is copied from the window's and given a MATCH_PARENT width, so the
		// dialog fills the available width.
		WindowManager.LayoutParams lp=new WindowManager.LayoutParams();
		lp.copyFrom(wmlp);
		lp.width=WindowManager.LayoutParams.MATCH_PARENT;
		
		
		dialog.getWindow().setAttributes(lp);

		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog){
		super.onDismiss(dialog);

		// Only edit mode calls callHandler on dismiss; adding does not.
		if(position>=0) {
			mListener.callHandler(0,50);
		}

	}

	@Override
	public void onDestroyView()
	{
		// Null when onCreateView never ran.
		if (mentionHelper != null)
		{
			mentionHelper.dispose();
		}

		super.onDestroyView();
		ButterKnife.unbind(this);
	}
}
