// Stand-in for the tooltips library (com.tomergoldst.tooltips) ToolTipsManager.
package com.tomergoldst.tooltips;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

// Each tooltip floats in a PopupWindow next to its anchor, kept inside the root view's width.
public class ToolTipsManager {
    private final Map<View, PopupWindow> shown = new HashMap<>();

    public View show(ToolTip tip) {
        if (tip == null || shown.containsKey(tip.anchorView) || tip.anchorView.getWindowToken() == null) return null;
        TextView tv = new TextView(tip.context);
        if (tip.textAppearance != 0) tv.setTextAppearance(tip.textAppearance);
        tv.setText(tip.message);
        float d = tip.context.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * d);
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(tip.backgroundColor);
        bg.setCornerRadius(6 * d);
        tv.setBackground(bg);

        int[] a = new int[2], r = new int[2];
        View root = tip.rootView != null ? tip.rootView : tip.anchorView.getRootView();
        tip.anchorView.getLocationOnScreen(a);
        root.getLocationOnScreen(r);
        int rootWidth = root.getWidth() > 0 ? root.getWidth() : tip.context.getResources().getDisplayMetrics().widthPixels;
        tv.measure(View.MeasureSpec.makeMeasureSpec(rootWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        int w = tv.getMeasuredWidth(), h = tv.getMeasuredHeight(), aw = tip.anchorView.getWidth(), ah = tip.anchorView.getHeight();
        int x, y;
        switch (tip.position) {
            case ToolTip.POSITION_BELOW: x = a[0] + (aw - w) / 2; y = a[1] + ah; break;
            case ToolTip.POSITION_LEFT_TO: x = a[0] - w; y = a[1] + (ah - h) / 2; break;
            case ToolTip.POSITION_RIGHT_TO: x = a[0] + aw; y = a[1] + (ah - h) / 2; break;
            default: x = a[0] + (aw - w) / 2; y = a[1] - h;
        }
        if (tip.position == ToolTip.POSITION_ABOVE || tip.position == ToolTip.POSITION_BELOW) {
            if (tip.align == ToolTip.ALIGN_LEFT) x = a[0];
            else if (tip.align == ToolTip.ALIGN_RIGHT) x = a[0] + aw - w;
            x = Math.max(r[0], Math.min(x, r[0] + rootWidth - w));
        }
        PopupWindow popup = new PopupWindow(tv, w, h, false);
        popup.setTouchable(false);
        popup.showAtLocation(tip.anchorView, Gravity.NO_GRAVITY, x, Math.max(0, y));
        shown.put(tip.anchorView, popup);
        return tv;
    }

    public boolean findAndDismiss(View anchorView) {
        PopupWindow popup = shown.remove(anchorView);
        if (popup == null) return false;
        popup.dismiss();
        return true;
    }
}
