/*
 * Runs environment and configuration checks for the push component: manifest verification,
 * quiet-hour and expiry tests, brand and SDK rule matching, keyword and prefix filters, checks
 * that activities and services resolve, and cycle detection in a dependency list read from JSON.
 * Many methods catch failures and return a fixed boolean, so a failed probe becomes a plain answer
 * instead of an exception. verifyManifest is the main exception: it throws GetuiPushException at
 * the first check that fails. Several methods read the shared CoreConfig.context and ConfigFlags
 * values, so these must be set first, and the state updaters write screen and Wi-Fi flags back
 * into CoreConfig.
 */
package com.igexin.push.util;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.log.client.LogServiceClient;
import com.igexin.push.config.ConfigFlags;
import com.igexin.push.core.ChannelManager;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.config.DependencyNode;
import com.igexin.sdk.GActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushActivity;
import com.igexin.sdk.PushReceiver;
import com.igexin.sdk.PushService;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless helper apart from the cached debuggable flag; every member is static.
 */
public class PushChecks {
  private static final String SPARE_TEXT = "";
  private static final String SPARE_TEXT_2 = "";
  /**
   * Tri-state cache for isDebuggable: null means not computed yet, 1 means debuggable, -1 means
   * not debuggable.
   */
  private static Integer debuggableFlag;
  /**
   * Prefix joined to most log and debug messages in this class.
   */
  private static final String logTag = "";

  /**
   * Returns the class name of the first service in this package that handles the given action and
   * has a non-empty name. Returns null when no service matches or the package manager query
   * throws.
   */
  private static String findServiceName(Context context, String action) {
    Intent intent = new Intent();
    intent.setAction(action);
    intent.setPackage(context.getPackageName());
    try {
      // Setting the package on the intent limits the query to this app's own components.
      List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(intent, 0);
      for (ResolveInfo resolveInfo : resolveInfos) {
        if (resolveInfo.serviceInfo != null && !TextUtils.isEmpty(resolveInfo.serviceInfo.name)) {
          return resolveInfo.serviceInfo.name;
        }
      }
    } catch (Throwable t) {
      // ignored
    }
    return null;
  }

  /**
   * Calls the reflected String-taking method with the key and reports whether it returned
   * anything. A thrown exception also counts as resolved, which makes the caller return false.
   */
  private static boolean isKeyResolved(Class<?> clazz, Method method, String key) {
    try {
      return method.invoke(clazz, key) != null;
    } catch (Exception e) {
      return true;
    }
  }

  /**
   * Returns true only when neither probe list hits anything: no configured package is installed
   * and no configured key resolves through the reflected lookup. An empty-marker config, any hit,
   * or any thrown Throwable returns false.
   */
  public static boolean hasSuspiciousHooks() {
    String separator = StringDecoder.decode("").intern();
    String empty = StringDecoder.decode("").intern();
    try {
      // A probe list equal to the decoded marker turns the whole check off and gives false.
      if (empty.equals(ConfigFlags.probePackages)) {
        return false;
      } else {
        // Each entry split on the decoded separator is looked up with the package manager, and the
        // first installed one ends the check.
        String[] packages = ConfigFlags.probePackages.split(separator);
        for (String pkg : packages) {
          if (isPackageInstalled(pkg)) {
            return false;
          }
        }
        if (empty.equals(ConfigFlags.probeKeys)) {
          return false;
        } else {
          String[] keys = ConfigFlags.probeKeys.split(separator);
          // The class and its String-taking method are loaded by decoded names; failing to find
          // either throws and is caught below as false.
          Class<?> cls = Class.forName(StringDecoder.decode("").intern());
          Method method = cls.getMethod(StringDecoder.decode("").intern(), String.class);
          method.setAccessible(true);
          for (String key : keys) {
            if (isKeyResolved(cls, method, key)) {
              return false;
            }
          }
          // Reached only when every key returned null without throwing.
          return true;
        }
      }
    } catch (Throwable t) {
      return false;
    }
  }

