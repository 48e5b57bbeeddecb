package com.zendalia.wzry.mode;

/**
 * EventBus 事件：发现页重新读取开关状态。
 */
public class CheckIntercept {
}
