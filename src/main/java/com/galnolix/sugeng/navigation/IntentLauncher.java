/*
 * Static helpers that launch Activities, each adding FLAG_ACTIVITY_NEW_TASK before calling
 * Context.startActivity. navigateByAccountState reads login and phone-binding state from
 * AccountManager to pick a screen. The extras variants skip the launch entirely when the bundle or
 * key is null.
 */
package com.galnolix.sugeng.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.view.actvitity.BindingPhoneNumActivity;
import com.galnolix.sugeng.view.actvitity.LoginActivity;

import java.io.Serializable;

public class IntentLauncher {

  /**
   * Not logged in opens LoginActivity; logged in without a bound phone opens
   * BindingPhoneNumActivity; logged in with a bound phone launches nothing.
   */
  public static void navigateByAccountState(Context context) {
    boolean isLogged = AccountManager.getInstance().isLoggedIn();
    boolean isBinding = AccountManager.getInstance().isBindingPhone();
    if (!isLogged) {
      startActivity(context, LoginActivity.class);
    } else if (isLogged && !isBinding) {
      startActivity(context, BindingPhoneNumActivity.class);
    }
  }

  public static void startActivityNewTask(Context context, Intent intent) {
    // The flag lets a Context that is not an Activity, such as the application context, start an
    // Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  public static void startActivity(Context context, Class<? extends Activity> clazz) {
    Intent intent = new Intent(context, clazz);
    startActivityNewTask(context, intent);
  }

  public static void startActivityWithExtras(Context context,
                                             Class<? extends Activity> clazz, Bundle bundle) {
    // A null bundle launches nothing and reports nothing to the caller.
    if (bundle != null) {
      Intent intent = new Intent(context, clazz);
      intent.putExtras(bundle);
      startActivityNewTask(context, intent);
    }
  }

  public static void startActivityWithExtra(Context context,
                                            Class<? extends Activity> clazz, String key, Serializable value) {
    // Only the key is checked; a null value is still put as an extra.
    if (key != null) {
      Intent intent = new Intent(context, clazz);
      intent.putExtra(key, value);
      startActivityNewTask(context, intent);
    }
  }

}
