package com.mqtt.client;

/**
 * Stand-in for the MQTT client library the push service was built against; see MqttClientFactory.
 * Receives what arrives on a connection and the loss of it.
 */
public interface MqttMessageListener {

    void connectionLost();

    void publishArrived(String topic, byte[] payload, int qos, boolean retained);
}
