package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for DecoView's arc gauge view (library not served). The project only places it in a
 * layout and adds no series to it, so it is a plain empty view.
 */
public class DecoView extends View {

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
