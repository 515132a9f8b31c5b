/* Stand-in for the platform's filter of stored processes by one attribute, e.g. ("Name", 0, "X"). */
package com.ralnoro.services.storedprocess.metadata;

import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterComponent;

public class StoredProcessFilter extends Filter {
    public StoredProcessFilter(String attribute, int operator, String value) {
        setType("StoredProcess");
        FilterComponent component = new FilterComponent();
        component.addComponent(new FilterComponent(attribute, operator, value));
        setFilterComponent(component);
    }
}
