package com.galnolix.sugeng.view.actvitity

/**
 * Binds a phone number to the account: an SMS login with that number (LoginFragment), which
 * marks the account as phone-bound.
 */
class BindingPhoneNumActivity : LoginActivity()
