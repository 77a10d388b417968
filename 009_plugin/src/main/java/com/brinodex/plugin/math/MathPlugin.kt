package com.brinodex.plugin.math
