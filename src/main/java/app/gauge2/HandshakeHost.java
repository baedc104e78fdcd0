package app.gauge2;

/**
 * The protocol a handshake runs on (an Obd1Protocol, which queues and sends its requests).
 */
public interface HandshakeHost {
}
