package com.brinodex.plugin
