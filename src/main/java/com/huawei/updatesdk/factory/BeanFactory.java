/*
 * Maps method keys to bean classes and builds a new instance of the mapped class on each create
 * call.
 */
package com.huawei.updatesdk.factory;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.support.framework.factory.bean.Bean;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoResult;
import com.huawei.updatesdk.service.appmgr.bean.AppResponseBean;

import java.util.HashMap;
import java.util.Map;

public class BeanFactory
{
    /**
     * Filled once by the static block with two entries and only read after that.
     */
    private static final Map<String, Class> classRegistry = new HashMap<>();

    static
    {
        classRegistry.put(StringDecoder.decode("").intern(), AppResponseBean.class);
        classRegistry.put(StringDecoder.decode("").intern(), AppInfoResult.class);
    }

    public static Bean create(String method)
            throws IllegalAccessException, InstantiationException
    {
        Class beanClass = classRegistry.get(method);
        if (beanClass == null)
        {
            // A key with no entry, including null, is reported as an instantiation failure whose
            // message ends with that key.
            throw new InstantiationException(StringDecoder.decode("").intern() + method);
        }
        // The mapped class needs an accessible no-argument constructor, or newInstance throws one
        // of the declared exceptions.
        return (Bean) beanClass.newInstance();
    }
}
