/*
 * Builds a ThirdPartyLoginProtocol for a context and a TerminalEquipmentType.
 */
package com.alibaba.cloudgame.service.plugin_protocol;

import android.content.Context;

public interface ThirdPartyLoginProtocolFacotry {
    ThirdPartyLoginProtocol create(Context context, TerminalEquipmentType equipmentType);
}
