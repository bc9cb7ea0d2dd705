package app.table;

/** How the progress of an animation runs over its time (see AnimationBase). */
interface Easing {
}
