package vpn.core

import kotlin.reflect.KClass

/**
 * The screen that configures the VPN, opened from its notification.
 */
class ConfigureClassHolder(val configureClass: KClass<*>)
