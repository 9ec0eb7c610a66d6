package com.mqtt.client;

/**
 * Stand-in for the MQTT client library the push service was built against; see MqttClientFactory.
 */
public interface MqttConnection {

    void registerListener(MqttMessageListener listener);

    void connect(String clientId, boolean cleanSession, short keepAliveSeconds, String willTopic,
            int willQos, String willMessage, boolean willRetain) throws MqttClientException;

    void publish(String topic, byte[] payload, int qos, boolean retained) throws MqttClientException;

    boolean isConnected();

    void disconnect() throws MessagePersistenceException;
}
