package com.brinodex.util.units

import com.brinodex.util.getG
import com.brinodex.util.getK
import com.brinodex.util.getM
import com.brinodex.util.getT

class ChannelProbeScopeUnit {
    companion object {

        /**
         * The smallest cell, uX, has factor 1. The "X" cell sits at index 2.
         */
        fun get(): Map<Int, UnitCell> = mapOf(
            0 to UnitCell("uX", 1L),
            1 to UnitCell("mX", 1L.K),
            2 to UnitCell("X", 1L.M),
            3 to UnitCell("kX", 1L.G),
            4 to UnitCell("MX", 1L.T)
        )
    }
}
