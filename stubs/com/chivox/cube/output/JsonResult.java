// Stand-in for the Chivox speech evaluation SDK's JsonResult (com.chivox.cube.output), which no registry serves and whose native
// engine can't load here: a message of a session, as JSON text.
package com.chivox.cube.output;

public class JsonResult {
    private final String jsonText;

    public JsonResult(String jsonText) {
        this.jsonText = jsonText;
    }

    public String getJsonText() {
        return jsonText;
    }
}
