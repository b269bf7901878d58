/*
 * Sets a click listener from a lambda using infix syntax, and returns the view for chaining.
 */
package com.minetra.recordscreen.expand

import android.view.View

infix fun View.onClick(method:()->Unit):View{
    setOnClickListener(object:View.OnClickListener{
        override fun onClick(v: View?) {
            method()
        }
    })
    return this
}
