/*
 * Wraps the items list; AIResult.format reads only its first element.
 */
package com.nd.pptshell.ai.result;

import java.util.List;

public class ResultData {
    private List<DataItem> items;

    public List<DataItem> getItems() {
        return items;
    }

}
