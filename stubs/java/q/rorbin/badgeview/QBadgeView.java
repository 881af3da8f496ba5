/* Small working replacement for the BadgeView library's QBadgeView (not served here): a View laid
 * over a target view in the same parent that draws a numbered circle at one of its corners. */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private int gravity = Gravity.END | Gravity.TOP;
    private int number;

    public QBadgeView(Context context) {
        super(context);
        background.setColor(Color.RED);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public QBadgeView bindTarget(View target) {
        this.target = target;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target != null && target.getParent() instanceof ViewGroup) {
            ((ViewGroup) target.getParent()).addView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        invalidate();
        return this;
    }

    public QBadgeView setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    public QBadgeView setBadgeTextColor(int color) {
        text.setColor(color);
        invalidate();
        return this;
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
        return this;
    }

    public QBadgeView setBadgeTextSize(float size, boolean isSp) {
        text.setTextSize(isSp ? size * getResources().getDisplayMetrics().scaledDensity : size);
        invalidate();
        return this;
    }

    public QBadgeView setBadgeNumber(int number) {
        this.number = number;
        invalidate();
        return this;
    }

    public int getBadgeNumber() {
        return number;
    }

    // Sized like its target, so that it never widens the target's parent
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(target == null ? 0 : target.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(target == null ? 0 : target.getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A negative number draws nothing in this stub, and any number above 99 is drawn in full.
        // This differs from the BadgeView library, where a negative number shows a plain dot and a
        // number above 99 shows "99+" unless exact mode is set.
        if (number <= 0 || target == null) {
            return;
        }
        String label = String.valueOf(number);
        float radius = Math.max(text.getTextSize(), text.measureText(label)) / 2f + 4;
        int h = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        float cx = (h == Gravity.LEFT ? target.getLeft() : target.getRight()) - getLeft();
        float cy = ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                ? target.getBottom() : target.getTop()) - getTop();
        cx += h == Gravity.LEFT ? radius : -radius;
        cy += (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? -radius : radius;
        canvas.drawCircle(cx, cy, radius, background);
        canvas.drawText(label, cx, cy - (text.descent() + text.ascent()) / 2f, text);
    }
}
