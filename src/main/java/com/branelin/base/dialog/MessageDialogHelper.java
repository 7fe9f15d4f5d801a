/*
 * Returns a new DialogX MessageDialog from build() for the caller to configure and show.
 */
package com.branelin.base.dialog;

import com.kongzue.dialogx.dialogs.MessageDialog;

public class MessageDialogHelper {

    public static MessageDialog createMessageDialog() {
        return MessageDialog.build();
    }
}
