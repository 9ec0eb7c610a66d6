package com.netease.pushservice.core;

/**
 * Kinds of push protocol messages; each name is also the topic (or the part after "domain/")
 * it travels under.
 */
public enum MessageType {
    /**
     * The constant names travel as they are, so renaming one changes its topic.
     */
    verify, register, registerack, bind, bindack, reg_bind, cancel_bind, cancel_bindack,
    ordinary, ordinaryack, reportInfo, reportInfoack, specify, attachment, broadcast, ack,
    ping, pong, reconnect, reconnect2, reconnect2_ack, uninstall, uninstallack,
    service_connect, service_connect_failed, service_disconnect, service_send_failed
}
