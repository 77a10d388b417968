package com.brinodex.measure.result
