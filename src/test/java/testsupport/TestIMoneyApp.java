package testsupport;

import com.netease.loginapi.NELoginAPIFactory;
import com.netease.money.i.IMoneyApp;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * The app's own Application for the tests. A device makes it once a process; Robolectric makes one a
 * test in the same class loader, so the singletons IMoneyApp sets (Picasso's, and the sign-in SDK's,
 * which holds the application it was made with) are cleared first.
 */
public class TestIMoneyApp extends IMoneyApp {

    @Override
    public void onCreate() {
        try {
            // Private static fields looked up by name; if a library renames one, every test stops
            // here with IllegalStateException.
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
            Field login = NELoginAPIFactory.class.getDeclaredField("instance");
            login.setAccessible(true);
            login.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Runs after the clearing so the singletons are built anew with this test's application.
        super.onCreate();
    }
}
