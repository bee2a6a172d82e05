/*
 * Base class for tab screens. A host can register a listener, and requests to show the tab menu or
 * an alert are forwarded to it. These requests do nothing while no listener is set, and each
 * subclass must supply onBackPressed.
 */
package com.synora.android.v2.NavBarHome.view;

import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.view.BaseFragment;

public abstract class TabFragment<P extends BaseFragmentPresenter> extends BaseFragment<P> {


    public TabFragmentListener tabFragmentListener;

    public void setTabFragmentListener(TabFragmentListener tabFragmentListener) {
        this.tabFragmentListener = tabFragmentListener;
    }

    public void showTabBarMenu() {
        if (this.tabFragmentListener != null) {
            this.tabFragmentListener.showTabmenu();
        }
    }

    public void showAlert(String title, String message) {
        if (this.tabFragmentListener != null) {
            this.tabFragmentListener.showAlert(title, message);
        }
    }

    public interface TabFragmentListener {
        void showTabmenu();
        void showAlert(String title, String message);
    }
    public abstract boolean onBackPressed();
}
