/*
 * Builds a concrete GenericDialog. Callers chain builder calls, and build() packs the collected
 * values into the fragment's argument Bundle under the keys that GenericDialog.onCreate reads. The
 * two listeners are attached straight to the new instance.
 */
package com.synora.android.widget.genericDialog;

import android.os.Bundle;

public class FirebotPopupDialog extends GenericDialog {

    /**
     * The keys here must match the ones GenericDialog.onCreate reads back. The listeners are set
     * on the object itself rather than stored in the Bundle, so they are not part of the
     * arguments.
     */
    private static FirebotPopupDialog newInstance(Builder builder) {
        Bundle args = new Bundle();
        args.putString("title", builder.title);
        args.putString("desc", builder.description);
        args.putParcelableArrayList("buttons_list", builder.buttons);
        args.putInt("image_icon_drawable_id", builder.contentImageDrawableId);
        args.putSerializable("dialog_vertical_gravity", builder.dialogVerticalGravity);
        args.putSerializable("text_horizontal_gravity", builder.textHorizontalGravity);
        FirebotPopupDialog fragment = new FirebotPopupDialog();
        fragment.setArguments(args);
        fragment.setOnButtonClickedListener(builder.onButtonClickedListener);
        fragment.setOnDismissedListener(builder.onDismissedListener);
        return fragment;
    }

    public static Builder builder(String title) {
        return new Builder(title);
    }

    /**
     * Re-declares the inherited protected chaining methods as public, so code outside this package
     * can call them and still get this Builder type back.
     */
    public static class Builder extends GenericDialog.Builder<Builder>{

        public Builder(String title) {
            super(title);
        }

        @Override
        public Builder description(String description) {
            return super.description(description);
        }

        @Override
        public Builder addButton(GenericDialogButton button) {
            return super.addButton(button);
        }

        @Override
        public Builder onButtonClickedListener(OnButtonClickedListener onButtonClickedListener) {
            return super.onButtonClickedListener(onButtonClickedListener);
        }

        public FirebotPopupDialog build() {
            return FirebotPopupDialog.newInstance(this);
        }

        @Override
        protected Builder getThis() {
            return this;
        }

    }


}
