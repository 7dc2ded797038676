/*
 * Resolves device and distribution-channel info into public fields and runs one-off startup setup:
 * push, sharing SDK and feedback registration, plus a background move of legacy images into the
 * creation store. initAppInfo fills the fields that other calls read, and initVivoPush only acts
 * once romName equals "vivo". The channel comes from ChannelHolder first, then from preferences
 * cached for the same versionCode, then from a META-INF entry in the installed APK. The result is
 * written back to ChannelHolder, and to preferences when it is non-empty. The other methods send a
 * share request to a platform handler, route pay results to a VivoPayCallback and build
 * watermarked share images that are cached on disk.
 */
package app.launch

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.WindowManager
import app.account.AccountManager
import app.data.BitmapUtils
import app.data.Callback
import app.data.CreationCache
import app.data.Prefs
import app.sdk.ShareApi
import app.share.QQShare
import app.share.ShareListener
import app.share.WeChatShare
import app.share.WeiboShare
import app.pay.dispatch.PushConfig
import app.pay.dispatch.PushManager
import app.text.StringUtils
import app.ui.handlers.VivoPayCallback
import app.util.ChannelHolder
import app.util.Logger
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.color365.sketch.R
import com.google.common.base.Throwables
import com.lanvarix.tinter.app.App
import com.lanvarix.tinter.database.entities.Creation
import com.lanvarix.tinter.model.socials.Data
import com.lanvarix.tinter.model.socials.Platform
import com.lanvarix.tinter.ui.activity.CashierActivity
import com.lanvarix.tinter.ui.widget.drawing.BoundF
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import welmerio.util.WelmeRioUtils
import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

