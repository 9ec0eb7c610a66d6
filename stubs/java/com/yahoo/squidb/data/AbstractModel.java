/*
 * Stand-in for part of the squidb library (com.yahoo.squidb), which no registry serves: a row as
 * a model. A value is read from what was set on the model, else from what was read from the
 * database, else from the model's defaults; null when none has it.
 */
package com.yahoo.squidb.data;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.squidb.sql.Property;

import java.lang.reflect.Array;

public abstract class AbstractModel implements Parcelable, Cloneable {
    protected ContentValues values = new ContentValues();
    protected ContentValues setValues = new ContentValues();

    public abstract ContentValues getDefaultValues();

    protected abstract Parcelable.Creator<? extends AbstractModel> getCreator();

    @SuppressWarnings("unchecked")
    public <T> T get(Property<T> property) {
        String name = property.getName();
        if (setValues.containsKey(name)) {
            return (T) setValues.get(name);
        }
        if (values.containsKey(name)) {
            return (T) values.get(name);
        }
        ContentValues defaults = getDefaultValues();
        if (defaults != null && defaults.containsKey(name)) {
            return (T) defaults.get(name);
        }
        return null;
    }

    public <T> void set(Property<T> property, T value) {
        put(setValues, property, value);
    }

    /**
     * Keeps only String, Long, Integer and Boolean values and throws on any other type, whereas
     * squidb's own models also store types such as Double and byte[].
     */
    private static void put(ContentValues cv, Property<?> property, Object value) {
        String name = property.getName();
        if (value == null) {
            cv.putNull(name);
        } else if (value instanceof String) {
            cv.put(name, (String) value);
        } else if (value instanceof Long) {
            cv.put(name, (Long) value);
        } else if (value instanceof Integer) {
            cv.put(name, (Integer) value);
        } else if (value instanceof Boolean) {
            cv.put(name, (Boolean) value);
        } else {
            throw new IllegalArgumentException("unsupported value type " + value.getClass());
        }
    }

    /** reads every column of the cursor's current row that is one of the given properties */
    protected void readPropertiesFromCursor(SquidCursor<?> cursor, Property<?>[] properties) {
        values = new ContentValues();
        for (Property<?> p : properties) {
            int index = cursor.getColumnIndex(p.getName());
            if (index < 0) {
                continue;
            }
            Object value = null;
            if (!cursor.isNull(index)) {
                // A column whose property is of any other kind is stored as null here, whereas
                // squidb reads every property type it defines from the cursor.
                if (p instanceof Property.StringProperty) {
                    value = cursor.getString(index);
                } else if (p instanceof Property.LongProperty) {
                    value = cursor.getLong(index);
                } else if (p instanceof Property.IntegerProperty) {
                    value = cursor.getInt(index);
                } else if (p instanceof Property.BooleanProperty) {
                    value = cursor.getInt(index) != 0;
                }
            }
            put(values, p, value);
        }
    }

    protected void readPropertiesFromContentValues(ContentValues contentValues, Property<?>... properties) {
        for (Property<?> p : properties) {
            if (contentValues.containsKey(p.getName())) {
                put(setValues, p, contentValues.get(p.getName()));
            }
        }
    }

    @Override
    public AbstractModel clone() {
        try {
            AbstractModel copy = (AbstractModel) super.clone();
            copy.values = new ContentValues(values);
            copy.setValues = new ContentValues(setValues);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(values, flags);
        dest.writeParcelable(setValues, flags);
    }

    /** makes models of one class from parcels */
    public static class ModelCreator<T extends AbstractModel> implements Parcelable.Creator<T> {
        private final Class<T> cls;

        public ModelCreator(Class<T> cls) {
            this.cls = cls;
        }

        @Override
        public T createFromParcel(Parcel source) {
            try {
                T model = cls.newInstance();
                model.values = source.readParcelable(ContentValues.class.getClassLoader());
                model.setValues = source.readParcelable(ContentValues.class.getClassLoader());
                return model;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public T[] newArray(int size) {
            return (T[]) Array.newInstance(cls, size);
        }
    }
}
