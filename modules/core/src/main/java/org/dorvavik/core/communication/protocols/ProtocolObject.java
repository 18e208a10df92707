/*
 * Implemented by objects that can report the Protocol they belong to.
 */
package org.dorvavik.core.communication.protocols;

public interface ProtocolObject {

    public Protocol getProtocol();
}
