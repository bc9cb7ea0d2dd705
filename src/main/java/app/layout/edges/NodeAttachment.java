package app.layout.edges;

/**
 * What a port attachment gives back: the edge end with the port attached.
 */
interface NodeAttachment {
}
