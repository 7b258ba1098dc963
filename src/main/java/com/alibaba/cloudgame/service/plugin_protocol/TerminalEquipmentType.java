package com.alibaba.cloudgame.service.plugin_protocol;

/**
 * Terminal kinds; no value is named in the code, so the host defines them.
 */
public enum TerminalEquipmentType {
}
