/*
 * Asks for phone-state and storage access through EasyPermissions as soon as it is created. The
 * class is open so screens that extend it inherit the check. checkPermissions both reports the
 * current state and, when asked to, requests what is missing. The system's answer is forwarded to
 * EasyPermissions, which calls back onPermissionsDenied. A permanent refusal leads to the app
 * settings dialog.
 */
package com.galnolix.sugeng.view.actvitity

import android.Manifest
import android.os.Bundle
import com.galnolix.sugeng.R
import com.galnolix.sugeng.view.base.BaseActivity
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * Asks for the phone-state and storage permissions when it opens (request code 123); a permanent
 * refusal offers the system settings.
 */
open class PermissionActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * The same two permissions are checked and requested together, and the check passes only when
     * both are granted.
     */
    private val permissions = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, rotation included, so a user who refused is asked again.
        checkPermissions(true)
    }

    /**
     * Returns whether all are granted; if not and showDialog is true, asks for them.
     */
    fun checkPermissions(showDialog: Boolean): Boolean {
        if (EasyPermissions.hasPermissions(this, *permissions)) {
            return true
        }
        if (showDialog) {
            // 123 is the request code, and the text explains to the user why each permission is
            // needed.
            EasyPermissions.requestPermissions(this, "缓存书籍需要存储权限，识别设备需要读取手机状态", 123, *permissions)
        }
        return false
    }

    /**
     * Without forwarding the result, EasyPermissions would never call onPermissionsGranted or
     * onPermissionsDenied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * A grant needs no further action on this screen.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // If the user has only refused, without choosing not to be asked again, no dialog is
        // shown. The next checkPermissions(true) asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                    .setPositiveButton(getString(R.string.permission_setting))
                    .setNegativeButton(getString(R.string.permission_cancel))
                    .build()
                    .show()
        }
    }
}
