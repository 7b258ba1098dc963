/*
 * Supplies extra update query parameters; UpdateManager keeps the first map returned.
 */
package com.calbetra.agileplugin.listener;

import java.util.HashMap;

public interface ConfigProvider {

    public HashMap<String, String> loadConfig(String updateUrl);
}
