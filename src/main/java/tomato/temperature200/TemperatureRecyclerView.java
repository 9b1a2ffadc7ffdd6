/*
 * RecyclerView usable from layouts through the standard view constructors that swallows any
 * NullPointerException thrown by stopScroll.
 */
package tomato.temperature200;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class TemperatureRecyclerView extends RecyclerView {

    public TemperatureRecyclerView(Context context) {
        super(context);
    }
    public TemperatureRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemperatureRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void stopScroll() {
        try {
            // If the superclass call throws that exception, stopScroll simply returns.
            super.stopScroll();
        } catch (NullPointerException e) {
        }
    }
}
