// Stand-in for the progress dialog library class ACProgressFlower (cc.cloudist.acplibrary), not the vendor's code.
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small dark box with a turning ring of petals and an optional line of text under it. One petal
 * at a time is drawn in the theme colour, the others in the fade colour.
 */
public class ACProgressFlower extends Dialog {

    private ACProgressFlower(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = builder.context.getResources().getDisplayMetrics().density;

        LinearLayout box = new LinearLayout(builder.context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(200, 0, 0, 0));
        background.setCornerRadius(8 * density);
        box.setBackground(background);

        int size = (int) (48 * density);
        box.addView(new FlowerView(builder.context, builder), new LinearLayout.LayoutParams(size, size));
        if (builder.text != null) {
            TextView textView = new TextView(builder.context);
            textView.setText(builder.text);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(0, (int) (8 * density), 0, 0);
            box.addView(textView);
        }
        setContentView(box);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static class FlowerView extends View {
        /**
         * Here the flower always has 12 petals and advances one petal every 80 ms. The library's
         * Builder can set the petal count and the speed, but this stub's Builder has no such
         * setters.
         */
        private static final int PETALS = 12;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Builder builder;
        private int step = 0;
        private final Runnable turn = new Runnable() {
            @Override
            public void run() {
                step = (step + 1) % PETALS;
                invalidate();
                postDelayed(this, 80);
            }
        };

        FlowerView(Context context, Builder builder) {
            super(context);
            this.builder = builder;
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            postDelayed(turn, 80);
        }

        @Override
        protected void onDetachedFromWindow() {
            removeCallbacks(turn);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float radius = Math.min(cx, cy);
            paint.setStrokeWidth(radius / 5);
            // 100 turns clockwise; any other direction turns the other way.
            int lit = builder.direction == 100 ? step : (PETALS - step) % PETALS;
            for (int i = 0; i < PETALS; i++) {
                paint.setColor(i == lit ? builder.themeColor : builder.fadeColor);
                canvas.save();
                canvas.rotate(i * 360f / PETALS, cx, cy);
                canvas.drawLine(cx, cy - radius * 0.45f, cx, cy - radius * 0.9f, paint);
                canvas.restore();
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int direction = 100;
        private int themeColor = Color.WHITE;
        private int fadeColor = Color.DKGRAY;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder direction(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder themeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder fadeColor(int fadeColor) {
            this.fadeColor = fadeColor;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
