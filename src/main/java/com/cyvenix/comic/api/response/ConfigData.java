package com.cyvenix.comic.api.response;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds string key-value configuration entries. They start as an empty HashMap until setConfigs
 * replaces it.
 */
public class ConfigData {
    private Map<String, String> configs;

    public ConfigData() {
        configs = new HashMap<>();
    }

    public Map<String, String> getConfigs() {
        return configs;
    }

    public void setConfigs(Map<String, String> configs) {
        this.configs = configs;
    }
}
