package com.netease.money.i.main.live.pojo;

/**
 * The state of a video live (get_live_status_by_lid); the live screen keeps the last one it got.
 */
public class LiveStatusInfo {
}
