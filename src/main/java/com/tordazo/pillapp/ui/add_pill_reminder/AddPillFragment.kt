package com.tordazo.pillapp.ui.add_pill_reminder

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
