package unnamed;

/**
 * The application-wide component that MusicApplication keeps; ComponentProvider hands it out.
 */
public class AppComponent {
}
