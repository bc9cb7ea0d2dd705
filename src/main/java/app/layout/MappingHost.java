package app.layout;

/**
 * Owner of a key mapping; a MappingBase is built for one host.
 */
interface MappingHost {
}
