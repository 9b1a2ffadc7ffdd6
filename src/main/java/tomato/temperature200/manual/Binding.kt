/*
 * Declares something that loads a value against a reference and can unload it again.
 */
package tomato.temperature200.manual

internal interface Binding {
    fun loadValue(thisRef: Any)
    fun unloadValue()
}
