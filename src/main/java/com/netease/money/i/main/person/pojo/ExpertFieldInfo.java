/*
 * Holds one record that links three int ids (id, experts_id, field_id) with an int state and a
 * field name string, and it can be written with Java serialization. Setters return this, so
 * several values can be set in one chained expression. equals and hashCode use the same five
 * fields, so two records with equal values act as one key in a HashMap or HashSet.
 */
package com.netease.money.i.main.person.pojo;

import java.io.Serializable;

public class ExpertFieldInfo implements Serializable{

    private int id;
    private int experts_id;
    private int state;
    private int field_id;
    private String field;

    public int getId() {
        return id;
    }

    public ExpertFieldInfo setId(int id) {
        this.id = id;
        return this;
    }

    public int getExperts_id() {
        return experts_id;
    }

    public ExpertFieldInfo setExperts_id(int experts_id) {
        this.experts_id = experts_id;
        return this;
    }

    public int getState() {
        return state;
    }

    public ExpertFieldInfo setState(int state) {
        this.state = state;
        return this;
    }

    public int getField_id() {
        return field_id;
    }

    public ExpertFieldInfo setField_id(int field_id) {
        this.field_id = field_id;
        return this;
    }

    public String getField() {
        return field;
    }

    public ExpertFieldInfo setField(String field) {
        this.field = field;
        return this;
    }

    @Override
    public String toString() {
        // Ints print as they are, field is printed in quotes, and a null field prints as null.
        return "ExpertFieldInfo{" +
                "id=" + id +
                ", experts_id=" + experts_id +
                ", state=" + state +
                ", field_id=" + field_id +
                ", field='" + field + '\'' +
                '}';
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // instanceof also accepts subclass instances, and a null argument fails the test and falls
        // through to return false.
        if (o instanceof ExpertFieldInfo) {
            ExpertFieldInfo other = (ExpertFieldInfo) o;
            // field may be null; two null fields count as equal, and null never equals a non-null field.
            return this.id == other.id && this.experts_id == other.experts_id && this.state == other.state && this.field_id == other.field_id && (this.field == null ? other.field == null : this.field.equals(other.field));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Same five fields as equals, folded with the usual 31 multiplier; a null field
        // contributes 0.
        int result = id;
        result = 31 * result + experts_id;
        result = 31 * result + state;
        result = 31 * result + field_id;
        result = 31 * result + (field != null ? field.hashCode() : 0);
        return result;
    }
}
