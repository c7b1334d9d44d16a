// Stand-in for the tooltips library (com.tomergoldst.tooltips) ToolTip and its Builder.
package com.tomergoldst.tooltips;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class ToolTip {
    public static final int POSITION_ABOVE = 0;
    public static final int POSITION_BELOW = 1;
    public static final int POSITION_LEFT_TO = 3;
    public static final int POSITION_RIGHT_TO = 4;
    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;

    final Context context;
    final View anchorView;
    final ViewGroup rootView;
    final String message;
    final int position;
    final int align;
    final int backgroundColor;
    final int textAppearance;

    private ToolTip(Builder b) {
        context = b.context;
        anchorView = b.anchorView;
        rootView = b.rootView;
        message = b.message;
        position = b.position;
        align = b.align;
        backgroundColor = b.backgroundColor;
        textAppearance = b.textAppearance;
    }

    public static class Builder {
        private final Context context;
        private final View anchorView;
        private final ViewGroup rootView;
        private final String message;
        private final int position;
        private int align = ALIGN_CENTER;
        private int backgroundColor = Color.DKGRAY;
        private int textAppearance = 0;

        public Builder(Context context, View anchorView, ViewGroup root, String message, int position) {
            this.context = context;
            this.anchorView = anchorView;
            this.rootView = root;
            this.message = message;
            this.position = position;
        }

        public Builder setAlign(int align) { this.align = align; return this; }

        public Builder setBackgroundColor(int color) { this.backgroundColor = color; return this; }

        public Builder setTextAppearance(int textAppearance) { this.textAppearance = textAppearance; return this; }

        public ToolTip build() { return new ToolTip(this); }
    }
}
