package com.dorvevo.statistics.service;

/**
 * 服务回掉的监听类
 *
 */
public interface ServiceListener {
}
