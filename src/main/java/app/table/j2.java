package app.table;

/** A part held by a ComponentBundle. */
interface j2 {
}
