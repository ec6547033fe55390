package ru.melritra.pandora.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * The image button of a command on the control panel.
 */
public class PandoraTimeoutImageButton extends AppCompatImageButton {

    public PandoraTimeoutImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