  /**
   * Uses the shared CoreConfig.context instead of a parameter, so that context must be set. A
   * NameNotFoundException or any other exception means not installed.
   */
  private static boolean isPackageInstalled(String packageName) {
    try {
      CoreConfig.context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Tests whether the hour of the given epoch-millisecond time lies in the configured window
   * [quietStartHour, endHour). A duration of 0 disables the window.
   */
  public static boolean isInQuietHours(long time) {
    if (ConfigFlags.quietDuration == 0) {
      return false;
    } else {
      Date date = new Date(time);
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      // The hour comes from the default Calendar, so the result follows the device time zone.
      int hour = calendar.get(Calendar.HOUR_OF_DAY);
      // the period may wrap past midnight
      int endHour = ConfigFlags.quietStartHour + ConfigFlags.quietDuration >= 24
          ? ConfigFlags.quietStartHour + ConfigFlags.quietDuration - 24
          : ConfigFlags.quietStartHour + ConfigFlags.quietDuration;
      // Plain window example: start 1, duration 5 gives endHour 6, so hours 1 through 5 return
      // true and hour 6 returns false.
      if (ConfigFlags.quietStartHour < endHour) {
        if (hour < ConfigFlags.quietStartHour || hour >= endHour) {
          return false;
        }
        return true;
      } else if (ConfigFlags.quietStartHour <= endHour) {
        // Start equal to end, for example duration 24 with start 8 giving endHour 8, is treated as
        // no quiet period at all.
        return false;
      } else if (hour < 0 || hour >= endHour) {
        // Wrapped window example: start 22, duration 8 gives endHour 6; hour 23 reaches this line
        // and returns true because it is not below 22.
        if (hour < ConfigFlags.quietStartHour || hour >= 24) {
          return false;
        }
        return true;
      } else {
        // Hours below endHour in a wrapped window, such as hour 3 for the 22-to-6 window, fall in
        // the early-morning part and are quiet.
        return true;
      }
    }
  }

  /**
   * The first call's context decides the cached answer; later calls ignore their context and
   * return the stored value.
   */
  public static boolean isDebuggable(Context context) {
    if (debuggableFlag == null) {
      debuggableFlag =
          (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : -1;
    }
    return debuggableFlag > 0;
  }

  /**
   * True only when the activity resolves for this package and its manifest theme is exactly
   * Theme_Translucent_NoTitleBar. A null context, an unresolved activity or a different theme logs
   * an error and returns false.
   */
  public static boolean isActivityRegistered(Context context, Class cls) {
    try {
      if (context == null) {
        Log.e(logTag, StringDecoder.decode("").intern());
        return false;
      } else {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos =
            packageManager.queryIntentActivities(new Intent(context, cls), 0);
        if (resolveInfos != null && resolveInfos.size() > 0) {
          // GET_META_DATA is passed, but only the theme field is read here.
          ActivityInfo activityInfo =
              packageManager.getActivityInfo(new ComponentName(context.getPackageName(), cls.getName()), PackageManager.GET_META_DATA);
          if (activityInfo.theme == android.R.style.Theme_Translucent_NoTitleBar) {
            return true;
          } else {
            Log.e(logTag, cls.getName() + StringDecoder.decode("").intern());
            return false;
          }
        } else {
          Log.e(logTag,
              StringDecoder.decode("").intern() + cls.getName() +
                  StringDecoder.decode("").intern());
          return false;
        }
      }
    } catch (Throwable t) {
      DebugLog.logMessage(logTag + StringDecoder.decode("").intern() + t.toString());
      return false;
    }
  }

  /**
   * With a null class it checks only that the core service named in ChannelManager resolves. With
   * a class it checks that the class resolves as a service and can be loaded. Each failure logs
   * under the given tag and returns false.
   */
  private static <T extends Service> boolean isServiceDeclared(
      String tag, Context context, Class<T> cls) {
    try {
      if (cls == null &&
          !canResolveService(
              new Intent(context, Class.forName(ChannelManager.coreServiceName)), context)) {
        Log.e(tag, StringDecoder.decode("").intern());
        return false;
      }
      // When the class is the core service, a failed lookup logs the core-service message instead
      // of the generic one that follows.
      if (cls != null && ChannelManager.coreServiceName.equals(cls.getName()) &&
          !canResolveService(new Intent(context, cls), context)) {
        Log.e(tag, StringDecoder.decode("").intern());
        return false;
      }
      if (cls != null && !canResolveService(new Intent(context, cls), context)) {
        Log.e(tag,
            StringDecoder.decode("").intern() + cls.getName() +
                StringDecoder.decode("").intern());
        return false;
      }
      if (cls != null) {
        // Forces the class to load so that a missing class surfaces as an exception, which the
        // catch turns into false.
        Class.forName(cls.getName());
      }
      return true;
    } catch (Throwable t) {
      Log.e(logTag, t.toString());
      DebugLog.logMessage(logTag + StringDecoder.decode("").intern() + t.toString());
      return false;
    }
  }

  /**
   * True when at least one activity matches the intent. A null intent or context, an empty result
   * or a thrown query all give false.
   */
  public static boolean canResolveActivity(Intent intent, Context context) {
    if (intent == null || context == null) {
      return false;
    }
    try {
      PackageManager packageManager = context.getPackageManager();
      List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
      return resolveInfos == null || resolveInfos.size() <= 0
          ? false
          : true;
    } catch (Throwable t) {
      return false;
    }
  }

  /**
   * True when any configured keyword occurs as a substring of key. An empty key, an empty config
   * or a config equal to the decoded marker returns false.
   */
  public static boolean containsBlockedKeyword(String key) {
    try {
      if (TextUtils.isEmpty(key) || TextUtils.isEmpty(ConfigFlags.blockedKeywords)) {
        return false;
      }
      if (StringDecoder.decode("").intern().equals(ConfigFlags.blockedKeywords)) {
        return false;
      }
      List<String> keywords = new ArrayList<>();
      keywords.addAll(
          Arrays.asList(ConfigFlags.blockedKeywords.split(StringDecoder.decode("").intern())));
      // A config made only of separators splits into an empty array, which this check handles.
      if (keywords.isEmpty()) {
        return false;
      }
      for (String keyword : keywords) {
        if (key.contains(keyword)) {
          return true;
        }
      }
      return false;
    } catch (Throwable t) {
      return false;
    }
  }

  /**
   * True when key starts with any configured prefix. Unlike containsBlockedKeyword, key is not
   * checked first: a null key throws inside the loop and the catch returns false.
   */
  public static boolean startsWithBlockedPrefix(String key) {
    try {
      if (TextUtils.isEmpty(ConfigFlags.blockedPrefixes)) {
        return false;
      }
      if (StringDecoder.decode("").intern().equals(ConfigFlags.blockedPrefixes)) {
        return false;
      }
      List<String> prefixes =
          Arrays.asList(ConfigFlags.blockedPrefixes.split(StringDecoder.decode("").intern()));
      if (prefixes.isEmpty()) {
        return false;
      }
      for (String prefix : prefixes) {
        if (key.startsWith(prefix)) {
          return true;
        }
      }
      return false;
    } catch (Throwable t) {
      return false;
    }
  }

  /**
   * Builds a graph of dependency nodes from the JSON array and returns true when the graph is not
   * acyclic or an id repeats. Entries without an id or a type field are skipped. Parse errors
   * return false.
   */
  public static boolean parseDependencyConfig(JSONObject json) {
    String key = StringDecoder.decode("").intern();
    String diskCache = StringDecoder.decode("").intern();
    String zipcode = StringDecoder.decode("").intern();
    String networkType = StringDecoder.decode("").intern();
    String latitude = StringDecoder.decode("").intern();
    String dns = StringDecoder.decode("").intern();
    String deps = StringDecoder.decode("").intern();
    String depsType = StringDecoder.decode("").intern();
    // These decoded strings are JSON field names; each type branch below reads a different set of
    // them as ids of the nodes the entry depends on.
    String id = StringDecoder.decode("").intern();
    try {
      Map<String, DependencyNode> nodeMap = new HashMap<>();
      JSONArray dependencies =
          json.getJSONArray(StringDecoder.decode("").intern());
      for (int i = 0; i < dependencies.length(); ++i) {
        JSONObject dep = (JSONObject) dependencies.get(i);
        DependencyNode node = new DependencyNode();
        if (dep.has(id)) {
          node.id = dep.getString(id);
          if (nodeMap.containsKey(node.id)) {
            // A repeated id stops parsing at once and is reported the same way as a cycle.
            return true;
          }
          List<String> depList = new ArrayList<>();
          if (dep.has(depsType)) {
            String type = dep.getString(depsType);
            boolean flag = StringDecoder.decode("").intern().equals(type);
            // fields starts as a field name and is reused to hold that field's value once read.
            // Later branches still look up the name because only one branch runs per entry.
            String fields = StringDecoder.decode("").intern();
            if (flag) {
              if (dep.has(deps)) {
                JSONArray subDeps = dep.getJSONArray(deps);
                for (int j = 0; j < subDeps.length(); ++j) {
                  if (((JSONObject) subDeps.get(j)).has(fields)) {
                    depList.add(((JSONObject) subDeps.get(j)).getString(fields));
                  }
                }
              }
              if (dep.has(fields)) {
                fields = dep.getString(fields);
                depList.add(fields);
              }
            } else if (StringDecoder.decode("").intern().equals(type)) {
              if (dep.has(dns)) {
                depList.add(dep.getString(dns));
              }
              if (dep.has(fields)) {
                fields = dep.getString(fields);
                depList.add(fields);
              }
            } else if (StringDecoder.decode("").intern().equals(type)) {
              if (dep.has(latitude)) {
                depList.add(dep.getString(latitude));
              }
              if (dep.has(zipcode)) {
                fields = dep.getString(zipcode);
                depList.add(fields);
              }
            } else if (StringDecoder.decode("").intern().equals(type)) {
              if (dep.has(networkType)) {
                depList.add(dep.getString(networkType));
              }
              if (dep.has(key)) {
                depList.add(dep.getString(key));
              }
              if (dep.has(fields)) {
                fields = dep.getString(fields);
                depList.add(fields);
              }
            } else if (StringDecoder.decode("").intern().equals(type)) {
              if (dep.has(diskCache)) {
                depList.add(dep.getString(diskCache));
              }
              if (dep.has(fields)) {
                fields = dep.getString(fields);
                depList.add(fields);
              }
            } else if (!StringDecoder.decode("").intern().equals(type)) {
              if (dep.has(fields)) {
                fields = dep.getString(fields);
                depList.add(fields);
              }
            }
            // Only entries that have a type field get a deps list and enter the map, so removeNode
            // never sees a node with null deps.
            node.deps = depList;
            nodeMap.put(node.id, node);
          }
        }
      }
      // Starts with every node and keeps only roots, that is nodes no other node references.
      List<DependencyNode> nodeList = new ArrayList<>(nodeMap.values());
      for (Map.Entry<String, DependencyNode> entry : nodeMap.entrySet()) {
        DependencyNode value = entry.getValue();
        if (value.deps != null) {
          for (String depId : value.deps) {
            DependencyNode refNode = nodeMap.get(depId);
            if (refNode != null) {
              // refCount counts each reference, so a node listed twice by the same parent reaches
              // 2.
              refNode.refCount++;
              if (nodeList.contains(refNode)) {
                nodeList.remove(refNode);
              }
            }
          }
        }
      }
      for (DependencyNode remainingNode : nodeList) {
        // Removing each root cascades through nodes whose counts drop to zero. Example: A depends
        // on B and B on C gives counts B=1, C=1; removing A frees B and then C, leaving the map
        // empty.
        removeNode(nodeMap, remainingNode.id);
      }
      // Nodes left over are referenced only from within a cycle. Example: A depends on B and B on
      // A gives both a count of 1, no roots, and two remaining nodes, so the result is true. A
      // node depending on itself behaves the same way.
      if (nodeMap.size() > 0) {
        DebugLog.logMessage(logTag + StringDecoder.decode("").intern());
        return true;
      }
    } catch (Throwable t) {
      DebugLog.logMessage(logTag + StringDecoder.decode("").intern() + t.toString());
      return false;
    }
    return false;
  }

  /**
   * Removes the node and decrements the count of each dependency still in the map, recursing into
   * any whose count reaches zero. Recursion depth grows with the length of the dependency chain.
   */
  private static void removeNode(Map<String, DependencyNode> nodeMap, String key) {
    DependencyNode node = nodeMap.get(key);
    nodeMap.remove(key);
    for (String dep : node.deps) {
      DependencyNode mapNode = nodeMap.get(dep);
      if (mapNode != null) {
        mapNode.refCount--;
        if (mapNode.refCount == 0) {
          removeNode(nodeMap, dep);
        }
      }
    }
  }

  /**
   * On Android N and later it reflectively calls a no-argument NotificationManager method and
   * returns its boolean. On KitKat through M it asks AppOpsManager for this app's uid and package
   * with an op code read from a static field; a result of 0, the allowed mode, means enabled.
   * Older versions and any reflection failure return true.
   */
  public static boolean isNotificationEnabled(Context context) {
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode("").intern());
        Method method = NotificationManager.class.getDeclaredMethod(StringDecoder.decode("").intern());
        return (boolean) method.invoke(notificationManager);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(StringDecoder.decode("").intern());
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = applicationInfo.uid;
        Class<?> cls = Class.forName(AppOpsManager.class.getName());
        Method method = cls
                .getMethod(StringDecoder.decode("").intern(), int.class, int.class, String.class);
        Field field = cls
                .getDeclaredField(StringDecoder.decode("").intern());
        // The field is static, so the object passed to get is ignored.
        int value = (int) field.get(Integer.class);
        Object result = method.invoke(appOpsManager, value, uid, pkg);
        return (int) result == 0;
      }
    } catch (Throwable t) {
      return true;
    }
    return true;
  }

