/*
 * The Builder collects the texts and the listener, and create() builds a new dialog from them each
 * time it is called; it does not show the dialog.
 */
package com.privaria.certification.certification.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Plain message dialog: a title, a message and one (negative) button.
 */
public class DefaultDialog extends AlertDialog {

    /**
     * Protected, so code outside the package and outside subclasses gets instances only through
     * Builder.create.
     */
    protected DefaultDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A null listener still gives a button, which closes the dialog when tapped.
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public DefaultDialog create() {
            DefaultDialog dialog = new DefaultDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            // With no negative text the dialog has no button at all; a null title or message
            // leaves that part empty.
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            return dialog;
        }
    }
}
