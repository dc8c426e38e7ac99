package unnamed;

import java.io.Serializable;

/**
 * Present only on injected (sponsored) items; its content is not read.
 */
public class InjectedInfo implements Serializable {
}
