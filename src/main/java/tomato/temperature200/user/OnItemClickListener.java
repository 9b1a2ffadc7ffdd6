/*
 * Callback for a tap on a list row, with its position and item.
 */
package tomato.temperature200.user;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T data);
}
