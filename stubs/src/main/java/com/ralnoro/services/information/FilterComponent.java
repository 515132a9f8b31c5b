/* Stand-in for a condition of a metadata search filter: attribute, operator (0 = equals) and value, or a group of
   conditions (the stand-in store requires all of them). */
package com.ralnoro.services.information;

import java.util.ArrayList;
import java.util.List;

public class FilterComponent {
    public static final int EQUALS = 0;

    private String attribute;
    private int operator;
    private String value;
    private int aggregation;
    private final List<FilterComponent> components = new ArrayList<FilterComponent>();

    public FilterComponent() {
    }

    public FilterComponent(String attribute, int operator, String value) {
        this.attribute = attribute;
        this.operator = operator;
        this.value = value;
    }

    public void setAggregation(int aggregation) {
        this.aggregation = aggregation;
    }

    public void addComponent(FilterComponent component) {
        components.add(component);
    }

    public String getAttribute() {
        return attribute;
    }

    public int getOperator() {
        return operator;
    }

    public String getValue() {
        return value;
    }

    public int getAggregation() {
        return aggregation;
    }

    public List<FilterComponent> getComponents() {
        return components;
    }
}
