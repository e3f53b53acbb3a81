package com.dorvevo.live.model;

import com.dorvevo.live.mob.model.ContextConfig;

/**
 * 客户端的渠道信息，来自 c_config.json 和 NdChannelId.xml（字段与读写在 ContextConfig 中）
 */
public class LiveEntry extends ContextConfig {
}