  /**
   * True when at least one service matches the intent. A null context, an empty result or a thrown
   * query returns false; a null intent is not checked before the query.
   */
  public static boolean canResolveService(Intent intent, Context context) {
    if (context == null) {
      return false;
    }
    try {
      PackageManager packageManager = context.getPackageManager();
      List<ResolveInfo> resolveInfos = packageManager.queryIntentServices(intent, 0);
      return resolveInfos == null || resolveInfos.size() <= 0
          ? false
          : true;
    } catch (Throwable t) {
      DebugLog.logMessage(logTag + StringDecoder.decode("").intern() + t.toString());
      return false;
    }
  }

  /**
   * Strictly later than ConfigFlags.expireTime, compared in epoch milliseconds.
   */
  public static boolean isExpired() {
    return System.currentTimeMillis() > ConfigFlags.expireTime;
  }

  /**
   * True when the application meta-data holds a non-empty string under the decoded key. Missing
   * meta-data or a lookup failure returns false.
   */
  private static boolean updateIfHasMetaData(Context context) {
    try {
      PackageManager packageManager = context.getPackageManager();
      ApplicationInfo applicationInfo =
          packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      if (applicationInfo != null &&
          applicationInfo.metaData != null &&
          !TextUtils.isEmpty(applicationInfo.metaData.getString(StringDecoder.decode("").intern()))) {
        return true;
      } else {
        return false;
      }
    } catch (Throwable t) {
      return false;
    }
  }

