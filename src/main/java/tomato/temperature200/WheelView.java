/*
 * A vertical picker built on ScrollView. It fills a column with fixed-height rows and pads the
 * list with offset blank rows at each end, so the first and last real items can sit in the middle.
 * setItems builds the rows, and setSeletion scrolls to a row. select is reached by a tap or by
 * scrollStopCheck once a scroll settles; it clamps the index, snaps to that row, recolours the
 * rows and notifies the listener.
 */
package tomato.temperature200;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling picker showing offset rows above and below the chosen one. A tap on a row, or a
 * scroll that comes to rest, chooses the row in the middle and reports its position plus offset.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final LinearLayout views;
    private final List<String> items = new ArrayList<>();
    private final int itemHeight;
    /**
     * Set this before setItems, because rows already built keep the old padding.
     */
    private int offset = 1;
    private int selectedIndex;
    private OnWheelViewListener onWheelViewListener;

    /**
     * After the finger lifts, this polls every 50 ms until getScrollY is the same on two checks in
     * a row, then rounds the scroll to the nearest row. lastScrollY goes back to -1 so the next
     * lift starts fresh. With itemHeight 120 and scroll 190, round(1.58) is 2, so with offset 1
     * row 3 is chosen.
     */
    private final Runnable scrollStopCheck = new Runnable() {
        private int lastScrollY = -1;

        @Override
        public void run() {
            if (getScrollY() != lastScrollY) {
                lastScrollY = getScrollY();
                postDelayed(this, 50);
            } else {
                lastScrollY = -1;
                select(Math.round(getScrollY() / (float) itemHeight) + offset);
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // 40 dp converted to pixels and truncated; at density 3 each row is 120 px.
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        views.removeAllViews();
        // Builds list.size() + 2*offset rows. With three items and offset 1, the rows are blank,
        // A, B, C, blank, and only the real rows get tap listeners.
        for (int i = 0; i < list.size() + offset * 2; i++) {
            boolean padding = i < offset || i >= list.size() + offset;
            items.add(padding ? "" : list.get(i - offset));
            TextView textView = new TextView(getContext());
            textView.setText(items.get(i));
            textView.setGravity(Gravity.CENTER);
            textView.setHeight(itemHeight);
            final int index = i;
            if (!padding) textView.setOnClickListener(v -> select(index));
            views.addView(textView);
        }
    }

    /** Shows the item at this 0-based position in the middle, without reporting it. */
    public void setSeletion(int position) {
        // The row index is the position plus offset. The scroll is posted so it applies after the
        // rows have been laid out.
        selectedIndex = position + offset;
        highlight();
        post(() -> scrollTo(0, position * itemHeight));
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        onWheelViewListener = listener;
    }

    private void select(int index) {
        // Clamped to the real rows, offset through items.size()-offset-1, so a scroll that settles
        // in the padding still picks the first or last item. With five rows and offset 1, the
        // range is 1..3.
        selectedIndex = Math.max(offset, Math.min(items.size() - offset - 1, index));
        smoothScrollTo(0, (selectedIndex - offset) * itemHeight);
        highlight();
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private void highlight() {
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex ? Color.rgb(0xE6, 0x51, 0x00) : Color.GRAY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to 2*offset+1 rows, so offset 1 shows three rows whatever the layout
        // asks for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the finger lift starts the settle check; any fling that follows is waited out by
        // the polling.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            post(scrollStopCheck);
        }
        return super.onTouchEvent(ev);
    }
}
