// Stand-in for butterknife.ButterKnife, merged from the two versions the code was written against:
// ButterKnife 10 (bind returns an Unbinder made by the generated X_ViewBinding class) and ButterKnife 7
// (bind runs the generated X$$ViewBinder with a Finder; unbind; the nested Finder and ViewBinder).
// Both versions define this one class, so they can't share a class path; the rest of ButterKnife 10
// (Unbinder, BindView, OnClick, internal.Utils, DebouncingOnClickListener) is the served runtime.
package butterknife;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.lang.reflect.Constructor;

public final class ButterKnife {

    private ButterKnife() {
    }

    /** How a ButterKnife 7 binder finds a view in its source (an activity, a view or a dialog). */
    public enum Finder {
        VIEW {
            @Override
            protected View findView(Object source, int id) {
                return ((View) source).findViewById(id);
            }
        },
        ACTIVITY {
            @Override
            protected View findView(Object source, int id) {
                return ((Activity) source).findViewById(id);
            }
        },
        DIALOG {
            @Override
            protected View findView(Object source, int id) {
                return ((Dialog) source).findViewById(id);
            }
        };

        protected abstract View findView(Object source, int id);

        public View findRequiredView(Object source, int id, String who) {
            View view = findView(source, id);
            if (view == null) {
                throw new IllegalStateException("Required view with id " + id + " for " + who + " was not found.");
            }
            return view;
        }

        public View findOptionalView(Object source, int id, String who) {
            return findView(source, id);
        }

        @SuppressWarnings("unchecked")
        public <T> T castView(View view, int id, String who) {
            try {
                return (T) view;
            } catch (ClassCastException e) {
                throw new IllegalStateException("View with id " + id + " for " + who + " is of the wrong type.", e);
            }
        }
    }

    /** A ButterKnife 7 generated binder (X$$ViewBinder). */
    public interface ViewBinder<T> {
        void bind(Finder finder, T target, Object source);

        void unbind(T target);
    }

    public static void setDebug(boolean debug) {
    }

    public static Unbinder bind(Activity target) {
        return bind(target, target.getWindow().getDecorView(), target, Finder.ACTIVITY);
    }

    public static Unbinder bind(View target) {
        return bind(target, target, target, Finder.VIEW);
    }

    public static Unbinder bind(Dialog target) {
        return bind(target, target.getWindow().getDecorView(), target, Finder.DIALOG);
    }

    public static Unbinder bind(Object target, View source) {
        return bind(target, source, source, Finder.VIEW);
    }

    public static Unbinder bind(Object target, Activity source) {
        return bind(target, source.getWindow().getDecorView(), source, Finder.ACTIVITY);
    }

    public static Unbinder bind(Object target, Dialog source) {
        return bind(target, source.getWindow().getDecorView(), source, Finder.DIALOG);
    }

    /** Runs the ButterKnife 7 binder's unbind for the target, if it has one. */
    @SuppressWarnings("unchecked")
    public static void unbind(Object target) {
        ViewBinder<Object> binder = viewBinder(target.getClass());
        if (binder != null) {
            binder.unbind(target);
        }
    }

    @SuppressWarnings("unchecked")
    private static Unbinder bind(final Object target, View sourceView, Object source, Finder finder) {
        for (Class<?> type = target.getClass(); type != null && !type.getName().startsWith("android"); type = type.getSuperclass()) {
            try {
                Constructor<?> constructor = Class.forName(type.getName() + "_ViewBinding", true, type.getClassLoader())
                        .getConstructor(type, View.class);
                return (Unbinder) constructor.newInstance(target, sourceView);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                // not a ButterKnife 10 class: try its ButterKnife 7 binder, then its superclass
            } catch (ReflectiveOperationException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException("Unable to bind views for " + type.getName(), cause);
            }
            final ViewBinder<Object> binder = viewBinder(type);
            if (binder != null) {
                binder.bind(finder, target, source);
                return () -> binder.unbind(target);
            }
        }
        return Unbinder.EMPTY;
    }

    @SuppressWarnings("unchecked")
    private static ViewBinder<Object> viewBinder(Class<?> type) {
        try {
            return (ViewBinder<Object>) Class.forName(type.getName() + "$$ViewBinder", true, type.getClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
