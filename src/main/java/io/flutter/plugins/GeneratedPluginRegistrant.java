/*
 * Attaches a fixed list of fifty Flutter plugin instances to one FlutterEngine through its plugin
 * registry, one at a time in the order written. The single static method registerWith does all the
 * work: it builds each plugin with its no-argument constructor and passes it to getPlugins().add.
 * Each attempt sits in its own try block, so an Exception from a constructor or from add is logged
 * under a shared tag and the method moves on to the next plugin. Nothing is kept between calls;
 * the only value shared across blocks is the tag computed at the start of each call.
 */
package io.flutter.plugins;

import apkmanager.stringen.v1.StringDecoder;

import com.alexmiller.map_launcher.MapLauncherPlugin;
import com.arthenica.ffmpegkit.flutter.FFmpegKitFlutterPlugin;
import com.baseflow.permissionhandler.PermissionHandlerPlugin;
import com.benjaminabel.vibration.VibrationPlugin;
import com.chavesgu.scan.ScanPlugin;
import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;
import com.crazecoder.openfile.OpenFilePlugin;
import com.dexterous.flutterlocalnotifications.FlutterLocalNotificationsPlugin;
import com.example.imagegallerysaver.ImageGallerySaverPlugin;
import com.example.photo_browser.PhotoBrowserPlugin;
import com.example.video_compress.VideoCompressPlugin;
import com.fintasys.emoji_picker_flutter.EmojiPickerFlutterPlugin;
import com.fluttercandies.flutter_image_compress.ImageCompressPlugin;
import com.fluttercandies.photo_manager.PhotoManagerPlugin;
import com.getui.getuiflut.GetuiflutPlugin;
import com.jrai.flutter_keyboard_visibility.FlutterKeyboardVisibilityPlugin;
import com.llfbandit.record.RecordPlugin;
import com.mix1009.android_path_provider.AndroidPathProviderPlugin;
import com.mr.flutter.plugin.filepicker.FilePickerPlugin;
import com.pichillilorenzo.flutter_inappwebview.InAppWebViewFlutterPlugin;
import com.ryanheise.audio_session.AudioSessionPlugin;
import com.ryanheise.just_audio.JustAudioPlugin;
import com.syncfusion.flutter.pdfviewer.SyncfusionFlutterPdfViewerPlugin;
import com.tekartik.sqflite.SqflitePlugin;
import com.tryingoutsomething.soundmode.sound_mode.SoundModePlugin;

import de.julianassmann.flutter_background.FlutterBackgroundPlugin;

import dev.fluttercommunity.plus.connectivity.ConnectivityPlugin;
import dev.fluttercommunity.plus.device_info.DeviceInfoPlusPlugin;
import dev.fluttercommunity.plus.packageinfo.PackageInfoPlugin;
import dev.fluttercommunity.plus.sensors.SensorsPlugin;
import dev.fluttercommunity.plus.wakelock.WakelockPlusPlugin;
import dev.steenbakker.mobile_scanner.MobileScannerPlugin;

import fr.g123k.flutterappbadger.FlutterAppBadgerPlugin;

import in.lazymanstudios.uri_to_file.UriToFilePlugin;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.camera.CameraPlugin;
import io.flutter.plugins.flutter_plugin_android_lifecycle.FlutterAndroidLifecyclePlugin;
import io.flutter.plugins.imagepicker.ImagePickerPlugin;
import io.flutter.plugins.localauth.LocalAuthPlugin;
import io.flutter.plugins.pathprovider.PathProviderPlugin;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;
import io.flutter.plugins.urllauncher.UrlLauncherPlugin;
import io.flutter.plugins.videoplayer.VideoPlayerPlugin;
import io.flutter.plugins.webviewflutter.WebViewFlutterPlugin;
import io.github.ponnamkarthik.toast.fluttertoast.FlutterToastPlugin;
import io.livekit.plugin.LiveKitPlugin;
import io.openim.flutter_openim_sdk.FlutterOpenimSdkPlugin;
import io.openim.live.alert.flutter_openim_live_alert.FlutterOpenimLiveAlertPlugin;

