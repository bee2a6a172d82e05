/*
 * Decides, from a list of selected account uids, which attachment mode the compose screen opens
 * in, and whether any selected account allows Instagram direct publishing. Both methods turn the
 * uids into Auth records through PublishPostUtil and then filter those records by platform. On
 * Android N and later the filtering uses streams. Older releases use an equivalent loop, because
 * the stream API only exists from N onward.
 */
package com.synora.android.shared.publish.util;

import android.os.Build;

import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ComposeUtils {
    public ComposeUtils() {}

    public enum ComposeAttachmentType {
        OPEN_FOR_INSTAGRAM_BUSINESS,
        OPEN_FOR_LINKEDIN,
        UNKNOWN
    }

    /**
     * Returns a specific type only when every resolved Auth falls into one group. For example,
     * three Instagram accounts with direct publishing give OPEN_FOR_INSTAGRAM_BUSINESS. Two of
     * those plus one LinkedIn account give 2≠3 and 1≠3, so the result is UNKNOWN. Null or empty
     * input returns UNKNOWN before any lookup.
     */
    public static ComposeAttachmentType getAttachmentType(List<String> accountUids) {
        if (accountUids == null || accountUids.isEmpty())
            return ComposeAttachmentType.UNKNOWN;
        List<Auth> auths = PublishPostUtil.getAuthsForAccountUids(accountUids);
        List<Auth> instagramAuths = new ArrayList<>();
        List<Auth> linkedInAuths = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            instagramAuths = auths.stream().filter(
                    a -> a.getPlatform() == Platform.INSTAGRAM && a.isInstagramDirectPublishingAvailable()
            ).collect(Collectors.toList());
            linkedInAuths = auths.stream().filter(
                    a -> a.getPlatform() == Platform.LINKEDIN ||
                            a.getPlatform() == Platform.LINKEDIN_COMPANY
            ).collect(Collectors.toList());
        } else {
            for (Auth a : auths) {
                if (a.getPlatform() == Platform.INSTAGRAM && a.isInstagramDirectPublishingAvailable())
                    instagramAuths.add(a);
                else if (a.getPlatform() == Platform.LINKEDIN ||
                        a.getPlatform() == Platform.LINKEDIN_COMPANY)
                    linkedInAuths.add(a);
            }
        }
        // Instagram is tested first, so if the lookup yields no Auth at all, both counts equal
        // zero and this branch returns.
        if (instagramAuths.size() == auths.size())
            return ComposeAttachmentType.OPEN_FOR_INSTAGRAM_BUSINESS;
        if (linkedInAuths.size() == auths.size()) {
            return ComposeAttachmentType.OPEN_FOR_LINKEDIN;
        }
        return ComposeAttachmentType.UNKNOWN;
    }
    /**
     * True as soon as at least one resolved Auth is Instagram with direct publishing available;
     * LinkedIn and other platforms are ignored, and null or empty input gives false.
     */
    public static boolean hasInstagramDirectPostingAccount(List<String> accountUids) {
        if (accountUids == null || accountUids.isEmpty())
            return false;
        List<Auth> auths = PublishPostUtil.getAuthsForAccountUids(accountUids);
        List<Auth> instagramAuths = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            instagramAuths = auths.stream().filter(
                    a -> a.getPlatform() == Platform.INSTAGRAM && a.isInstagramDirectPublishingAvailable()
            ).collect(Collectors.toList());
        } else {
            for (Auth a : auths) {
                if (a.getPlatform() == Platform.INSTAGRAM && a.isInstagramDirectPublishingAvailable())
                    instagramAuths.add(a);
            }
        }
        return instagramAuths.size() > 0;
    }
}
