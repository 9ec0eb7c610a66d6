/*
 * Wraps one Paho MqttClient per connection: connect closes any earlier client and builds a fresh
 * one with in-memory persistence; publish and disconnect turn Paho failures into this package's
 * exceptions; and the Paho callbacks go on to the one registered listener.
 */
package com.mqtt.client;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Stand-in for the MQTT client library the push service was built against, which no registry
 * serves. It hands on to the Eclipse Paho client. Addresses are written "tcp://host@port".
 * The push relay delivered to a connection what was addressed to it; on a plain broker the
 * connection subscribes to every topic so that those messages reach the listener.
 */
public class MqttClientFactory {

    public static MqttConnection createClient(String address, Object persistence) throws MqttClientException {
        if (address == null || !address.startsWith("tcp://") || address.indexOf('@') < 0) {
            throw new MqttClientException("bad address " + address, null);
        }
        return new PahoConnection(address.replace('@', ':'));
    }

    private static class PahoConnection implements MqttConnection, MqttCallback {
        private final String serverUri;
        private MqttClient client;
        private MqttMessageListener listener;

        PahoConnection(String serverUri) {
            this.serverUri = serverUri;
        }

        @Override
        public void registerListener(MqttMessageListener listener) {
            this.listener = listener;
        }

        @Override
        public synchronized void connect(String clientId, boolean cleanSession, short keepAliveSeconds,
                String willTopic, int willQos, String willMessage, boolean willRetain) throws MqttClientException {
            try {
                if (client != null) {
                    client.close(true);
                }
                client = new MqttClient(serverUri, clientId, new MemoryPersistence());
                client.setCallback(this);
                MqttConnectOptions options = new MqttConnectOptions();
                options.setCleanSession(cleanSession);
                options.setKeepAliveInterval(keepAliveSeconds);
                if (willTopic != null && willMessage != null) {
                    options.setWill(willTopic, willMessage.getBytes(), willQos, willRetain);
                }
                client.connect(options);
                client.subscribe("#", 1);
            } catch (MqttException e) {
                throw new MqttClientException("connect failed", e);
            }
        }

        @Override
        public void publish(String topic, byte[] payload, int qos, boolean retained) throws MqttClientException {
            MqttClient c = client;
            if (c == null || !c.isConnected()) {
                throw new ConnectionBrokenException("not connected", null);
            }
            try {
                c.publish(topic, payload, qos, retained);
            } catch (MqttPersistenceException e) {
                throw new MessagePersistenceException("persistence failed", e);
            } catch (MqttException e) {
                if (e.getReasonCode() == MqttException.REASON_CODE_CLIENT_NOT_CONNECTED
                        || e.getReasonCode() == MqttException.REASON_CODE_CONNECTION_LOST) {
                    throw new ConnectionBrokenException("connection broken", e);
                }
                throw new MqttClientException("publish failed", e);
            }
        }

        @Override
        public boolean isConnected() {
            MqttClient c = client;
            return c != null && c.isConnected();
        }

        @Override
        public synchronized void disconnect() throws MessagePersistenceException {
            if (client == null) {
                return;
            }
            try {
                if (client.isConnected()) {
                    client.disconnect();
                }
                client.close(true);
            } catch (MqttPersistenceException e) {
                throw new MessagePersistenceException("persistence failed", e);
            } catch (MqttException e) {
                // the connection is gone either way
            } finally {
                client = null;
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            if (listener != null) {
                listener.connectionLost();
            }
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            if (listener != null) {
                try {
                    listener.publishArrived(topic, message.getPayload(), message.getQos(), message.isRetained());
                } catch (RuntimeException e) {
                    // a message the listener cannot read must not drop the connection
                }
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }
}
