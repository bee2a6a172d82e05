package com.synora.android.util;

import android.app.Activity;
import android.util.TypedValue;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.synora.android.R;
import com.synora.android.listener.ChangeFragmentListener;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.app.Synora;
import com.synora.android.task.StatusHttpTask;
import com.synora.android.v1.vo.SocialGraphStatusVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.vo.ProfileVo;
import com.synora.android.vo.AuthVo;
import com.synora.android.vo.ThirdpartyVo;
import com.google.android.gms.ads.AdView;
import com.loopj.android.image.SmartImageView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The older version's helpers for its Twitter tool screens and tasks: backend requests, the social
 * graph status, counts and times shown in the lists, and the selected account.
 */
public class JUFUtil {

    /**
     * Posts keyValues (alternating keys and values) as a form to the backend path url and reads
     * the JSON answer into resultClazz through JsonUtil.fetchVo. A request that fails gives an
     * empty result carrying error code 2303 and the unknown error message, so callers can test
     * getBuffrErrorCode() as for a server error.
     */
    public static <T extends StatusVo> T makeRequest(Activity activity, Class<? extends T> resultClazz,
                                                     String url, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1] == null ? "" : keyValues[i + 1], "UTF-8"));
            }
            String path = url.startsWith("/") ? url : "/" + url;
            HttpURLConnection connection = (HttpURLConnection) new URL(UrlPaths.getBaseUrlCrowdfire() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            T result = in == null ? null : JsonUtil.fetchVo(in, newResult(resultClazz));
            connection.disconnect();
            if (result != null) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            T error = newResult(resultClazz);
            error.setBuffrErrorCode(2303);
            error.setMessage(activity.getResources().getString(R.string.UNKNOWN_ERROR));
            return error;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An empty result of the given class; the list results (ThirdpartyList) have only a
     * constructor that takes the elements.
     */
    private static <T> T newResult(Class<? extends T> resultClazz) throws Exception {
        try {
            return resultClazz.getConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            return resultClazz.getConstructor(Collection.class).newInstance(new ArrayList<Object>());
        }
    }

    public static SocialGraphStatusVo fetchSocialGraphStatus(Activity activity, long authId, String accessToken) {
        return makeRequest(activity, SocialGraphStatusVo.class, StatusHttpTask.SOCIAL_GRAPH_STATUS_URL,
                "authId", String.valueOf(authId),
                "access_token", accessToken,
                "api_key", "YOUR_API_KEY");
    }

    public static String formatNumber(long number) {
        return com.synora.android.shared.util.JUFUtil.formatNumber(number);
    }

    public static void showReAuthenticateDialog(FragmentActivity activity) {
        com.synora.android.shared.util.JUFUtil.showReAuthenticateDialog(activity);
    }

    public static String socialGraphTime(SimpleDateFormat dateFormat, long endTime) {
        return com.synora.android.shared.util.JUFUtil.socialGraphTime(dateFormat, endTime);
    }

    /**
     * Tells that new results were computed while a list was shown, and offers to show them: "Show
     * me" swaps in the given fresh screen through the listener.
     */
    public static void socialGraphStatusDialog(FragmentActivity activity, final Fragment fragment,
                                               final ChangeFragmentListener changeFragmentListener,
                                               String title, String message) {
        // The shared dialog takes the v1 listener of the same two methods.
        com.synora.android.v1.listener.ChangeFragmentListener listener = changeFragmentListener == null ? null
                : new com.synora.android.v1.listener.ChangeFragmentListener() {
                    @Override
                    public void changeFragment(Fragment fragment) {
                        changeFragmentListener.changeFragment(fragment);
                    }

                    @Override
                    public Fragment currentFragment() {
                        return changeFragmentListener.currentFragment();
                    }
                };
        com.synora.android.shared.util.JUFUtil.socialGraphStatusDialog(activity, fragment, listener, title, message);
    }

    /**
     * The selected account among the loaded ones, or null when none is selected or loaded.
     */
    public static ThirdpartyVo getCurrentThirdpartyVo(Synora application) {
        List<ThirdpartyVo> thirdpartyVos = application.getThirdpartyVos();
        Long authId = application.getAuthId();
        if (thirdpartyVos == null || authId == null) {
            return null;
        }
        for (ThirdpartyVo thirdpartyVo : thirdpartyVos) {
            if (thirdpartyVo.getId() == authId) {
                return thirdpartyVo;
            }
        }
        return null;
    }

    /**
     * Zebra stripes for a list: even rows white, odd rows light grey.
     */
    public static void changerRowBackground(View rowView, int position, int count) {
        rowView.setBackgroundColor(position % 2 == 0 ? Color.WHITE : Color.parseColor("#f7f7f7"));
    }

    /**
     * Near-me rows: a user with a user type (the rows whose photo gets the yellow mask) is shown on
     * a light yellow background; the others get the zebra stripes of changerRowBackground.
     */
    public static void changerNearMeRowBackground(View rowView, int position, int count, String userType) {
        if (userType != null && userType.length() > 0) {
            rowView.setBackgroundColor(Color.parseColor("#fff8dc"));
        } else {
            changerRowBackground(rowView, position, count);
        }
    }

    /**
     * The plan check: the user is upgraded when the plan the app keeps for the logged-in user
     * (UserProfileManager's UserDetailVo) is a paid one. Before that is loaded, the older profile's
     * upgrade type answers ("NONE" or unset is the free plan).
     */
    public static boolean isUserUpgraded(ProfileVo profileVo) {
        UserDetailVo userDetailVo = UserProfileManager.getInstance().getUserDetailVo();
        if (userDetailVo != null) {
            return !userDetailVo.isFreeUser();
        }
        return profileVo != null && profileVo.getUpgradeType() != null
                && !"NONE".equals(profileVo.getUpgradeType());
    }

    /** Longest direct message Twitter takes. */
    public static final int DM_MAX_LENGTH = 140;

    /**
     * Characters left for an auto DM; negative when the message is too long.
     */
    public static int dmMessageLengthRemaining(ProfileVo profileVo, String message) {
        int length = message == null ? 0 : message.length();
        return DM_MAX_LENGTH - length;
    }

    /**
     * The older screens refresh their banner ad after the profile loads. Ads are an ad service this
     * build has none of: no banner is shown.
     */
    public static void updateBannerAd() {
    }

    // members the older screens call
    /**
     * Zebra stripes, with the row of the user's current plan highlighted.
     */
    public static void changerRowBackground(View rowView, int position, int count, boolean current) {
        if (current) {
            rowView.setBackgroundColor(Color.parseColor("#e8f5e9"));
        } else {
            changerRowBackground(rowView, position, count);
        }
    }

    /**
     * The loaded account with the given id, or null when the accounts are not loaded or none has it.
     */
    public static ThirdpartyVo getThirdpartyVo(Synora application, long authId) {
        List<ThirdpartyVo> thirdpartyVos = application.getThirdpartyVos();
        if (thirdpartyVos == null) {
            return null;
        }
        for (ThirdpartyVo thirdpartyVo : thirdpartyVos) {
            if (thirdpartyVo.getId() == authId) {
                return thirdpartyVo;
            }
        }
        return null;
    }

    /**
     * Applies pushed notification settings to the matching stored accounts.
     */
    public static void updateNotificationPreferences(Synora application, com.synora.android.vo.ConfigurationVo configurationVo) {
        List<ThirdpartyVo> thirdpartyVos = application.getThirdpartyVos();
        if (configurationVo == null || configurationVo.getAuthConfigurationVos() == null || thirdpartyVos == null) {
            return;
        }
        for (com.synora.android.vo.AuthConfigurationVo authConfigurationVo : configurationVo.getAuthConfigurationVos()) {
            for (ThirdpartyVo thirdpartyVo : thirdpartyVos) {
                if (thirdpartyVo.getId() == authConfigurationVo.getAuthId()) {
                    thirdpartyVo.setFollowDeviceNotification(authConfigurationVo.isFollowDeviceNotifications());
                    thirdpartyVo.setUnfollowDeviceNotification(authConfigurationVo.isUnfollowDeviceNotifications());
                }
            }
        }
    }

    /**
     * Zebra stripes counted from the header row above, as the moved JUFUtil draws them.
     */
    public static void changeRowBackground(android.widget.ArrayAdapter adapter, Class headerClass, int position, View rowView) {
        com.synora.android.shared.util.JUFUtil.changeRowBackground(adapter, headerClass, position, rowView);
    }

    /**
     * Converts density-independent pixels to pixels for the activity's screen.
     */
    public static float dipToPixels(Context context, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * The screen that shows the tool named by an Action constant: the tool's own class when it is
     * an activity, otherwise the old home, which hosts the tool fragments of its left menu.
     */
    public static Class<? extends Activity> mapToActivityClass(Synora application, String actionName) {
        try {
            Class klass = com.synora.android.v1.enums.Action.valueOf(actionName).klass;
            if (klass != null && Activity.class.isAssignableFrom(klass)) {
                return (Class<? extends Activity>) klass;
            }
        } catch (IllegalArgumentException e) {
            // not an Action name: the home decides
        }
        return com.synora.android.v1.activity.HomeActivity.class;
    }

    /**
     * Shows the account's profile picture (its Instagram one, else its Twitter one); nothing
     * changes when there is no account.
     */
    public static void setSmartImageViewUrl(SmartImageView imageView, ThirdpartyVo thirdpartyVo) {
        if (thirdpartyVo == null) {
            return;
        }
        AuthVo authVo = thirdpartyVo.getInstagramAuth() != null ? thirdpartyVo.getInstagramAuth() : thirdpartyVo.getTwitterAuth();
        if (authVo != null) {
            imageView.setImageUrl(authVo.getAuthProfileImageUrl(), R.drawable.default_user);
        }
    }

    /**
     * The older home's container of the banner ad, and the banner shown in it. Ads are an ad
     * service this build has none of: no container or banner is ever made, so both stay null and
     * screens that hide or restore the banner find nothing to do.
     */
    public static ViewGroup adsViewContainer;
    public static AdView bannerAdView;
}
