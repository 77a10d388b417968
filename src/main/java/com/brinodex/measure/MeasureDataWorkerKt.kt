package com.brinodex.measure
