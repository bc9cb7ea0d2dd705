package app.table;

/** The bend handler of the default edge configuration. */
public class DefaultBendHandler implements BendHandler {
}
