/*
 * Stand-in for the Excel report engine, which no registry reachable here serves: written from
 * ExcelWriter's calls alone. An application brings the real engine; the library jar leaves this out.
 */
package org.bbreak.excella.reports.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The values to put into a sheet or into one repeated row, keyed by tag ("$", "$BR[]", "$I") and name.
 */
public class ParamInfo {

    private final Map<String, Map<String, Object>> params = new HashMap<String, Map<String, Object>>();

    public void addParam(String tag, String name, Object value) {
        Map<String, Object> values = params.get(tag);
        if (values == null) {
            values = new HashMap<String, Object>();
            params.put(tag, values);
        }
        values.put(name, value);
    }

    /**
     * @return the values under the tag, by name; empty when the tag has none
     */
    public Map<String, Object> getParams(String tag) {
        Map<String, Object> values = params.get(tag);
        return values == null ? new HashMap<String, Object>() : values;
    }
}
