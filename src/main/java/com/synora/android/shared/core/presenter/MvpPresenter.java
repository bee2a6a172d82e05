package com.synora.android.shared.core.presenter;

/**
 * Base of all presenters. A presenter talks to its view only between attachView and detachView;
 * callers check isViewAttached() before using getView(). The view's owner reports when it comes to
 * the foreground (started) and goes to the background (stopped).
 */
public class MvpPresenter<V> {

    /**
     * Marker of every view a presenter can drive (activities, fragments, dialogs, widgets).
     */
    public interface View {
    }

    private V view;
    private boolean viewForeground;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    /**
     * The attached view, or null when none is attached.
     */
    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * Called when the view becomes visible (its onStart).
     */
    public void onViewForeground() {
        viewForeground = true;
    }

    /**
     * True between onViewForeground and onViewBackground.
     */
    public boolean isViewForeground() {
        return viewForeground;
    }

    /**
     * Called when the view stops being visible (its onStop).
     */
    public void onViewBackground() {
        viewForeground = false;
    }
}
