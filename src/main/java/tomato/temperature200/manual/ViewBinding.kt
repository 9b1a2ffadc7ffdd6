package tomato.temperature200.manual

import android.app.Activity
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * `val view: V by bindView(id)` in an Activity: registered with BindingCache, so ButterKt.bind
 * loads the view and ButterKt.unbind forgets it.
 */
fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> =
    ViewBinding<V>(id).also { BindingCache.add(this, it) }

internal class ViewBinding<V : View>(private val id: Int) : ReadOnlyProperty<Activity, V>, Binding {
    private var view: V? = null

    override fun loadValue(thisRef: Any) {
        view = (thisRef as Activity).findViewById(id)
    }

    override fun unloadValue() {
        view = null
    }

    override fun getValue(thisRef: Activity, property: KProperty<*>): V =
        view ?: thisRef.findViewById<V>(id).also { view = it }
}
