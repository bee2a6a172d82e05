package com.synora.android.shared.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.utils.CountFormatter;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.widget.newPopupDialogs.SingleButtonDialogFragment;
import com.synora.android.v1.listener.ChangeFragmentListener;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v1.widget.CustomDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Small helpers shared by the list screens: number and time formatting, tweet length, row
 * backgrounds and the common dialogs.
 */
public class JUFUtil {

    public static final int MAX_TWEET_LENGTH = 280;

    public static final long MINUTE_MILLIS = 60 * 1000L;
    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    public static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    public static float dipToPixels(Context context, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Short form of a count, for example 4200 gives "4.2k".
     */
    public static String formatNumber(long number) {
        return CountFormatter.getFormattedSuffixForCount(number);
    }

    /**
     * value rounded half up to the given number of decimal places, for example (99.899, 2) gives
     * 99.9.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException("places must not be negative");
        return new java.math.BigDecimal(Double.toString(value)).setScale(places, java.math.RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Whether two millisecond timestamps fall on the same calendar day in the default time zone.
     */
    public static boolean isSameDay(long firstTimestamp, long secondTimestamp) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(firstTimestamp);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(secondTimestamp);
        return first.get(Calendar.ERA) == second.get(Calendar.ERA)
                && first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Characters left in a tweet of this text; negative when the text is too long.
     */
    public static int tweetLengthRemaining(String text) {
        if (text == null) return MAX_TWEET_LENGTH;
        return MAX_TWEET_LENGTH - PublishPostUtil.getTweetLengthFromText(text);
    }

    /**
     * Age of a tweet as Twitter shows it: "45s", "12m" and "5h" within a day, otherwise the date
     * in the given format.
     */
    public static String createTwitterTimelineTime(SimpleDateFormat dateFormat, long createdAt) {
        long age = System.currentTimeMillis() - createdAt;
        if (age < 0) {
            age = 0;
        }
        if (age < MINUTE_MILLIS) {
            return (age / 1000) + "s";
        } else if (age < HOUR_MILLIS) {
            return (age / MINUTE_MILLIS) + "m";
        } else if (age < DAY_MILLIS) {
            return (age / HOUR_MILLIS) + "h";
        }
        return dateFormat.format(new Date(createdAt));
    }

    /**
     * The older screens' name for createTwitterTimelineTime.
     */
    public static String v2_createTwitterTimelineTime(SimpleDateFormat dateFormat, long createdAt) {
        return createTwitterTimelineTime(dateFormat, createdAt);
    }

    /**
     * When the account's lists were last computed: "Updated 12m ago" or "Updated 5h ago" within a
     * day, otherwise "Updated " and the date in the given format.
     */
    public static String socialGraphTime(SimpleDateFormat dateFormat, long endTime) {
        long age = System.currentTimeMillis() - endTime;
        if (age < 0) {
            age = 0;
        }
        if (age < MINUTE_MILLIS) {
            return "Updated just now";
        } else if (age < HOUR_MILLIS) {
            return "Updated " + (age / MINUTE_MILLIS) + "m ago";
        } else if (age < DAY_MILLIS) {
            return "Updated " + (age / HOUR_MILLIS) + "h ago";
        }
        return "Updated " + dateFormat.format(new Date(endTime));
    }

    /**
     * Tells that new results were computed while a list was shown, and offers to show them: "Show
     * me" swaps in the given fresh screen through the listener.
     */
    public static void socialGraphStatusDialog(FragmentActivity activity, final Fragment fragment,
                                               final ChangeFragmentListener changeFragmentListener,
                                               String title, String message) {
        if (activity == null || activity.isFinishing() || activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        CustomDialogFragment dialog = CustomDialogFragment.getInstance(title, message,
                activity.getString(R.string.SHOW_ME), activity.getString(R.string.SHARED_NO));
        dialog.setListeners(new CustomDialogFragment.CustomDialogClickedListener() {
            @Override
            public void onPositiveButtonClicked(CustomDialogFragment customDialogFragment) {
                customDialogFragment.dismiss();
                if (changeFragmentListener != null) {
                    changeFragmentListener.changeFragment(fragment);
                }
            }

            @Override
            public void onNegativeButtonClicked(CustomDialogFragment customDialogFragment) {
                customDialogFragment.dismiss();
            }
        });
        dialog.show(activity.getSupportFragmentManager(), CustomDialogFragment.class.getName());
    }

    /**
     * The re-authentication popup for the selected account (server codes 931 and 703). At most one
     * is shown at a time, as for the same codes in ErrorHandler.
     */
    public static void showReAuthenticateDialog(FragmentActivity activity) {
        if (activity == null || activity.isFinishing() || SingleButtonDialogFragment.IS_SHOWN_FOR_ERROR_CODE_931_703) {
            return;
        }
        ErrorVo errorVo = new ErrorVo(activity.getString(R.string.reauthentication_needed));
        ErrorHandler.handleReauthenticationError(activity, UserProfileManager.getInstance().getCurrentSelectedAuthUId(), errorVo);
        SingleButtonDialogFragment.IS_SHOWN_FOR_ERROR_CODE_931_703 = true;
    }

    /**
     * Zebra stripes for lists split by header rows: counting from the header above the row, the
     * first row is white, the next light grey, and so on. Header rows are left alone.
     */
    public static void changeRowBackground(ArrayAdapter adapter, Class headerClass, int position, View rowView) {
        Object item = adapter.getItem(position);
        if (headerClass.isInstance(item)) {
            return;
        }
        int rowsSinceHeader = 0;
        for (int i = position - 1; i >= 0; i--) {
            if (headerClass.isInstance(adapter.getItem(i))) {
                break;
            }
            rowsSinceHeader++;
        }
        rowView.setBackgroundColor(rowsSinceHeader % 2 == 0 ? Color.WHITE : Color.parseColor("#f7f7f7"));
    }

    /**
     * Shows the account's profile picture; nothing changes when there is no account.
     */
    public static void setSmartImageViewUrl(MaskImageView imageView, Auth auth) {
        if (auth == null) {
            return;
        }
        imageView.setImageUrl(auth.getProfileImageUrl(), R.drawable.shared_default_user);
    }

    // members the older screens call
    /** Longest direct message Twitter takes. */
    public static final int DM_MAX_LENGTH = 140;

    /**
     * Characters left for an auto DM; negative when the message is too long.
     */
    public static int dmMessageLengthRemaining(String message) {
        int length = message == null ? 0 : message.length();
        return DM_MAX_LENGTH - length;
    }
}
