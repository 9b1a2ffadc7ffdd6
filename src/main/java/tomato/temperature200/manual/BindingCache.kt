/*
 * Keeps weakly held bindings for each container; bind runs loadValue on every live binding against
 * a view or the container itself, and unbind runs unloadValue on each.
 */
package tomato.temperature200.manual

import java.lang.ref.WeakReference
import java.util.WeakHashMap

internal object BindingCache {

    /**
     * Keys are weakly held, so a collected container drops its set; bindings are weak too, and a
     * collected binding is skipped.
     */
    private val containerToBindings = WeakHashMap<Any?, MutableSet<WeakReference<Binding>>>()

    fun <T> add(container: T, binding: Binding) {
        containerToBindings.getOrPut(container) { mutableSetOf() }.add(WeakReference(binding))
    }

    fun bind(container: Any) {
        bind(container, container)
    }

    fun bind(container: Any, view: Any) {
        // A container with no registered bindings does nothing.
        containerToBindings[container]?.forEach {
            it.get()?.loadValue(view)
        }
    }

    fun unbind(container: Any) {
        containerToBindings[container]?.forEach {
            it.get()?.unloadValue()
        }
    }
}
