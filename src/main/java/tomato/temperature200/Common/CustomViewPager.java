/*
 * A ViewPager whose paging can be switched off through setPagingEnabled, in which case both
 * interception and its own touch handling report false. Before each interception check it asks a
 * registered nested ViewPager, found by id in its own subtree, to disallow interception. Any
 * RecyclerView under the finger counts as scrollable, so drags over a list go to the list instead
 * of turning the page.
 */
package tomato.temperature200.Common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public class CustomViewPager  extends ViewPager {

    /**
     * Id of the nested ViewPager; values of 0 or below mean none is registered.
     */
    private int childId;


    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Keep the nested ViewPager from having its touches intercepted
        if(childId>0){
            // findViewById searches only this pager's descendants, so the child must sit inside
            // it; a null result is skipped.
            ViewPager child  = findViewById(childId);
            if (child != null){
                child.requestDisallowInterceptTouchEvent(true);
            }
        }
        if(enabled){
            return super.onInterceptTouchEvent(event);
        }
        else{
            // With paging disabled every gesture is left to the children.
            return false;
        }
    }

    /**
     * 子ViewPager的ID
     */
    public void setChildId(int childId){
        this.childId=childId;
    }
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {

        // Reporting true for any RecyclerView makes ViewPager treat the drag as scrollable by that
        // child, so it will not page.
        if (v instanceof RecyclerView) {
            return true;
        }

        return super.canScroll(v, checkV, dx, x, y);
    }

    private boolean enabled=true;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if(enabled) {
                return super.onTouchEvent(event);
            }
        } catch (IllegalArgumentException ex) {
            // Ignored; the event is treated as not handled
        }
        return false;
    }

    /**
     * Read on every event, so a change applies from the next touch.
     */
    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
