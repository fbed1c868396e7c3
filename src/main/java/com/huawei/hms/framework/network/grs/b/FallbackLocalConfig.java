/*
 * Fallback local route config, loaded from a fixed file when the app's own config is not enabled.
 * Unlike AppLocalConfig, it parses services itself. parseServiceConfig walks a services object,
 * and for each new name reads its route-by, its serving groups with their URL maps, and its
 * optional country groups via parseCountryGroups. The result is stored in the inherited model.
 * parseDefaultConfig fills the model's name and effect time, and parseCountryConfig fills
 * countryGroups; all three return 0 on success and -1 on failure.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.cache.GrsLocalConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FallbackLocalConfig extends GrsLocalConfig {

    /**
     * fileMode decides, in parseServiceConfig, whether a service's details are read at all.
     */
    public FallbackLocalConfig(Context context, boolean fileMode) {
        this.fileMode = fileMode;
        // The third argument is false here and true in AppLocalConfig. enabled becomes true only
        // when the load returns 0.
        if (loadLocalFile(StringDecoder._se_v1("").intern(), context, false) == 0) {
            enabled = true;
        }
    }

    @Override
    public int parseDefaultConfig(String data) {
        // The model is replaced before parsing, so a failed parse still leaves a fresh model.
        model = new com.huawei.hms.framework.network.grs.local.model.ApplicationBean();

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException jsonException) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), jsonException);
            return -1;
        }

        JSONObject grsparasObject;
        try {
            grsparasObject = jsonObject.getJSONObject(StringDecoder._se_v1("").intern());
        } catch (JSONException jsonException) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), jsonException);
            return -1;
        }

        String countryCode;
        long effectTime;
        JSONArray serviceArray;
        try {
            countryCode = grsparasObject.getString(StringDecoder._se_v1("").intern());
            effectTime = grsparasObject.getLong(StringDecoder._se_v1("").intern());
            serviceArray = grsparasObject.getJSONArray(StringDecoder._se_v1("").intern());
        } catch (JSONException jsonException) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), jsonException);
            return -1;
        }

        // Name and effect time are set before the array check, so an empty services array returns
        // -1 with both already on the model.
        model.setName(countryCode);
        model.setEffectTime(effectTime);

        if (serviceArray == null || serviceArray.length() == 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Parses every entry of the given object into a country group; the array argument is not used.
     *
     * @param serviceParaArray  not used
     * @param commonServiceMaps object whose entries are parsed
     * @return the parsed country groups, or an empty list on any error or entry without ids
     */
    public List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> parseCountryGroups(JSONArray serviceParaArray,
                                                                       JSONObject commonServiceMaps) {
        // tagIdArray is the primary key of a group's country list, with a second fixed key as the
        // alternate, as in parseCountryConfig.
        String tagIdArray = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();

        // Returns a new empty list rather than null, so the caller can store the result directly.
        if (commonServiceMaps == null || commonServiceMaps.length() == 0) {
            return new ArrayList<>();
        }
        try {
            List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> groups = new ArrayList<>(16);
            com.huawei.hms.framework.network.grs.local.model.CountryGroup group;
            Iterator<String> keys = commonServiceMaps.keys();
            String serviceName;
            while (keys.hasNext()) {
                serviceName = keys.next();
                group = new com.huawei.hms.framework.network.grs.local.model.CountryGroup();
                // The entry key becomes the group id, and the name and description come from two
                // fixed fields of its value.
                group.setId(serviceName);

                JSONObject serviceConfig = commonServiceMaps.getJSONObject(serviceName);

                String communityJson = StringDecoder._se_v1("").intern();
                group.setName(serviceConfig.getString(communityJson));

                // serviceName is reused to hold the description field key; the entry key is
                // already stored as the id.
                serviceName = StringDecoder._se_v1("").intern();
                group.setDescription(serviceConfig.getString(serviceName));

                JSONArray serviceConfigIds = null;
                String tagCommon = StringDecoder._se_v1("").intern();
                if (serviceConfig.has(tagIdArray)) {
                    serviceConfigIds = serviceConfig.getJSONArray(tagIdArray);
                } else if (serviceConfig.has(tagCommon)) {
                    serviceConfigIds = serviceConfig.getJSONArray(tagCommon);
                } else {
                    Logger.w(tag, StringDecoder._se_v1("").intern());
                }

                Set<String> serviceUpperLowerCases = new HashSet<>(16);
                // One group without countries discards all groups parsed so far. For example, if
                // the second of three entries has no country list, the result is empty, not one
                // group.
                if (serviceConfigIds == null || serviceConfigIds.length() == 0) {
                    return new ArrayList<>();
                }

                for (int idIndexi = 0; idIndexi < serviceConfigIds.length(); idIndexi++) {
                    // Elements are cast to String; only JSONException is caught below.
                    serviceUpperLowerCases.add((String) serviceConfigIds.get(idIndexi));
                }
                group.setCountries(serviceUpperLowerCases);
                groups.add(group);
            }

            return groups;
        } catch (JSONException jsonException) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), jsonException);
        }
        return new ArrayList<>();
    }

    /**
     * Same rules as AppLocalConfig.parseCountryConfig, but groups sit in a JSON object keyed by
     * group id instead of an array. A missing object gives -1 and an empty one gives 0. A group
     * lacking its name, description or a non-empty country list stops with -1, and earlier groups
     * stay in countryGroups.
     */
    @Override
    public int parseCountryConfig(String data) {
        String tagIdArray = StringDecoder._se_v1("").intern();
        String tagServices = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();

        // Reset on every call before parsing.
        countryGroups = new ArrayList<>(16);
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject serviceObject;

            String tagServicesAlt = StringDecoder._se_v1("").intern();
            if (jsonObject.has(tagServices)) {
                serviceObject = jsonObject.getJSONObject(tagServices);
            } else if (jsonObject.has(tagServicesAlt)) {
                serviceObject = jsonObject.getJSONObject(tagServicesAlt);
            } else {
                Logger.e(tag, StringDecoder._se_v1("").intern());
                serviceObject = null;
            }
            if (serviceObject == null) {
                return -1;
            }
            if (serviceObject.length() == 0) {
                return 0;
            }

            Iterator<String> keys = serviceObject.keys();
            String serviceName;
            com.huawei.hms.framework.network.grs.local.model.CountryGroup serviceId;
            JSONObject serviceConfig;
            JSONArray serviceConfigIds;
            while (keys.hasNext()) {
                serviceName = keys.next();
                serviceId = new com.huawei.hms.framework.network.grs.local.model.CountryGroup();
                // The object key becomes the id, whereas the array form reads the id from a field.
                serviceId.setId(serviceName);
                serviceConfig = serviceObject.getJSONObject(serviceName);

                String communityJson = StringDecoder._se_v1("").intern();
                serviceId.setName(serviceConfig.getString(communityJson));

                // serviceName is reused for the description field key after the id has been
                // stored.
                serviceName = StringDecoder._se_v1("").intern();
                serviceId.setDescription(serviceConfig.getString(serviceName));

                String tagCommon = StringDecoder._se_v1("").intern();
                if (serviceConfig.has(tagIdArray)) {
                    serviceConfigIds = serviceConfig.getJSONArray(tagIdArray);
                } else if (serviceConfig.has(tagCommon)) {
                    serviceConfigIds = serviceConfig.getJSONArray(tagCommon);
                } else {
                    Logger.w(tag, StringDecoder._se_v1("").intern());
                    serviceConfigIds = null;
                }

                Set<String> serviceUpperLowerCases = new HashSet<>(16);
                // This case returns -1 here, while parseCountryGroups returns an empty list for
                // it.
                if (serviceConfigIds == null || serviceConfigIds.length() == 0) {
                    return -1;
                }

                for (int idIndexi = 0; idIndexi < serviceConfigIds.length(); idIndexi++) {
                    serviceUpperLowerCases.add((String) serviceConfigIds.get(idIndexi));
                }
                serviceId.setCountries(serviceUpperLowerCases);
                countryGroups.add(serviceId);
            }
        } catch (JSONException jsonException) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), jsonException);
            return -1;
        }

        return 0;
    }

    @Override
    public int parseServiceConfig(String data) {
        String tagParamName = StringDecoder._se_v1("").intern();
        String tagCommonAlt = StringDecoder._se_v1("").intern();
        String tagCommon = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();

        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject serviceObject = jsonObject.getJSONObject(StringDecoder._se_v1("").intern());
            Iterator<String> serviceNameIterator = serviceObject.keys();

            String serviceName;
            com.huawei.hms.framework.network.grs.local.model.Service serviceNameType;
            while (serviceNameIterator.hasNext()) {
                serviceName = serviceNameIterator.next();
                // A Service is built for every key but stored only when the name is new and
                // fileMode is set.
                serviceNameType = new com.huawei.hms.framework.network.grs.local.model.Service();
                serviceNameType.setName(serviceName);
                // Each service is taken only once, and its entries are only read when e is set
                if (!serviceNames.contains(serviceName)) {
                    serviceNames.add(serviceName);
                    if (this.fileMode) {
                        JSONObject serviceObj = serviceObject.getJSONObject(serviceName);
                        String communityJson = StringDecoder._se_v1("").intern();
                        serviceNameType.setRouteBy(serviceObj.getString(communityJson));
                        JSONArray serviceParaArray = serviceObj.getJSONArray(StringDecoder._se_v1("").intern());
                        com.huawei.hms.framework.network.grs.local.model.Serving serviceParaSet;

                        for (int i = 0; i < serviceParaArray.length(); i++) {
                            // Each serving element is cast to JSONObject; the catch covers only
                            // JSONException.
                            JSONObject tps = (JSONObject) serviceParaArray.get(i);
                            serviceParaSet = new com.huawei.hms.framework.network.grs.local.model.Serving();

                            String paramNameKey = StringDecoder._se_v1("").intern();
                            String paramName;
                            // The group id comes from one of two fixed keys. With neither present
                            // it takes a fixed default, so all such servings share one id.
                            if (tps.has(tagParamName)) {
                                paramName = tps.getString(tagParamName);
                            } else if (tps.has(paramNameKey)) {
                                paramName = tps.getString(paramNameKey);
                            } else {
                                Logger.v(tag, StringDecoder._se_v1("").intern());
                                paramName = StringDecoder._se_v1("").intern();
                            }
                            serviceParaSet.setGroupId(paramName);

                            String pmap = StringDecoder._se_v1("").intern();
                            // The URL map is required, and each of its entries is copied as a
                            // string pair.
                            JSONObject paranameobj = tps.getJSONObject(pmap);
                            HashMap<String, String> paranameMap = new HashMap<>(16);
                            Iterator<String> paranameIterator = paranameobj.keys();
                            while (paranameIterator.hasNext()) {
                                String paraname = paranameIterator.next();
                                paranameMap.put(paraname, paranameobj.getString(paraname));
                            }
                            serviceParaSet.setUrls(paranameMap);
                            serviceNameType.addServing(serviceParaSet.getGroupId(), serviceParaSet);
                        }

                        // Country groups are optional: with neither key present the service gets a
                        // null list, not an empty one.
                        List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryGroupList = null;
                        if (serviceObj.has(tagCommon)) {
                            // JSON errors inside parseCountryGroups become an empty list there
                            // instead of failing this parse.
                            countryGroupList = parseCountryGroups(null, serviceObj.getJSONObject(tagCommon));
                        } else if (serviceObj.has(tagCommonAlt)) {
                            countryGroupList = parseCountryGroups(null, serviceObj.getJSONObject(tagCommonAlt));
                        } else {
                            Logger.v(tag, StringDecoder._se_v1("").intern());
                        }
                        serviceNameType.setCountryGroups(countryGroupList);
                        // The model is created on demand when none exists yet.
                        if (model == null) {
                            model = new com.huawei.hms.framework.network.grs.local.model.ApplicationBean();
                        }
                        model.addService(serviceName, serviceNameType);
                    }
                }
            }
        } catch (JSONException jsonException) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), jsonException);
            return -1;
        }
        return 0;
    }
}
