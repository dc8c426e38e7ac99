// Stand-in for SquiDB 3's AbstractModel (SquiDB can't be had here): a model's column values,
// falling back to the model's default values.
package com.yahoo.squidb.data;

import com.yahoo.squidb.sql.Property;

public abstract class AbstractModel implements Cloneable {

    /**
     * One map holds values both read and set, where SquiDB keeps them apart and persists only the
     * set ones.
     */
    ValuesStorage values = newValuesStorage();

    public abstract ValuesStorage getDefaultValues();

    public ValuesStorage newValuesStorage() {
        return new ValuesStorage();
    }

    @SuppressWarnings("unchecked")
    public <TYPE> TYPE get(Property<TYPE> property) {
        if (values.containsKey(property.getName())) {
            return (TYPE) values.get(property.getName());
        }
        ValuesStorage defaults = getDefaultValues();
        return defaults == null ? null : (TYPE) defaults.get(property.getName());
    }

    public <TYPE> void set(Property<TYPE> property, TYPE value) {
        values.put(property.getName(), value);
    }

    @Override
    public AbstractModel clone() {
        try {
            AbstractModel copy = (AbstractModel) super.clone();
            copy.values = newValuesStorage();
            copy.values.putAll(values);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
