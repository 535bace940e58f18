package com.aldalor.constell.secret.util;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class DialogUtils {

    /**
     * dialog的提供接口
     */
    public interface DialogProvider {
        /** Returns the provided dialog. */
        Dialog createDialog();
    }

    /**
     * Creates a dialog fragment that wraps a DialogProvider. The provided dialog
     * will be retained across recreations of the hosting activity.
     */
    public static DialogFragment createDialogFragment(DialogProvider provider) {
        DialogHolderFragment dialog = new DialogHolderFragment();
        dialog.setProvider(provider);
        return dialog;
    }

    /**
     * A container DialogFragment which forwards onCreateDialog to the associated provider.
     */
    public static final class DialogHolderFragment extends DialogFragment {

        DialogProvider provider;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Retained so that the provider field survives activity recreation; the provider is
            // not saved to the bundle.
            super.setRetainInstance(true);
            super.onCreate(savedInstanceState);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Dialogs created here cannot be dismissed by back or by an outside touch.
            super.setCancelable(false);
            return provider.createDialog();
        }

        @Override
        public void onDestroyView() {
            // During recreation the dialog would otherwise send its dismiss message and close the
            // retained fragment.
            if (getDialog() != null && getRetainInstance()) {
                getDialog().setDismissMessage(null);
            }
            super.onDestroyView();
        }

        /**
         * Must be set before the dialog is created, because onCreateDialog calls the provider
         * directly.
         */
        public void setProvider(DialogProvider provider) {
            this.provider = provider;
        }
    }


}
