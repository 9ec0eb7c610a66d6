package com.mqtt.client;

/**
 * Stand-in for the MQTT client library the push service was built against (not served by any
 * registry); see MqttClientFactory.
 */
public class MessagePersistenceException extends MqttClientException {

    public MessagePersistenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
