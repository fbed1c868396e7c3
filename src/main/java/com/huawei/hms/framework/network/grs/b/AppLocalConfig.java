/*
 * Loads the app's own route config file and parses it into the model, country groups and services
 * that it inherits from GrsLocalConfig. The file is named by GrsApp, or a fixed default when that
 * name is empty. The config counts as enabled only when loadLocalFile returns 0, and GrsClient
 * reads that flag to choose between this config and the fallback one. Each parse method returns 0
 * on success and -1 on a malformed or missing section, logging the JSON error. parseServiceConfig
 * hands off to the inherited parseServiceJson.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.cache.GrsLocalConfig;
import com.huawei.hms.framework.network.grs.GrsApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLocalConfig extends GrsLocalConfig {

    public AppLocalConfig(Context context, boolean isResponseFlow) {
        this.fileMode = isResponseFlow;
        String tmpAppConfigName = GrsApp.getInstance().getAppConfigName();
        Logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + tmpAppConfigName);
        // The third argument is true here and false in FallbackLocalConfig. enabled keeps its
        // inherited value unless the load returns 0.
        if (loadLocalFile(TextUtils.isEmpty(tmpAppConfigName)
            ? StringDecoder._se_v1("").intern()
            : tmpAppConfigName, context, true) == 0) {
            this.enabled = true;
        }
    }

    /**
     * Parses the country configuration JSON.
     *
     * @param countrysResponse JSON text to parse.
     * @return 0 if the parsing is successful, otherwise -1.
     */
    @Override
    public int parseDefaultConfig(String countrysResponse) {
        String countrygroupkey = StringDecoder._se_v1("").intern();
        JSONObject jsonConfig;
        // The model is replaced before any parsing, so even a failed parse leaves a fresh model in
        // place of the old one.
        model = new com.huawei.hms.framework.network.grs.local.model.ApplicationBean();
        try {
            jsonConfig = new JSONObject(countrysResponse);
        } catch (JSONException e) {
            Logger.w(
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }

        JSONObject countrygroups;
        try {
            // Only the first element of the top-level array is read and later ones are ignored; an
            // empty array throws and gives -1.
            countrygroups = jsonConfig.getJSONArray(StringDecoder._se_v1("").intern()).getJSONObject(0);
        } catch (JSONException e) {
            Logger.w(
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }

        try {
            // The name is set before the country list is checked, so a later -1 still leaves it on
            // the model.
            this.model.setName(countrygroups.getString(StringDecoder._se_v1("").intern()));
        } catch (JSONException e) {
            Logger.w(
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }

        try {
            JSONArray countryarray = countrygroups.getJSONArray(StringDecoder._se_v1("").intern());
            if (countryarray == null || countryarray.length() == 0) {
                return -1;
            }
            // The services section is optional: when it is absent the parse still returns 0, with
            // no services added here.
            if (countrygroups.has(countrygroupkey)) {
                parseServices(countrygroups.getJSONArray(countrygroupkey));
            }
        } catch (JSONException e) {
            Logger.w(
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }

        return 0;
    }

    /**
     * Fills countryGroups from a group array under a primary key, or an alternate key when the
     * primary is absent. No array gives -1, and an empty array gives 0 with no groups. Each
     * element needs an id, a name, a description and a non-empty country list under one of two
     * keys. Otherwise parsing stops with -1, and the groups added before stay in countryGroups.
     */
    @Override
    public int parseCountryConfig(String rsp) {
        String countrykey = StringDecoder._se_v1("").intern();
        String countrygrouptag = StringDecoder._se_v1("").intern();
        String seriviceKey = StringDecoder._se_v1("").intern();
        // The list is reset on every call, so after a failure it holds only the groups read before
        // it.
        countryGroups = new ArrayList<>(16);
        JSONArray jsonArray = null;
        JSONObject jsonConfig;
        try {
            jsonConfig = new JSONObject(rsp);
            String fallbackKey = StringDecoder._se_v1("").intern();
            if (jsonConfig.has(countrygrouptag)) {
                jsonArray = jsonConfig.getJSONArray(countrygrouptag);
            } else if (jsonConfig.has(fallbackKey)) {
                jsonArray = jsonConfig.getJSONArray(fallbackKey);
            } else {
                Logger.e(seriviceKey, StringDecoder._se_v1("").intern());
            }

            if (jsonArray == null) {
                return -1;
            }

            if (jsonArray.length() == 0) {
                return 0;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                jsonConfig = jsonArray.getJSONObject(i);
                com.huawei.hms.framework.network.grs.local.model.CountryGroup countryObject
                    = new com.huawei.hms.framework.network.grs.local.model.CountryGroup();
                countryObject.setId(jsonConfig.getString(StringDecoder._se_v1("").intern()));
                countryObject.setName(jsonConfig.getString(StringDecoder._se_v1("").intern()));
                countryObject.setDescription(jsonConfig.getString(StringDecoder._se_v1("").intern()));
                String serviceFallbackKey = StringDecoder._se_v1("").intern();
                JSONArray servicesArray;
                if (jsonConfig.has(countrykey)) {
                    servicesArray = jsonConfig.getJSONArray(countrykey);
                } else if (jsonConfig.has(serviceFallbackKey)) {
                    servicesArray = jsonConfig.getJSONArray(serviceFallbackKey);
                } else {
                    Logger.w(seriviceKey, StringDecoder._se_v1("").intern());
                    servicesArray = null;
                }

                // Repeated country codes within one group collapse in the set, e.g. three entries
                // with two distinct values give two.
                Set<String> services = new HashSet<>(16);
                if (servicesArray == null || servicesArray.length() == 0) {
                    return -1;
                }

                for (int j = 0; j < servicesArray.length(); j++) {
                    // Each element is cast to String; the catch below handles only JSONException.
                    services.add((String) servicesArray.get(j));
                }

                countryObject.setCountries(services);
                countryGroups.add(countryObject);
            }

            return 0;
        } catch (JSONException e) {
            Logger.w(seriviceKey, StringDecoder._se_v1("").intern(), e);
            return -1;
        }

    }

    @Override
    public int parseServiceConfig(String rsp) {
        // Unlike FallbackLocalConfig, service parsing is left to the inherited parseServiceJson.
        return parseServiceJson(rsp);
    }
}
