/* Stand-in for the platform's metadata search filter: object type, optional Name and attribute conditions. */
package com.ralnoro.services.information;

public class Filter implements FilterInterface {
    private String type;
    private FilterComponent component = new FilterComponent();
    private int omrFlags;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        component.addComponent(new FilterComponent("Name", FilterComponent.EQUALS, name));
    }

    /**
     * The flags are stored, but nothing can read them, so they never change a search here, unlike
     * the platform's filter, where they shape the metadata query.
     */
    public void setOMRFlags(int flags) {
        this.omrFlags = flags;
    }

    public void setFilterComponent(FilterComponent component) {
        this.component = component;
    }

    public FilterComponent getFilterComponent() {
        return component;
    }
}
