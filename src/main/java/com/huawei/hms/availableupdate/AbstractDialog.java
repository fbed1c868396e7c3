/*
 * Subclasses build the AlertDialog in createDialog. show calls it only after storing the activity
 * and listener, so getActivity already works inside createDialog.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;

/** A dialog shown over an activity; confirm and cancel dismiss it and tell the listener. */
public abstract class AbstractDialog {
    public interface Listener {
        void onConfirm(AbstractDialog dialog);

        void onCancel(AbstractDialog dialog);
    }

    private Activity activity;
    private Listener listener;
    private AlertDialog dialog;

    public void show(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        dialog = createDialog();
        dialog.show();
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Zero by default; subclasses can override it to choose a theme.
     */
    public int getDialogThemeId() {
        return 0;
    }

    /**
     * Dismisses before notifying, so the listener sees a closed dialog. Before show, both steps do
     * nothing.
     */
    public void confirm() {
        dismiss();
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    public void cancel() {
        dismiss();
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public abstract AlertDialog createDialog();
}
