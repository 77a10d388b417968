/*
 * Holds one ScopeAsImpl, set when the model is built and exposed read-only.
 */
package home.top

import com.brinodex.impl.ScopeAsImpl

class TopModel(
    val scope: ScopeAsImpl
)
