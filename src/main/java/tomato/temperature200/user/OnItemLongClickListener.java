/*
 * Callback for a long press on a list row; it returns a flag to the caller.
 */
package tomato.temperature200.user;

import android.view.View;

public interface OnItemLongClickListener<T> {
    boolean onItemLongClick(View view, int position, T data);
}
