/*
 * Builds a two-button confirmation alert for the activity the dialog is attached to, using the
 * dialog theme. The message is loaded from a resource string when the dialog is constructed and
 * can be replaced with setMessage. The positive button calls confirm and the negative button calls
 * cancel.
 */
package com.huawei.hms.availableupdate;

import android.app.AlertDialog;
import android.content.DialogInterface;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class ConfirmDialog extends AbstractDialog {
    public String message;

    public ConfirmDialog() {
        message = ResourceLoaderUtil.getString(StringDecoder._se_v1("").intern());
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public AlertDialog createDialog() {
        int stringId = ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
        int stringId2 = ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getDialogThemeId());
        // The message is put into another string resource as its format argument at this point, so
        // setMessage affects only dialogs created after the call.
        builder.setMessage(getActivity().getString(stringId, message));
        builder.setPositiveButton(stringId2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                confirm();
            }
        });
        builder.setNegativeButton(ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        cancel();
                    }
                });
        return builder.create();
    }
}
