/*
 * Keeps an in-memory list of UserModel rows for a RecyclerView, inflates item_user for each row
 * and binds the title into its name text. Callers change the list only through addData, updateItem
 * and remove, and each sends the matching notify call so the view stays in step with the list.
 * Click and long-click listeners are set separately and may stay null. Binding wires them per row,
 * passing the holder's position at tap time together with the bound model.
 */
package tomato.temperature200.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tomato.temperature200.R;

/**
 * One row per user, showing its name; taps and long presses go to the listeners with the row's
 * position and model.
 */
public class UserRecyclerAdapter extends RecyclerView.Adapter<UserRecyclerAdapter.ViewHolder> {
    private final Context context;
    /**
     * The adapter owns this list, and its order is the display order; getItemCount and
     * onBindViewHolder read it directly.
     */
    private final List<UserModel> users = new ArrayList<>();
    private OnItemClickListener<UserModel> onItemClickListener;
    private OnItemLongClickListener<UserModel> onItemLongClickListener;

    public UserRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener<UserModel> listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<UserModel> listener) {
        onItemLongClickListener = listener;
    }

    public void addData(List<UserModel> list) {
        users.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(UserModel model) {
        users.add(model);
        // The new row is the last element, so its index is size minus one after the add: with
        // three rows, adding one notifies index 3.
        notifyItemInserted(users.size() - 1);
    }

    public void updateItem(int position, UserModel model) {
        // The position must already exist, because List.set throws IndexOutOfBoundsException for
        // an index outside the list.
        users.set(position, model);
        notifyItemChanged(position);
    }

    public void remove(UserModel model) {
        for (int i = 0; i < users.size(); i++) {
            // Rows match by id, not by reference, and only the first match is removed before
            // returning; if no row has that id, nothing changes and nothing is notified.
            if (users.get(i).getId() == model.getId()) {
                users.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserModel model = users.get(position);
        holder.nameTextView.setText(model.getTitle());
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens, so inserts or removals after binding
            // still give the row's current place rather than the one it had at bind time.
            if (onItemClickListener != null) onItemClickListener.onItemClick(v, holder.getAdapterPosition(), model);
        });
        holder.itemView.setOnLongClickListener(v ->
                onItemLongClickListener != null && onItemLongClickListener.onItemLongClick(v, holder.getAdapterPosition(), model));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTextView;

        ViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.user_name_text_view);
        }
    }
}
