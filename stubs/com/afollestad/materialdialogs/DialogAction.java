package com.afollestad.materialdialogs;

/**
 * Stand-in for material-dialogs' DialogAction (library not served): which dialog button was pressed.
 */
public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
