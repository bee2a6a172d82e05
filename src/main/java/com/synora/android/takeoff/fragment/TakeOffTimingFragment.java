/*
 * Lets the user choose between automatic and manual timing for a take-off and shows the chosen
 * manual day and time. getInstance reuses one static instance, sets its mode and clamps the date
 * so it is no earlier than the current time rounded by TakeOffUtils.roundMinutes. onCreate
 * restores these values from saved state when the fragment was recreated without them. Clicks go
 * to the host activity through TimingScreenListener: automatic calls setManual(false), while both
 * the manual option and the time row open the advert instead.
 */
package com.synora.android.takeoff.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synora.android.R;
import com.synora.android.takeoff.TakeOffUtils;
import com.synora.android.widget.JuTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TakeOffTimingFragment extends Fragment {
	
	/**
	 * Shared instance, cleared in onDestroy.
	 */
	private static TakeOffTimingFragment takeOffTimingFragment;
    private static final String STATE_MANUAL = "takeoff_timing_manual";
    private static final String STATE_MANUAL_DATE = "takeoff_timing_manual_date";
    View mRootView;
    private boolean manual;
    private Date manualDate;
    JuTextView autoT1, autoT2, manT1, dayText, timeText;
    View manualTime;
    ImageView radioAutomatic, radioManual;
    private TimingScreenListener timingScreenListener;
    
    /**
     * manualDate must not be null. A date before the rounded current time is replaced by that
     * time, so the screen never offers a past time.
     */
    public static TakeOffTimingFragment getInstance(boolean manual, Date manualDate) {
    	if (takeOffTimingFragment == null) {
    		takeOffTimingFragment = new TakeOffTimingFragment();
    	}

        takeOffTimingFragment.manual = manual;
        Date todayDate = TakeOffUtils.roundMinutes(new Date());
        if (manualDate.getTime() - todayDate.getTime() < 0) {
            takeOffTimingFragment.manualDate = todayDate;
        } else {
            takeOffTimingFragment.manualDate = manualDate;
        }

        return takeOffTimingFragment;
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only when getInstance set no date, as when the system recreates the fragment; a
		// saved state without the date key keeps the defaults.
		if (manualDate == null && savedInstanceState != null
				&& savedInstanceState.containsKey(STATE_MANUAL_DATE)) {
			manual = savedInstanceState.getBoolean(STATE_MANUAL);
			manualDate = new Date(savedInstanceState.getLong(STATE_MANUAL_DATE));
		}
		// The host activity must implement TimingScreenListener, or this cast throws.
		timingScreenListener = (TimingScreenListener) getActivity();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.compose_time_fragment, container, false);

        manualTime = mRootView.findViewById(R.id.manual_time_layout);
        radioAutomatic = (ImageView) mRootView.findViewById(R.id.radioBtn1);
        radioManual = (ImageView) mRootView.findViewById(R.id.radioBtn2);
        autoT1 = (JuTextView) mRootView.findViewById(R.id.radioBtn1Text1);
        autoT2 = (JuTextView) mRootView.findViewById(R.id.radioBtn1Text2);
        manT1 = (JuTextView) mRootView.findViewById(R.id.radioBtn2Text1);
        dayText = (JuTextView) mRootView.findViewById(R.id.day_text);
        timeText = (JuTextView) mRootView.findViewById(R.id.time_text);

        // Day as two digits, the short month followed by a period, then the year; the time below
        // is in 12-hour form with AM/PM, both in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM. yyyy");
        dayText.setText(sdf.format(manualDate));

        SimpleDateFormat sdf1 = new SimpleDateFormat("h:mm a");
        timeText.setText(sdf1.format(manualDate));

        setListeners();
        return mRootView;
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_MANUAL, manual);
        // The date is saved only when it is set, which is the key onCreate checks before
        // restoring.
        if (manualDate != null) {
            outState.putLong(STATE_MANUAL_DATE, manualDate.getTime());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static only if it still points here, so a newer instance is not dropped.
        if (takeOffTimingFragment == this) {
            takeOffTimingFragment = null;
        }
    }

    private void setListeners() {

        manualTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timingScreenListener.showTakeOffAdvert();
            }
        });
        radioAutomatic.setOnClickListener(autoOnClick);
        radioManual.setOnClickListener(manualOnClick);
        autoT1.setOnClickListener(autoOnClick);
        autoT2.setOnClickListener(autoOnClick);
        manT1.setOnClickListener(manualOnClick);
    }

    View.OnClickListener autoOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setAutomatic();
        }
    };

    /**
     * The manual choice opens the advert rather than switching the mode.
     */
    View.OnClickListener manualOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            timingScreenListener.showTakeOffAdvert();
        }
    };

    /**
     * Reports automatic to the host and fills only the automatic radio.
     */
    private void setAutomatic() {
        timingScreenListener.setManual(false);
        radioAutomatic.setImageResource(R.drawable.circle_white);
        radioManual.setImageBitmap(null);
    }

    public interface TimingScreenListener {
        public void setManual(boolean manual);
        public void showTakeOffAdvert();
    }

}
