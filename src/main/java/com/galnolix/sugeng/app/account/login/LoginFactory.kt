/*
 * Turns an integer login type into a new LoginHandler on each call. Type 1 gives an SMS handler, 2
 * a PasswordLoginHandler and 4 a ThirdPartyLoginHandler.
 */
package com.galnolix.sugeng.app.account.login

import com.galnolix.sugeng.app.account.login.sms.SmsLoginHandler

class LoginFactory {


    companion object {


        // type 1: SMS, 2: WeChat, 4: QQ
        fun create(type: Int) : LoginHandler? {

            // Any other value, such as create(3), falls to the else branch and returns null, so
            // callers must handle null.
            when(type){

                1 -> {
                  return SmsLoginHandler()
                }

                2 -> {
                    return PasswordLoginHandler()
                }

                4 -> {
                    return ThirdPartyLoginHandler()
                }
                else -> {
                    return unsupportedType(type)
                }

            }
        }


        private fun unsupportedType(type:Int): LoginHandler? {

            typeName(type)
            return null

        }


        private fun typeName(type:Int): String?{

            return null
        }

    }

}
