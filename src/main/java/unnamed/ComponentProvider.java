/*
 * Eager singleton: the instance and its AppComponent are built when the class loads, so
 * getComponent returns one shared object.
 */
package unnamed;

/**
 * Holds the one AppComponent of the process.
 */
public class ComponentProvider {
    private static final ComponentProvider INSTANCE = new ComponentProvider();
    private final AppComponent component = new AppComponent();

    public static ComponentProvider getInstance() {
        return INSTANCE;
    }

    public AppComponent getComponent() {
        return component;
    }
}
