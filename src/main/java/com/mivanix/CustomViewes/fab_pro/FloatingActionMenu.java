/*
 * Builds an expandable action menu: a round main button with an icon on top, and a column of added
 * buttons, each paired with a label at the same list index, that fades and slides in or out when
 * the main button is tapped. onMeasure sizes every child at its natural size, and onLayout anchors
 * the main button in the corner chosen by label position and open direction, then stacks the items
 * away from it. Two flags track the column: target flips at once on each toggle, while opened
 * follows after the animation time through a posted runnable. New items take their visibility from
 * opened, and background touches can close an open menu.
 */
package com.mivanix.CustomViewes.fab_pro;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// A round menu button in a bottom corner; a tap opens a column of FloatingActionButtons, each with its label
// beside it. Label position 0 = labels left of the buttons (buttons at the right edge), 1 = right of them;
// open direction 0 = up from the bottom, 1 = down from the top.
public class FloatingActionMenu extends ViewGroup {
    /**
     * Per-item fade/slide duration and the stagger between consecutive items, both in
     * milliseconds; toggle also uses them to time when opened settles.
     */
    private static final int ITEM_MS = 150, ITEM_DELAY = 40;
    /**
     * Pixels per dp; every dp size below is multiplied by it, e.g. 10dp is 20px at density 2.
     */
    private final float dp = getResources().getDisplayMetrics().density;
    private final FloatingActionButton menuButton;
    private final ImageView icon;
    /**
     * buttons and labels are parallel lists: the label at index i belongs to the button at index
     * i, and every add and removal touches both.
     */
    private final List<FloatingActionButton> buttons = new ArrayList<>();
    private final List<TextView> labels = new ArrayList<>();
    /**
     * opened is the settled state reported by isOpened; closeOnTouchOutside makes touches on the
     * menu's background close it while open.
     */
    private boolean opened, closeOnTouchOutside;
    private boolean target; // the state the last toggle moves the column to
    /**
     * Posted by an animated toggle so opened catches up with target after the last item has moved;
     * the next toggle removes it again.
     */
    private final Runnable settle = () -> opened = target;
    /**
     * Both position fields are tested only against 0, so any other value behaves like 1. spacing
     * is the pixel gap between stacked buttons, 10dp by default.
     */
    private int labelPosition, openDirection, spacing = (int) (10 * dp);
    /**
     * Optional animation started on every toggle; null means none.
     */
    private AnimatorSet iconToggle;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        menuButton = new FloatingActionButton(context);
        // Tapping the main button always animates the toggle.
        menuButton.setOnClickListener(v -> toggle(true));
        icon = new ImageView(context);
        icon.setElevation(menuButton.getElevation()); // as high as the button, so drawn over it (added after it)
        addView(menuButton);
        addView(icon);
    }

    /**
     * Wraps the button with a label showing its labelText, forwards label taps to the button and
     * inserts both at the start of the child list, so they come before the main button and icon in
     * drawing order. Buttons stack in the order they are added, the first nearest the main button.
     */
    public void addMenuButton(FloatingActionButton b) {
        TextView label = new TextView(getContext());
        label.setText(b.labelText);
        label.setTextColor(Color.WHITE);
        label.setPadding((int) (8 * dp), (int) (4 * dp), (int) (8 * dp), (int) (4 * dp));
        // Only non-empty text gets the dark rounded background, so a button without text shows no
        // label box, though the padding still gives the label some width.
        if (b.labelText != null && !b.labelText.isEmpty()) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xcc333333);
            bg.setCornerRadius(3 * dp);
            label.setBackground(bg);
        }
        // A label tap runs the button's own click listener, so both trigger one action.
        label.setOnClickListener(v -> b.performClick());
        // A button added while the menu is open shows at once; otherwise it stays hidden until the
        // next open.
        int show = opened ? VISIBLE : INVISIBLE;
        b.setVisibility(show);
        label.setVisibility(show);
        buttons.add(b);
        labels.add(label);
        addView(b, 0);
        addView(label, 0);
    }

    /**
     * Detaches every item view and empties both lists together, keeping them parallel; the main
     * button and icon stay.
     */
    public void removeAllMenuButtons() {
        for (View v : buttons) removeView(v);
        for (View v : labels) removeView(v);
        buttons.clear();
        labels.clear();
    }

    public ImageView getMenuIconView() {
        return icon;
    }

    public boolean isOpened() {
        return opened;
    }

    // opens or closes the column; isOpened() changes when the buttons have finished moving. A tap while they
    // move reverses the move, and isOpened() then gives the state that tap leaves
    public void toggle(boolean animate) {
        // The new direction comes from target, not opened, so a tap during a move reverses it.
        // Trace: closed and still (opened=false, target=false), a tap gives open=true,
        // opened=false, target=true, and settle later sets opened=true; a second tap before that
        // gives open=false, opened=true, target=false, and a new settle later sets opened=false.
        boolean open = !target;
        // The pending settle is dropped so it cannot write the reversed target into opened later.
        removeCallbacks(settle);
        opened = target;
        target = open;
        if (iconToggle != null) iconToggle.start();
        int n = buttons.size();
        for (int i = 0; i < n; i++) {
            View[] pair = {buttons.get(i), labels.get(i)};
            // Offset of the hidden position: +20dp (below) when the column opens upward, -20dp
            // (above) when it opens downward, so items slide from and back toward the main
            // button's side.
            float shift = (openDirection == 0 ? 1 : -1) * 20 * dp;
            for (View v : pair) {
                // Stops any move in progress with properties left where they are, so a close
                // continues from the current alpha and position while an open restarts from alpha
                // 0 and the offset.
                v.animate().cancel();
                // Without animation only visibility changes.
                if (!animate) {
                    v.setVisibility(open ? VISIBLE : INVISIBLE);
                    continue;
                }
                if (open) {
                    v.setVisibility(VISIBLE);
                    v.setAlpha(0);
                    v.setTranslationY(shift);
                    // Opening staggers outward from index 0, nearest the main button: item i
                    // starts after i*40ms and lasts 150ms.
                    v.animate().alpha(1).translationY(0).setStartDelay(i * ITEM_DELAY).setDuration(ITEM_MS);
                } else {
                    // Closing staggers the other way, farthest item first: item i waits
                    // (n-1-i)*40ms.
                    v.animate().alpha(0).translationY(shift).setStartDelay((n - 1 - i) * ITEM_DELAY).setDuration(ITEM_MS)
                            .withEndAction(() -> {
                                // End actions do not run for a cancelled animation; on a normal
                                // end this hides the view and restores alpha 1 and zero offset, so
                                // a later instant open shows it fully.
                                v.setVisibility(INVISIBLE);
                                v.setAlpha(1);
                                v.setTranslationY(0);
                            });
                }
            }
        }
        // The settle waits n*40+150ms, e.g. 270ms for three items, 40ms after the last item ends
        // (its 80ms delay plus 150ms); an instant toggle settles at once.
        if (animate) postDelayed(settle, (long) n * ITEM_DELAY + ITEM_MS);
        else opened = open;
    }

    /**
     * Shrinks the main button and icon over 200ms, then makes them invisible; the item column is
     * left as it is.
     */
    public void hideMenuButton(boolean animate) {
        for (View v : new View[]{menuButton, icon}) {
            if (animate) v.animate().scaleX(0).scaleY(0).setDuration(200).withEndAction(() -> v.setVisibility(INVISIBLE));
            else v.setVisibility(INVISIBLE);
        }
    }

    public void showMenuButton(boolean animate) {
        for (View v : new View[]{menuButton, icon}) {
            // Cancelling a running hide also drops its end action, so the views are not turned
            // invisible after being shown.
            v.animate().cancel();
            v.setVisibility(VISIBLE);
            // An animated show grows from scale 0; an instant one resets scale to 1 in case a hide
            // left it shrunk.
            if (animate) {
                v.setScaleX(0);
                v.setScaleY(0);
                v.animate().scaleX(1).scaleY(1).setDuration(200);
            } else {
                v.setScaleX(1);
                v.setScaleY(1);
            }
        }
    }

    public void setIconToggleAnimatorSet(AnimatorSet set) {
        iconToggle = set;
    }

    public void setClosedOnTouchOutside(boolean close) {
        closeOnTouchOutside = close;
    }

    public void setMenuButtonColorNormal(int color) {
        menuButton.setColorNormal(color);
    }

    public void setMenuButtonColorPressed(int color) {
        menuButton.setColorPressed(color);
    }

    /**
     * Takes dp and stores pixels, e.g. 12 at density 2 becomes 24px; the relayout applies it.
     */
    public void setButtonSpacing(int spacingDp) {
        spacing = (int) (spacingDp * dp);
        requestLayout();
    }

    public void setLabelPosition(int position) {
        labelPosition = position;
        requestLayout();
    }

    public void setOpenDirection(int direction) {
        openDirection = direction;
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Reached only for touches no child consumed, i.e. on the menu's own background. While
        // open, every such event is consumed so the whole gesture comes here, and only its
        // ACTION_DOWN closes the menu.
        if (closeOnTouchOutside && opened) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) toggle(true);
            return true;
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        // Each child is measured with an unspecified spec, i.e. at its own natural size, whatever
        // room the parent offers.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), labelW = 0;
        // Height is a margin above and below, the main button, and per item one spacing plus its
        // height; e.g. at density 2 (margin 32px, spacing 20px) with a 112px main button and two
        // 80px items: 64+112+2*(20+80) = 376px.
        int h = 2 * margin() + size(menuButton, spec);
        icon.measure(spec, spec);
        for (int i = 0; i < buttons.size(); i++) {
            h += spacing + size(buttons.get(i), spec);
            // Label heights are not summed, as labels sit beside their buttons; only the widest
            // label counts.
            size(labels.get(i), spec);
            labelW = Math.max(labelW, labels.get(i).getMeasuredWidth());
        }
        // Width is a margin on both sides, the main button, and, when any label has width, half a
        // margin gap plus the widest label.
        int w = 2 * margin() + menuButton.getMeasuredWidth() + (labelW > 0 ? margin() / 2 + labelW : 0);
        // resolveSize lets the parent's spec cap or override these natural sizes.
        setMeasuredDimension(resolveSize(w, wSpec), resolveSize(h, hSpec));
    }

    private static int size(View v, int spec) {
        v.measure(spec, spec);
        return v.getMeasuredHeight();
    }

    private int margin() {
        return (int) (16 * dp);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions use the actual bounds rather than the measured size, so extra room from the
        // parent leaves the menu in its corner.
        int w = r - l, h = b - t, m = margin(), size = menuButton.getMeasuredWidth();
        // cx is the centre line shared by the main button and every item. Example: width 400,
        // margin 32, main button 112, labels on the left (0): cx = 400-32-56 = 312.
        int cx = labelPosition == 0 ? w - m - size / 2 : m + size / 2;
        // y is the main button's top: one margin above the bottom edge when opening up, one margin
        // below the top edge when opening down.
        int y = openDirection == 0 ? h - m - size : m;
        place(menuButton, cx, y);
        place(icon, cx, y + size / 2 - icon.getMeasuredHeight() / 2);
        // next is the edge the next item stacks from: the main button's top when opening up, its
        // bottom when opening down.
        int next = openDirection == 0 ? y : y + size;
        for (int i = 0; i < buttons.size(); i++) {
            FloatingActionButton btn = buttons.get(i);
            int bh = btn.getMeasuredHeight();
            // Each item sits one spacing beyond the previous edge, and next moves to its far edge.
            int top = openDirection == 0 ? next - spacing - bh : next + spacing;
            next = openDirection == 0 ? top : top + bh;
            place(btn, cx, top);
            TextView label = labels.get(i);
            int lw = label.getMeasuredWidth(), lt = top + bh / 2 - label.getMeasuredHeight() / 2;
            // Labels line up on the main button's width, not the item's, half a margin beyond its
            // edge; in the example a 100px label gets lx = 312-56-16-100 = 140.
            int lx = labelPosition == 0 ? cx - size / 2 - m / 2 - lw : cx + size / 2 + m / 2;
            label.layout(lx, lt, lx + lw, lt + label.getMeasuredHeight());
        }
    }

    /**
     * Lays a child out at its measured size, centred on cx with the given top; for odd widths the
     * extra pixel goes to the right.
     */
    private static void place(View v, int cx, int top) {
        int w = v.getMeasuredWidth();
        v.layout(cx - w / 2, top, cx - w / 2 + w, top + v.getMeasuredHeight());
    }
}
