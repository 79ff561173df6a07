/*
 * Adapts a Runnable to the AreYouSureDialog listener, so the Runnable runs when onConfirmed() is
 * called on a confirmed dialog.
 */
package com.obteno.music.backend;

import com.obteno.music.ui.dialogs.AreYouSureDialog;

final class ConfirmRunnableListener implements AreYouSureDialog.AreYouSureDialogListener {

    private final Runnable runnable;

    private ConfirmRunnableListener(Runnable runnable) {
        this.runnable = runnable;
    }

    /**
     * Returns the interface type, and the private constructor leaves this as the only way to build
     * one.
     */
    static AreYouSureDialog.AreYouSureDialogListener create(Runnable runnable) {
        return new ConfirmRunnableListener(runnable);
    }

    @Override
    public void onConfirmed() {
        runnable.run();
    }

}
