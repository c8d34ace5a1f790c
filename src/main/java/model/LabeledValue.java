package model;

/**
 * An immutable label with its value, such as one pie chart slice.
 */
public final class LabeledValue<L, V> {
    public final L label;
    public final V value;

    public LabeledValue(L label, V value) {
        this.label = label;
        this.value = value;
    }

    public static <L, V> LabeledValue<L, V> of(L label, V value) {
        return new LabeledValue<>(label, value);
    }
}
