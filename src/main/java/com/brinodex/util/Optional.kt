/*
 * Marks a property at source level only, with an optional link string; it is dropped at compile
 * time.
 */
package com.brinodex.util

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.PROPERTY)
annotation class Optional(val link: String = "")
