/*
 * Contract for content adapters: prepend latest items, mark one item shared by position.
 */
package com.synora.android.v2.NavBarHome.myContent.view;

import java.util.List;

public interface MyContentAdapter <T> {
    void addLatestItems(List<T> latestItems);

    void markArticleShared(int position);
}
