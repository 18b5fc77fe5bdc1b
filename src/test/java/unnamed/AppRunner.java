package unnamed;

import java.lang.reflect.Field;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads classes whose names start with com.sun. into its sandbox (it keeps that
 * prefix for the JDK's own classes), but the app lives in com.sun.math. This runner has the
 * sandbox load the app's classes, R aside, like any other app's.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new AppConfiguration(super.createClassLoaderConfig(method));
    }

    static class AppConfiguration extends InstrumentationConfiguration {
        AppConfiguration(InstrumentationConfiguration c) {
            super(get(c, "classNameTranslations"), get(c, "interceptedMethods"), get(c, "instrumentedPackages"),
                    get(c, "instrumentedClasses"), get(c, "classesToNotAcquire"), get(c, "packagesToNotAcquire"),
                    get(c, "classesToNotInstrument"), get(c, "packagesToNotInstrument"),
                    get(c, "classesToNotInstrumentRegex"));
        }

        @Override
        public boolean shouldAcquire(String name) {
            return name.startsWith("com.sun.math.") && !name.matches(".*\\.R(\\$[a-z]+)?$")
                    || super.shouldAcquire(name);
        }

        @SuppressWarnings("unchecked")
        private static <T> T get(InstrumentationConfiguration c, String name) {
            try {
                Field field = InstrumentationConfiguration.class.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(c);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
