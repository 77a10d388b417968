package com.brinodex.util

/**
 * 代替kotlin Property的getter和setter的方法. 一般用于需要其他class的property作为自己的property,
 * 这样就可以直接访问其他class的property,从而可以访问他内部的property.
 * */
interface Accessor<T> {
    /**
     * Implementations read and write another object's property through this.
     */
    var value: T
}
