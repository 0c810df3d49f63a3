/*
 * An alert dialog built on AppCompatDialog that hands its content, title, list and key handling to
 * an AlertController made in the constructor from the dialog's context and window. The nested
 * Builder collects title, message, icon, buttons, list adapter and flags into AlertParams.
 * create() then builds the dialog with the builder's theme, applies the params to the controller
 * and copies the cancel, dismiss and key settings onto the dialog. Both the builder and the dialog
 * pass theme IDs through resolveThemeId. The controller installs its views in onCreate, which runs
 * after create() has applied the params.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.R;


public class AppAlertDialog extends AppCompatDialog implements android.content.DialogInterface {
    /**
     * Builder.create applies its params to this controller right after the dialog is constructed.
     */
    public final AlertController alert;

    public AppAlertDialog(@NonNull Context context, int themeResId) {
        // The theme is resolved before the superclass constructor runs, so an ID of 0 becomes the
        // theme's alertDialogTheme attribute.
        super(context, resolveThemeId(context, themeResId));
        alert = new AlertController(getContext(), this, getWindow());
    }

    public static int resolveThemeId(@NonNull Context context, int themeId) {
        // The top byte of an Android resource ID is its package ID, so any ID with a nonzero top
        // byte is returned unchanged. An ID of 0 has top byte 0 and falls through to the attribute
        // lookup.
        if (((themeId >>> 24) & 0xff) >= 0x01) {
            return themeId;
        }

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.alertDialogTheme, outValue, true);
        // If the attribute is not set, resolveAttribute leaves the fresh TypedValue unchanged and
        // this returns 0.
        return outValue.resourceId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller builds its views only after the superclass has created the dialog.
        alert.installContent();
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller gets the key first, and a true result consumes it before the default
        // dialog handling.
        if (alert.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (alert.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The title is set on both the window and the controller.
        alert.setTitle(title);
    }

    public ListView getListView() {
        return alert.getListView();
    }

    public static class Builder {
        public final AlertController.AlertParams params;
        /**
         * Holds the ID as passed. The resolved ID is only used for the wrapper context, and
         * create() hands this value to the dialog constructor, which resolves it again.
         */
        public final int theme;

        @NonNull
        public Context getContext2() {
            return params.mContext;
        }

        public Builder(@NonNull Context context) {
            // Resolving here stores the attribute's theme ID in theme instead of 0.
            this(context, resolveThemeId(context, 0));
        }

        public Builder(@NonNull Context context, int themeResId) {
            params = new AlertController.AlertParams(new ContextThemeWrapper(
                    context,
                    resolveThemeId(context, themeResId)
            ));
            theme = themeResId;
        }

        public Builder setTitle(@StringRes int titleId) {
            // The string is looked up at once in the builder's context, not when the dialog is
            // created.
            params.mTitle = params.mContext.getText(titleId);

            return this;
        }

        public Builder setMessage(int messageId) {
            params.mMessage = params.mContext.getText(messageId);

            return this;
        }

        public Builder setTitle3(@Nullable CharSequence title) {
            params.mTitle = title;

            return this;
        }

        public Builder setCustomView(@SuppressWarnings("unused") View view) {
            params.mView = view;

            return this;
        }

        public Builder setMessage(@SuppressWarnings("SameParameterValue") @Nullable CharSequence message) {
            params.mMessage = message;

            return this;
        }

        public Builder setIcon(@NonNull Drawable icon) {
            params.mIcon = icon;

            return this;
        }

        public Builder setPositiveButton(@StringRes int textId, final OnClickListener listener) {
            params.mPositiveButtonText = params.mContext.getText(textId);
            params.mPositiveButtonListener = listener;

            return this;
        }

        public Builder setNegativeButton(@StringRes int textId, final OnClickListener listener) {
            params.mNegativeButtonText = params.mContext.getText(textId);
            params.mNegativeButtonListener = listener;

            return this;
        }

        public Builder setPositiveButton(@Nullable CharSequence text, final OnClickListener listener) {
            params.mPositiveButtonText = text;
            params.mPositiveButtonListener = listener;

            return this;
        }

        public Builder setNegativeButton(@Nullable CharSequence text, final OnClickListener listener) {
            params.mNegativeButtonText = text;
            params.mNegativeButtonListener = listener;

            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.mCancelable = cancelable;

            return this;
        }

        public Builder setOnKeyListener(OnKeyListener onKeyListener) {
            params.mOnKeyListener = onKeyListener;

            return this;
        }

        /**
         * Leaves mIsSingleChoice and mCheckedItem unchanged from any earlier setSingleChoiceItems
         * call.
         */
        public Builder setAdapter(final ListAdapter adapter, final OnClickListener listener) {
            params.mAdapter = adapter;
            params.mOnClickListener = listener;

            return this;
        }

        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, final OnClickListener listener) {
            params.mAdapter = adapter;
            params.mOnClickListener = listener;
            params.mCheckedItem = checkedItem;
            params.mIsSingleChoice = true;

            return this;
        }

        /**
         * Creates an {@link AppAlertDialog} with the arguments supplied to this
         * builder.
         * <p>
         * Calling this method does not display the dialog.
         */
        public AppAlertDialog create() {
            final AppAlertDialog dialog = new AppAlertDialog(params.mContext, theme);
            params.apply(dialog.alert);
            dialog.setCancelable(params.mCancelable);
            // Only a cancelable dialog is made to close on an outside touch. A non-cancelable one
            // keeps the dialog's default.
            if (params.mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            // The cancel and dismiss listeners are set even when null, but the key listener is set
            // only when one was given.
            dialog.setOnCancelListener(params.mOnCancelListener);
            dialog.setOnDismissListener(params.mOnDismissListener);
            OnKeyListener onKeyListener = params.mOnKeyListener;
            if (onKeyListener != null) {
                dialog.setOnKeyListener(onKeyListener);
            }
            return dialog;
        }
    }
}
