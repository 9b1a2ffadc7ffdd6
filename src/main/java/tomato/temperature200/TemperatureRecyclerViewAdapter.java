/*
 * Adapter for the surface list. It stores items of type T, but onBindViewHolder casts each one to
 * SurfaceItem, so the list must hold SurfaceItem objects. Every row inflates layout_surface_item
 * and shows the selected or plain image and text color according to the item's flag. Every row
 * also gets the same shared click listener, with its SurfaceItem set as the view tag, which is how
 * the click handler learns which item was tapped.
 */
package tomato.temperature200;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TemperatureRecyclerViewAdapter<T> extends RecyclerView.Adapter<TemperatureRecyclerViewHolder>{

    Context context;
    ArrayList<T> dataObjList;
    View.OnClickListener onItemClickListener;

    /**
     * The context supplies the text colors in onBindViewHolder, so it must not be null.
     */
    TemperatureRecyclerViewAdapter(Context context, int paramInt){
        this.context = context;

        if(this.dataObjList == null){
            this.dataObjList = new ArrayList<>();
        }
    }
    /**
     * add, addList and clearList change only the list, so callers must call notifyDataSetChanged
     * afterwards, as the fragment does.
     */
    public void add(T object){
        this.dataObjList.add(object);
    }
    public void addList(List<T> list){
        // A null list is ignored.
        if(list != null){
            this.dataObjList.addAll(list);
        }
    }
    public void clearList(){
        if(this.dataObjList != null){
            this.dataObjList.clear();
        }
    }
    public ArrayList<T> getObjList(){
        return dataObjList;
    }

    public void setOnItemClickListener(View.OnClickListener listener){
        this.onItemClickListener = listener;
    }
    @Override
    public TemperatureRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_surface_item, parent, false);
        return new TemperatureRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TemperatureRecyclerViewHolder holder, int position) {
        SurfaceItem surfaceItem = (SurfaceItem) dataObjList.get(position);

        if(surfaceItem.isSelected() == true) {
            holder.surfaceItemImageView.setImageResource(surfaceItem.getSelectedResId());
            holder.surfaceItemTextView.setText(surfaceItem.getNameResId());
            holder.surfaceItemTextView.setTextColor(context.getResources().getColor(R.color.surface_item_sel_text_color));
        } else {
            holder.surfaceItemImageView.setImageResource(surfaceItem.getResId());
            holder.surfaceItemTextView.setText(surfaceItem.getNameResId());
            holder.surfaceItemTextView.setTextColor(context.getResources().getColor(R.color.surface_item_text_color));
        }
        // Listener and tag are set on every bind, because a recycled holder may now show a
        // different item.
        holder.rootSurfaceItemLinearLayout.setOnClickListener(onItemClickListener);
        holder.rootSurfaceItemLinearLayout.setTag(surfaceItem);
    }

    @Override
    public int getItemCount() {
        if(dataObjList != null){
            return dataObjList.size();
        }
        return 0;
    }
    @Override
    public int getItemViewType(int position) {
        return -1;
    }
}
