/*
 * Holds only the SocialMedia enum, nested in the companion object, with one constant for each
 * share target.
 */
package com.galnolix.sugeng.utils

/**
 * The platforms a book quote can be shared to.
 */
class ShareHelper {
    companion object {
        enum class SocialMedia {
            PLATFORM_WECHAT, PLATFORM_WECHAT_MOMENT, PLATFORM_QQ, PLATFORM_QQ_ZONE
        }
    }
}
