/*
 * Declares an AndroidViewModel with no fields or methods of its own.
 */
package com.galnolix.sugeng.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel

class CommentViewModel (context : Application) : AndroidViewModel(context) {

}
