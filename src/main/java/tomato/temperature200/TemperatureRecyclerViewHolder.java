/*
 * Holds the root layout, image and text of one layout_surface_item row, looked up once when the
 * holder is created, so onBindViewHolder sets them without searching the view tree again.
 */
package tomato.temperature200;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class TemperatureRecyclerViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout rootSurfaceItemLinearLayout;
    public ImageView surfaceItemImageView;
    public TextView surfaceItemTextView;

    public TemperatureRecyclerViewHolder(View itemView) {
        super(itemView);
        rootSurfaceItemLinearLayout = itemView.findViewById(R.id.root_surface_item_linear_layout);
        surfaceItemImageView = itemView.findViewById(R.id.surface_item_image_view);
        surfaceItemTextView = itemView.findViewById(R.id.surface_item_text_view);
    }
}
