package com.events.common.message.model

/**
 * A message posted on the event bus: type 0 carries a screen's result as its Int value.
 */
class ServiceMessage(val type: Int, val value: Any?)
