package com.brinodex.instr.scope
