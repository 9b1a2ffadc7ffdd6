package tomato.temperature200.manual

import android.app.Activity
import android.app.Dialog
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

object ButterKt {

    // For most container types, there is no need to pass an extra view.
    fun bind(view: View) = BindingCache.bind(view)
    fun unbind(view: View) = BindingCache.unbind(view)
    fun bind(activity: Activity) = BindingCache.bind(activity)
    fun unbind(activity: Activity) = BindingCache.unbind(activity)
    fun bind(dialog: Dialog) = BindingCache.bind(dialog)
    fun unbind(dialog: Dialog) = BindingCache.unbind(dialog)

    // Fragments and ButterViewHolders are passed an extra view to bind against;
    // RecyclerView holders bind against themselves.
    fun bind(fragment: DialogFragment, view: View) = BindingCache.bind(fragment, view)
    fun unbind(dialog: DialogFragment) = BindingCache.unbind(dialog)
    fun bind(fragment: Fragment, view: View) = BindingCache.bind(fragment, view)
    fun unbind(fragment: Fragment) = BindingCache.unbind(fragment)
    fun bind(holder: RecyclerView.ViewHolder) = BindingCache.bind(holder)
    fun unbind(holder: RecyclerView.ViewHolder) = BindingCache.unbind(holder)
    fun bind(holder: ButterViewHolder, view: View) = BindingCache.bind(holder, view)
    fun unbind(holder: ButterViewHolder) = BindingCache.unbind(holder)
}
