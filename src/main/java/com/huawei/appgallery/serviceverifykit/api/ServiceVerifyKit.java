/*
 * Collects what to look for: a target intent and component type, preferred packages, and trusted
 * signatures per package. It then asks ServiceVerifier for the matching installed packages. The
 * results are sorted by VerifyResult's ordering and the first package name is returned, or null
 * when there are none.
 */
package com.huawei.appgallery.serviceverifykit.api;

import android.content.Context;
import android.content.Intent;

import com.huawei.appgallery.serviceverifykit.model.VerifyResult;
import com.huawei.appgallery.serviceverifykit.verify.ServiceVerifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Finds the installed package that offers a component and is trusted, by signature list or signed meta-data. */
public final class ServiceVerifyKit {
    private ServiceVerifyKit() {}

    public interface ServiceParam {
        String getKey();

        String getValue();
    }

    public static class Builder {
        public enum ComponentType { ACTIVITY, BROADCAST, SERVICE }

        private Context context;
        private Intent intent;
        private ComponentType componentType;
        /**
         * setPreferredPkgs stores the caller's list itself, so later changes to that list are seen
         * here.
         */
        private List<String> preferredPkgs = new ArrayList<>();
        private final Map<String, String[]> trustedSignatures = new HashMap<>();
        private final Map<String, Integer> basePriorities = new HashMap<>();

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTargetComponent(Intent intent, ComponentType type) {
            this.intent = intent;
            this.componentType = type;
            return this;
        }

        public Builder setPreferredPkgs(List<String> packages) {
            this.preferredPkgs = packages;
            return this;
        }

        /** Trusts the package when its signer's SHA-256 is this hex string. */
        public Builder addLegacyInfo(String packageName, String signatureHex) {
            // Appends to the package's signatures instead of replacing them. Adding the same hex
            // twice keeps both copies, and each call resets the base priority to 0.
            String[] old = trustedSignatures.get(packageName);
            List<String> sigs = new ArrayList<>();
            if (old != null) {
                Collections.addAll(sigs, old);
            }
            sigs.add(signatureHex);
            trustedSignatures.put(packageName, sigs.toArray(new String[0]));
            basePriorities.put(packageName, 0);
            return this;
        }

        /** The best verified package, or null when none is trusted. */
        public String genVerifiedPackageName() {
            ServiceVerifier verifier = new ServiceVerifier(context);
            // A null intent passes a null action; the other fixed arguments are null, 0 or an
            // empty list.
            verifier.configure(intent == null ? null : intent.getAction(), null, null, null, null, trustedSignatures,
                    basePriorities, 0, preferredPkgs, new ArrayList<>(), 0, null, null, intent, componentType);
            List<VerifyResult> results = verifier.getVerifiedServices();
            if (results == null || results.isEmpty()) {
                return null;
            }
            // Sorts the verifier's own list in place, best first.
            Collections.sort(results);
            return results.get(0).getPackageName();
        }
    }
}
