package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.b.CountryResolver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the GRS local config.
 */
public abstract class GrsLocalConfig {
    /**
     * Country config in local map. Key: country, value: the value of the country group containing it.
     */
    protected Map<String, String> countryUrls = new ConcurrentHashMap<String, String>(16);

    protected List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryGroups;

    protected com.huawei.hms.framework.network.grs.local.model.ApplicationBean model;

    /**
     * True indicates local config is enable.
     */
    protected boolean enabled = false;

    protected boolean fileMode = false;

    /**
     * Parses the default part of a config.
     *
     * @param json Json string of the config.
     * @return Parse status, 0 on success.
     */
    public abstract int parseDefaultConfig(final String json);

    /**
     * Parses the country part of a config.
     *
     * @param json Json string of the config.
     * @return Parse status, 0 on success.
     */
    public abstract int parseCountryConfig(String json);

    /**
     * Parses the service part of a config.
     *
     * @param json Json string of the config.
     * @return Parse status, 0 on success.
     */
    public abstract int parseServiceConfig(String json);

    /**
     * Reads the given config file from the assets directory, then scans the assets directory for further configs.
     *
     * @param assetsPath the path to the local config file in assets directory
     * @param ctx Context
     * @param flag whether a failure of the given file aborts loading
     * @return Indicate the result of load local files.
     */
    protected int loadLocalFile(String assetsPath, Context ctx, boolean flag) {
        if (verifyFile(assetsPath, ctx) != 0 && flag) {
            return -1;
        }
        scanAssets(ctx);
        return 0;
    }

