/*
 * Holds one string set in the constructor, with a getter and no setter.
 */
package unnamed;

public class Value {

    private String value;

    public Value(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
