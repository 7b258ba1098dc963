/*
 * Watches the ut_bussiness namespace for a tpk key. A non-null value goes to CoreServices, and the
 * md5 that CoreServices then reports is stored under tpk_md5 in ConfigValueStore. A missing or
 * null tpk changes nothing.
 */
package com.alibaba.analytics.core.config;

import com.alibaba.analytics.core.CoreServices;

import java.util.Map;

public class TpkConfigModule extends ConfigModule {

    @Override
    public String[] getNamespaces() {
        return new String[] {"ut_bussiness"};
    }


    @Override
    public void onUpdate(String namespace, Map<String, String> configValues) {
        // tpk check
        if (configValues.containsKey("tpk")) {
            String newTpk = configValues.get("tpk");
            if (newTpk != null) {
                CoreServices.instance.setTpk(newTpk);

                ConfigValueStore.put("tpk_md5", CoreServices.instance.getTpkMd5());
            }
        }
    }

    @Override
    public void onNamespaceCleared(String namespace) {

    }

}//END:class
