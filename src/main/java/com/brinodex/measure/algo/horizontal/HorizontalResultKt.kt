package com.brinodex.measure.algo.horizontal