object AppBootstrap {
    @JvmStatic
    fun initAppInfo(mContext: Context) {
        try {
            mContext.packageManager.getPackageInfo(
                mContext.packageName,
                0
            ).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        try {
            mContext.packageManager.getPackageInfo(
                mContext.packageName,
                0
            ).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        osVersion = Build.VERSION.RELEASE
        // channelUnknown stays true until a non-empty channel is found, and it gates each fallback
        // source below.
        var channelUnknown = true
        var currentVersionCode = -1
        romName = ""
        if (!TextUtils.isEmpty(ChannelHolder.channel)) {
            romName = ChannelHolder.channel
            channelUnknown = false
        }
        if (channelUnknown) { //判断本地偏好
            val preference =
                PreferenceManager.getDefaultSharedPreferences(mContext)
            var cachedChannelValid = true
            try {
                currentVersionCode =
                    mContext.packageManager.getPackageInfo(
                        mContext.packageName,
                        0
                    ).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            var lastVersionCode = -1
            if (currentVersionCode != -1) {
                lastVersionCode =
                    preference.getInt(
                        "cztchannel_version",
                        -1
                    )
            }
            // The cached channel is used only when the versionCode stored with it equals the
            // installed one, so an update forces a fresh read from the APK; -1 on either side
            // (failed lookup or nothing stored) also rejects it. Example: stored 41, installed 42
            // means the cache is ignored.
            cachedChannelValid = currentVersionCode != -1 && lastVersionCode != -1 && currentVersionCode == lastVersionCode
            if (cachedChannelValid) {
                // An empty stored string leaves ChannelHolder empty, so the check below keeps
                // channelUnknown true and the APK scan runs.
                romName = preference.getString("cztchannel", "")
                ChannelHolder.channel = romName!!
            }
        }
        val context =
            mContext
        //不为空 返回 缓存
        if (!TextUtils.isEmpty(ChannelHolder.channel)) {
            romName = ChannelHolder.channel
            channelUnknown = false
        }
        if (channelUnknown) { //缓存为空
            // Last source: open the installed APK as a zip and look for an entry carrying the
            // channel name.
            val appInfo = context.applicationInfo
            val sourceDir =
                appInfo.sourceDir //APK的安装路径
            //默认放在meta-inf/里， 所以需要再拼接一下路径
            val zipDataStart = StringUtils.concat(
                "META-INF/",
                "cztchannel"
            )

            var key: String
            var zipFile: ZipFile? = null
            key = ""
            try {
                zipFile =
                    ZipFile(
                        sourceDir
                    )
                val entries = zipFile.entries()
                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement()
                    val entryName = entry.name
                    // A case-sensitive substring match, so the text may sit anywhere in the entry
                    // path; the loop keeps the first match.
                    if (entryName.contains(
                            zipDataStart,
                            false
                        )
                    ) {
                        key = entryName
                        break
                    }
                }
            } catch (e: IOException) {
                // An unreadable APK leaves key empty, which resolves to an empty channel below.
                e.printStackTrace()
            } finally {
                try {
                    zipFile?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            // The channel is the part of the entry name after the first "_"
            val split =
                key.split(
                    "_".toRegex()
                ).dropLastWhile { it.isEmpty() }
            // Example: key "META-INF/cztchannel_abc_1" gives a first part 19 characters long, so
            // romName becomes "abc_1" and later underscores are kept. A key with no "_", or only a
            // trailing one that dropLastWhile removes, yields an empty channel.
            romName =
                if (split.size >= 2) key.substring(split[0].length + 1) else ""
            ChannelHolder.channel= romName!!.toString()
            // Only a non-empty channel is cached, and it is stored with the current versionCode
            // for the check above on the next launch. If that lookup fails, -1 is stored and the
            // entry is never accepted. An empty result instead falls back to a fixed default that
            // is not cached.
            if (!TextUtils.isEmpty(ChannelHolder.channel)) {
                romName = ChannelHolder.channel
                val editor =
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                var versionCode = -1
                editor.putString(
                    "cztchannel",
                    romName
                )
                try {
                    versionCode =
                        context.packageManager.getPackageInfo(
                            context.packageName,
                            0
                        ).versionCode
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                editor.putInt(
                    "cztchannel_version",
                    versionCode
                )
                // apply writes the preferences in the background without blocking startup.
                editor.apply()
            } else
                // default channel
                romName = "110"
        }
        deviceModel = android.os.Build.MODEL
        language = mContext.resources.configuration.locale.language
        country = mContext.resources.configuration.locale.country
        val wm =
            mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        // screenWidth falls back to 480 when no default display is returned.
        screenWidth = if (display != null) display.width else 480
        wm.defaultDisplay.height
    }

    @JvmStatic
    fun initVivoPush(mApp: Application) {
        // Any other romName, including null before initAppInfo has run, skips push setup.
        if ("vivo" == romName) {
            val pushConfig = PushConfig()
            pushConfig.debug = false
            pushConfig.packageName = "com.color365.sketch"
            PushManager.getInstance().init(mApp, "YOUR_VIVO_APP_ID", false, pushConfig)
        }
    }

    @JvmStatic
    fun initWeiboSdk(sContext: Context) {
        ShareApi.init(
            sContext,
            "YOUR_WEIBO_APP_KEY",
            "https://app.example",
            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"
        )
    }


    @JvmStatic
    fun initFeedback(sApp: Application) {
        // Feedback is initialised before the try, so a failure while building the extra info loses
        // only that info.
        FeedbackAPI.init(sApp)
        try {
            val openIdJson = JSONObject()
            // 设置应用名
            openIdJson.put("APP_NAME", "sketch")
            // The user id is read once here and is not refreshed by this code after a login
            // change.
            openIdJson.put("USER_ID", AccountManager.InstanceHolder.instance.getUserId())
            FeedbackAPI.mExtInfo = openIdJson
        } catch (t: Throwable) {
            Logger.logError(t)
        }
    }

    @JvmStatic
    fun migrateOldFiles() {
        // isOldVersionCompat makes the migration one-shot: each early exit and the normal end
        // clear it.
        if (!Prefs.PrefsHolder.instance.isOldVersionCompat) return
        val appInfo = App.instance.getApplicationInfo()
        val dataDirPath = appInfo?.dataDir
        val oldImageFileDir =
            if (null != dataDirPath) File(dataDirPath, "image") else null
        if (null == oldImageFileDir || !oldImageFileDir.exists()) {
            Prefs.PrefsHolder.instance.setOldVersionCompat(false)
            return
        }
        val fileList =
            oldImageFileDir.listFiles()
        if (null == fileList || fileList.isEmpty()) {
            Prefs.PrefsHolder.instance.setOldVersionCompat(false)
            return
        }
        // Each file has its own try, so a failed copy is logged and the loop goes on; the source
        // file is deleted in either case.
        for (file in fileList!!) {
            run {
                try {
                    val curDrawing = Creation()
                    // The id is the hex hashCode of the file name, so the same name always gives
                    // the same id; e.g. hashCode 255 gives "ff", and negative values keep a
                    // leading minus sign.
                    curDrawing.id = file.getName().hashCode().toString(16)
                    curDrawing.name = file.getName()
                    curDrawing.type = 2
                    val imageFile = createCreationFile(curDrawing)
                    WelmeRioUtils.copyFile(file, imageFile)
                    CreationCache.CreationCacheHolder.instance.saveWithFile(
                        curDrawing,
                        imageFile
                    )
                } catch (tt: Exception) {
                    Logger.logError(tt)
                }

                "Handle old version fil : $file"
                Logger.logDebug()
                WelmeRioUtils.deleteFileIfExists(file)
            }
        }
        // Removes the legacy folder once its files are handled, then clears the flag so later
        // launches skip the scan.
        WelmeRioUtils.deleteFileIfExists(oldImageFileDir)
        Prefs.PrefsHolder.instance.setOldVersionCompat(false)
    }


    @JvmStatic
    fun scheduleOldFileMigration() {
        // Checking the flag on the calling thread avoids scheduling work once migration is done;
        // migrateOldFiles checks it again on the io thread.
        if (!Prefs.PrefsHolder.instance.isOldVersionCompat) return
        try {
            // scheduleDirect runs the migration once on the RxJava io pool and returns at once;
            // this catch covers only scheduling, not errors raised inside migrateOldFiles.
            Schedulers.io()
                .scheduleDirect(AppBootstrap::migrateOldFiles)
        } catch (tt: Throwable) {
            Logger.logError(tt)
        }
    }

    /**
     * These fields are set by initAppInfo and keep null or 0 until it runs.
     */
    @JvmField
    var deviceModel: String? = null
    @JvmField
    var romName: String? = null
    @JvmField
    var osVersion: String? = null
    @JvmField
    var language: String? = null
    @JvmField
    var country: String? = null
    @JvmField
    var screenWidth: Int = 0

    @JvmStatic
    fun createCreationFile(drawing: Creation): File {
        // Hashing the id together with the current time gives a new name on each call, so repeated
        // calls for one creation do not collide; the file itself is not created here.
        val now = System.currentTimeMillis()
        val sigTxt = drawing.id + "::" + now
        val imgFileName =
            BitmapUtils.hashOf(arrayOf<Any>(sigTxt))
        return File(
            WelmeRioUtils.getSketchDir(), StringUtils.concat(
                imgFileName,
                ".jpg"
            )
        )
    }

    @JvmStatic
    fun shareCreation(
        data: Data?,
        platform: Platform,
        callback: Callback?
    ) {
        // Every platform except MARKET needs valid data; otherwise the callback, if any, gets
        // error code 0 and nothing is shared.
        if (platform !== Platform.MARKET && (data == null || !data!!.valid())) {
            if (callback != null)
                callback.onError(0, "Parameter [data] not valid")
            return
        }
        when (platform) {
            // The boolean selects the circle or zone variant of the same handler.
            Platform.WECHAT, Platform.WECHAT_CIRCLE -> {
                WeChatShare.SingletonHolder.instance.share(
                    data,
                    platform == Platform.WECHAT_CIRCLE,
                    callback
                )
            }
            Platform.QQ, Platform.QZONE -> {
                QQShare.SingletonHolder.instance.share(
                    data,
                    platform == Platform.QZONE,
                    callback
                )
            }
            Platform.MARKET -> {
                val intent =
                    Intent(Intent.ACTION_VIEW)
                // resolveActivity guards against devices with no store app, which is reported
                // through onError instead of startActivity throwing.
                intent.data =
                    Uri.parse("market://details?id=com.color365.sketch")
                // NEW_TASK is needed because the application object, not an Activity, starts these
                // intents.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (intent.resolveActivity(App.instance.getPackageManager()) != null) {
                    App.instance.startActivity(intent)
                    callback?.onSuccess()
                } else {
                    callback?.onError(
                        0, "MarketActivity not found."
                    )
                }
            }
            Platform.SYSTEM -> {
                val share = Intent(Intent.ACTION_SEND)
                // data is non-null here because the check at the top passed for every non-MARKET
                // platform.
                share.type = if (data!!.isVideo) "video/*" else "image/*"
                share.putExtra(Intent.EXTRA_STREAM, data.mData)
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The grant flags let the receiving app read and write the stream when mData is a
                // content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                if (share.resolveActivity(App.instance.getPackageManager()) != null) {
                    val intent = Intent.createChooser(
                        share, App.instance.getString(R.string.share_to)
                    )
                    // The chooser is a new intent: it needs NEW_TASK of its own.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    App.instance.startActivity(intent)
                    // onSuccess fires once the chooser opens, before the user picks a target.
                    callback?.onSuccess()
                } else {
                    callback?.onError(
                        0, "ShareActivity not found."
                    )
                }
            }
            Platform.WEIBO -> {
                WeiboShare.SingletonHolder.instance.share(data,  callback)
            }
            else -> {
            }
        }
    }

    @JvmStatic
    fun handlePayCallback(
        callback: ShareListener,
        appId: String?,
        isSuccess: Boolean,
        errorMsg: String?
    ) {
        if (isSuccess) {
            // Each branch casts callback to VivoPayCallback, so any other ShareListener throws
            // ClassCastException.
            callback as VivoPayCallback
            // On success the callback's activity and order id go to CashierActivity.pollOrder to
            // check the order.
            CashierActivity.pollOrder(
                callback.activity,
                callback.order.orderId
            )
        } else {
            // An errorMsg of "-1" is reported as code 1 with a cancel message; any other failure
            // is code 0 with the message, or an empty string for null.
            if ("-1" == errorMsg) {
                callback as VivoPayCallback
                callback.onShareResult(1, "User cancel")
            } else {
                callback as VivoPayCallback
                callback.onShareResult(0, errorMsg ?: "")
            }
        }
    }

    /**
     * Returns the creation's preview file, or with [prefetch] a cached copy
     * that has the watermark drawn into its bottom right corner.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun getShareFile(creation: Creation, prefetch: Boolean): File {
        // A creation without a preview path fails with IOException.
        val previewFile = creation.preview.path?.let { File(it) } ?: throw IOException()
        if (!prefetch) return previewFile
        // The cache name hashes the preview file name, so each preview has one watermarked copy
        // that later calls reuse when it exists and is non-empty.
        val watermarkCacheName =
            BitmapUtils.hashOf(
                arrayOf<Any>(previewFile.name + "::watermark")
            )
        val watermarkCacheFile =
            File(WelmeRioUtils.getSketchDir(), StringUtils.concat(watermarkCacheName, ".jpg"))
        if (watermarkCacheFile.exists() && watermarkCacheFile.length() > 0L) return watermarkCacheFile
        // Writing to a .bak file and then renaming means a half-written image never appears under
        // the name the exists check accepts.
        val watermarkCacheTmpFile =
            File(WelmeRioUtils.getSketchDir(), StringUtils.concat(watermarkCacheName, ".bak"))
        var watermarkBitmap: Bitmap? = null
        var watermarkIconBitmap: Bitmap? = null
        val drawingCanvas = Canvas()
        val watermarkRect = BoundF()
        val watermarkPaint = Paint()
        val watermarkText = App.instance.getString(R.string.watermark_name)
        try {
            val options = BitmapFactory.Options()
            // inMutable is required because the Canvas draws straight into the decoded bitmap.
            options.inMutable = true
            watermarkBitmap = BitmapFactory.decodeFile(
                previewFile.absolutePath,
                options
            )
            if (null == watermarkBitmap) throw IOException("Bitmap decode fail")
            val width = watermarkBitmap.width
            val height = watermarkBitmap.height
            // Sizes scale from a 700-pixel-wide reference. Example: a 1400x2000 image gives scale
            // 2, margin 40, and an icon rect of left 1106, top 1640, right 1360, bottom 1960, with
            // text size 40.
            val scale = width.toFloat() / 700.0f
            val margin = 20.0f * scale
            watermarkRect.bottom = height - margin
            watermarkRect.right = width - margin
            watermarkRect.left = watermarkRect.right - 127.0f * scale
            watermarkRect.top = watermarkRect.bottom - scale * 160.0f
            watermarkPaint.isAntiAlias = true
            watermarkPaint.isDither = true
            watermarkPaint.color = Color.BLACK
            watermarkPaint.textSize = margin
            watermarkPaint.textAlign = Paint.Align.CENTER
            watermarkIconBitmap =
                BitmapUtils.loadBitmap(App.instance.resources, R.mipmap.download_watermark)
            drawingCanvas.setBitmap(watermarkBitmap)
            // A null source rect draws the whole icon, scaled into watermarkRect.
            drawingCanvas.drawBitmap(watermarkIconBitmap, null, watermarkRect, watermarkPaint)
            // The text is centred on the icon, with its baseline one text size above the rect
            // bottom, e.g. y = 1920 in the example above.
            drawingCanvas.drawText(
                watermarkText,
                watermarkRect.centerX(),
                watermarkRect.bottom - watermarkPaint.textSize,
                watermarkPaint
            )
            BitmapUtils.saveBitmap(
                watermarkBitmap,
                watermarkCacheTmpFile,
                Bitmap.CompressFormat.JPEG, 100, true
            )
            // A failed rename becomes an IOException, so callers never get the path of a file that
            // was not produced.
            if (!watermarkCacheTmpFile.renameTo(watermarkCacheFile)) {
                throw IOException("renameTo(dst)")
            }
        } catch (tt: Throwable) {
            // On failure the canvas is detached and both bitmaps are freed before rethrowing;
            // IOExceptions and unchecked errors pass through unchanged, and anything else is
            // wrapped in an IOException.
            drawingCanvas.setBitmap(null)
            BitmapUtils.recycleBitmap(watermarkBitmap)
            BitmapUtils.recycleBitmap(watermarkIconBitmap)
            Throwables.propagateIfPossible(tt, IOException::class.java)
            throw IOException(tt)
        }

        // On success the same resources are released and only the file on disk is kept.
        drawingCanvas.setBitmap(null)
        BitmapUtils.recycleBitmap(watermarkBitmap)
        BitmapUtils.recycleBitmap(watermarkIconBitmap)
        return watermarkCacheFile
    }
}