import net.jonhanson.flutter_native_splash.FlutterNativeSplashPlugin;

import vn.hunghd.flutter.plugins.imagecropper.ImageCropperPlugin;

import xyz.luan.audioplayers.AudioplayersPlugin;

/**
 * Registers the app's Flutter plugins with the engine; a plugin that fails
 * to register is logged and skipped.
 */
public final class GeneratedPluginRegistrant {
  private static final String TAG = "";
  /**
   * Expects a live engine. With null, getPlugins() throws a NullPointerException inside every try,
   * so all 50 blocks log an error and the method returns normally with nothing registered. It
   * returns no status, so the caller cannot learn how many plugins attached; only the log shows
   * failures.
   */
  public static void registerWith(FlutterEngine flutterEngine) {
    // The tag is computed once per call and reused by every catch block below, so each failure
    // line in the log carries the same tag. intern() returns the pooled canonical instance of the
    // string, so repeated calls yield the identical String object.
    String tag = StringDecoder._se_v1("").intern();
    // Both the constructor and add run inside the try, so a failure in either is caught here. Only
    // Exception and its subclasses are caught. An Error such as NoClassDefFoundError is not
    // caught; it would end the method and skip every plugin after the one that threw.
    try {
      // add hands the instance to the engine's registry, which attaches it to that engine. The
      // order of these blocks is therefore the order in which plugins are attached.
      flutterEngine.getPlugins().add(new AndroidPathProviderPlugin());
    } catch(Exception e) {
      // The message is built only on this failure path, and passing e as the third argument keeps
      // the stack trace in the log entry. Control then falls through to the next block rather than
      // returning.
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AudioSessionPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AudioplayersPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // Worked case: if this fourth block throws, one error line is logged and the next block
      // still runs, so the 46 plugins listed after this one are all still attempted.
      flutterEngine.getPlugins().add(new CameraPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ConnectivityPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new DeviceInfoPlusPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new EmojiPickerFlutterPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FFmpegKitFlutterPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FilePickerPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterAppBadgerPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterBackgroundPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ImageCompressPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new InAppWebViewFlutterPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterKeyboardVisibilityPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterLocalNotificationsPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterNativeSplashPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterOpenimLiveAlertPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // Blocks never check earlier results. If an earlier add failed, this one is still attempted,
      // so order is the only relation between plugins that this method enforces.
      flutterEngine.getPlugins().add(new FlutterOpenimSdkPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterAndroidLifecyclePlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterWebRTCPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterToastPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new GetuiflutPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ImageCropperPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ImageGallerySaverPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ImagePickerPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new JustAudioPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new LiveKitPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new LocalAuthPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new MapLauncherPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new MobileScannerPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new OpenFilePlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PackageInfoPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // A new plugin needs a new try/catch block in the same shape. A plugin added outside a try
      // would let its Exception stop every block below it.
      flutterEngine.getPlugins().add(new PathProviderPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PermissionHandlerPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PhotoBrowserPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PhotoManagerPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new RecordPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ScanPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SensorsPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SharedPreferencesPlugin());
    } catch(Exception e) {
      // Every catch uses the same tag and the same message computation. The stack trace carried by
      // e is therefore what tells one failed plugin from another in the log.
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SoundModePlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SqflitePlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // If the constructor throws, no instance reaches add and nothing of that plugin is attached;
      // the catch below is the only trace of the attempt.
      flutterEngine.getPlugins().add(new SyncfusionFlutterPdfViewerPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new UriToFilePlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new UrlLauncherPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new VibrationPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new VideoCompressPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new VideoPlayerPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new WakelockPlusPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // This is the last of the 50 blocks. Whether it succeeds or logs, control then leaves the
      // method, and plugins attached earlier stay attached because no failure path removes them.
      flutterEngine.getPlugins().add(new WebViewFlutterPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
  }
}