    // Loads every asset file whose name matches the config pattern; returns 0 if any of them loaded.
    private int scanAssets(Context ctx) {
        String tag = StringDecoder._se_v1("").intern();
        AssetManager assets = ctx.getAssets();
        int res = -1;
        try {
            String[] names = assets.list("");
            if (names != null && names.length > 0) {
                for (String s : names) {
                    if (Pattern.matches(StringDecoder._se_v1("").intern(), s)
                        && loadLocalConfig(com.huawei.hms.framework.network.grs.util.AssetReader.readAsset(s, ctx)) == 0) {
                        Logger.i(tag, StringDecoder._se_v1("").intern());
                        res = 0;
                    }
                }
            }
        } catch (IOException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern());
        }
        return res;
    }



    /**
     * Returns the local config model.
     *
     * @return Local config model.
     */
    public com.huawei.hms.framework.network.grs.local.model.ApplicationBean getModel() {
        return model;
    }

    /**
     * Query specific config value {@param key} of service {@param serviceName}.
     *
     * @param ctx Context
     * @param client GRS client
     * @param grsBaseInfo GrsBaseInfo for routing
     * @param serviceName Service name
     * @param key Specific key of config
     * @param needRoute Whether routing is needed
     * @return Config value.
     */
    public String queryValue(Context ctx, GrsClientState client, GrsBaseInfo grsBaseInfo,
        String serviceName, String key, boolean needRoute) {
        Map<String, String> services = queryServiceMap(ctx, client, grsBaseInfo, serviceName, needRoute);
        if (services == null) {
            Logger.w(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                serviceName);
            return null;
        }
        return services.get(key);
    }

    /**
     * Returns the country list.
     *
     * @param countryGroupsArray Json object of the country list.
     * @return Country list.
     */
    public List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> parseCountryList(JSONArray countryGroupsArray) {
        String listKey = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();
        if (countryGroupsArray == null || countryGroupsArray.length() == 0) {
            return new ArrayList<com.huawei.hms.framework.network.grs.local.model.CountryGroup>();
        }
        try {
            List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryGroupList = new ArrayList<
                com.huawei.hms.framework.network.grs.local.model.CountryGroup>(16);
            for (int i = 0; i < countryGroupsArray.length(); i++) {
                JSONObject subObject = countryGroupsArray.getJSONObject(i);
                com.huawei.hms.framework.network.grs.local.model.CountryGroup countryGroup =
                    new com.huawei.hms.framework.network.grs.local.model.CountryGroup();
                countryGroup.setId(subObject.getString(StringDecoder._se_v1("").intern()));
                countryGroup.setName(subObject.getString(StringDecoder._se_v1("").intern()));
                countryGroup.setDescription(subObject.getString(StringDecoder._se_v1("").intern()));
                JSONArray countryArr = null;
                String altListKey = StringDecoder._se_v1("").intern();
                if (subObject.has(listKey)) {
                    countryArr = subObject.getJSONArray(listKey);
                } else if (subObject.has(altListKey)) {
                    countryArr = subObject.getJSONArray(altListKey);
                } else {
                    Logger.w(TAG, StringDecoder._se_v1("").intern());
                }
                Set<String> countrySet = new HashSet<String>(16);
                if (countryArr == null || countryArr.length() == 0) {
                    return new ArrayList<com.huawei.hms.framework.network.grs.local.model.CountryGroup>();
                }
                for (int j = 0; j < countryArr.length(); j++) {
                    countrySet.add((String) countryArr.get(j));
                }
                countryGroup.setCountries(countrySet);
                countryGroupList.add(countryGroup);
            }
            return countryGroupList;
        } catch (JSONException e) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
            return new ArrayList<com.huawei.hms.framework.network.grs.local.model.CountryGroup>();
        }
    }

    /**
     * Returns the map of service. Key: Service api name, value: The map of config.
     *
     * @param ctx Context
     * @param client GRS client
     * @param grsBaseInfo GrsBaseInfo for routing
     * @param serviceName Service name
     * @param needRoute Whether routing is needed
     * @return The map of service
     */
    public Map<String, String> queryServiceMap(Context ctx, GrsClientState client,
        GrsBaseInfo grsBaseInfo, String serviceName, boolean needRoute) {

        if (!enabled) {
            return null;
        }

        com.huawei.hms.framework.network.grs.local.model.ApplicationBean localConfigModel = model;
        String TAG = StringDecoder._se_v1("").intern();
        if (localConfigModel == null) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
            return null;
        }
        com.huawei.hms.framework.network.grs.local.model.Service service = localConfigModel.getService(serviceName);
        if (service == null) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), serviceName);
            return null;
        }
        String retCountry = CountryResolver.resolveCountry(ctx, client, service.getRouteBy(), grsBaseInfo, needRoute);
        if (retCountry == null) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), service.getRouteBy());
            return null;
        }

        List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryGroupList = service.getCountryGroups();
        Map<String, String> itemCountryUrls = countryUrls;
        if (countryGroupList != null && countryGroupList.size() != 0) {
            itemCountryUrls = buildCountryMap(countryGroupList, grsBaseInfo,retCountry);
        }
        com.huawei.hms.framework.network.grs.local.model.Serving configEndpoint = service.getServing(itemCountryUrls.get(retCountry));
        if (configEndpoint == null) {
            return null;
        }
        return configEndpoint.getUrls();
    }

    /**
     * Update country urls according to GrsBaseInfo.
     *
     * @param grsBaseInfo GrsBaseInfo
     */
    public void updateCountryUrls(GrsBaseInfo grsBaseInfo) {
        countryUrls.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        if (countryGroups == null || countryGroups.isEmpty()) {
            return;
        }
        for (com.huawei.hms.framework.network.grs.local.model.CountryGroup countryGroup : countryGroups) {
            if (countryGroup.getCountries().contains(grsBaseInfo.getIssueCountry())) {
                countryUrls.put(grsBaseInfo.getIssueCountry(), countryGroup.getId());
            }
            if (countryGroup.getCountries().contains(grsBaseInfo.getRegCountry())) {
                countryUrls.put(grsBaseInfo.getRegCountry(), countryGroup.getId());
            }
            if (countryGroup.getCountries().contains(grsBaseInfo.getSerCountry())) {
                countryUrls.put(grsBaseInfo.getSerCountry(), countryGroup.getId());
            }
        }
        countryGroups = null;
    }

    /**
     * Returns service names.
     *
     * @return service names.
     */
    public Set<String> getServiceNames() {
        return serviceNames;
    }

    /**
     * Parse service from file.
     *
     * @param jsonServicesArray services array
     */
    protected void parseServices(JSONArray jsonServicesArray) throws JSONException {
        if (jsonServicesArray == null || jsonServicesArray.length() == 0) {
            return;
        }
        for (int i = 0; i < jsonServicesArray.length(); i++) {
            JSONObject subObject = jsonServicesArray.getJSONObject(i);
            com.huawei.hms.framework.network.grs.local.model.Service service =
                new com.huawei.hms.framework.network.grs.local.model.Service();
            String serName = subObject.getString(StringDecoder._se_v1("").intern());
            service.setName(serName);
            if (serviceNames.contains(serName)) {
                continue;
            }
            serviceNames.add(serName);
            if (!fileMode) {
                continue;
            }
            service.setRouteBy(subObject.getString(StringDecoder._se_v1("").intern()));
            JSONArray configArray = subObject.getJSONArray(StringDecoder._se_v1("").intern());
            for (int j = 0; j < configArray.length(); j++) {
                JSONObject config = (JSONObject) configArray.get(j);
                com.huawei.hms.framework.network.grs.local.model.Serving configEndpoint =
                    new com.huawei.hms.framework.network.grs.local.model.Serving();
                String cCode;
                String codeKey = StringDecoder._se_v1("").intern();
                String altCodeKey = StringDecoder._se_v1("").intern();
                if (config.has(codeKey)) {
                    cCode = config.getString(codeKey);
                } else if (config.has(altCodeKey)) {
                    cCode = config.getString(altCodeKey);
                } else {
                    Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    cCode = StringDecoder._se_v1("").intern();
                }
                configEndpoint.setGroupId(cCode);

                JSONObject headObject = config.getJSONObject(StringDecoder._se_v1("").intern());
                Map<String, String> headerMap = new HashMap<String, String>(16);
                Iterator<String> headerItr = headObject.keys();
                while (headerItr.hasNext()) {
                    String key = headerItr.next();
                    headerMap.put(key, headObject.getString(key));
                }
                configEndpoint.setUrls(headerMap);
                service.addServing(configEndpoint.getGroupId(), configEndpoint);
            }
            List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryGroupList = null;
            String groupKey = StringDecoder._se_v1("").intern();
            String altGroupKey = StringDecoder._se_v1("").intern();
            if (subObject.has(groupKey)) {
                countryGroupList = parseCountryList(subObject.getJSONArray(groupKey));
            } else if (subObject.has(altGroupKey)) {
                countryGroupList = parseCountryList(subObject.getJSONArray(altGroupKey));
            } else {
                Logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
            service.setCountryGroups(countryGroupList);

            if (model == null) {
                model = new com.huawei.hms.framework.network.grs.local.model.ApplicationBean();
            }
            model.addService(serName, service);
        }
    }

    /**
     * Returns the result of config verification.
     *
     * @param fileName File name of config file.
     * @param ctx Context for assets.
     * @return 0 if the config is available, otherwise -1.
     */
    private int verifyFile(String fileName, Context ctx) {
        String configContent = com.huawei.hms.framework.network.grs.util.AssetReader.readAsset(fileName, ctx);
        if (parseConfig(configContent) == 0) {
            Logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Build a country map for query grs. Key: country, value: the value of the country group containing it.
     *
     * @param countryGroupList list of countryGroup.
     * @param grsBaseInfo GrsBaseInfo
     * @param ctry current country
     * @return a country map for query grs.
     */
    private Map<String, String> buildCountryMap(List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryGroupList, GrsBaseInfo grsBaseInfo,String ctry) {
        Map<String, String> itemCountryUrls = new ConcurrentHashMap<String, String>(16);
        itemCountryUrls.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        for (com.huawei.hms.framework.network.grs.local.model.CountryGroup countryGroup : countryGroupList) {
            if (countryGroup.getCountries().contains(grsBaseInfo.getIssueCountry())) {
                itemCountryUrls.put(grsBaseInfo.getIssueCountry(), countryGroup.getId());
            }
            if (countryGroup.getCountries().contains(grsBaseInfo.getRegCountry())) {
                itemCountryUrls.put(grsBaseInfo.getRegCountry(), countryGroup.getId());
            }
            if (countryGroup.getCountries().contains(grsBaseInfo.getSerCountry())) {
                itemCountryUrls.put(grsBaseInfo.getSerCountry(), countryGroup.getId());
            }
            if (countryGroup.getCountries().contains(ctry)) {
                Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                itemCountryUrls.put(ctry, countryGroup.getId());
            }
        }
        return itemCountryUrls;
    }

    // Parses a whole config; the country part is parsed first only in file mode.
    private int parseConfig(String jsonConfig) {
        if (TextUtils.isEmpty(jsonConfig)) { return -1; }
        if (fileMode) {
            int res = parseCountryConfig(jsonConfig);
            if (res != 0) { return res; }
        }
        int resl1 = parseDefaultConfig(jsonConfig);
        if (resl1 != 0) { return resl1; }
        int resl2 = parseServiceConfig(jsonConfig);
        if (resl2 != 0) { return resl2; }
        return 0;
    }

    // Loads a config found in assets; country groups are loaded only in file mode and if none are loaded yet.
    private int loadLocalConfig(String jsonConfig) {
        if (TextUtils.isEmpty(jsonConfig)) { return -1;}
        if (fileMode && (countryGroups == null|| countryGroups.isEmpty())) {
            int res = loadCountries(jsonConfig);
            if (res != 0) { return res; }
        }
        int resl1 = parseServiceJson(jsonConfig);
        if (resl1 != 0) { return resl1; }
        return 0;
    }




    public boolean isEnabled() { return enabled; }


    /**
     * Load service Json config.
     *
     * @param jsonServiceConfig Json string of config.
     * @return Indicate the result of loading config.
     */
    public int parseServiceJson(String jsonServiceConfig) {
        JSONObject serviceJson;
        try {
            serviceJson = new JSONObject(jsonServiceConfig);
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        try {
            JSONArray serviceArray = serviceJson.getJSONArray(StringDecoder._se_v1("").intern());
            parseServices(serviceArray);
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        return 0;
    }

    /**
     * Load country Json config.
     *
     * @param jsonCountryConfig Json string of config.
     * @return Indicate the result of loading config.
     */
    public int loadCountries(String jsonCountryConfig) {
        String countGroupsConfig = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();
        countryGroups = new ArrayList<com.huawei.hms.framework.network.grs.local.model.CountryGroup>(16);
        JSONArray countryGroupsArray = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonCountryConfig);
            String countGroupConfig = StringDecoder._se_v1("").intern();
            if (jsonObject.has(countGroupsConfig)) {
                countryGroupsArray = jsonObject.getJSONArray(countGroupsConfig);
            } else if (jsonObject.has(countGroupConfig)) {
                countryGroupsArray = jsonObject.getJSONArray(countGroupConfig);
            } else {
                Logger.e(TAG, StringDecoder._se_v1("").intern());
            }
        } catch (JSONException e) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        if (countryGroupsArray == null) {
            return -1;
        }
        countryGroups.addAll(parseCountryList(countryGroupsArray));
        return 0;
    }

    /**
     * Names of the services that have been parsed.
     */
    protected Set<String> serviceNames = new HashSet<>(16);

}
