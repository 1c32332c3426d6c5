/*
 * Sets up shared services when the process starts, in this order: it stores itself in instance,
 * tracks a launch event, initializes Abase, creates the EventHandler and the activity stack,
 * starts the database, then schedules logger setup and starts WorkManager. WorkManager gets its
 * configuration through Configuration.Provider. The companion object holds one IWXAPI, created the
 * first time getOrCreateAppHelper is called.
 */
package com.galnolix.sugeng.app

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkManager
import com.galnolix.common.ActivityStackManager
import com.galnolix.common.util.Abase
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.sugeng.event.EventHandler
import com.galnolix.sugeng.model.AppDatabase
import com.galnolix.sugeng.utils.PrefKeys
import com.galnolix.sugeng.view.common.StatisticsHelper
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.raizlabs.android.dbflow.config.DatabaseConfig
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.runtime.DirectModelNotifier
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.properties.Delegates

class FoApplication : Application(), Configuration.Provider {


    companion object {

        private var appHelper: IWXAPI? = null

        /**
         * Reading instance before onCreate assigns it throws IllegalStateException.
         */
        private val instanceDelegate = Delegates.notNull<FoApplication>()

        var instance : FoApplication by instanceDelegate


        /**
         * Stays uninitialized until onCreate. Reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var sWeakHandler: EventHandler

        /**
         * Builds the IWXAPI only when none is stored. It needs Abase.getContext, so it must run
         * after Abase.initialize in onCreate.
         */
        fun getOrCreateAppHelper(): IWXAPI? {
            if (getAppHelper() == null) {
                setAppHelper(WXAPIFactory.createWXAPI(Abase.getContext(), PrefKeys.DefaultValues.APP_ID, true))
            }
            return getAppHelper()
        }

        fun getAppHelper(): IWXAPI? {
            return appHelper
        }

        fun setAppHelper(helper: IWXAPI?) {
            appHelper = helper
        }

    }


    override fun onCreate() {
        super.onCreate()
        // This is assigned first, so every later initializer can already read instance.
        FoApplication.instance = this
        StatisticsHelper.trackEvent(this, "LAUNCH")
        Abase.initialize(this)
        sWeakHandler = EventHandler()
        ActivityStackManager.getInstance()
                .init(this)

        // The database is initialized here, before anything else in onCreate, and later code can
        // rely on it.
        initDatabase()
        initExtras()
        initSdkAsync()
        // WorkManager starts here with the configuration below (no initializer is merged in).
        WorkManager.getInstance(this)
    }

    /**
     * Returns a default Configuration, with none of the builder options set.
     */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    override fun onTerminate() {
        super.onTerminate()
        Logger.d("wtf application termiate")
        // A null token removes every pending callback and message on the handler.
        sWeakHandler.removeCallbacksAndMessages(null)
    }

    private fun initDatabase(){
        var builder = FlowConfig.Builder(this)
        var dbConfigBuilder = DatabaseConfig.Builder(AppDatabase::class.java)
        // DirectModelNotifier sends model change notifications to listeners directly.
        dbConfigBuilder.modelNotifier(DirectModelNotifier.get())
        builder.addDatabaseConfig(dbConfigBuilder.build())
        FlowManager.init(builder.build())
    }

    private fun initLogger(){
        var builder = PrettyFormatStrategy.newBuilder();
        builder.showThreadInfo(true)
        // Each log entry shows two stack frames, counted from offset 0.
        builder.methodCount(2)
        builder.methodOffset(0)
        builder.tag("galnolix")
        Logger.addLogAdapter(QuietLogAdapter(builder.build()))
    }

    fun initSdkAsync() {
        // Dispatchers.Main posts this block to the main looper, so the preference is read only
        // after onCreate returns. Logging is set up only if ENABLE_LOG is true, and it defaults to
        // false.
        GlobalScope.launch(Dispatchers.Main) {
            if (this.isActive) {
                val enableLog = PreferencesUtil.get(
                        PrefKeys.Keys.ENABLE_LOG, false)
                if (enableLog) {
                    initLogger()
                }
            }
        }
    }

    // Log adapter that accepts every log call; initLogger adds it only when ENABLE_LOG is on
    private class QuietLogAdapter(settings: PrettyFormatStrategy): AndroidLogAdapter(settings){
        override fun isLoggable(priority: Int, tag: String?): Boolean {
            return true;
        }
    }

    private fun initExtras(){

    }
}
