package com.fold.dialog.listener;

/**
 * Replacement of the com.fold dialog library (not served): only the members this app calls.
 * What a dialog button runs when it is clicked.
 */
public abstract class DialogClickListener {
    public abstract void onClick();
}
