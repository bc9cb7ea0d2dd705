package app.table;

/** Told when an animation begins and ends, and when its subject changes. */
interface AnimationListener {
    /**
     * begin and end get the animated subject; update() gets none.
     */
    void begin(Object subject);

    void end(Object subject);

    void update();
}
