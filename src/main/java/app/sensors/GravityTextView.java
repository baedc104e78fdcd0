/*
 * A MarqueeTextView that, after each measure, picks its gravity from whether the text plus a
 * margin is narrower than its layout width. gravityMode 0 chooses between END and START; any other
 * value chooses between CENTER and NO_GRAVITY.
 */
package app.sensors;

import android.content.Context;
import android.view.Gravity;

public final class GravityTextView extends MarqueeTextView {
    public final int gravityMode;

    public GravityTextView(Context context, ColumnItem format, int size, int paddingLeft, int paddingRight, int mode) {
        super(context, format, size, paddingLeft, paddingRight);

        this.gravityMode = mode;
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        switch (this.gravityMode) {
            default: {
                super.onMeasure(widthSpec, heightSpec);

                // Uses a 5% margin. With layout width 200, text of 180 px gives 189 and is
                // centred, while 195 px gives 204.75 and keeps no gravity. A negative width such
                // as WRAP_CONTENT never passes.
                this.setGravity((this.getPaint().measureText(this.getText().toString()) * 1.05 < this.getLayoutParams().width)
                        ? Gravity.CENTER : Gravity.NO_GRAVITY);
                break;
            }
            case 0: {
                super.onMeasure(widthSpec, heightSpec);

                // Uses a 10% margin to decide between END and START.
                this.setGravity((this.getPaint().measureText(this.getText().toString()) * 1.1 < this.getLayoutParams().width)
                        ? Gravity.END : Gravity.START);
                break;
            }
        }
    }
}
