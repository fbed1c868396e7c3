/*
 * Holds one verified package's scores and orders results so the best sorts first. trustedByName is
 * carried along but plays no part in the order.
 */
package com.huawei.appgallery.serviceverifykit.model;

/** One verified package and what it scored on. */
public class VerifyResult implements Comparable<VerifyResult> {
    private final String packageName;
    private final int version;
    private final int trustedByName;
    private final int vendorResult;
    private final int inPackageList;
    private final int paramMatchCount;

    public VerifyResult(String packageName, int version, int trustedByName, int vendorResult, int inPackageList,
            int paramMatchCount) {
        this.packageName = packageName;
        this.version = version;
        this.trustedByName = trustedByName;
        this.vendorResult = vendorResult;
        this.inPackageList = inPackageList;
        this.paramMatchCount = paramMatchCount;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getTrustedByName() {
        return trustedByName;
    }

    /** Better first: in the preferred list, then the current vendor's, more matched params, higher version. */
    @Override
    public int compareTo(VerifyResult o) {
        // Each score sorts higher values first; for example, inPackageList 1 against 0 gives 0 - 1
        // = -1, placing this result ahead.
        if (inPackageList != o.inPackageList) {
            return o.inPackageList - inPackageList;
        }
        if (vendorResult != o.vendorResult) {
            return o.vendorResult - vendorResult;
        }
        if (paramMatchCount != o.paramMatchCount) {
            return o.paramMatchCount - paramMatchCount;
        }
        // Integer.compare with its arguments swapped keeps the higher version first when every
        // other score ties.
        return Integer.compare(o.version, version);
    }
}
