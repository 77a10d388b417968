/*
 * Kinds of refresh a ReferenceRefreshEvent can carry as its type.
 */
package com.brinodex.plugin.reference

enum class ReferenceRefreshType {
    Init,
    Display,
    Save,
    FactorySet,
}
