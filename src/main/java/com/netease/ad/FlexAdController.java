package com.netease.ad;

/**
 * The controller of a flow ("流量精灵") ad slot. It loads and rotates ads as AdController does;
 * AdManager.creatFlexAdController tells through init's second argument whether the first load
 * starts at once.
 */
public class FlexAdController extends AdController {
}
