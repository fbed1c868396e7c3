/*
 * Adds the server's return code to a reply's status: success needs both the base checks and
 * rtnCode equal to zero.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.support.framework.factory.bean.Bean;

/** The store server's answer envelope. */
public class AppResponseBean extends Bean {
    public int rtnCode;

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && rtnCode == 0;
    }
}
