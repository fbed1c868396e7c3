/*
 * Resolves resource identifiers at runtime. Every public method passes a resource name and a type,
 * each produced by StringDecoder._se_v1 and interned, to the shared ResourceResolver, which looks
 * them up in the calling app's own package. Most methods use one fixed name and type pair.
 * getDensityResourceId instead picks the name from the Flyme version reported by MzSystemUtils, or
 * failing that from the display density. The resolver is created on the first call with whatever
 * Context is passed, and every later call reuses it.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class ResourceIds {

    /**
     * The resolver's answer comes back unchanged. As with Resources.getIdentifier, a result of 0
     * means no resource with this name and type exists in the app package.
     */
    public static int getResourceIdA(Context context) {
        return ResourceResolver.getInstance(context).getIdentifier(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getResourceIdB(Context context) {
        return ResourceResolver.getInstance(context).getIdentifier(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    // Picks the resource by Flyme version, falling back to the screen density.
    public static int getDensityResourceId(Context context) {
        // Every branch below shares this type string; only the resource name varies.
        String typeId = StringDecoder._se_v1("").intern();
        int sdkVersion = MzSystemUtils.getFlymeVersion();
        String imageId;
        // Versions 1 to 6 share one name, and 7 and 8 each have their own. Zero, negative values
        // and versions above 8 all fall through to the density check.
        if (sdkVersion > 0 && sdkVersion <= 6) {
            imageId = StringDecoder._se_v1("").intern();
        } else if (7 == sdkVersion) {
            imageId = StringDecoder._se_v1("").intern();
        } else if (8 == sdkVersion) {

            imageId = StringDecoder._se_v1("").intern();
        } else {

            // String.valueOf on the density float gives text such as "3.0" or "2.75". Cutting it
            // to three characters turns "2.75" into "2.7", so it can be compared with short fixed
            // strings.
            String density = String.valueOf(context.getResources().getDisplayMetrics().density);
            if (density.length() > 3) {
                density = density.substring(0, 3);
            }

            // Four density strings map to one name, a fifth maps to another, and any other density
            // gets a default name.
            if (StringDecoder._se_v1("").intern().equals(density)
                    || StringDecoder._se_v1("").intern().equals(density)
                    || StringDecoder._se_v1("").intern().equals(density)
                    || StringDecoder._se_v1("").intern().equals(density)) {

                imageId = StringDecoder._se_v1("").intern();
            } else if (StringDecoder._se_v1("").intern().equals(density)){

                imageId = StringDecoder._se_v1("").intern();
            } else{
                imageId = StringDecoder._se_v1("").intern();
            }
        }
        // Only this lookup's name depends on the device, so the same device always resolves the
        // same resource here.
        return ResourceResolver.getInstance(context).getIdentifier(context, imageId, typeId);
    }

    /**
     * Like the other fixed lookups, this one sends a constant name and type and returns 0 if the
     * package lacks that resource.
     */
    public static int getResourceIdD(Context context) {
        return ResourceResolver.getInstance(context).getIdentifier(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getResourceIdE(Context context) {
        return ResourceResolver.getInstance(context).getIdentifier(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getResourceIdF(Context context) {
        return ResourceResolver.getInstance(context).getIdentifier(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getResourceIdG(Context context) {
        return ResourceResolver.getInstance(context).getIdentifier(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getResourceIdH(Context context) {
        return ResourceResolver.getInstance(context).getIdentifier(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getResourceIdI(Context context) {
        return ResourceResolver.getInstance(context).getIdentifier(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getResourceIdJ(Context context) {
        return ResourceResolver.getInstance(context).getIdentifier(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getResourceIdK(Context context) {
        return ResourceResolver.getInstance(context).getIdentifier(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getResourceIdL(Context context) {
        return ResourceResolver.getInstance(context).getIdentifier(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getResourceIdM(Context context) {
        return ResourceResolver.getInstance(context).getIdentifier(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }
}
