/* Stand-in for the platform's metadata search filter type. */
package com.ralnoro.services.information;

public interface FilterInterface {
    void setType(String type);

    String getType();

    void setOMRFlags(int flags);

    void setFilterComponent(FilterComponent component);

    FilterComponent getFilterComponent();
}
