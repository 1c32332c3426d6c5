package com.fold.dialog.listener;

/**
 * Replacement of the com.fold dialog library (not served): only the members this app calls.
 * What a dialog's confirm button runs.
 */
public abstract class OnConfirmClickListener extends DialogClickListener {
}
