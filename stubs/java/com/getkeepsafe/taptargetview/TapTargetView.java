/*
 * Stand-in for a tap-target tutorial view (KeepSafe's TapTargetView, not served here): laid over
 * the whole window, it tints the screen in the given colour, rings the target (or leaves it clear
 * with transparentTarget) and shows a title and a text beside it. A tap dismisses it: anywhere
 * when cancelable, else on the target. The app reaches it through TutorialHelper.
 */
package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TapTargetView extends FrameLayout {

    private final View target;
    private final boolean cancelable;
    private final boolean transparentTarget;
    private final int color;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LinearLayout textBox;
    private final Rect targetRect = new Rect();
    private final float density;

    /**
     * Adds the view over the activity's window; a null target leaves only the texts, centred.
     */
    public static TapTargetView showFor(Activity activity, View target, CharSequence title, CharSequence description,
                                        int color, boolean drawShadow, boolean cancelable, boolean transparentTarget) {
        // Takes its settings as arguments rather than a TapTarget and a listener, and reports no
        // click or dismissal, unlike KeepSafe's showFor.
        TapTargetView view = new TapTargetView(activity, target, title, description, color, drawShadow, cancelable, transparentTarget);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    private TapTargetView(Activity activity, View target, CharSequence title, CharSequence description,
                          int color, boolean drawShadow, boolean cancelable, boolean transparentTarget) {
        super(activity);
        this.target = target;
        this.color = color;
        this.cancelable = cancelable;
        this.transparentTarget = transparentTarget;
        this.density = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setClickable(true);
        // The cleared ring needs an offscreen layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        textBox = new LinearLayout(activity);
        textBox.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * density);
        textBox.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(20);
        TextView descriptionView = new TextView(activity);
        descriptionView.setText(description);
        descriptionView.setTextSize(16);
        for (TextView text : new TextView[]{titleView, descriptionView}) {
            text.setTextColor(0xFFFFFFFF);
            if (drawShadow) {
                text.setShadowLayer(4 * density, 0, 2 * density, 0x80000000);
            }
            textBox.addView(text);
        }
        addView(textBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private boolean findTarget() {
        if (target == null || !target.isShown()) {
            return false;
        }
        int[] here = new int[2];
        int[] there = new int[2];
        getLocationInWindow(here);
        target.getLocationInWindow(there);
        targetRect.set(there[0] - here[0], there[1] - here[1],
                there[0] - here[0] + target.getWidth(), there[1] - here[1] + target.getHeight());
        return true;
    }

    private float ringRadius() {
        return Math.max(targetRect.width(), targetRect.height()) / 2f + 16 * density;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float y;
        if (!findTarget()) {
            y = (getHeight() - textBox.getHeight()) / 2f;
        } else if (targetRect.centerY() < getHeight() / 2) {
            y = targetRect.centerY() + ringRadius();
        } else {
            y = targetRect.centerY() - ringRadius() - textBox.getHeight();
        }
        textBox.setY(y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setXfermode(null);
        paint.setColor(color);
        paint.setAlpha(230);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (findTarget()) {
            if (transparentTarget) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            } else {
                paint.setColor(0xFFFFFFFF);
            }
            canvas.drawCircle(targetRect.exactCenterX(), targetRect.exactCenterY(), ringRadius(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean onTarget = findTarget() && Math.hypot(event.getX() - targetRect.exactCenterX(),
                    event.getY() - targetRect.exactCenterY()) <= ringRadius();
            if (cancelable || onTarget) {
                dismiss();
            }
        }
        return true;
    }

    /**
     * Removes the view at once and takes no argument, where KeepSafe's dismiss(boolean) animates
     * out first.
     */
    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
