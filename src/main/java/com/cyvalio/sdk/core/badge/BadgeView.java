/*
 * A Drawable placed on a view's overlay. It paints a red rounded badge with white centred text, or
 * a plain dot when the text is empty. bindTarget adds it and then follows the target's size
 * through layout changes. The setters change a field and ask for a redraw. draw places the badge
 * within the target's bounds using gravity and offsets. hide detaches it, either at once or after
 * fading the alpha down to 0.
 */
package com.cyvalio.sdk.core.badge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

/**
 * 画在目标 View 上层（ViewOverlay）的红点或角标。文字为空时是半径为 padding 的圆点
 */
public class BadgeView extends Drawable implements View.OnLayoutChangeListener {
    private final float density;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private String text = "";
    private int gravity = Gravity.END | Gravity.TOP;
    private float padding;
    private float offsetX;
    private float offsetY;

    public BadgeView(Context context) {
        // Every dp value is multiplied by this density; the text size uses scaledDensity instead,
        // so it follows the user's font scale.
        density = context.getResources().getDisplayMetrics().density;
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
        // The defaults are 5dp padding, which makes a 10dp dot, and a 1dp offset from the edge.
        padding = 5 * density;
        offsetX = density;
        offsetY = density;
    }

    public BadgeView bindTarget(View target) {
        this.target = target;
        // The bounds start at the target's current size, which is 0x0 if the target has not been
        // laid out yet; onLayoutChange corrects them later.
        setBounds(0, 0, target.getWidth(), target.getHeight());
        target.getOverlay().add(this);
        // Without this listener the badge would keep its first bounds when the target resizes.
        target.addOnLayoutChangeListener(this);
        return this;
    }

    public BadgeView setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidateSelf();
        return this;
    }

    public BadgeView setBadgeText(String text) {
        // null is stored as an empty string, which draws the dot.
        this.text = text == null ? "" : text;
        invalidateSelf();
        return this;
    }

    public BadgeView setBadgePadding(float padding, boolean isDp) {
        // With isDp false the value is taken as pixels already.
        this.padding = isDp ? padding * density : padding;
        invalidateSelf();
        return this;
    }

    public BadgeView setGravityOffset(float x, float y, boolean isDp) {
        offsetX = isDp ? x * density : x;
        offsetY = isDp ? y * density : y;
        invalidateSelf();
        return this;
    }

    public void hide(boolean animate) {
        final View view = target;
        if (view == null) {
            return;
        }
        // target is cleared at once, so a second hide returns early even while a fade is still
        // running.
        target = null;
        view.removeOnLayoutChangeListener(this);
        if (!animate) {
            view.getOverlay().remove(this);
            return;
        }
        // Fades the alpha from 255 to 0 over 200 ms, and the overlay entry is removed when the
        // value reaches 0.
        ValueAnimator fade = ValueAnimator.ofInt(255, 0).setDuration(200);
        fade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (Integer) animation.getAnimatedValue();
                setAlpha(alpha);
                if (alpha == 0) {
                    view.getOverlay().remove(BadgeView.this);
                }
            }
        });
        fade.start();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The bounds are relative to the target, so only its size matters, not its position in the
        // parent.
        setBounds(0, 0, right - left, bottom - top);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        boolean dot = TextUtils.isEmpty(text);
        // Example at density 2. The dot is 20px high and 20px wide. With a 20px text size and 10px
        // padding, the pill is 30px high and at least 30px wide, and wider when the text width
        // plus padding is larger.
        float height = dot ? padding * 2 : textPaint.getTextSize() + padding;
        float width = dot ? height : Math.max(height, textPaint.measureText(text) + padding);
        // START and END are resolved to LEFT or RIGHT by the layout direction; after hide the
        // target is null and left-to-right is assumed.
        int g = Gravity.getAbsoluteGravity(gravity, target == null ? View.LAYOUT_DIRECTION_LTR : target.getLayoutDirection());
        float cx;
        int horizontal = g & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT) {
            cx = b.left + offsetX + width / 2;
        } else if (horizontal == Gravity.RIGHT) {
            cx = b.right - offsetX - width / 2;
        } else {
            // Any other horizontal gravity, including none, centres the badge, and offsetX is not
            // applied in that case.
            cx = b.exactCenterX();
        }
        float cy;
        int vertical = g & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.TOP) {
            cy = b.top + offsetY + height / 2;
        } else if (vertical == Gravity.BOTTOM) {
            cy = b.bottom - offsetY - height / 2;
        } else {
            cy = b.exactCenterY();
        }
        RectF badge = new RectF(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
        // A corner radius of half the height rounds the ends; for the dot, width equals height, so
        // it becomes a circle.
        canvas.drawRoundRect(badge, height / 2, height / 2, badgePaint);
        if (!dot) {
            // Moving the baseline by half of descent plus ascent centres the glyphs vertically on
            // cy.
            canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // The alpha goes to both paints, which the fade in hide relies on.
        badgePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the badge fill takes the filter; the text keeps its colour.
        badgePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, because the badge covers only part of its bounds and can be faded.
        return PixelFormat.TRANSLUCENT;
    }
}
