/*
 * Base for view models, giving each a coroutine scope on the main dispatcher.
 */
package base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

open class BaseViewModel {
    val coroutineScope = CoroutineScope(Dispatchers.Main)
}
