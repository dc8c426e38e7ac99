/*
 * Application subclass that adds nothing to Android's default Application.
 */
package unnamed;

import android.app.Application;

public class BaseApplication extends Application {
}