  /**
   * True when the package manager gives a launcher intent for the package; an unknown package or
   * an exception returns false. Relies on CoreConfig.context being set.
   */
  public static boolean hasLaunchIntent(String packageName) {
    try {
      PackageManager packageManager = CoreConfig.context.getPackageManager();
      Intent intent = packageManager.getLaunchIntentForPackage(packageName);
      if (intent != null) {
        return true;
      }
    } catch (Exception ignored) {
    }
    return false;
  }

  /**
   * Checks for a decoded library file name inside this app's native library directory. If it is
   * missing, logs the absolute path it looked for and returns false.
   */
  private static boolean hasNativeLibrary(Context context) {
    String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
    File libFile = new File(nativeLibraryDir,
        StringDecoder.decode("")
            .intern());
    if (!libFile.exists()) {
      String filePath = new StringBuilder(StringDecoder.decode("").intern())
          .append(libFile.getAbsolutePath())
          .append(StringDecoder.decode("").intern())
          .toString();
      LogServiceClient.getInstance().log(
          new StringBuilder(StringDecoder.decode("").intern())
              .append(logTag)
              .append(StringDecoder.decode("").intern())
              .append(filePath)
              .toString());
      return false;
    }
    return true;
  }

  /**
   * True only when an active network exists and its state is CONNECTED. The network type chooses
   * only the log text, and any failure is logged and returns false.
   */
  public static boolean isNetworkConnected() {
    try {
      ConnectivityManager connectivityManager =
          (ConnectivityManager) CoreConfig.context.getSystemService(StringDecoder.decode("").intern());
      if (connectivityManager == null) {
        DebugLog.logMessage(logTag + StringDecoder.decode("").intern());
        return false;
      }
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      DebugLog.logMessage(logTag + StringDecoder.decode("").intern() + networkInfo);
      if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
        int type = networkInfo.getType();
        String line;
        if (type == ConnectivityManager.TYPE_MOBILE) {
          line = StringDecoder.decode("").intern();
        } else if (type == ConnectivityManager.TYPE_WIFI) {
          line = StringDecoder.decode("").intern();
        } else {
          line = StringDecoder.decode("").intern();
        }
        line = line + StringDecoder.decode("").intern();
        DebugLog.logMessage(logTag + line);
        return true;
      }
      DebugLog.logMessage(logTag + StringDecoder.decode("").intern());
      return false;
    } catch (Throwable t) {
      DebugLog.logMessage(logTag + StringDecoder.decode("").intern() + t.toString());
      return false;
    }
  }

  /**
   * Compares the current time against a fixed epoch-millisecond constant; the boundary itself
   * counts as after.
   */
  public static boolean isAfterFixedDate() {
    return System.currentTimeMillis() >= 1182566108138L;
  }

  /**
   * Returns true when the device brand matches an entry case-insensitively and SDK_INT lies in
   * that entry's inclusive range. The brand is the text before the first brand separator, and the
   * rest must split into exactly two integers, minimum then maximum.
   */
  public static boolean isBrandAndSdkInRange() {
    String separator = StringDecoder.decode("").intern();
    String brandSeparator = StringDecoder.decode("").intern();
    String rangesConfig = ConfigFlags.brandSdkRanges;
    if (!TextUtils.isEmpty(rangesConfig)) {
      try {
        String[] ranges = rangesConfig.split(StringDecoder.decode("").intern());
        int len = ranges.length;
        for (int i = 0; i < len; i++) {
          String str = ranges[i];
          if (str.contains(brandSeparator) && str.contains(separator)) {
            String brand = str.substring(0, str.indexOf(brandSeparator));
            String[] marks = str.substring(str.indexOf(brandSeparator) + 1).split(separator);
            if (marks.length == 2) {
              int minSdk = Integer.parseInt(marks[0]);
              int maxSdk = Integer.parseInt(marks[1]);
              if (Build.BRAND.equalsIgnoreCase(brand) && Build.VERSION.SDK_INT >= minSdk && Build.VERSION.SDK_INT <= maxSdk) {
                return true;
              }
            }
          }
        }
      } catch (Throwable t) {
        return false;
      }
    }
    return false;
  }

  /**
   * The first rule whose brand matches, whose minimum SDK is met and whose model part matches
   * decides the result through evaluateRule, using line as the mode. An empty or marker config, or
   * no matching rule, gives true; a parse error gives false.
   */
  public static boolean matchesDeviceRule(String line) {
    String separator = StringDecoder.decode("").intern();
    try {
      if (!TextUtils.isEmpty(ConfigFlags.deviceRules) && !StringDecoder.decode("").intern().equalsIgnoreCase(ConfigFlags.deviceRules)) {
        String[] rules = ConfigFlags.deviceRules.split(StringDecoder.decode("").intern());
        if (rules.length > 0) {
          String brand = Build.BRAND;
          int sdk = Build.VERSION.SDK_INT;
          String info = DeviceInfoUtils.getDeviceInfo().toLowerCase();
          for (String rule : rules) {
            String ruleSep = StringDecoder.decode("").intern();
            String[] parts = rule.split(ruleSep);
            // A rule needs exactly four parts: brand, minimum SDK, model list and a pair of
            // booleans. Other shapes are skipped.
            if (parts.length == 4) {
              String ruleBrand = parts[0];
              int ruleSdk = Integer.parseInt(parts[1]);
              String ruleModel = parts[2];
              String[] bools = parts[3].split(separator);
              // The boolean pair must split into exactly two values; Boolean.parseBoolean reads
              // anything other than "true" in any case as false.
              if (brand.equalsIgnoreCase(ruleBrand) && sdk >= ruleSdk && bools.length == 2) {
                boolean isFirst = Boolean.parseBoolean(bools[0]);
                boolean isSecond = Boolean.parseBoolean(bools[1]);
                // A model part equal to this decoded value matches any model and skips the
                // device-info test.
                if (StringDecoder.decode("").intern()
                    .equals(ruleModel)) {
                  return evaluateRule(isFirst, isSecond, line);
                }
                String[] models = ruleModel.split(separator);
                if (models.length > 0) {
                  for (String m : models) {
                    // Models match as case-insensitive substrings of the device info string, so a
                    // short model name can match several devices.
                    if (info.contains(m.toLowerCase())) {
                      return evaluateRule(isFirst, isSecond, line);
                    }
                  }
                }
              }
            }
          }
        }
      }
      return true;
    } catch (Throwable t) {
      return false;
    }
  }

  // the mode selects how the two flags are combined
  private static boolean evaluateRule(boolean lhs, boolean rhs, String mode) {
    // The hash code only narrows the candidates; equals confirms the match. An unknown or empty
    // mode returns false.
    if (TextUtils.isEmpty(mode)) {
      return false;
    } else {
      int index = -1;
      switch (mode.hashCode()) {
        case -1655966961:
          if (mode.equals(StringDecoder.decode("").intern())) {
            index = 0;
          }
          break;
        case -109592092:
          if (mode.equals(StringDecoder.decode("").intern())) {
            index = 1;
          }
          break;
        case 105888445:
          if (mode.equals(StringDecoder.decode("").intern())) {
            index = 2;
          }
          break;
        case 110331239:
          if (mode.equals(StringDecoder.decode("").intern())) {
            index = 3;
          }
          break;
        case 1984153269:
          if (mode.equals(StringDecoder.decode("").intern())) {
            index = 4;
          }
          break;
        default:
          break;
      }
      switch (index) {
        case 0:
          return lhs;
        case 1:
        case 3:
          // Modes 1 and 3 both require both flags.
          return lhs && rhs;
        case 2:
          // Mode 2 is true when at least one flag is set.
          return !lhs && !rhs ? false : true;
        case 4:
          return rhs;
        default:
          return false;
      }
    }
  }

  /**
   * Checks only that the active network is of Wi-Fi type, not its connection state. A null active
   * network returns false.
   */
  public static boolean isWifiConnected() {
    NetworkInfo networkInfo =
        ((ConnectivityManager) CoreConfig.context.getSystemService(StringDecoder.decode("").intern()))
            .getActiveNetworkInfo();
    return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
  }

  /** Refreshes the cached screen and network states. */
  public static void cleanUp() {
    // The two updates are independent, so their order does not matter.
    updateScreenState();
    updateNetworkState();
  }

  public static void updateScreenState() {
    // Stores 1 for screen on and 0 for off so other code can read it from CoreConfig without a
    // system call.
    CoreConfig.screenState =
        ((PowerManager) CoreConfig.context.getSystemService(StringDecoder.decode("").intern()))
                .isScreenOn()
            ? 1
            : 0;
  }

  /**
   * Reads the Wi-Fi network specifically, not the active one, so Wi-Fi can be recorded as
   * connected while another network is active.
   */
  public static void updateNetworkState() {
    NetworkInfo.State state =
        ((ConnectivityManager) CoreConfig.context.getSystemService(StringDecoder.decode("").intern()))
            .getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
    switch (state) {
      case CONNECTING:
      // CONNECTING counts as connected, so the flag turns to 1 before the link is fully up.
      case CONNECTED:
        CoreConfig.wifiState = 1;
        return;
      case DISCONNECTED:
      case DISCONNECTING:
      case SUSPENDED:
      case UNKNOWN:
      default:
        CoreConfig.wifiState = 0;
    }
  }

  /**
   * Checks the app's manifest setup for the push components and throws at the first problem found.
   * A null context throws at once. Apps that are not debuggable skip every check and return
   * without error.
   */
  public static void verifyManifest(Context context) throws GetuiPushException {
    if (context == null) {
      throw new GetuiPushException(StringDecoder.decode("").intern());
    }
    // The application context is used so that the debuggable cache and every lookup refer to the
    // app itself.
    context = context.getApplicationContext();
    if (!isDebuggable(context)) {
      return;
    }
    boolean libExists = hasNativeLibrary(context);
    if (!libExists) {
      throw new GetuiPushException(StringDecoder.decode("").intern());
    }
    try {
      PackageManager packageManager = context.getPackageManager();
      ApplicationInfo applicationInfo =
          packageManager.getApplicationInfo(context.getPackageName(),
              PackageManager.GET_META_DATA);
      if (applicationInfo != null && applicationInfo.metaData != null) {
        String clientId =
            applicationInfo.metaData.getString(StringDecoder.decode("").intern());
        String clientProject =
            applicationInfo.metaData.getString(StringDecoder.decode("").intern());
        // Either of the two meta-data values is enough; only both missing fails.
        if (TextUtils.isEmpty(clientId) && TextUtils.isEmpty(clientProject)) {
          throw new GetuiPushException(StringDecoder.decode("").intern());
        }
      } else {
        throw new GetuiPushException(StringDecoder.decode("").intern());
      }
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    PackageManager packageManager = context.getPackageManager();
    List<ResolveInfo> pushServices = packageManager.queryIntentServices(
        new Intent(context, PushService.class), 0);
    if (pushServices == null || pushServices.size() == 0) {
      throw new GetuiPushException(StringDecoder.decode("").intern());
    }
    // Only the first resolved entry is inspected, and its process name must end with the decoded
    // suffix.
    ServiceInfo pushServiceInfo = pushServices.get(0).serviceInfo;
    String separator = StringDecoder.decode("").intern();
    if (pushServiceInfo != null) {
      String processName = pushServiceInfo.processName;
      if (!processName.endsWith(separator)) {
        throw new GetuiPushException(StringDecoder.decode("").intern());
      }
    }
    packageManager = context.getPackageManager();
    List<ResolveInfo> gActivities = packageManager.queryIntentActivities(
        new Intent(context, GActivity.class), 0);
    if (gActivities == null || gActivities.size() == 0) {
      throw new GetuiPushException(StringDecoder.decode("").intern());
    }

    ActivityInfo gActivityInfo = gActivities.get(0).activityInfo;
    if (gActivityInfo != null) {
      if (!gActivityInfo.processName.endsWith(separator)) {
        throw new GetuiPushException(StringDecoder.decode("").intern());
      }
      // The activity must use Theme_Translucent_NoTitleBar and be exported.
      if (gActivityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
        throw new GetuiPushException(StringDecoder.decode("").intern());
      }
      if (!gActivityInfo.exported) {
        throw new GetuiPushException(StringDecoder.decode("").intern());
      }
    }
    packageManager = context.getPackageManager();
    List<ResolveInfo> pushActivities = packageManager.queryIntentActivities(
        new Intent(context, PushActivity.class), 0);
    if (pushActivities == null || pushActivities.size() == 0) {
      throw new GetuiPushException(StringDecoder.decode("").intern());
    }
    ActivityInfo pushActivityInfo = pushActivities.get(0).activityInfo;
    if (pushActivityInfo != null) {
      if (!pushActivityInfo.processName.endsWith(separator)) {
        throw new GetuiPushException(StringDecoder.decode("").intern());
      }
      if (pushActivityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
        throw new GetuiPushException(StringDecoder.decode("").intern());
      }
    }
    packageManager = context.getPackageManager();
    List<ResolveInfo> pushReceivers = packageManager.queryBroadcastReceivers(
        new Intent(context, PushReceiver.class), 0);
    // The receiver must resolve for broadcasts aimed directly at its class.
    if (pushReceivers == null || pushReceivers.size() == 0) {
      throw new GetuiPushException(StringDecoder.decode("").intern());
    }
    try {
      packageManager = context.getPackageManager();
      PackageInfo permInfo = packageManager.getPackageInfo(context.getPackageName(),
          PackageManager.GET_PERMISSIONS);
      if (permInfo != null) {
        String[] perms = permInfo.requestedPermissions;
        // The app must request a non-empty permission list that contains each of six decoded
        // permission names, checked in order.
        if (perms == null || perms.length == 0) {
          throw new GetuiPushException(StringDecoder.decode("").intern());
        }
        List<String> permList = Arrays.asList(perms);
        if (!permList.contains(StringDecoder.decode("").intern())) {
          throw new GetuiPushException(StringDecoder.decode("").intern());
        }
        if (!permList.contains(StringDecoder.decode("").intern())) {
          throw new GetuiPushException(StringDecoder.decode("").intern());
        }
        if (!permList.contains(StringDecoder.decode("").intern())) {
          throw new GetuiPushException(StringDecoder.decode("").intern());
        }
        if (!permList.contains(StringDecoder.decode("").intern())) {
          throw new GetuiPushException(StringDecoder.decode("").intern());
        }
        if (!permList.contains(StringDecoder.decode("").intern())) {
          throw new GetuiPushException(StringDecoder.decode("").intern());
        }
        if (!permList.contains(StringDecoder.decode("").intern())) {
          throw new GetuiPushException(StringDecoder.decode("").intern());
        }
      }
    } catch (PackageManager.NameNotFoundException e1) {
      // ignored
    }
    // A second lookup of the push service through SystemInfoHelper must find it exported, in the
    // suffixed process and with no permission attribute.
    ServiceInfo pushService =
        SystemInfoHelper.findServiceFor(context, PushService.class).first;
    if (pushService == null) {
      throw new GetuiPushException(StringDecoder.decode("").intern());
    }
    if (!pushService.processName.endsWith(separator)) {
      throw new GetuiPushException(StringDecoder.decode("").intern());
    }
    if (!pushService.exported) {
      throw new GetuiPushException(StringDecoder.decode("").intern());
    }
    if (!TextUtils.isEmpty(pushService.permission)) {
      throw new GetuiPushException(StringDecoder.decode("").intern());
    }
    ServiceInfo gtService =
        SystemInfoHelper.findServiceFor(context, GTIntentService.class).first;
    if (gtService == null) {
      throw new GetuiPushException(StringDecoder.decode("").intern());
    }
    try {
      // A class named by the decoded string must be loadable; if it is not, verification fails.
      Class.forName(StringDecoder.decode("").intern());
    } catch (ClassNotFoundException e) {
      throw new GetuiPushException(StringDecoder.decode("").intern());
    }
  }
}
